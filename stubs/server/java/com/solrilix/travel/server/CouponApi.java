// Backend stand-in (the app's server can't be had): coupons - each user gets the seed's coupons,
// with their own codes, the first time they ask; the list and a coupon by code, its state (usable,
// used, expired) worked out from the seed's state, its end date and the merchant's redeeming of it
// (StubServer.useCoupon).
package com.solrilix.travel.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CouponApi {

    private static final String[] STATUS_TEXT = {"立即使用", "已使用", "已过期"};

    private final Store store;
    /** User id -> that user's coupons: code, template (seed entry), endTime, used. */
    private final Map<String, List<JSONObject>> coupons = new LinkedHashMap<>();

    CouponApi(Store store) {
        this.store = store;
    }

    void routes(Http.Router r) {
        r.on("GET", "/pzmall-tmp/wx/coupon/mine", this::mine);
        r.on("GET", "/pzmall-tmp/wx/coupon/findByCode", this::byCode);
    }

    /** The user's coupons, issued from the seed (each valid for its days from now) on first use. */
    private List<JSONObject> of(JSONObject user) {
        return coupons.computeIfAbsent(user.getString("id"), id -> {
            List<JSONObject> issued = new ArrayList<>();
            for (Object item : store.seedList("coupons")) {
                JSONObject template = (JSONObject) item;
                issued.add(Http.obj("code", "CP" + store.nextId(), "template", template,
                        "endTime", Http.today(template.getIntValue("days")), "used", template.getIntValue("status") == 1));
            }
            return issued;
        });
    }

    private JSONObject view(JSONObject coupon) {
        JSONObject template = coupon.getJSONObject("template");
        int status = coupon.getBooleanValue("used") ? 1 : coupon.getString("endTime").compareTo(Http.today(0)) < 0 ? 2 : 0;
        JSONObject place = store.info(template.getString("infoId"));
        JSONObject info = place == null ? null : Http.obj("infoTitle", place.getString("title"), "address", place.getString("address"),
                "lat", place.getDoubleValue("lat"), "lng", place.getDoubleValue("lng"));
        return Http.obj("code", coupon.getString("code"), "name", template.getString("name"), "imgUrl", template.getString("imgUrl"),
                "brand", Http.obj("id", template.getString("brandId"), "name", store.brandName(template.getString("brandId"))),
                "endTime", coupon.getString("endTime"), "status", status, "statusStr", STATUS_TEXT[status],
                "desc", template.getString("desc"), "info", info);
    }

    /** Marks the coupon with this code used if it is still usable (status 0). */
    boolean use(String code) {
        for (List<JSONObject> mine : coupons.values()) {
            for (JSONObject coupon : mine) {
                if (coupon.getString("code").equals(code) && view(coupon).getIntValue("status") == 0) {
                    coupon.put("used", true);
                    return true;
                }
            }
        }
        return false;
    }

    private Object mine(Http.Req req) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject coupon : of(store.user(req))) {
            rows.add(view(coupon));
        }
        return Http.list(rows, req);
    }

    private Object byCode(Http.Req req) {
        for (JSONObject coupon : of(store.user(req))) {
            if (coupon.getString("code").equals(req.need("code"))) {
                return view(coupon);
            }
        }
        throw Http.notFound("优惠券不存在");
    }
}
