package com.torvinex.yxz.model;

import java.util.List;

/**
 * The answer of the Google place autocomplete: one prediction per suggested place.
 */
public class GoogleAddr {
    /**
     * null when the answer has no predictions key, so check it before iterating.
     */
    private List<PredictionsBean> predictions;

    public List<PredictionsBean> getPredictions() {
        return predictions;
    }

    public static class PredictionsBean {
        private String description;
        /**
         * The place id, used to ask for the place's details.
         */
        private String place_id;

        public String getDescription() {
            return description;
        }

        public String getPlace_id() {
            return place_id;
        }
    }
}
