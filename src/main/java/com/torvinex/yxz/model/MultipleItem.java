/*
 * Stores one item-type int so that an adapter from com.chad.library can ask each entry, through
 * getItemType, which kind it is.
 */
package com.torvinex.yxz.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * getItemType returns the type the item was built with: IMG, TEXT or IMG_TEXT.
 */
public class MultipleItem implements MultiItemEntity {
    /**
     * Three type codes, 1 to 3; the constructor does not check its argument, so any other int is
     * stored and returned unchanged.
     */
    public static final int IMG = 1;
    public static final int TEXT = 2;
    public static final int IMG_TEXT = 3;

    /**
     * Span-size constants 1 to 4, separate from the type codes; TEXT is 2 but TEXT_SPAN_SIZE is 3.
     */
    public static final int IMG_SPAN_SIZE = 1;
    public static final int IMG_TEXT_SPAN_SIZE_MIN = 2;
    public static final int TEXT_SPAN_SIZE = 3;
    public static final int IMG_TEXT_SPAN_SIZE = 4;

    private int itemType;
    private int spanSize;

    public MultipleItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

}
