package com.torvinex.yxz.model;

/**
 * The result of hotel_buy: the order just made, which the pay screen opens by type and order id.
 */
public class HotelConfirmResultModel {
    /**
     * Null when the response has no order, so check it before reading type or order_id.
     */
    private Order order;

    public Order getOrder() {
        return order;
    }

    public static class Order {
        private String type;
        private String order_id;

        public String getType() {
            return type;
        }

        public String getOrder_id() {
            return order_id;
        }
    }
}
