/*
 * Adds to BaseModel2 one YHMDCreateOrderResultModel held in result, null until setResult assigns
 * it.
 */
package com.torvinex.yxz.model;

public class YHMDCreateOrderModel extends BaseModel2 {

	private YHMDCreateOrderResultModel result;

	public YHMDCreateOrderResultModel getResult() {
		return result;
	}

	public void setResult(YHMDCreateOrderResultModel result) {
		this.result = result;
	}
}
