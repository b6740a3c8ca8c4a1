/*
 * Adds to BaseModel2 one list of WebViewDataListModel entries, held in result and null until set.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class WebViewDataContentModel extends BaseModel2 {

	private List<WebViewDataListModel> result;

	public List<WebViewDataListModel> getResult() {
		return result;
	}

	public void setResult(List<WebViewDataListModel> result) {
		this.result = result;
	}
}
