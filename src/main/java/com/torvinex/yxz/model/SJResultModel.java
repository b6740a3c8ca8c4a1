package com.torvinex.yxz.model;

/**
 * The store data under "result" of the shop page's store tab (new_KD2); the tab reads none of its
 * fields.
 */
public class SJResultModel {
}
