/*
 * Mirrors the nested answer of the Google place search. Each ResultsBean reaches its coordinates
 * through geometry and then location. GeometryBean is also used by GoogleAddrDetailModel, so
 * changing it changes both parsed answers.
 */
package com.torvinex.yxz.model;

import java.util.List;

/**
 * The answer of the Google place search: each result with its name, place id and position.
 */
public class GoogleAddrLatlng {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private String name;
        private String place_id;
        private GeometryBean geometry;

        public String getName() {
            return name;
        }

        public String getPlace_id() {
            return place_id;
        }

        public GeometryBean getGeometry() {
            return geometry;
        }
    }

    /**
     * Other models refer to this as GoogleAddrLatlng.GeometryBean, so it must stay public and
     * static.
     */
    public static class GeometryBean {
        private LocationBean location;

        public LocationBean getLocation() {
            return location;
        }
    }

    public static class LocationBean {
        /**
         * lat and lng are primitives, so a missing coordinate reads as 0.0 rather than null.
         */
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
