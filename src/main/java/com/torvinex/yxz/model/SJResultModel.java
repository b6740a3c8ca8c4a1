package com.torvinex.yxz.model;

/**
 * The store data under "result" of the shop page's store tab (new_KD2): the store's own data, as the newer shop page reads it
 * (ShopInFoResultModel); KD_SJ_Fragment shows its name, phone, address, place, photos, licences and coupons.
 */
public class SJResultModel extends ShopInFoResultModel {
}
