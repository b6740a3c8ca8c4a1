/*
 * Response wrapper that carries a single KDDDModel as its result, null until set.
 */
package com.torvinex.yxz.model;

/**
 * 打开快递订单刷新实体
 */
public class KDDDRereshModel extends BaseModel2 {
	private KDDDModel result;

	public KDDDModel getResult() {
		return result;
	}

	public void setResult(KDDDModel result) {
		this.result = result;
	}
}
