/*
 * Response wrapper adding a typed KDDKResultModel to BaseModel2; result is null until set.
 */
package com.torvinex.yxz.model;

/**
 * 快递代开列表内容模型
 */
public class KDDKListContentModel extends BaseModel2 {
	private KDDKResultModel result;

	public KDDKResultModel getResult() {
		return result;
	}

	public void setResult(KDDKResultModel result) {
		this.result = result;
	}
}
