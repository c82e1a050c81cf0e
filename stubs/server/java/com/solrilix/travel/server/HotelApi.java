// Backend stand-in (the app's server can't be had): hotels - room types with their rates and the
// hotel's facilities (from seed.json), the price of a stay, room orders (paid through the shared
// order calls), their list, cancelling and deleting.
package com.solrilix.travel.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

final class HotelApi {

    private final Store store;
    private final OrderApi orders;

    HotelApi(Store store, OrderApi orders) {
        this.store = store;
        this.orders = orders;
    }

    void routes(Http.Router r) {
        r.on("GET", "/pzmall-tmp/wx/hotel/room/list", this::rooms);
        r.on("POST", "/pzmall-tmp/wx/hotel/checkout", req -> {
            store.user(req);
            return stay(req);
        });
        r.on("POST", "/pzmall-tmp/wx/hotel/order/submit", this::submit);
        r.on("GET", "/pzmall-tmp/wx/hotel/order/list", req -> Http.list(orders.unionRows(store.user(req), OrderApi.HOTEL,
                OrderApi.tab(OrderApi.HOTEL, req.getInt("showType", 0))), req));
        r.on("POST", "/pzmall-tmp/wx/hotel/order/cancel", req -> orders.cancel(orders.resolve(store.user(req), req.need("unionId"))));
        r.on("POST", "/pzmall-tmp/wx/hotel/order/delete", req -> orders.delete(orders.resolve(store.user(req), req.need("unionId"))));
    }

    private Object rooms(Http.Req req) {
        JSONObject hotel = store.find("hotels", "brandId", req.need("brandId"));
        if (hotel == null) {
            throw Http.notFound("酒店不存在");
        }
        return Http.obj("roomList", hotel.getJSONArray("rooms"), "attach", hotel.getJSONObject("attach"),
                "brand", Http.obj("id", hotel.getString("brandId"), "name", store.brandName(hotel.getString("brandId"))));
    }

    /** The hotel, room and rate of a rate (goods) id. */
    private JSONObject[] rate(String productId) {
        for (Object h : store.seedList("hotels")) {
            JSONObject hotel = (JSONObject) h;
            for (Object r : hotel.getJSONArray("rooms")) {
                JSONObject room = (JSONObject) r;
                for (Object g : room.getJSONArray("goodsList")) {
                    if (((JSONObject) g).getString("id").equals(productId)) {
                        return new JSONObject[]{hotel, room, (JSONObject) g};
                    }
                }
            }
        }
        throw Http.notFound("房型不存在");
    }

    /** "2024-3-7" or "2024-03-07" as "2024-03-07". */
    private static String date(String value) {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
        in.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(value));
        } catch (ParseException e) {
            throw new Http.ApiError("400", "参数不对：日期格式 " + value);
        }
    }

    /**
     * The stay's order info for count rooms of rate productId: goodsPrice is one room for all
     * nights, actualPrice all rooms.
     */
    private JSONObject stay(Http.Req req) {
        JSONObject[] rate = rate(req.need("productId"));
        String checkIn = date(req.need("checkInTime"));
        String checkOut = date(req.need("checkOutTime"));
        int count = req.getInt("count", 1);
        if (checkIn.compareTo(Http.today(0)) < 0) {
            throw Http.fail("入住日期不能早于今天");
        }
        long days;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            days = Math.round((format.parse(checkOut).getTime() - format.parse(checkIn).getTime()) / 86400000.0);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
        if (days < 1) {
            throw Http.fail("离店日期须晚于入住日期");
        }
        if (count < 1) {
            throw new Http.ApiError("400", "参数不对：房间数须大于0");
        }
        JSONObject room = rate[1].getJSONObject("roomType");
        BigDecimal goodsPrice = Http.money(rate[2].get("price")).multiply(new BigDecimal(days));
        JSONObject orderInfo = Http.obj("title", room.getString("name") + "（" + rate[2].getString("label") + "）",
                "actualPrice", goodsPrice.multiply(new BigDecimal(count)), "days", days, "count", count,
                "cancelText", rate[2].getString("cancelText"), "goodsPrice", goodsPrice, "checkInDate", checkIn, "checkOutDate", checkOut);
        String brandId = rate[0].getString("brandId");
        return Http.obj("orderInfo", orderInfo, "brand", Http.obj("id", brandId, "name", store.brandName(brandId)),
                "roomType", room, "productId", rate[2].getString("id"));
    }

    /** An unpaid room order for the stay, under the contact's name and mobile. */
    private Object submit(Http.Req req) {
        JSONObject user = store.user(req);
        JSONObject stay = stay(req);
        JSONObject info = stay.getJSONObject("orderInfo");
        String brandId = stay.getJSONObject("brand").getString("id");
        OrderApi.Order order = orders.create(user, OrderApi.HOTEL, orders.newUnionId(), brandId);
        order.consignee = req.need("contact");
        order.mobile = req.need("mobile");
        JSONObject hotel = store.info(req.get("infoId"));
        order.address = hotel == null ? "" : hotel.getString("address");
        order.goods.add(Http.obj("goodsName", stay.getJSONObject("roomType").getString("name"), "productId", stay.getString("productId"),
                "price", info.get("goodsPrice"), "number", info.getIntValue("count"), "picUrl", stay.getJSONObject("roomType").getString("picUrl")));
        order.goodsPrice = (BigDecimal) info.get("actualPrice");
        order.actualPrice = order.goodsPrice;
        for (String key : new String[]{"title", "days", "checkInDate", "checkOutDate", "cancelText"}) {
            order.extra.put(key, info.get(key));
        }
        order.extra.put("freeCancel", info.getString("cancelText").contains("免费取消"));
        order.extra.put("infoId", req.get("infoId"));
        order.extra.put("infoTitle", hotel == null ? store.brandName(brandId) : hotel.getString("title"));
        return Http.obj("unionId", order.unionId, "orderId", String.valueOf(order.id), "actualPrice", order.actualPrice);
    }
}
