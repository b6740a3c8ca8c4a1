package com.torvinex.yxz.model;

import java.util.List;

/**
 * Answer of a shop's coupon list (coupon_list): the coupons under result.coupont_list, and
 * result.get_status 1 when the user already claimed them.
 */
public class CouponContentModel extends BaseModel2 {
    private CouponResult result;

    public CouponResult getResult() {
        return result;
    }

    public static class CouponResult {
        /**
         * coupont_list keeps the server's spelling, since Gson matches field names exactly.
         */
        private List<CouponNewModel> coupont_list;
        /**
         * A missing key reads 0, so only an explicit 1 means the coupons were claimed.
         */
        private int get_status;

        public List<CouponNewModel> getCoupont_list() {
            return coupont_list;
        }

        public int getGet_status() {
            return get_status;
        }
    }
}
