package com.torvinex.yxz.adapter;

import android.content.Context;

import com.torvinex.yxz.model.MealCategoryFatherModel;

import java.util.List;

/**
 * Left-hand list of the restaurant category popup: ShopMainCategoryAdapter (the same main categories and rows), its list typed as
 * MealAllCategoryPopupWindow reads it.
 */
public class MealMainCategoryAdapter extends ShopMainCategoryAdapter {

	public MealMainCategoryAdapter(Context mycontext) {
		super(mycontext);
	}

	/**
	 * The unchecked cast only narrows the return type. An element that is not a
	 * MealCategoryFatherModel fails where a caller reads it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<MealCategoryFatherModel> getList() {
		return super.getList();
	}
}
