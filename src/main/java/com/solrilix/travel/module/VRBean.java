/*
 * Plain data holder for one record: ids, titles and descriptions in two language variants, two
 * lng/lat/address sets, a low price, a status code and name, a sort value and several JSON text
 * fields. Each accessor only reads or overwrites its own private field, with no validation,
 * parsing or cross-field checks, so keeping related fields consistent falls to whatever code fills
 * them. There is only the implicit constructor, so strings start null and ints start 0 until a
 * setter runs.
 */
package com.solrilix.travel.module;

public class VRBean {

    private String id;
    private String videoId;
    private String categoryIds;
    private String infoId;
    private String infoTitle;
    private String address;
    private String comment;
    private String createTime;
    private String createUser;
    private String createUserName;
    /**
     * An int can't hold a fractional distance, and an unset value reads as 0, which looks the same
     * as a real 0.
     */
    private int distance;
    /**
     * The text is kept exactly as given; nothing here parses or checks it as JSON.
     */
    private String json;
    private String title;
    private String updateTime;
    private String associationData;
    /**
     * status and statusName are set separately; changing one through its setter leaves the other
     * as it was.
     */
    private int status;
    private String goodTitle;
    private String rejectedMsg;
    private String telephone;
    /**
     * lng and lat are strings with no parsing, so callers must convert them and handle null or
     * malformed text themselves.
     */
    private String lng;
    private String lat;
    /**
     * lng1, lat1 and address1 form a second set kept apart from lng, lat and address; no method
     * copies or compares the two sets.
     */
    private String lng1;
    private String lat1;
    private String address1;
    private String areaIds;
    private String fileId;
    private String goodId;
    /**
     * lowPrice is a string, so any numeric sort or comparison needs the caller to convert it
     * first.
     */
    private String lowPrice;
    private String description;
    private String suggestTime;
    private String descriptionEn;
    /**
     * sort defaults to 0, so records that never had it set tie with any record whose sort is 0.
     */
    private int sort;
    private String statusName;
    private String titleEn;
    /**
     * Like json and jsonEn, productJson is unparsed text.
     */
    private String productJson;

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAreaIds() {
        return areaIds;
    }

    public void setAreaIds(String areaIds) {
        this.areaIds = areaIds;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    /**
     * Though declared between methods, jsonEn is an ordinary private field, read and written by
     * its own accessors at the end of the class.
     */
    private String jsonEn;

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(String categoryIds) {
        this.categoryIds = categoryIds;
    }

    public String getLng1() {
        return lng1;
    }

    public void setLng1(String lng1) {
        this.lng1 = lng1;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAssociationData() {
        return associationData;
    }

    public void setAssociationData(String associationData) {
        this.associationData = associationData;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGoodTitle() {
        return goodTitle;
    }

    public void setGoodTitle(String goodTitle) {
        this.goodTitle = goodTitle;
    }

    public String getRejectedMsg() {
        return rejectedMsg;
    }

    public void setRejectedMsg(String rejectedMsg) {
        this.rejectedMsg = rejectedMsg;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getLat1() {
        return lat1;
    }

    public void setLat1(String lat1) {
        this.lat1 = lat1;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSuggestTime() {
        return suggestTime;
    }

    public void setSuggestTime(String suggestTime) {
        this.suggestTime = suggestTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

    public int getDistance() {
        return distance;
    }

    /**
     * Stores the value as passed; negative values are accepted.
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getSort() {
        return sort;
    }

    /**
     * No range is enforced; any int, including duplicates across records, is kept.
     */
    public void setSort(int sort) {
        this.sort = sort;
    }
    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getProductJson() {
        return productJson;
    }

    /**
     * Replaces the stored text outright; its content is not checked.
     */
    public void setProductJson(String productJson) {
        this.productJson = productJson;
    }

    public String getJsonEn() {
        return jsonEn;
    }

    /**
     * Overwrites jsonEn only; json keeps its own value.
     */
    public void setJsonEn(String jsonEn) {
        this.jsonEn = jsonEn;
    }
}
