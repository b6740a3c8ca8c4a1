/*
 * Response wrapper that adds one typed result on top of BaseModel2; getResult returns null until
 * set.
 */
package com.torvinex.yxz.model;

/**
 * 帮我买结果模型
 */
public class HelpMeBuyContentModel extends BaseModel2 {
	private HelpMeBuyResultModel result;

	public HelpMeBuyResultModel getResult() {
		return result;
	}

	public void setResult(HelpMeBuyResultModel result) {
		this.result = result;
	}

}
