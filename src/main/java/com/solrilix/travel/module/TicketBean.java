/*
 * Holds one page of places as plain fields: TicketBean owns a list of RecordsBean, and each
 * RecordsBean may own one AssociationDataBean. There is no logic beyond getters and setters, so
 * each getter returns exactly what was last set. A field never set keeps the Java default, which
 * is null for objects and 0 for numbers, and nothing here checks or copies any value.
 */
package com.solrilix.travel.module;

import java.util.List;

/**
 * One page of places (scenic spots, food, hotels, tickets) from the ticket list request. Only the
 * page's records are read.
 */
public class TicketBean {

    /**
     * Null until setRecords is called; the getter hands back this same list, so a change made
     * through one reference is visible through every other.
     */
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    /**
     * One place. lat and lng are its position, distance is in metres from the position sent with
     * the request, suggestTime is in hours, and json holds its labels as a LableType array.
     */
    public static class RecordsBean {

        /**
         * id identifies the record itself; infoId and goodId are separate ids kept beside it, and
         * nothing here relates them to each other.
         */
        private String id;
        private String title;
        private String titleEn;
        private String fileId;
        private String json;
        private String jsonEn;
        private String description;
        private String descriptionEn;
        private String address;
        private String categoryIds;
        /**
         * This goodId and the one inside associationData are stored independently; setting one
         * does not change the other.
         */
        private String goodId;
        private String infoId;
        /**
         * lat and lng are primitives, so a place that never had them set reads as 0, 0 and cannot
         * be told apart from a real point at 0, 0.
         */
        private double lat;
        private double lng;
        /**
         * distance and lowPrice hold whole numbers only; lowPrice is 0 both when the price is 0
         * and when it was never set.
         */
        private long distance;
        private int lowPrice;
        /**
         * As a float in hours, an hour and a half is 1.5; like the other numbers it defaults to 0.
         */
        private float suggestTime;
        /**
         * sort is only stored here; any ordering by it is left to the code that reads the records.
         */
        private int sort;
        /**
         * Not sent by the server: the app stamps the trip event type here before offering the
         * place for a trip.
         */
        private String $type;
        /**
         * Null until set; check for null before reading its goodId or id.
         */
        private AssociationDataBean associationData;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCategoryIds() {
            return categoryIds;
        }

        public void setCategoryIds(String categoryIds) {
            this.categoryIds = categoryIds;
        }

        public String getGoodId() {
            return goodId;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public String getInfoId() {
            return infoId;
        }

        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public long getDistance() {
            return distance;
        }

        public void setDistance(long distance) {
            this.distance = distance;
        }

        public int getLowPrice() {
            return lowPrice;
        }

        public void setLowPrice(int lowPrice) {
            this.lowPrice = lowPrice;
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

        /**
         * The getter and setter keep the $ of the field's name, which Java allows in identifiers,
         * so the property keeps the same spelling.
         */
        public String get$type() {
            return $type;
        }

        public void set$type(String $type) {
            this.$type = $type;
        }

        public AssociationDataBean getAssociationData() {
            return associationData;
        }

        public void setAssociationData(AssociationDataBean associationData) {
            this.associationData = associationData;
        }

        /**
         * The goods linked to a ticket place: the goods id and the linked record's id.
         */
        public static class AssociationDataBean {

            /**
             * Both fields are null until set; this id is distinct from the outer RecordsBean's id
             * even though the names match.
             */
            private String goodId;
            private String id;

            public String getGoodId() {
                return goodId;
            }

            public void setGoodId(String goodId) {
                this.goodId = goodId;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
