/*
 * Response wrapper adding a typed first-page KD result to BaseModel2; result is null until set.
 */
package com.torvinex.yxz.model;

/**
 * 快递首页内容模型
 */

public class KDFitstPageContentModel extends BaseModel2 {
	private KDFirstPageResultModel result;

	public KDFirstPageResultModel getResult() {
		return result;
	}

	public void setResult(KDFirstPageResultModel result) {
		this.result = result;
	}
}
