/*
 * Wraps a list of KDSJModel as result on top of BaseModel2. result is null until set, and a null
 * list differs from an empty one, so check before iterating.
 */
package com.torvinex.yxz.model;

import java.util.List;

/**
 * @Description: 定义圈内商家content的Model
 */
public class SheQuCainixihuanContentModel extends BaseModel2{


    /**
     * error : false
     * error_code : 0
     * message : ok
     * result : [{"store_id":"10","store_name":"需要添加门店","merchant_logo":"","good_info":[{"good_id":"3","pic":"","store_id":"10","good_name":"商品3"}]}]
     */



    private List<KDSJModel> result;

    public List<KDSJModel> getResult() {
        return result;
    }

    public void setResult(List<KDSJModel> result) {
        this.result = result;
    }
}
