// Backend stand-in (the app's server can't be had): orders - mall checkout and submit, and for every
// kind of order (mall goods, tickets, hotel rooms) prepay, lists, detail and the state changes
// cancel, delete, refund and confirm. Orders that are submitted together share a unionId. Nothing
// here marks an order paid: only StubServer.markPaid does, standing in for the payment notice.
package com.solrilix.travel.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrderApi {

    static final String MALL = "mall";
    static final String TICKET = "ticket";
    static final String HOTEL = "hotel";

    static final int UNPAID = 101;
    static final int CANCELLED = 102;
    static final int PAID = 201;
    static final int REFUNDED = 203;
    /** Shipped (mall), or paid and waiting to be used (tickets, hotel rooms). */
    static final int SHIPPED = 301;
    static final int RECEIVED = 401;

    /** Mall goods under this total pay freight. */
    private static final BigDecimal FREE_FREIGHT_FROM = new BigDecimal(88);
    private static final BigDecimal FREIGHT = new BigDecimal(10);

    /** One order: one brand's goods (or one ticket or room booking) of one submit. */
    static final class Order {
        long id;
        String orderSn;
        String unionId;
        String kind;
        String userId;
        String brandId;
        int status = UNPAID;
        boolean deleted;
        String addTime = Http.now();
        String payTime;
        String prepayId;
        String shipSn;
        String consignee;
        String mobile;
        String address;
        /** Goods lines: goodsName, picUrl, price, number (plus ids, specifications, startTime). */
        final JSONArray goods = new JSONArray();
        BigDecimal goodsPrice = Http.money(0);
        BigDecimal freightPrice = Http.money(0);
        BigDecimal actualPrice = Http.money(0);
        /** Kind-specific fields shown in orderInfo (hotel dates, ticket place, ...). */
        final JSONObject extra = new JSONObject(true);
        /** Tickets of a ticket order: id, concatId, name, ident, refunded. */
        final JSONArray tickets = new JSONArray();
    }

    private final Store store;
    private final MallApi mall;
    final List<Order> orders = new ArrayList<>();

    OrderApi(Store store, MallApi mall) {
        this.store = store;
        this.mall = mall;
    }

    void routes(Http.Router r) {
        r.on("GET", "/pzmall-tmp/wx/cart/checkout", this::checkout);
        r.on("POST", "/pzmall-tmp/wx/order/form_submit", this::submit);
        r.on("POST", "/pzmall-tmp/wx/order/form_prepay", this::prepay);
        r.on("GET", "/pzmall-tmp/wx/order/list_ext", this::mallList);
        r.on("GET", "/pzmall-tmp/wx/order/list", this::mallList);
        r.on("GET", "/pzmall-tmp/wx/order/detail", this::unionDetail);
        r.on("GET", "/pzmall-tmp/wx/order/order_detail", this::orderDetail);
        r.on("POST", "/pzmall-tmp/wx/order/form_cancel", req -> cancel(resolve(store.user(req), idOf(req))));
        r.on("POST", "/pzmall-tmp/wx/order/form_delete", req -> delete(resolve(store.user(req), idOf(req))));
        r.on("POST", "/pzmall-tmp/wx/order/form_union_delete", req -> delete(resolve(store.user(req), idOf(req))));
        r.on("POST", "/pzmall-tmp/wx/order/form_refund", req -> refund(resolve(store.user(req), idOf(req))));
        r.on("POST", "/pzmall-tmp/wx/order/form_confirm", this::confirm);
    }

    // ---- creating and finding orders ----

    String newUnionId() {
        return new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + store.nextId();
    }

    Order create(JSONObject user, String kind, String unionId, String brandId) {
        Order order = new Order();
        order.id = store.nextId();
        order.orderSn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + order.id;
        order.unionId = unionId;
        order.kind = kind;
        order.userId = user.getString("id");
        order.brandId = brandId;
        orders.add(order);
        return order;
    }

    private static String idOf(Http.Req req) {
        String id = req.get("unionId").isEmpty() ? req.get("orderId") : req.get("unionId");
        if (id.isEmpty()) {
            throw new Http.ApiError("400", "参数不对：缺少unionId");
        }
        return id;
    }

    /** The user's orders of the union with this id, or else the order with this id. */
    List<Order> resolve(JSONObject user, String id) {
        List<Order> found = new ArrayList<>();
        for (Order order : orders) {
            if (!order.deleted && order.userId.equals(user.getString("id")) && order.unionId.equals(id)) {
                found.add(order);
            }
        }
        if (found.isEmpty()) {
            for (Order order : orders) {
                if (!order.deleted && order.userId.equals(user.getString("id")) && String.valueOf(order.id).equals(id)) {
                    found.add(order);
                }
            }
        }
        if (found.isEmpty()) {
            throw Http.notFound("订单不存在");
        }
        return found;
    }

    private List<Order> any(String id) {
        List<Order> found = new ArrayList<>();
        for (Order order : orders) {
            if (order.unionId.equals(id) || String.valueOf(order.id).equals(id)) {
                found.add(order);
            }
        }
        return found;
    }

    /**
     * The user's unions of one kind, newest first, as list rows; statuses (if given) keeps the
     * unions with an order in one of them.
     */
    List<JSONObject> unionRows(JSONObject user, String kind, List<Integer> statuses) {
        Map<String, List<Order>> unions = new LinkedHashMap<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order order = orders.get(i);
            if (!order.deleted && order.kind.equals(kind) && order.userId.equals(user.getString("id"))) {
                unions.computeIfAbsent(order.unionId, k -> new ArrayList<>()).add(0, order);
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (List<Order> union : unions.values()) {
            boolean wanted = statuses == null;
            for (Order order : union) {
                wanted |= statuses != null && statuses.contains(order.status);
            }
            if (wanted) {
                rows.add(unionRow(union));
            }
        }
        return rows;
    }

    /**
     * The statuses of a list tab: showType 1 unpaid, 2 paid (the mall's waiting for shipping,
     * tickets and rooms waiting to be used), 3 shipped (mall) or refunded (tickets, rooms); 0 all.
     */
    static List<Integer> tab(String kind, int showType) {
        switch (showType) {
            case 1:
                return Arrays.asList(UNPAID);
            case 2:
                return Arrays.asList(MALL.equals(kind) ? PAID : SHIPPED);
            case 3:
                return Arrays.asList(MALL.equals(kind) ? SHIPPED : REFUNDED);
            default:
                return null;
        }
    }

    // ---- views ----

    static String statusText(Order order) {
        switch (order.status) {
            case UNPAID:
                return MALL.equals(order.kind) ? "未付款" : TICKET.equals(order.kind) ? "待付款" : "待支付";
            case CANCELLED:
                return "已取消";
            case PAID:
                return "已付款";
            case REFUNDED:
                return "已退款";
            case SHIPPED:
                return MALL.equals(order.kind) ? "已发货" : TICKET.equals(order.kind) ? "待出行" : "待入住";
            case RECEIVED:
                return MALL.equals(order.kind) ? "已收货" : TICKET.equals(order.kind) ? "已使用" : "已入住";
            default:
                return "";
        }
    }

    /** Whether a paid room booking may still be cancelled: free cancellation, before check-in day. */
    static boolean hotelCancellable(Order order) {
        return HOTEL.equals(order.kind) && order.status == SHIPPED && order.extra.getBooleanValue("freeCancel")
                && Http.today(0).compareTo(order.extra.getString("checkInDate")) < 0;
    }

    static boolean refundable(Order order) {
        if (MALL.equals(order.kind)) {
            return order.status == PAID;
        }
        if (TICKET.equals(order.kind) && order.status == SHIPPED) {
            for (int i = 0; i < order.tickets.size(); i++) {
                if (!order.tickets.getJSONObject(i).getBooleanValue("refunded")) {
                    return true;
                }
            }
        }
        return false;
    }

    static JSONObject handleOption(Order order) {
        int s = order.status;
        boolean mallShipped = MALL.equals(order.kind) && s == SHIPPED;
        return Http.obj("cancel", s == UNPAID || hotelCancellable(order), "pay", s == UNPAID,
                "delete", s == CANCELLED || s == REFUNDED || s == RECEIVED, "refund", refundable(order),
                "confirm", mallShipped, "logistics", order.shipSn != null, "comment", false);
    }

    /** An option holds for a union when it holds for each of its orders. */
    static JSONObject handleOption(List<Order> union) {
        JSONObject all = handleOption(union.get(0));
        for (Order order : union) {
            JSONObject each = handleOption(order);
            for (String key : all.keySet()) {
                all.put(key, all.getBooleanValue(key) && each.getBooleanValue(key));
            }
        }
        return all;
    }

    JSONObject orderInfo(Order order) {
        JSONObject info = Http.obj("id", String.valueOf(order.id), "orderSn", order.orderSn, "unionId", order.unionId,
                "orderStatus", order.status, "orderStatusText", statusText(order), "consignee", order.consignee,
                "mobile", order.mobile, "address", order.address, "goodsPrice", order.goodsPrice,
                "freightPrice", order.freightPrice, "couponPrice", Http.money(0), "actualPrice", order.actualPrice,
                "orderPrice", order.actualPrice, "createTime", order.addTime, "addTime", order.addTime,
                "payTime", order.payTime, "handleOption", handleOption(order));
        info.putAll(order.extra);
        return info;
    }

    static JSONObject expressInfo(Order order) {
        return order.shipSn == null ? new JSONObject() : Http.obj("vendorCode", "SF", "vendorName", "顺丰速运", "shipSn", order.shipSn);
    }

    private JSONObject orderEntry(Order order) {
        return Http.obj("orderInfo", orderInfo(order), "goodsList", order.goods, "orderGoods", order.goods,
                "expressInfo", expressInfo(order), "infoTitle", order.extra.getString("infoTitle"),
                "brand", Http.obj("id", order.brandId, "name", store.brandName(order.brandId)));
    }

    JSONObject unionRow(List<Order> union) {
        BigDecimal total = Http.money(0);
        JSONArray entries = new JSONArray();
        for (Order order : union) {
            total = total.add(order.actualPrice);
            entries.add(orderEntry(order));
        }
        return Http.obj("id", union.get(0).id, "unionId", union.get(0).unionId, "isUnion", union.size() > 1, "actualPrice", total,
                "orderStatusText", statusText(union.get(0)), "handleOption", handleOption(union),
                "createTime", union.get(0).addTime, "orders", entries);
    }

    // ---- mall checkout and submit ----

    /** The cart rows an order is made of: the row cartId, or (cartId 0) the checked rows. */
    private List<JSONObject> selection(JSONObject user, String cartId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : mall.cartOf(user)) {
            if ("0".equals(cartId) || cartId.isEmpty() ? row.getBooleanValue("checked") : row.getString("id").equals(cartId)) {
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            throw Http.fail("请选择要购买的商品");
        }
        return rows;
    }

    /** The rows grouped by the brand of their goods, in cart order. */
    private Map<String, List<JSONObject>> byBrand(List<JSONObject> rows) {
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        for (JSONObject row : rows) {
            JSONObject goods = mall.goods(row.getString("goodsId"));
            groups.computeIfAbsent(goods == null ? "" : goods.getString("brandId"), k -> new ArrayList<>()).add(row);
        }
        return groups;
    }

    private static JSONObject line(JSONObject row) {
        return Http.obj("id", row.getString("id"), "goodsId", row.getString("goodsId"), "productId", row.getString("productId"),
                "goodsName", row.getString("goodsName"), "picUrl", row.getString("picUrl"), "price", Http.money(row.get("price")),
                "number", row.getIntValue("number"), "specifications", row.getJSONArray("specifications"));
    }

    private static BigDecimal sum(List<JSONObject> rows) {
        BigDecimal total = Http.money(0);
        for (JSONObject row : rows) {
            total = total.add(Http.money(row.get("price")).multiply(new BigDecimal(row.getIntValue("number"))));
        }
        return total;
    }

    private static BigDecimal freight(BigDecimal goodsTotal) {
        return goodsTotal.compareTo(FREE_FREIGHT_FROM) >= 0 ? Http.money(0) : Http.money(FREIGHT);
    }

    /** The address addressId, or (0) the user's default one; null when the user has none. */
    private JSONObject chosenAddress(JSONObject user, String addressId) {
        if (!addressId.isEmpty() && !"0".equals(addressId)) {
            return mall.address(user, addressId);
        }
        List<JSONObject> all = mall.addressesOf(user);
        return all.isEmpty() ? null : all.get(0);
    }

    private Object checkout(Http.Req req) {
        JSONObject user = store.user(req);
        List<JSONObject> rows = selection(user, req.get("cartId"));
        JSONObject address = chosenAddress(user, req.get("addressId"));
        JSONArray groups = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> group : byBrand(rows).entrySet()) {
            JSONArray lines = new JSONArray();
            for (JSONObject row : group.getValue()) {
                lines.add(line(row));
            }
            groups.add(Http.obj("brand", Http.obj("id", group.getKey(), "name", store.brandName(group.getKey())), "goodsList", lines));
        }
        BigDecimal goodsTotal = sum(rows);
        BigDecimal freight = freight(goodsTotal);
        JSONObject checkedAddress = address == null ? Http.obj("id", 0) : Http.copy(address);
        checkedAddress.remove("userId");
        return Http.obj("addressId", address == null ? 0 : Long.parseLong(address.getString("id")),
                "cartId", req.get("cartId").isEmpty() ? 0 : Long.parseLong(req.get("cartId")),
                "couponId", req.getInt("couponId", -1), "grouponRulesId", req.getInt("grouponRulesId", 0),
                "checkedAddress", checkedAddress, "checkedGoodsList", groups, "goodsTotalPrice", goodsTotal,
                "freightPrice", freight, "couponPrice", Http.money(0), "orderTotalPrice", goodsTotal.add(freight),
                "actualPrice", goodsTotal.add(freight), "availableCouponLength", 0);
    }

    /**
     * Makes the checkout's rows into unpaid orders, one per brand under one unionId (the freight
     * goes on the first), takes the stock and empties those cart rows.
     */
    private Object submit(Http.Req req) {
        JSONObject user = store.user(req);
        List<JSONObject> rows = selection(user, req.get("cartId"));
        JSONObject address = req.get("addressId").isEmpty() || "0".equals(req.get("addressId")) ? null : mall.address(user, req.get("addressId"));
        if (address == null) {
            throw Http.fail("请选择收货地址");
        }
        for (JSONObject row : rows) {
            JSONObject[] product = mall.product(row.getString("productId"));
            if (product == null || product[1].getIntValue("number") < row.getIntValue("number")) {
                throw Http.fail("库存不足：" + row.getString("goodsName"));
            }
        }
        String unionId = newUnionId();
        BigDecimal freight = freight(sum(rows));
        List<Order> made = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> group : byBrand(rows).entrySet()) {
            Order order = create(user, MALL, unionId, group.getKey());
            order.consignee = address.getString("name");
            order.mobile = address.getString("tel");
            order.address = MallApi.addressLine(address);
            for (JSONObject row : group.getValue()) {
                order.goods.add(line(row));
                JSONObject[] product = mall.product(row.getString("productId"));
                product[1].put("number", product[1].getIntValue("number") - row.getIntValue("number"));
                product[1].put("sales", product[1].getIntValue("sales") + row.getIntValue("number"));
            }
            order.goodsPrice = sum(group.getValue());
            order.freightPrice = made.isEmpty() ? freight : Http.money(0);
            order.actualPrice = order.goodsPrice.add(order.freightPrice);
            made.add(order);
        }
        mall.carts.removeAll(rows);
        BigDecimal total = Http.money(0);
        for (Order order : made) {
            total = total.add(order.actualPrice);
        }
        return Http.obj("unionId", unionId, "orderId", String.valueOf(made.get(0).id), "actualPrice", total);
    }

    // ---- pay ----

    /**
     * Pay parameters for the unpaid union (or order): WeChat's (payType 0) or Alipay's (1). The
     * orders stay unpaid; the provider's notice (markPaid) is what pays them.
     */
    private Object prepay(Http.Req req) {
        JSONObject user = store.user(req);
        List<Order> union = resolve(user, idOf(req));
        BigDecimal total = Http.money(0);
        for (Order order : union) {
            if (order.status != UNPAID) {
                throw Http.fail("订单不能支付");
            }
            total = total.add(order.actualPrice);
        }
        String prepayId = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.nextId();
        for (Order order : union) {
            order.prepayId = prepayId;
        }
        String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject result;
        if ("1".equals(req.get("payType"))) {
            String content = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + timeStamp
                    + "&biz_content={\"out_trade_no\":\"" + union.get(0).unionId + "\",\"total_amount\":\"" + total + "\"}";
            // The Alipay order string here is signed with an MD5 hex of the string and carries no
            // sign_type, and its app_id is a fixed value; Alipay itself expects the order string
            // to be signed with the app's RSA private key, with sign_type naming the algorithm and
            // the signature Base64-encoded.
            result = Http.obj("payParams", content + "&sign=" + sign(content));
        } else {
            String appId = "wx_stub_app";
            String partnerId = "1900000109";
            // The appId and partnerId here are fixed values, and the sign is the upper-cased MD5
            // of the bare joined values with no merchant key; WeChat Pay signs app pay parameters
            // with the merchant's key, either as MD5 over the sorted key=value pairs with the key
            // appended or with RSA in its newer API.
            result = Http.obj("appId", appId, "partnerId", partnerId, "prepayId", prepayId, "packageValue", "Sign=WXPay",
                    "nonceStr", nonce, "timeStamp", timeStamp,
                    "sign", sign(appId + partnerId + prepayId + nonce + timeStamp).toUpperCase());
        }
        return Http.obj("unionId", union.get(0).unionId, "actualPrice", total, "result", result);
    }

    private static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    boolean markPaid(String id) {
        boolean changed = false;
        for (Order order : any(id)) {
            if (order.status == UNPAID && !order.deleted) {
                order.status = MALL.equals(order.kind) ? PAID : SHIPPED;
                order.payTime = Http.now();
                changed = true;
            }
        }
        return changed;
    }

    boolean markShipped(String id) {
        boolean changed = false;
        for (Order order : any(id)) {
            if (MALL.equals(order.kind) && order.status == PAID && !order.deleted) {
                order.status = SHIPPED;
                order.shipSn = "SF" + order.orderSn;
                changed = true;
            }
        }
        return changed;
    }

    // ---- lists, detail, state changes ----

    private Object mallList(Http.Req req) {
        return Http.list(unionRows(store.user(req), MALL, tab(MALL, req.getInt("showType", 0))), req);
    }

    /** A union's orders; orderInfo and orderGoods are its first order's, for the screens that show one order. */
    private Object unionDetail(Http.Req req) {
        List<Order> union = resolve(store.user(req), idOf(req));
        JSONArray entries = new JSONArray();
        for (Order order : union) {
            entries.add(orderEntry(order));
        }
        JSONObject row = unionRow(union);
        return Http.obj("unionId", union.get(0).unionId, "actualPrice", row.get("actualPrice"), "orders", entries,
                "handleOption", row.get("handleOption"), "expressInfo", expressInfo(union.get(0)),
                "orderInfo", orderInfo(union.get(0)), "orderGoods", union.get(0).goods);
    }

    private Object orderDetail(Http.Req req) {
        Order order = null;
        for (Order each : resolve(store.user(req), req.need("orderId"))) {
            if (String.valueOf(each.id).equals(req.get("orderId"))) {
                order = each;
            }
        }
        if (order == null) {
            throw Http.notFound("订单不存在");
        }
        return Http.obj("orderInfo", orderInfo(order), "orderGoods", order.goods, "expressInfo", expressInfo(order));
    }

    /**
     * Cancels unpaid orders (the mall's stock comes back); a paid room booking with free
     * cancellation is cancelled and refunded.
     */
    Object cancel(List<Order> union) {
        for (Order order : union) {
            if (order.status != UNPAID && !hotelCancellable(order)) {
                throw Http.fail("订单不能取消");
            }
        }
        for (Order order : union) {
            order.status = order.status == UNPAID ? CANCELLED : REFUNDED;
            restock(order);
        }
        return null;
    }

    /** A mall order's goods go back into stock (it was cancelled or refunded before shipping). */
    private void restock(Order order) {
        if (!MALL.equals(order.kind)) {
            return;
        }
        for (int i = 0; i < order.goods.size(); i++) {
            JSONObject line = order.goods.getJSONObject(i);
            JSONObject[] product = mall.product(line.getString("productId"));
            if (product != null) {
                product[1].put("number", product[1].getIntValue("number") + line.getIntValue("number"));
                product[1].put("sales", product[1].getIntValue("sales") - line.getIntValue("number"));
            }
        }
    }

    /** Deletes finished orders (cancelled, refunded or received): they leave every list. */
    Object delete(List<Order> union) {
        for (Order order : union) {
            if (!handleOption(order).getBooleanValue("delete")) {
                throw Http.fail("订单不能删除");
            }
        }
        for (Order order : union) {
            order.deleted = true;
        }
        return null;
    }

    /** Refunds paid, not yet shipped (or used) orders at once (stock comes back); a ticket order's tickets with them. */
    Object refund(List<Order> union) {
        for (Order order : union) {
            if (!refundable(order)) {
                throw Http.fail("订单不能退款");
            }
        }
        for (Order order : union) {
            order.status = REFUNDED;
            restock(order);
            for (int i = 0; i < order.tickets.size(); i++) {
                order.tickets.getJSONObject(i).put("refunded", true);
            }
        }
        return null;
    }

    private Object confirm(Http.Req req) {
        List<Order> union = resolve(store.user(req), idOf(req));
        for (Order order : union) {
            if (!MALL.equals(order.kind) || order.status != SHIPPED) {
                throw Http.fail("订单不能确认收货");
            }
        }
        for (Order order : union) {
            order.status = RECEIVED;
        }
        return null;
    }
}
