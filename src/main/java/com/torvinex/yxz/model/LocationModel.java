package com.torvinex.yxz.model;

/**
 * The position the server answers for an address; lat and lng are null when it found none.
 */
public class LocationModel {
    /**
     * result itself may be null, so check it before reading lat or lng.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String lat;
        private String lng;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
