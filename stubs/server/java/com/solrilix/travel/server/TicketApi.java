// Backend stand-in (the app's server can't be had): scenic-spot tickets - ticket types and their
// date rules (from seed.json), frequent visitors with their face photos, ticket orders (one ticket
// per visitor, paid through the shared order calls) and refunds of a whole order or one ticket.
package com.solrilix.travel.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class TicketApi {

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private final Store store;
    private final OrderApi orders;
    /** Frequent visitors: id, userId, name, ident, mobile, faceStatus ("-1" none, "1" uploaded), faceImageUrl. */
    private final List<JSONObject> visitors = new ArrayList<>();

    TicketApi(Store store, OrderApi orders) {
        this.store = store;
        this.orders = orders;
    }

    void routes(Http.Router r) {
        r.on("GET", "/pzmall-tmp/wx/ticket/list", this::types);
        r.on("GET", "/pzmall-tmp/wx/ticket/ticket/rule/list", req -> Http.obj("rules", rules(type(req.need("id")))));
        r.on("GET", "/pzmall-tmp/wx/ticket/concat", this::visitorList);
        r.any("/pzmall-tmp/wx/ticket/concat/remove", this::visitorRemove);
        r.on("POST", "/pzmall-tmp/wx/ticket/concat/save", this::visitorSave);
        r.on("POST", "/pzmall-tmp/wx/ticket/concat/face", this::face);
        r.on("POST", "/pzmall-tmp/wx/ticket/order/submit", this::submit);
        r.on("GET", "/pzmall-tmp/wx/ticket/order/list", req -> Http.list(orders.unionRows(store.user(req), OrderApi.TICKET,
                OrderApi.tab(OrderApi.TICKET, req.getInt("showType", 0))), req));
        r.on("GET", "/pzmall-tmp/wx/ticket/ticket/info", this::info);
        r.on("POST", "/pzmall-tmp/wx/ticket/ticket/refund", this::refund);
    }

    private JSONObject type(String id) {
        JSONObject type = store.find("tickets", "id", id);
        if (type == null) {
            throw Http.notFound("票种不存在");
        }
        return type;
    }

    /** The brand's ticket types, each with today's price. */
    private Object types(Http.Req req) {
        String brandId = req.need("brandId");
        JSONArray list = new JSONArray();
        for (Object item : store.seedList("tickets")) {
            JSONObject type = (JSONObject) item;
            if (type.getString("brandId").equals(brandId)) {
                list.add(Http.obj("id", type.getString("id"), "brandId", type.getString("brandId"), "name", type.getString("name"),
                        "brief", type.getString("brief"), "price", rules(type).getJSONObject(0).get("price"),
                        "attributes", type.getJSONArray("attributes")));
            }
        }
        return Http.obj("list", list);
    }

    /** One rule per day from today for the type's days: weekends at weekendPrice. */
    private static JSONArray rules(JSONObject type) {
        JSONArray rules = new JSONArray();
        for (int i = 0; i < type.getIntValue("days"); i++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, i);
            int weekDay = day.get(Calendar.DAY_OF_WEEK);
            boolean weekend = weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY;
            String date = Http.today(i);
            // No "-" in the id: SelectDateActivity splits "price-id" on it.
            rules.add(Http.obj("id", type.getString("id") + date.replace("-", ""), "date", date,
                    "year", day.get(Calendar.YEAR), "month", day.get(Calendar.MONTH) + 1, "day", day.get(Calendar.DAY_OF_MONTH),
                    "week", WEEK[weekDay - 1], "price", Http.money(type.get(weekend ? "weekendPrice" : "price"))));
        }
        return rules;
    }

    // ---- visitors ----

    private List<JSONObject> visitorsOf(JSONObject user) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject visitor : visitors) {
            if (visitor.getString("userId").equals(user.getString("id"))) {
                rows.add(visitor);
            }
        }
        return rows;
    }

    private JSONObject visitor(JSONObject user, String id) {
        for (JSONObject visitor : visitorsOf(user)) {
            if (visitor.getString("id").equals(id)) {
                return visitor;
            }
        }
        throw Http.notFound("游客不存在");
    }

    private Object visitorList(Http.Req req) {
        JSONArray list = new JSONArray();
        for (JSONObject visitor : visitorsOf(store.user(req))) {
            JSONObject view = Http.copy(visitor);
            view.remove("userId");
            list.add(view);
        }
        return Http.obj("list", list);
    }

    private Object visitorRemove(Http.Req req) {
        visitors.remove(visitor(store.user(req), req.need("id")));
        return null;
    }

    /** Adds a visitor, or (with id) changes one; the ID number is 15 or 18 characters. */
    private Object visitorSave(Http.Req req) {
        JSONObject user = store.user(req);
        String name = req.need("name");
        if (!req.need("ident").matches("\\d{15}|\\d{17}[\\dXx]")) {
            throw Http.fail("身份证号格式不正确");
        }
        if (!req.need("mobile").matches("1\\d{10}")) {
            throw Http.fail("手机号格式不正确");
        }
        JSONObject visitor;
        if (req.get("id").isEmpty()) {
            visitor = Http.obj("id", String.valueOf(store.nextId()), "userId", user.getString("id"), "faceStatus", "-1", "faceImageUrl", "");
            visitors.add(visitor);
        } else {
            visitor = visitor(user, req.get("id"));
        }
        visitor.put("name", name);
        visitor.put("ident", req.get("ident").toUpperCase());
        visitor.put("mobile", req.get("mobile"));
        return Long.parseLong(visitor.getString("id"));
    }

    /** The visitor id's face photo (multipart part file): kept and served at faceImageUrl. */
    private Object face(Http.Req req) {
        JSONObject visitor = visitor(store.user(req), req.need("id"));
        byte[] file = req.files.get("file");
        if (file == null || file.length == 0) {
            throw new Http.ApiError("400", "参数不对：缺少照片");
        }
        String name = "face-" + visitor.getString("id") + "-" + store.nextId() + ".png";
        store.uploads.put(name, file);
        visitor.put("faceImageUrl", store.base + "/img/" + name);
        visitor.put("faceStatus", "1");
        return Http.obj("url", visitor.getString("faceImageUrl"));
    }

    // ---- orders ----

    /** The place a ticket is for: the record infoId, or the spot it is written about. */
    private JSONObject place(String infoId) {
        JSONObject info = store.info(infoId);
        if (info != null && info.getString("infoId") != null && !info.getString("infoId").equals(info.getString("id"))
                && store.info(info.getString("infoId")) != null) {
            return store.info(info.getString("infoId"));
        }
        return info;
    }

    /**
     * A ticket order for the visitors userIds on the day useTime at that day's price: unpaid,
     * one ticket per visitor.
     */
    private Object submit(Http.Req req) {
        JSONObject user = store.user(req);
        JSONObject type = type(req.need("productId"));
        JSONObject rule = null;
        for (Object item : rules(type)) {
            if (((JSONObject) item).getString("date").equals(req.need("useTime"))) {
                rule = (JSONObject) item;
            }
        }
        if (rule == null) {
            throw Http.fail("该日期不可预订");
        }
        if (!req.get("ruleId").isEmpty() && !req.get("ruleId").equals(rule.getString("id"))) {
            throw Http.fail("票档已变动，请重新选择日期");
        }
        List<JSONObject> chosen = new ArrayList<>();
        for (Object id : Http.strings(req.need("userIds"))) {
            chosen.add(visitor(user, (String) id));
        }
        if (!req.get("count").isEmpty() && req.getInt("count", -1) != chosen.size()) {
            throw new Http.ApiError("400", "参数不对：count与游客人数不符");
        }
        JSONObject place = place(req.get("infoId"));
        OrderApi.Order order = orders.create(user, OrderApi.TICKET, orders.newUnionId(), type.getString("brandId"));
        order.consignee = req.need("concat");
        order.mobile = req.need("mobile");
        order.address = place == null ? "" : place.getString("address");
        BigDecimal price = Http.money(rule.get("price"));
        order.goods.add(Http.obj("goodsName", type.getString("name"), "productId", type.getString("id"), "ruleId", rule.getString("id"),
                "price", price, "number", chosen.size(), "startTime", rule.getString("date") + " 00:00:00",
                "picUrl", place == null ? "" : place.getString("fileId"), "concatId", req.get("userIds")));
        order.goodsPrice = price.multiply(new BigDecimal(chosen.size()));
        order.actualPrice = order.goodsPrice;
        order.extra.put("infoId", place == null ? req.get("infoId") : place.getString("id"));
        order.extra.put("infoTitle", place == null ? store.brandName(type.getString("brandId")) : place.getString("title"));
        order.extra.put("useTime", rule.getString("date"));
        for (JSONObject visitor : chosen) {
            order.tickets.add(Http.obj("id", String.valueOf(store.nextId()), "concatId", visitor.getString("id"),
                    "name", visitor.getString("name"), "ident", visitor.getString("ident"), "refunded", false));
        }
        return Http.obj("unionId", order.unionId, "orderId", String.valueOf(order.id), "actualPrice", order.actualPrice);
    }

    /** A ticket order's detail: place, order, goods and each ticket with its QR picture. */
    private Object info(Http.Req req) {
        JSONObject user = store.user(req);
        OrderApi.Order order = orders.resolve(user, req.need("unionId")).get(0);
        if (!OrderApi.TICKET.equals(order.kind)) {
            throw Http.notFound("门票订单不存在");
        }
        boolean allFaces = true;
        JSONArray tickets = new JSONArray();
        for (int i = 0; i < order.tickets.size(); i++) {
            JSONObject ticket = order.tickets.getJSONObject(i);
            JSONObject visitor = null;
            for (JSONObject each : visitorsOf(user)) {
                visitor = each.getString("id").equals(ticket.getString("concatId")) ? each : visitor;
            }
            allFaces &= visitor != null && "1".equals(visitor.getString("faceStatus"));
            boolean usable = order.status == OrderApi.SHIPPED && !ticket.getBooleanValue("refunded");
            tickets.add(Http.obj("id", ticket.getString("id"), "concatId", ticket.getString("concatId"), "name", ticket.getString("name"),
                    "ident", ticket.getString("ident"),
                    "ticketStatus", ticket.getBooleanValue("refunded") ? "已退款" : usable ? "待使用" : OrderApi.statusText(order),
                    "handleOption", Http.obj("refund", usable), "voucherPics", store.base + "/img/qr-" + ticket.getString("id") + ".png"));
        }
        JSONObject orderInfo = orders.orderInfo(order);
        orderInfo.put("allFaceUploaded", allFaces);
        JSONObject place = store.info(order.extra.getString("infoId"));
        JSONObject info = place == null ? new JSONObject() : Http.obj("id", place.getString("id"), "title", place.getString("title"),
                "address", place.getString("address"), "lat", place.get("lat"), "lng", place.get("lng"));
        return Http.obj("brand", Http.obj("id", order.brandId, "name", store.brandName(order.brandId)), "info", info,
                "orderInfo", orderInfo, "orderGoods", order.goods, "tickets", tickets);
    }

    /** Refunds one ticket (ticketId; the order is refunded with its last ticket) or a whole order (orderId). */
    private Object refund(Http.Req req) {
        JSONObject user = store.user(req);
        if (req.get("ticketId").isEmpty()) {
            return orders.refund(orders.resolve(user, req.need("orderId")));
        }
        for (OrderApi.Order order : orders.orders) {
            for (int i = 0; i < order.tickets.size(); i++) {
                JSONObject ticket = order.tickets.getJSONObject(i);
                if (!order.deleted && order.userId.equals(user.getString("id")) && ticket.getString("id").equals(req.get("ticketId"))) {
                    if (order.status != OrderApi.SHIPPED || ticket.getBooleanValue("refunded")) {
                        throw Http.fail("该门票不能退款");
                    }
                    ticket.put("refunded", true);
                    if (!OrderApi.refundable(order)) {
                        order.status = OrderApi.REFUNDED;
                    }
                    return null;
                }
            }
        }
        throw Http.notFound("门票不存在");
    }
}
