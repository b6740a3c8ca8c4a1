package com.torvinex.yxz.model;

/**
 * The answer of getAddressByPlaceId: the address name and position of a place id.
 */
public class GoogleLocationContentModel extends BaseModel2 {
    /**
     * Check errorCode and errorMsg before using result, which is null when absent.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String address_name;
        /**
         * lat and lng read 0 when absent.
         */
        private double lat;
        private double lng;

        public String getAddress_name() {
            return address_name;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
