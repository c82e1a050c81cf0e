/*
 * Collects the values of one trip request before it is sent, as a flat holder with no logic. A
 * single class covers both the trip values and the stop values, so whatever a request leaves unset
 * stays null for strings and 0 for numbers.
 */
package com.solrilix.travel.module.v2.request;

/**
 * Body of the trip requests (create, modify, add a stop). $type names the server event, for
 * example "com.ec.distance.event.CreateDistanceEvent" or "...CreateScenicSpotEvent"; rootId is the
 * trip. A trip is described by placeOfOrigin, latitude, longitude, startDate (milliseconds) and
 * days; a stop by inDay (its day index), the place's texts, position, infoId, imageUrl,
 * suggestTime (hours) and sort. The body is written out through the getters and public fields.
 */
public class JoinInTripRequest {

    /**
     * days, categoryIds and address are public fields with no getter or setter, so they are read
     * and written directly, unlike the private fields below.
     */
    public int days;
    public String categoryIds;
    public String address;
    /**
     * The getter and setter keep the $ of the field's name, which Java allows, so the property
     * keeps the same spelling.
     */
    private String $type;
    private String rootId;
    private String placeOfOrigin;
    /**
     * latitude and longitude are primitives, so a request that never sets them holds 0, 0 rather
     * than null.
     */
    private double latitude;
    private double longitude;
    /**
     * startDate and inDay also default to 0, which here cannot be told apart from an explicit 0.
     */
    private long startDate;
    private int inDay;
    private String title;
    private String titleEn;
    private String description;
    private String descriptionEn;
    /**
     * json and jsonEn are taken as ready-made strings; nothing here builds or checks their
     * contents.
     */
    private String json;
    private String jsonEn;
    private String infoId;
    private String imageUrl;
    /**
     * In hours, a stop of an hour and a half is 1.5; sort defaults to 0 like the other numbers.
     */
    private float suggestTime;
    private int sort;

    public String get$type() {
        return $type;
    }

    public void set$type(String $type) {
        this.$type = $type;
    }

    public String getRootId() {
        return rootId;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public String getPlaceOfOrigin() {
        return placeOfOrigin;
    }

    public void setPlaceOfOrigin(String placeOfOrigin) {
        this.placeOfOrigin = placeOfOrigin;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public int getInDay() {
        return inDay;
    }

    public void setInDay(int inDay) {
        this.inDay = inDay;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getJsonEn() {
        return jsonEn;
    }

    public void setJsonEn(String jsonEn) {
        this.jsonEn = jsonEn;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public float getSuggestTime() {
        return suggestTime;
    }

    public void setSuggestTime(float suggestTime) {
        this.suggestTime = suggestTime;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
