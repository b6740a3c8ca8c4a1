/*
 * Wraps the list of ThingsModel weight rows; the setter keeps the caller's list itself, and the
 * getter returns null until set.
 */
package com.torvinex.yxz.model;

import java.util.List;

/**
 * @描述:跑腿费总数据model
 */
public class ThingsInfoResultModel {
    private List<ThingsModel> service_weight_info;

    public List<ThingsModel> getService_weight_info() {
        return service_weight_info;
    }

    public void setService_weight_info(List<ThingsModel> service_weight_info) {
        this.service_weight_info = service_weight_info;
    }
}
