/*
 * Wraps one ScanCardResultModel as result on top of BaseModel2. That result holds a has_card flag,
 * a card_url and a nested card_info. result is null until set.
 */
package com.torvinex.yxz.model;

public class ScanCardContentModel extends BaseModel2 {

    /**
     * result : {"has_card":true,"card_url":"","card_info":{"deposit":"3.00","merchant_info":{"merchant_logo":"","title":"","name":"","merchant_txt":"签到成功编号 NO.0012","detail":"底层代码转载为正文，文字和文字的间距"},"content_display":2,"content":""}}
     */

    private ScanCardResultModel result;

    public ScanCardResultModel getResult() {
        return result;
    }

    public void setResult(ScanCardResultModel result) {
        this.result = result;
    }
}
