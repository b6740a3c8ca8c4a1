/*
 * Holds user profile fields as public members; only sex is numeric, and privilege is a single
 * String.
 */
package com.torvinex.yxz.model;

public class WeiXinUserInfoModel extends BaseModel {

	public int sex;
	public String city;
	public String nickname;
	public String country;
	public String headimgurl;
	public String province;
	public String language;
	public String openid;
	public String privilege;
	public String unionid;
}
