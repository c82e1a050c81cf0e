// Backend stand-in (the app's server can't be had): the user's trips (/distance/...), answered as
// bare JSON without the envelope - create, modify, list, detail and delete a trip; add stops to a
// day, change a stop's suggested time, delete it; move a day's start time. Request bodies are JSON
// events named by "$type".
package com.solrilix.travel.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class TripApi {

    private static final long DAY = 86400000L;
    private static final String EVENT = "com.ec.distance.event.";
    private static final String ENTITY = "com.ec.distance.entity.";

    private final Store store;
    /** Trips: id, userId, placeOfOrigin, latitude, longitude, days, startDate, detail[{day, list[stop]}]. */
    private final List<JSONObject> trips = new ArrayList<>();

    TripApi(Store store) {
        this.store = store;
    }

    void routes(Http.Router r) {
        r.on("POST", "/distance/dst", this::create);
        r.on("GET", "/distance/dst", this::list);
        r.prefix("GET", "/distance/dst/", req -> Http.Raw.json(view(trip(req, req.rest))));
        r.prefix("PUT", "/distance/dst/", this::modify);
        r.prefix("DELETE", "/distance/dst/", req -> {
            trips.remove(trip(req, req.rest));
            return Http.Raw.json(Http.obj("id", req.rest));
        });
        r.on("POST", "/distance/approach", this::addStop);
        r.prefix("PUT", "/distance/approach/", this::modifyStop);
        r.prefix("DELETE", "/distance/approach/", req -> {
            JSONObject[] found = stop(req, req.rest);
            found[1].getJSONArray("list").remove(found[2]);
            return Http.Raw.json(Http.obj("id", req.rest));
        });
    }

    /** Trip calls carry no envelope, so their refusals are HTTP errors. */
    private JSONObject user(Http.Req req) {
        JSONObject user = store.userOrNull(req);
        if (user == null) {
            throw new Http.ApiError("501", "请登录", 401);
        }
        return user;
    }

    private static JSONObject body(Http.Req req, String type) {
        if (req.json == null) {
            throw new Http.ApiError("400", "缺少JSON请求体", 400);
        }
        if (type != null && !(EVENT + type).equals(req.json.getString("$type"))) {
            throw new Http.ApiError("400", "事件类型不对: " + req.json.getString("$type"), 400);
        }
        return req.json;
    }

    private JSONObject trip(Http.Req req, String id) {
        JSONObject user = user(req);
        for (JSONObject trip : trips) {
            if (trip.getString("id").equals(id) && trip.getString("userId").equals(user.getString("id"))) {
                return trip;
            }
        }
        throw new Http.ApiError("404", "行程不存在", 404);
    }

    /** The trip, the day and the stop with this stop id. */
    private JSONObject[] stop(Http.Req req, String stopId) {
        JSONObject user = user(req);
        for (JSONObject trip : trips) {
            if (!trip.getString("userId").equals(user.getString("id"))) {
                continue;
            }
            for (Object d : trip.getJSONArray("detail")) {
                JSONObject day = (JSONObject) d;
                for (Object s : day.getJSONArray("list")) {
                    if (((JSONObject) s).getString("id").equals(stopId)) {
                        return new JSONObject[]{trip, day, (JSONObject) s};
                    }
                }
            }
        }
        throw new Http.ApiError("404", "行程点不存在", 404);
    }

    /**
     * Sets origin, start and day count; day i starts at startDate + i days. Days past the new
     * count are dropped with their stops.
     */
    private static void plan(JSONObject trip, JSONObject event) {
        int days = event.getIntValue("days");
        long start = event.getLongValue("startDate");
        if (days < 1 || days > 10 || start <= 0) {
            throw new Http.ApiError("400", "参数不对：days 1-10, startDate 毫秒", 400);
        }
        trip.put("placeOfOrigin", event.getString("placeOfOrigin"));
        trip.put("latitude", event.getDoubleValue("latitude"));
        trip.put("longitude", event.getDoubleValue("longitude"));
        trip.put("days", days);
        trip.put("startDate", start);
        JSONArray old = trip.getJSONArray("detail");
        JSONArray detail = new JSONArray();
        for (int i = 0; i < days; i++) {
            JSONArray stops = old != null && i < old.size() ? old.getJSONObject(i).getJSONArray("list") : new JSONArray();
            detail.add(Http.obj("day", start + i * DAY, "list", stops));
        }
        trip.put("detail", detail);
    }

    private Object create(Http.Req req) {
        JSONObject user = user(req);
        JSONObject trip = Http.obj("id", String.valueOf(store.nextId()), "userId", user.getString("id"));
        plan(trip, body(req, "CreateDistanceEvent"));
        trips.add(trip);
        return Http.Raw.json(view(trip));
    }

    /** ModifyDistanceEvent re-plans the trip; ModifySecondStartDateEvent moves the start of the day it falls on. */
    private Object modify(Http.Req req) {
        JSONObject trip = trip(req, req.rest);
        JSONObject event = body(req, null);
        if ((EVENT + "ModifySecondStartDateEvent").equals(event.getString("$type"))) {
            long start = event.getLongValue("secondStartDate");
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
            for (Object d : trip.getJSONArray("detail")) {
                JSONObject day = (JSONObject) d;
                if (date.format(new Date(day.getLongValue("day"))).equals(date.format(new Date(start)))) {
                    day.put("day", start);
                    return Http.Raw.json(view(trip));
                }
            }
            throw new Http.ApiError("400", "该时间不在行程的日期内", 400);
        }
        plan(trip, body(req, "ModifyDistanceEvent"));
        return Http.Raw.json(view(trip));
    }

    /** Trips newest first, page counted from 1. */
    private Object list(Http.Req req) {
        JSONObject user = user(req);
        List<JSONObject> mine = new ArrayList<>();
        for (int i = trips.size() - 1; i >= 0; i--) {
            if (trips.get(i).getString("userId").equals(user.getString("id"))) {
                mine.add(view(trips.get(i)));
            }
        }
        int size = req.getInt("size", 10);
        int page = req.getInt("page", 1);
        return Http.Raw.json(Http.obj("content", Http.slice(mine, page, size), "totalElements", mine.size(),
                "totalPages", Http.pages(mine.size(), size), "number", page, "size", size));
    }

    private static final String[] STOP_FIELDS = {"infoId", "title", "titleEn", "address", "imageUrl", "description",
            "descriptionEn", "json", "jsonEn", "categoryIds"};

    /** Adds a place (Create ScenicSpot / DeliciousFood / Hotel Event) at the end of day inDay of trip rootId. */
    private Object addStop(Http.Req req) {
        JSONObject event = body(req, null);
        String type = event.getString("$type");
        String kind = type == null ? "" : type.replace(EVENT + "Create", "").replace("Event", "");
        if (!kind.equals("ScenicSpot") && !kind.equals("DeliciousFood") && !kind.equals("Hotel")) {
            throw new Http.ApiError("400", "事件类型不对: " + type, 400);
        }
        JSONObject trip = trip(req, event.getString("rootId"));
        int inDay = event.getIntValue("inDay");
        if (inDay < 0 || inDay >= trip.getIntValue("days")) {
            throw new Http.ApiError("400", "参数不对：inDay 超出行程天数", 400);
        }
        JSONObject stop = Http.obj("id", String.valueOf(store.nextId()), "$type", ENTITY + kind);
        for (String field : STOP_FIELDS) {
            stop.put(field, event.getString(field));
        }
        stop.put("latitude", event.getDoubleValue("latitude"));
        stop.put("longitude", event.getDoubleValue("longitude"));
        stop.put("suggestTime", event.getFloatValue("suggestTime"));
        stop.put("sort", event.getIntValue("sort"));
        trip.getJSONArray("detail").getJSONObject(inDay).getJSONArray("list").add(stop);
        return Http.Raw.json(stop);
    }

    /** ModifyScenicSpotEvent: the stop's suggested hours. */
    private Object modifyStop(Http.Req req) {
        JSONObject stop = stop(req, req.rest)[2];
        float hours = body(req, "ModifyScenicSpotEvent").getFloatValue("suggestTime");
        if (hours <= 0) {
            throw new Http.ApiError("400", "参数不对：suggestTime 须大于0", 400);
        }
        stop.put("suggestTime", hours);
        return Http.Raw.json(stop);
    }

    /** The trip as answered: each stop with distanceKilo, km from the place before it (or the origin). */
    private static JSONObject view(JSONObject trip) {
        JSONObject view = Http.copy(trip);
        view.remove("userId");
        double lat = trip.getDoubleValue("latitude");
        double lng = trip.getDoubleValue("longitude");
        for (Object d : view.getJSONArray("detail")) {
            for (Object s : ((JSONObject) d).getJSONArray("list")) {
                JSONObject stop = (JSONObject) s;
                if (stop.getDoubleValue("latitude") > 0 && stop.getDoubleValue("longitude") > 0) {
                    double km = Http.metres(lat, lng, stop.getDoubleValue("latitude"), stop.getDoubleValue("longitude")) / 1000;
                    stop.put("distanceKilo", String.format(Locale.ROOT, "%.1f", km));
                    lat = stop.getDoubleValue("latitude");
                    lng = stop.getDoubleValue("longitude");
                } else {
                    stop.put("distanceKilo", "");
                }
            }
        }
        return view;
    }
}
