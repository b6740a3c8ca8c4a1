/*
 * Holds one picture and link pair as public fields, with no accessors.
 */
package com.torvinex.yxz.model;

/**
 * @描述: 广告model
 */
public class ThreeAdsModel {
    public String pic;
    public String url;
}
