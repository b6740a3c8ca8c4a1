/*
 * Response wrapper adding a typed KDResultModel to BaseModel2; result is null until set.
 */
package com.torvinex.yxz.model;

/**
 * 快递订单内容
 * 
 */
public class KDContentModel extends BaseModel2 {
	private KDResultModel result;

	public KDResultModel getResult() {
		return result;
	}

	public void setResult(KDResultModel result) {
		this.result = result;
	}
}
