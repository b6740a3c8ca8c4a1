package com.torvinex.yxz.model;

/**
 * One module of the neighbourhood page's top row (indexType of House_bbs index); the app reads none of its fields.
 */
public class LLTopMoudleModel {

}
