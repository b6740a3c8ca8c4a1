package com.torvinex.yxz.model;

/**
 * The answer of the Google place details: the place's name, full address and position.
 */
public class GoogleAddrDetailModel {
    /**
     * null when the answer has no result key.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String name;
        private String formatted_address;
        /**
         * Reuses GoogleAddrLatlng.GeometryBean, since geometry has the same shape in both answers.
         */
        private GoogleAddrLatlng.GeometryBean geometry;

        public String getName() {
            return name;
        }

        public String getFormatted_address() {
            return formatted_address;
        }

        public GoogleAddrLatlng.GeometryBean getGeometry() {
            return geometry;
        }
    }
}
