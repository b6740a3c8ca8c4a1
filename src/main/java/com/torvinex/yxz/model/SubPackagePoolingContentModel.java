/*
 * Extends BaseModel2 with one SubPackagePoolingResultModel result, which stays null until
 * setResult is called.
 */
package com.torvinex.yxz.model;

/**
 * @描述:子数据总model代指
 */
public class SubPackagePoolingContentModel extends BaseModel2{
    private SubPackagePoolingResultModel result;

    public SubPackagePoolingResultModel getResult() {
        return result;
    }

    public void setResult(SubPackagePoolingResultModel result) {
        this.result = result;
    }
}
