package com.torvinex.yxz.model;

/**
 * What the pay-code request answered: the WeChat, Alipay (orderStr) or e-pay (paramData) data to pay with.
 */
public class GetWeiXinPayCodeModel {
    /**
     * errorCode is a String here, unlike BaseModel2's int, so compare it as text.
     */
    public String errorCode;
    public String errorMsg;
    public String code;
    public NewWeiXinModel newWeiXinModel;
    public String orderStr;
    public String redirctUrl;
    public String paramData;
    public String entryStr;
    public String back_url;
}
