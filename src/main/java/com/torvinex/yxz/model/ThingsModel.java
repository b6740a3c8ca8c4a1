/*
 * Holds one weight band row: a message, start and end weights and a price, with no check that
 * start_weight is at most end_weight.
 */
package com.torvinex.yxz.model;

/**
 * @描述:物品数据一条
 */
public class ThingsModel {
    private String msg;
    private double start_weight;
    private double end_weight;
    /**
     * Defaults to 0.0 when never set; no method here applies it to a weight.
     */
    private double weight_price;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public double getStart_weight() {
        return start_weight;
    }

    public void setStart_weight(double start_weight) {
        this.start_weight = start_weight;
    }

    public double getEnd_weight() {
        return end_weight;
    }

    public void setEnd_weight(double end_weight) {
        this.end_weight = end_weight;
    }

    public double getWeight_price() {
        return weight_price;
    }

    public void setWeight_price(double weight_price) {
        this.weight_price = weight_price;
    }
}
