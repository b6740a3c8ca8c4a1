/*
 * Holds token response fields as public strings, with expires_in kept as text.
 */
package com.torvinex.yxz.model;

public class WeiXinGetTokenModel extends BaseModel {

	public String access_token;
	public String expires_in;
	public String refresh_token;
	public String openid;
	public String scope;
	public String unionid;
}
