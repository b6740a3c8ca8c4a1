/*
 * Adds to BaseModel2 one YHMDResultModle held in result, null until setResult assigns it.
 */
package com.torvinex.yxz.model;

public class YHMDContentModel extends BaseModel2 {

	private YHMDResultModle result;

	public YHMDResultModle getResult() {
		return result;
	}

	public void setResult(YHMDResultModle result) {
		this.result = result;
	}
}
