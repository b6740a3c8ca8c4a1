/*
 * Response wrapper whose result is a plain list of KDAddressModel, not a nested result object.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class KDAddressContentModel extends BaseModel2{

    private List<KDAddressModel> result;

    public List<KDAddressModel> getResult() {
        return result;
    }

    public void setResult(List<KDAddressModel> result) {
        this.result = result;
    }
}
