// Backend stand-in (the app's server can't be had): the mall (pzmall-tmp/wx/...) - home, catalog,
// goods lists and detail, favourites, the cart, addresses and their place search, and feedback.
// Goods, products (stock and sales) and categories come from seed.json; the rest is kept per user.
package com.solrilix.travel.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class MallApi {

    private final Store store;
    /** Favourites: id, userId, type, valueId, addTime. */
    private final List<JSONObject> collects = new ArrayList<>();
    /** Cart rows: id, userId, goodsId, productId, goodsName, picUrl, price, number, checked, specifications. */
    final List<JSONObject> carts = new ArrayList<>();
    /** Addresses: id, userId and the fields form_save takes. */
    private final List<JSONObject> addresses = new ArrayList<>();
    /** Feedback: id, userId, content, feedType, mobile, addTime. */
    private final List<JSONObject> feedbacks = new ArrayList<>();

    MallApi(Store store) {
        this.store = store;
    }

    void routes(Http.Router r) {
        r.on("GET", "/pzmall-tmp/wx/home/index", this::home);
        r.on("GET", "/pzmall-tmp/wx/catalog/all", this::catalog);
        r.on("GET", "/pzmall-tmp/wx/goods/list", this::goodsList);
        r.on("GET", "/pzmall-tmp/wx/goods/detail", this::goodsDetail);
        r.on("POST", "/pzmall-tmp/wx/collect/form_addordelete", this::collectToggle);
        r.on("GET", "/pzmall-tmp/wx/collect/list", this::collectList);
        r.on("GET", "/pzmall-tmp/wx/cart/index", req -> cartIndex(store.user(req)));
        r.on("POST", "/pzmall-tmp/wx/cart/form_add", this::cartAdd);
        r.on("POST", "/pzmall-tmp/wx/cart/form_fastadd", this::cartFastAdd);
        r.on("POST", "/pzmall-tmp/wx/cart/form_checked", this::cartChecked);
        r.on("POST", "/pzmall-tmp/wx/cart/form_update", this::cartUpdate);
        r.on("POST", "/pzmall-tmp/wx/cart/form_delete", this::cartDelete);
        r.on("GET", "/pzmall-tmp/wx/address/list", this::addressList);
        r.on("POST", "/pzmall-tmp/wx/address/form_save", this::addressSave);
        r.on("POST", "/pzmall-tmp/wx/address/form_delete", this::addressDelete);
        r.on("POST", "/pzmall-tmp/wx/address/cld/_api_v2_search_around", this::placeSearch);
        r.on("POST", "/pzmall-tmp/wx/address/cld/_api_v2_search_keyword", this::placeSearch);
        r.on("POST", "/pzmall-tmp/wx/feedback/form_submit", this::feedback);
    }

    // ---- goods ----

    JSONObject goods(String id) {
        return store.find("goods", "id", id);
    }

    /** The product with this id and the goods it belongs to, or null. */
    JSONObject[] product(String productId) {
        JSONArray all = store.seedList("goods");
        for (int i = 0; i < all.size(); i++) {
            JSONArray products = all.getJSONObject(i).getJSONArray("products");
            for (int j = 0; j < products.size(); j++) {
                if (products.getJSONObject(j).getString("id").equals(productId)) {
                    return new JSONObject[]{all.getJSONObject(i), products.getJSONObject(j)};
                }
            }
        }
        return null;
    }

    /** A goods row as the lists show it, with its products' ids and stock. */
    private JSONObject goodsRow(JSONObject goods) {
        JSONArray products = new JSONArray();
        for (int i = 0; i < goods.getJSONArray("products").size(); i++) {
            JSONObject product = goods.getJSONArray("products").getJSONObject(i);
            products.add(Http.obj("id", product.getString("id"), "number", product.getIntValue("number")));
        }
        return Http.obj("id", goods.getString("id"), "name", goods.getString("name"), "brief", goods.getString("brief"),
                "picUrl", goods.getString("picUrl"), "retailPrice", goods.get("retailPrice"), "counterPrice", goods.get("counterPrice"),
                "isHot", goods.getBooleanValue("isHot"), "isNew", goods.getBooleanValue("isNew"), "products", products);
    }

    private Object home(Http.Req req) {
        JSONArray hot = new JSONArray();
        JSONArray fresh = new JSONArray();
        for (Object item : store.seedList("goods")) {
            JSONObject goods = (JSONObject) item;
            if (goods.getBooleanValue("isHot")) {
                hot.add(goodsRow(goods));
            }
            if (goods.getBooleanValue("isNew")) {
                fresh.add(goodsRow(goods));
            }
        }
        return Http.obj("banner", store.seedList("mallBanners"), "hotGoodsList", hot, "newGoodsList", fresh);
    }

    /** Top categories, and each one's subcategories (allList keyed by the top category's id). */
    private Object catalog(Http.Req req) {
        JSONArray top = new JSONArray();
        JSONObject children = new JSONObject(true);
        for (Object item : store.seedList("catalog")) {
            JSONObject category = (JSONObject) item;
            top.add(Http.obj("id", category.getString("id"), "name", category.getString("name")));
            children.put(category.getString("id"), category.getJSONArray("children"));
        }
        return Http.obj("categoryList", top, "allList", children);
    }

    /**
     * Goods of a category (a top category takes its subcategories'; 0 or none = all) whose name
     * or brief holds keyword, ordered by sort (create_time or retail_price) and order, paged.
     */
    private Object goodsList(Http.Req req) {
        String categoryId = req.get("categoryId");
        List<String> categories = new ArrayList<>();
        categories.add(categoryId);
        for (Object item : store.seedList("catalog")) {
            JSONObject category = (JSONObject) item;
            if (category.getString("id").equals(categoryId)) {
                for (Object child : category.getJSONArray("children")) {
                    categories.add(((JSONObject) child).getString("id"));
                }
            }
        }
        String keyword = req.get("keyword").toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        for (Object item : store.seedList("goods")) {
            JSONObject goods = (JSONObject) item;
            boolean inCategory = categoryId.isEmpty() || "0".equals(categoryId) || categories.contains(goods.getString("categoryId"));
            boolean matches = keyword.isEmpty() || goods.getString("name").toLowerCase().contains(keyword)
                    || goods.getString("brief").toLowerCase().contains(keyword);
            if (inCategory && matches) {
                found.add(goods);
            }
        }
        Comparator<JSONObject> order = "retail_price".equals(req.get("sort"))
                ? Comparator.comparing(g -> Http.money(g.get("retailPrice")))
                : Comparator.comparing(g -> g.getString("addTime"));
        if (!"asc".equals(req.get("order"))) {
            order = order.reversed();
        }
        found.sort(order);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject goods : found) {
            rows.add(goodsRow(goods));
        }
        return Http.list(rows, req);
    }

    private Object goodsDetail(Http.Req req) {
        JSONObject goods = goods(req.need("id"));
        if (goods == null) {
            throw Http.notFound("商品不存在");
        }
        JSONObject info = Http.obj("id", goods.getString("id"), "name", goods.getString("name"), "brief", goods.getString("brief"),
                "retailPrice", goods.get("retailPrice"), "counterPrice", goods.get("counterPrice"), "brandId", goods.getString("brandId"),
                "categoryId", goods.getString("categoryId"), "picUrl", goods.getString("picUrl"), "gallery", goods.getJSONArray("gallery"),
                "detail", goods.getString("detail"));
        JSONArray specifications = new JSONArray();
        for (Object item : goods.getJSONArray("specifications")) {
            JSONObject specification = (JSONObject) item;
            JSONArray values = new JSONArray();
            for (Object value : specification.getJSONArray("values")) {
                values.add(Http.obj("specification", specification.getString("name"), "value", value));
            }
            specifications.add(Http.obj("name", specification.getString("name"), "valueList", values));
        }
        JSONArray products = new JSONArray();
        for (Object item : goods.getJSONArray("products")) {
            JSONObject product = Http.copy((JSONObject) item);
            product.put("goodsId", goods.getString("id"));
            products.add(product);
        }
        JSONObject user = store.userOrNull(req);
        boolean collected = user != null && collect(user, goods.getString("id")) != null;
        return Http.obj("info", info, "userHasCollect", collected ? 1 : 0, "attribute", goods.getJSONArray("attribute"),
                "specificationList", specifications, "productList", products,
                "brand", Http.obj("id", goods.getString("brandId"), "name", store.brandName(goods.getString("brandId"))));
    }

    // ---- favourites ----

    private JSONObject collect(JSONObject user, String valueId) {
        for (JSONObject collect : collects) {
            if (collect.getString("userId").equals(user.getString("id")) && collect.getString("valueId").equals(valueId)) {
                return collect;
            }
        }
        return null;
    }

    /** Favourites a goods, or un-favourites it when it already is one. */
    private Object collectToggle(Http.Req req) {
        JSONObject user = store.user(req);
        String valueId = req.need("valueId");
        if (goods(valueId) == null) {
            throw Http.notFound("商品不存在");
        }
        JSONObject collect = collect(user, valueId);
        if (collect != null) {
            collects.remove(collect);
            return Http.obj("type", "delete");
        }
        collects.add(Http.obj("id", String.valueOf(store.nextId()), "userId", user.getString("id"), "type", 0,
                "valueId", valueId, "addTime", Http.now()));
        return Http.obj("type", "add");
    }

    /** The user's favourites, newest first; count is how many users favourite the goods. */
    private Object collectList(Http.Req req) {
        JSONObject user = store.user(req);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = collects.size() - 1; i >= 0; i--) {
            JSONObject collect = collects.get(i);
            JSONObject goods = goods(collect.getString("valueId"));
            if (!collect.getString("userId").equals(user.getString("id")) || goods == null) {
                continue;
            }
            int count = 0;
            for (JSONObject other : collects) {
                count += other.getString("valueId").equals(collect.getString("valueId")) ? 1 : 0;
            }
            rows.add(Http.obj("id", collect.getString("id"), "type", 0, "valueId", goods.getString("id"),
                    "name", goods.getString("name"), "brief", goods.getString("brief"), "picUrl", goods.getString("picUrl"),
                    "retailPrice", goods.get("retailPrice"), "count", count, "addTime", collect.getString("addTime")));
        }
        if ("asc".equals(req.get("order"))) {
            Collections.reverse(rows);
        }
        return Http.list(rows, req);
    }

    // ---- cart ----

    List<JSONObject> cartOf(JSONObject user) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : carts) {
            if (row.getString("userId").equals(user.getString("id"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The cart: rows (enabled while the stock covers them), totals and whether all are checked. */
    private Object cartIndex(JSONObject user) {
        JSONArray list = new JSONArray();
        int goodsCount = 0;
        int checkedCount = 0;
        BigDecimal amount = Http.money(0);
        BigDecimal checkedAmount = Http.money(0);
        boolean checkedAll = true;
        for (JSONObject row : cartOf(user)) {
            JSONObject view = Http.copy(row);
            view.remove("userId");
            JSONObject[] product = product(row.getString("productId"));
            int stock = product == null ? 0 : product[1].getIntValue("number");
            boolean enabled = stock >= row.getIntValue("number");
            view.put("enabled", enabled);
            view.put("errmsg", enabled ? "" : "库存不足");
            view.put("errmsg_en", enabled ? "" : "Out of stock");
            list.add(view);
            BigDecimal sum = Http.money(row.get("price")).multiply(new BigDecimal(row.getIntValue("number")));
            goodsCount += row.getIntValue("number");
            amount = amount.add(sum);
            if (row.getBooleanValue("checked")) {
                checkedCount += row.getIntValue("number");
                checkedAmount = checkedAmount.add(sum);
            } else {
                checkedAll = false;
            }
        }
        JSONObject total = Http.obj("goodsCount", goodsCount, "goodsAmount", amount,
                "checkedGoodsCount", checkedCount, "checkedGoodsAmount", checkedAmount);
        return Http.obj("cartList", list, "cartTotal", total, "checkedAll", checkedAll && !list.isEmpty());
    }

    private JSONObject[] productFor(Http.Req req) {
        JSONObject[] product = product(req.need("productId"));
        if (product == null || !req.get("goodsId").isEmpty() && !product[0].getString("id").equals(req.get("goodsId"))) {
            throw Http.notFound("商品不存在");
        }
        return product;
    }

    private static int positive(Http.Req req) {
        int number = req.getInt("number", 0);
        if (number <= 0) {
            throw new Http.ApiError("400", "参数不对：数量须大于0");
        }
        return number;
    }

    private JSONObject cartRow(JSONObject user, String productId) {
        for (JSONObject row : cartOf(user)) {
            if (row.getString("productId").equals(productId)) {
                return row;
            }
        }
        return null;
    }

    private JSONObject newCartRow(JSONObject user, JSONObject[] product) {
        JSONObject row = Http.obj("id", String.valueOf(store.nextId()), "userId", user.getString("id"),
                "goodsId", product[0].getString("id"), "goodsSn", product[0].getString("id"), "productId", product[1].getString("id"),
                "goodsName", product[0].getString("name"), "picUrl", product[0].getString("picUrl"),
                "price", product[1].get("price"), "number", 0, "checked", true,
                "specifications", product[1].getJSONArray("specifications"), "addTime", Http.now());
        carts.add(row);
        return row;
    }

    /** Adds number of the product to the cart (merging with its row); answers the cart's goods count. */
    private Object cartAdd(Http.Req req) {
        JSONObject user = store.user(req);
        JSONObject[] product = productFor(req);
        int number = positive(req);
        JSONObject row = cartRow(user, product[1].getString("id"));
        int wanted = number + (row == null ? 0 : row.getIntValue("number"));
        if (wanted > product[1].getIntValue("number")) {
            throw Http.fail("库存不足");
        }
        if (row == null) {
            row = newCartRow(user, product);
        }
        row.put("number", wanted);
        int count = 0;
        for (JSONObject each : cartOf(user)) {
            count += each.getIntValue("number");
        }
        return count;
    }

    /** Buy now: the product's cart row holds exactly number; answers that row's id (the cartId). */
    private Object cartFastAdd(Http.Req req) {
        JSONObject user = store.user(req);
        JSONObject[] product = productFor(req);
        int number = positive(req);
        if (number > product[1].getIntValue("number")) {
            throw Http.fail("库存不足");
        }
        JSONObject row = cartRow(user, product[1].getString("id"));
        if (row == null) {
            row = newCartRow(user, product);
        }
        row.put("number", number);
        return Long.parseLong(row.getString("id"));
    }

    private Object cartChecked(Http.Req req) {
        JSONObject user = store.user(req);
        List<String> productIds = Http.strings(req.need("productIds")).toJavaList(String.class);
        boolean checked = Boolean.parseBoolean(req.need("checked")) || "1".equals(req.get("checked"));
        for (JSONObject row : cartOf(user)) {
            if (productIds.contains(row.getString("productId"))) {
                row.put("checked", checked);
            }
        }
        return cartIndex(user);
    }

    private Object cartUpdate(Http.Req req) {
        JSONObject user = store.user(req);
        String id = req.need("id");
        int number = positive(req);
        for (JSONObject row : cartOf(user)) {
            if (row.getString("id").equals(id)) {
                JSONObject[] product = product(row.getString("productId"));
                if (product == null || number > product[1].getIntValue("number")) {
                    throw Http.fail("库存不足");
                }
                row.put("number", number);
                return null;
            }
        }
        throw Http.notFound("购物车中没有这件商品");
    }

    private Object cartDelete(Http.Req req) {
        JSONObject user = store.user(req);
        List<String> productIds = Http.strings(req.need("productIds")).toJavaList(String.class);
        carts.removeIf(row -> row.getString("userId").equals(user.getString("id")) && productIds.contains(row.getString("productId")));
        return cartIndex(user);
    }

    // ---- addresses ----

    List<JSONObject> addressesOf(JSONObject user) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject address : addresses) {
            if (address.getString("userId").equals(user.getString("id"))) {
                rows.add(address);
            }
        }
        rows.sort(Comparator.comparing((JSONObject a) -> !a.getBooleanValue("isDefault")));
        return rows;
    }

    JSONObject address(JSONObject user, String id) {
        for (JSONObject address : addressesOf(user)) {
            if (address.getString("id").equals(id)) {
                return address;
            }
        }
        return null;
    }

    /** The address as one line: village + detail for new-style ones, else province to detail. */
    static String addressLine(JSONObject address) {
        if (address.getBooleanValue("isNew")) {
            return address.getString("village") + address.getString("addressDetail");
        }
        return address.getString("province") + address.getString("city") + address.getString("county") + address.getString("addressDetail");
    }

    private Object addressList(Http.Req req) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject address : addressesOf(store.user(req))) {
            JSONObject view = Http.copy(address);
            view.remove("userId");
            rows.add(view);
        }
        return Http.list(rows, req);
    }

    private static final String[] ADDRESS_FIELDS = {"name", "tel", "addressDetail", "areaCode", "province", "city", "county",
            "village", "street", "streetNumber", "longitude", "latitude", "address"};

    /** Adds an address, or changes the user's address id; a default one makes the others not. */
    private Object addressSave(Http.Req req) {
        JSONObject user = store.user(req);
        req.need("name");
        if (!req.need("tel").matches("1\\d{10}")) {
            throw Http.fail("手机号格式不正确");
        }
        req.need("addressDetail");
        JSONObject address;
        if (req.get("id").isEmpty() || "0".equals(req.get("id"))) {
            address = Http.obj("id", String.valueOf(store.nextId()), "userId", user.getString("id"), "addTime", Http.now());
            addresses.add(address);
        } else {
            address = address(user, req.get("id"));
            if (address == null) {
                throw Http.notFound("地址不存在");
            }
        }
        for (String field : ADDRESS_FIELDS) {
            address.put(field, req.get(field));
        }
        address.put("isNew", !"false".equals(req.get("isNew")));
        address.put("isDefault", Boolean.parseBoolean(req.get("isDefault")) || addressesOf(user).size() == 1);
        address.put("ship", true);
        if (address.getBooleanValue("isDefault")) {
            for (JSONObject other : addressesOf(user)) {
                if (other != address) {
                    other.put("isDefault", false);
                }
            }
        }
        return Long.parseLong(address.getString("id"));
    }

    private Object addressDelete(Http.Req req) {
        JSONObject user = store.user(req);
        JSONObject address = address(user, req.need("id"));
        if (address == null) {
            throw Http.notFound("地址不存在");
        }
        addresses.remove(address);
        return null;
    }

    // ---- place search and feedback ----

    /**
     * The seed's places: around center within range metres (of category, if given), or those
     * whose name or address holds keyword; nearest center first, at most count.
     */
    private Object placeSearch(Http.Req req) {
        boolean around = req.path.endsWith("_around");
        String[] center = req.get("center").split(",");
        double lng = Double.NaN;
        double lat = Double.NaN;
        try {
            lng = Double.parseDouble(center[0]);
            lat = Double.parseDouble(center[1]);
        } catch (RuntimeException e) {
            // no usable center: nothing is near, keyword results stay unordered
        }
        String keyword = req.get("keyword");
        double range = req.getDouble("range", 1000);
        List<JSONObject> found = new ArrayList<>();
        for (Object item : store.seedList("pois")) {
            JSONObject place = (JSONObject) item;
            double distance = Double.isNaN(lat) ? 0 : Http.metres(lat, lng, place.getDoubleValue("y"), place.getDoubleValue("x"));
            boolean wanted = around
                    ? !Double.isNaN(lat) && distance <= range && (req.get("category").isEmpty() || req.get("category").equals(place.getString("type_name")))
                    : !keyword.isEmpty() && (place.getString("name").contains(keyword) || place.getString("address").contains(keyword));
            if (wanted) {
                JSONObject poi = Http.obj("id", place.getString("id"), "name", place.getString("name"), "address", place.getString("address"),
                        "type_name", place.getString("type_name"), "type_code", 0, "tel_num", place.getJSONArray("tel_num"),
                        "distance", (float) Math.round(distance), "routingpointscount", 0, "road_id", 0, "perferred", false,
                        "xy", Http.obj("x", place.getDoubleValue("x"), "y", place.getDoubleValue("y")), "pcd", place.getJSONObject("pcd"));
                found.add(poi);
            }
        }
        found.sort(Comparator.comparingDouble(p -> p.getFloatValue("distance")));
        List<JSONObject> page = Http.slice(found, 1, req.getInt("count", 20));
        JSONArray bounds = new JSONArray();
        for (JSONObject poi : page) {
            bounds.add(poi.getJSONObject("xy"));
        }
        return Http.obj("errorCode", 0, "errorMessage", "", "count", page.size(),
                "info", Http.obj("bounds", bounds, "showMap", !page.isEmpty()), "pois", page);
    }

    private Object feedback(Http.Req req) {
        JSONObject user = store.userOrNull(req);
        feedbacks.add(Http.obj("id", String.valueOf(store.nextId()), "userId", user == null ? null : user.getString("id"),
                "content", req.need("content"), "feedType", req.get("feedType"), "mobile", req.get("mobile"), "addTime", Http.now()));
        return null;
    }
}
