package com.torvinex.yxz.model;

/**
 * The common answer envelope read by Gson: errorCode 0 with errorMsg "success" means the request went through.
 */
public class BaseModel2 {
    /**
     * errorCode reads 0 when the key is absent, so a success check must also compare errorMsg.
     */
    private int errorCode;
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
