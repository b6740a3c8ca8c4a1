/*
 * Binds a mixed list of entities into a RecyclerView: a top image, a top text, a row of
 * recommended product cells, section titles and product rows, each view type tied to its own
 * layout in init. The companion hands out sequential type numbers, and convert dispatches on the
 * holder's view type, casting the item to the model that matches that type. The top three types
 * report their item height through postEvent from a posted Runnable, each under its own Bus key.
 * Taps are forwarded to the listener given to setFoodClickListener, and the id given to
 * setGoods_id picks the product row whose name is highlighted.
 */
package com.torvinex.yxz.business

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.text.TextPaint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil
import com.torvinex.yxz.R
import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.adapter.FoodRecommendCellAdapter
import com.torvinex.yxz.interfaces.InterFaces
import com.torvinex.yxz.model.KDGoodsModel
import com.torvinex.yxz.util.Utils

class FoodAdapterNew(data: ArrayList<MultiItemEntity>, context: Context) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * The product whose row this adapter highlights.
     */
    fun setGoods_id(goods_idNew: String) {
        // Compared with product_id on every product row in convert; an empty value turns the
        // highlight off for all rows.
        goods_id = goods_idNew
    }

    fun setFoodClickListener(onfooditemclicklistenerNew: InterFaces.OnFoodItemClickListener) {
        // Tap handlers read this field when the tap happens, not at bind time, so a listener
        // replaced after binding still receives later clicks.
        onfooditemclicklistener = onfooditemclicklistenerNew
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Hands the adapter and the title type to the pinned-section library helper, so rows of
        // TYPE_TITLE can take the full span when the list uses a grid-style layout manager.
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, TYPE_TITLE)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Per-holder counterpart of the attach-to-list call, applied each time a holder of the
        // title type is attached to the window.
        FullSpanUtil.onViewAttachedToWindow(holder, this, TYPE_TITLE)
    }


    protected override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Every branch casts item to the model class for its type, so an item whose class does not
        // match its declared type fails with a cast exception.
        val viewType = helper.itemViewType
        if (viewType == TOP_IMG) {
            // The height is read inside the Runnable rather than at bind time, so the value sent
            // is whatever the view reports when postDelayed1 runs it.
            helper.itemView.postDelayed1(Runnable {
                this@FoodAdapterNew.postEvent(
                    Bus.FOOD_ONEIMG_HEIGHT,
                    helper.itemView.height
                )
            })
            // The title field of the model is what is passed to setImageUrl as the image to load.
            setImageUrl(helper, R.id.img, (item as FoodTopImgNew).title, true)
            helper.setOnClickListener(R.id.img, View.OnClickListener {
                if (onfooditemclicklistener != null) {
                    onfooditemclicklistener.onItemZhuanTiPage()
                }
            })
        } else if (viewType == TOP_TEXT) {
            helper.itemView.postDelayed1(Runnable {
                this@FoodAdapterNew.postEvent(
                    Bus.FOOD_TOP_HEIGHT,
                    helper.itemView.height
                )
            })
            helper.setText(R.id.text, (item as FoodTopTextNew).title)
        } else if (viewType == RECOMMENDED) {
            helper.itemView.postDelayed1(Runnable {
                this@FoodAdapterNew.postEvent(
                    Bus.FOOD_RECOMMEND_HEIGHT,
                    helper.itemView.height
                )
            })
            val view = helper.getView<LinearLayout>(R.id.li_add_re_view)
            // Recycled holders keep the child views added on an earlier bind, so clearing first
            // stops recommended cells from piling up on each rebind.
            view.removeAllViews()
            val foodTopRecommendedNew = item as FoodTopRecommendedNew
            for (i in foodTopRecommendedNew.data) {
                val view1 = getView(i)
                view.addView(view1)
            }
        } else if (viewType == TYPE_TITLE) {
            if (item is FoodTitleNew2) {
                val kdSLevelGoodsModelNew = item as FoodTitleNew2
                helper.setText(
                    R.id.textItem,
                    kdSLevelGoodsModelNew.data.sort_name
                )
                // Titles whose sort_id is "-888" or "-999" hide the discount badge, keep the
                // discount container visible and show their own desc instead of the fixed note.
                if (kdSLevelGoodsModelNew.data.sort_id.equals("-888") || kdSLevelGoodsModelNew.data.sort_id.equals(
                        "-999"
                    )
                ) {
                    helper.setGone(R.id.te_discount, false)
                    helper.setGone(R.id.li_discont, true)
                    helper.setText(R.id.tv_desc, kdSLevelGoodsModelNew.data.desc)
                } else {
                    helper.setText(R.id.tv_desc, "折扣不同享")
                    // The badge text is Utils.divide of the discount by 1.0 followed by the
                    // localized unit from getForeign; a discount of zero or below hides the whole
                    // container.
                    if (kdSLevelGoodsModelNew.data.sort_discount > 0) {
                        helper.setGone(R.id.li_discont, true)
                        helper.setGone(R.id.te_discount, true)
                        helper.setText(
                            R.id.te_discount,
                            Utils.divide(
                                kdSLevelGoodsModelNew.data.sort_discount.toDouble(),
                                1.0
                            ).toString() + SHTApp.getForeign("折")
                        )
                    } else {
                        helper.setGone(R.id.li_discont, false)
                    }
                }
            } else {
                // Any title item that is not FoodTitleNew2 is cast to FoodTitleNew2New; it uses
                // cat_name and has no special sort_id path.
                val kdSLevelGoodsModelNewNew = item as FoodTitleNew2New
                helper.setText(
                    R.id.textItem,
                    kdSLevelGoodsModelNewNew.data.cat_name
                )
                helper.setText(R.id.tv_desc, "折扣不同享")
                if (kdSLevelGoodsModelNewNew.data.sort_discount > 0) {
                    helper.setGone(R.id.li_discont, true)
                    helper.setGone(R.id.te_discount, true)
                    helper.setText(
                        R.id.te_discount,
                        Utils.divide(
                            kdSLevelGoodsModelNewNew
                                .data.sort_discount.toDouble(), 1.0
                        ).toString()
                                + SHTApp.getForeign("折")
                    )
                } else {
                    helper.setGone(R.id.li_discont, false)
                }
            }
        } else if (viewType == TYPE_MAIN_LIST) {
            val item = item as KDGoodsModel
            // A product_id of "-10" hides the icon and the goods block, and tv_zanwu shows only
            // when isNullResult is exactly 1.
            if (item.product_id.equals("-10")) {
                helper.setGone(R.id.vIcon, false)
                helper.setGone(R.id.li_goodes, false)
                if (item.isNullResult == 1) {
                    helper.setGone(R.id.tv_zanwu, true)
                } else {
                    helper.setGone(R.id.tv_zanwu, false)
                }
            } else {
                // Each visibility is set explicitly in both branches because a recycled holder may
                // still carry the state left by a "-10" row.
                helper.setGone(R.id.vIcon, true)
                helper.setGone(R.id.li_goodes, true)
                helper.setGone(R.id.tv_zanwu, false)
                helper.setText(R.id.vName, item.product_name)
                val product_image = item.product_image
                setImageUrl(helper, R.id.vIcon, product_image, false)
                // The name turns jump_progress_color_bg only for the product whose id equals
                // goods_id; every other row is reset to color_333.
                if (!TextUtils.isEmpty(goods_id) && item.product_id.equals(goods_id)) {
                    helper.getView<TextView>(R.id.vName).setTextColor(
                        contextNew.resources
                            .getColor(R.color.jump_progress_color_bg)
                    )
                } else {
                    helper.getView<TextView>(R.id.vName).setTextColor(
                        contextNew.resources.getColor(R.color.color_333)
                    )
                }
                if (TextUtils.isEmpty(item.describe)) {
                    helper.setGone(R.id.vDesc, false)
                } else {
                    helper.setGone(R.id.vDesc, true)
                    helper.setText(R.id.vDesc, item.describe)
                }
                // is_new == 1 wins over the sales count in both branches; for example sale "12",
                // unit "件", is_new 0, product_reply "3" and stock 5 build "已售12件 赞3 剩余5", while
                // sale "0" with is_new 0 adds nothing for sales.
                val builder = StringBuffer()
                if (TextUtils.isEmpty(item.product_sale) || item.product_sale.equals("0")) {
                    if (item.is_new == 1) {
                        builder.append("新品上市")
                    }
                } else {
                    if (item.is_new == 1) {
                        builder.append("新品上市")
                    } else {
                        builder.append("已售" + item.product_sale + item.unit)
                    }
                }
                if (!TextUtils.isEmpty(item.product_reply) && !item.product_reply.equals("0")) {
                    builder.append(" 赞" + item.product_reply)
                }
                // A stock of -1 adds no remaining count and hides tv_sq.
                if (item.stock != -1) {
                    //库存不为 -1 时显示剩余数量
                    builder.append(" 剩余" + item.stock)
                    // tv_sq shows only when stock is exactly 0 and the product_id is none of
                    // "-10", "-888" or "-999".
                    if (item.stock == 0 && !item.product_id.equals("-10") && !item.product_id.equals("-888")
                        && !item.product_id.equals("-999")
                    ) {
                        helper.setGone(R.id.tv_sq, true)
                    } else {
                        helper.setGone(R.id.tv_sq, false)
                    }
                } else {
                    helper.setGone(R.id.tv_sq, false)
                }
                // When none of the sale, new, praise or stock parts were appended, the whole line
                // is hidden instead of showing an empty text.
                if (builder.length == 0) {
                    helper.setGone(R.id.tv_sale_zan, false)
                } else {
                    helper.setGone(R.id.tv_sale_zan, true)
                    helper.setText(R.id.tv_sale_zan, builder.toString())
                }
                // The fixed "限时优惠" text is always overwritten just below: max_num above zero picks
                // the formatted string with count and unit, otherwise the plain limitdicount
                // string.
                if (item.isIs_seckill_price) {
                    helper.setGone(R.id.tv_discount_desc, true)
                    helper.setText(R.id.tv_discount_desc, "限时优惠")
                    if (item.max_num > 0) {
                        helper.setText(
                            R.id.tv_discount_desc,
                            contextNew.resources.getString(R.string.limitDicountForCount, item.max_num, item.unit)
                        )
                    } else {
                        helper.setText(
                            R.id.tv_discount_desc,
                            contextNew.resources.getString(R.string.limitdicount)
                        )
                    }
                    // The old price is shown only when o_price is positive and differs from
                    // product_price, for example 12 against 9, and is drawn with the
                    // strike-through flag on the view's paint.
                    if (item.o_price > 0 && item.o_price != item.product_price) {
                        helper.setGone(R.id.old_price, true)
                        helper.setText(R.id.old_price, SHTApp.urrency_symbol + Utils.doubleTrans(item.o_price))
                        val textView = helper.getView<TextView>(R.id.old_price)
                        val paint: TextPaint = textView.paint
                        paint.setFlags(TextPaint.STRIKE_THRU_TEXT_FLAG)
                    } else {
                        helper.setGone(R.id.old_price, false)
                    }
                } else {
                    // Without a seckill price the old price is always hidden, and the description
                    // shows the per-order limit only when max_num is above zero.
                    if (item.max_num > 0) {
                        helper.setGone(R.id.tv_discount_desc, true)
                        helper.setGone(R.id.old_price, false)
                        helper.setText(
                            R.id.tv_discount_desc,
                            SHTApp.getForeign("每单限购") + item.max_num + item.unit
                        )
                    } else {
                        helper.setGone(R.id.tv_discount_desc, false)
                        helper.setGone(R.id.old_price, false)
                    }
                }

                // Only values strictly between 0 and 10 show the badge: 8 is shown, while 0 or 10
                // hide it.
                if (item.seckill_discount > 0 && item.seckill_discount < 10) {
                    helper.setGone(R.id.tv_zhekou, true)
                    helper.setText(
                        R.id.tv_zhekou,
                        item.seckill_discount.toString() + SHTApp.getForeign("折")
                    )
                } else {
                    helper.setGone(R.id.tv_zhekou, false)
                }

                // The minimum order text is built from the min_num string resource with the count
                // and unit.
                if (item.min_num > 0) {
                    helper.setGone(R.id.tv_qigou, true)
                    helper.setText(
                        R.id.tv_qigou, contextNew.resources.getString(
                            R.string.min_num, item.min_num, item.unit
                        )
                    )
                } else {
                    helper.setGone(R.id.tv_qigou, false)
                }
                // The count and the minus button appear together, only once at least one unit is
                // in the cart.
                if (item.counts > 0) {
                    helper.setGone(R.id.numcounts, true)
                    helper.setGone(R.id.jian, true)
                    helper.setText(R.id.numcounts, item.counts.toString())
                } else {
                    helper.setGone(R.id.numcounts, false)
                    helper.setGone(R.id.jian, false)
                }

                // A tap anywhere on the row reports code 2, while the te_guige button further down
                // reports code 1 for the same item.
                helper.setOnClickListener(R.id.re_main, View.OnClickListener {
                    if (onfooditemclicklistener != null) {
                        onfooditemclicklistener.onItemClickItem(
                            item,
                            2
                        )
                    }
                })

                // Products with formats or marked as subsidiary goods use the te_guige button
                // instead of plus and minus, and show their count in tv_count.
                if (item.isHas_format || item.is_subsidiary_goods == 1) {
                    helper.setGone(R.id.te_guige, true)
                    helper.setGone(R.id.li_add_jian, false)
                    if (item.counts > 0) {
                        helper.setGone(R.id.tv_count, true)
                        helper.setText(R.id.tv_count, item.counts.toString())
                    } else {
                        helper.setGone(R.id.tv_count, false)
                    }

                    helper.setOnClickListener(R.id.te_guige, View.OnClickListener {
                        if (onfooditemclicklistener != null) {
                            onfooditemclicklistener.onItemClickItem(
                                item,
                                1
                            )
                        }
                    })
                } else {
                    helper.setGone(R.id.te_guige, false)
                    helper.setGone(R.id.li_add_jian, true)
                    helper.setGone(R.id.tv_count, false)
                    // Plus passes true and minus passes false, each along with the tapped view.
                    helper.setOnClickListener(R.id.add, View.OnClickListener { v ->
                        if (onfooditemclicklistener != null) {
                            onfooditemclicklistener.onItemClickAddOrIncrease(
                                true,
                                item, v
                            )
                        }
                    })

                    helper.setOnClickListener(R.id.jian, View.OnClickListener { v ->
                        if (onfooditemclicklistener != null) {
                            onfooditemclicklistener.onItemClickAddOrIncrease(
                                false,
                                item, v
                            )
                        }
                    })
                }


                // The icon font is loaded from assets on each bind of a product row and applied to
                // both the plus and minus glyphs in the head color.
                val typeface = Typeface.createFromAsset(contextNew.assets, "iconfont.ttf")
                helper.getView<TextView>(R.id.add).setTextColor(SHTApp.mobile_head_color)
                helper.getView<TextView>(R.id.add).typeface = typeface
                helper.getView<TextView>(R.id.jian).setTextColor(SHTApp.mobile_head_color)
                helper.getView<TextView>(R.id.jian).typeface = typeface


                // The te_guige background is a rounded drawable built from the head color, so it
                // follows the same color as the plus and minus glyphs.
                helper.getView<TextView>(R.id.te_guige).background = Utils.getRoundRectDrawable(
                    30,
                    SHTApp.mobile_head_color, true, 10
                )


                // This check must stay after the three badge blocks above, since it reads the
                // visibility they just set; the container hides only when all three are GONE.
                val view1 = helper.getView<TextView>(R.id.tv_zhekou)
                val view2 = helper.getView<TextView>(R.id.tv_discount_desc)
                val view3 = helper.getView<TextView>(R.id.tv_qigou)
                if (view1.visibility == View.GONE) {
                    if (view2.visibility == View.GONE) {
                        if (view3.visibility == View.GONE) {
                            helper.setGone(R.id.li_three_view, false)
                        } else {
                            helper.setGone(R.id.li_three_view, true)
                        }
                    } else {
                        helper.setGone(R.id.li_three_view, true)
                    }
                } else {
                    helper.setGone(R.id.li_three_view, true)
                }

                // Products with formats get " 起" after the price, marking product_price as a
                // starting price.
                if (item.isHas_format) {
                    helper.setText(
                        R.id.vPrice,
                        SHTApp.urrency_symbol + Utils.doubleTrans(item.product_price) + " 起"
                    )
                } else {
                    helper.setText(
                        R.id.vPrice, SHTApp.urrency_symbol
                                + Utils.doubleTrans(item.product_price)
                    )
                }
            }
        }
    }


    /**
     * Reassigned on each getView call, so it always holds the inflater for contextNew.
     */
    lateinit var inflater: LayoutInflater

    /**
     * Builds one cell for the recommended row from a product; cells are inflated without a parent,
     * so the LinearLayout in convert applies its own default layout params when adding them.
     */
    private fun getView(i: KDGoodsModel): View {
        inflater = LayoutInflater.from(contextNew)
        val view = inflater.inflate(R.layout.merchant_food_list_recommend_cell, null)

        val image: ImageView = view.findViewById(R.id.vImage)
        val addRe: ImageView = view.findViewById(R.id.addRe)
        val vName: TextView = view.findViewById(R.id.vName)
        val vDesc: TextView = view.findViewById(R.id.tv_desc_re)
        val vPrice: TextView = view.findViewById(R.id.vPrice)
        val tv_count: TextView = view.findViewById(R.id.tv_count)

        vPrice.text = SHTApp.urrency_symbol + i.price
        vName.text = i.name
        // The description joins sell_count and unit with the praise count, each prefixed by a
        // localized label from getForeign.
        vDesc.text = SHTApp.getForeign("已售") + i.sell_count + i.unit + " " + SHTApp.getForeign("好评") + i.product_reply
        // Glide is tied to mContext from the base adapter, while inflation above uses contextNew.
        Glide.with(mContext).load(i.image).into(image)
        val counts = i.counts
        if (counts > 0) {
            tv_count.visibility = View.VISIBLE
            tv_count.text = counts.toString()
        } else {
            tv_count.visibility = View.GONE
        }
        // The small add image reports onItemClickMainList with code 1, while a tap on the rest of
        // the cell reports onItemClickItem with code 2, the same code as a product row tap.
        addRe.setOnClickListener {
            if (onfooditemclicklistener != null) {
                onfooditemclicklistener.onItemClickMainList(1, i)
            }
        }
        view.setOnClickListener(View.OnClickListener {
            if (onfooditemclicklistener != null) {
                onfooditemclicklistener.onItemClickItem(i, 2)
            }
        })
        return view
    }

    /**
     * Assigned in init, so it is ready before any bind; used for resources, assets and inflation.
     */
    private lateinit var contextNew: Context
    /**
     * Must be set through setFoodClickListener before any tap handler runs, since reading an unset
     * lateinit throws.
     */
    private lateinit var onfooditemclicklistener: InterFaces.OnFoodItemClickListener
    /**
     * Must be set through setGoods_id before the first product row binds, since convert reads it
     * for every product row.
     */
    private lateinit var goods_id: String

    companion object {
        /**
         * Counter that hands out type numbers in declaration order; each val below takes its
         * current value and then increments it.
         */
        private var TYPE_PRODUCER = 0

        /**
         * Because of the post-increment the values are TOP_IMG 0, TOP_TEXT 1, RECOMMENDED 2,
         * TYPE_CONTENT 3, TYPE_MAIN_LIST 4 and TYPE_TITLE 5, so reordering these lines renumbers
         * the types.
         */
        val TOP_IMG = TYPE_PRODUCER++
        val TOP_TEXT = TYPE_PRODUCER++
        val RECOMMENDED = TYPE_PRODUCER++

        @JvmField
        val TYPE_CONTENT = TYPE_PRODUCER++
        @JvmField
        val TYPE_MAIN_LIST = TYPE_PRODUCER++
        val TYPE_TITLE = TYPE_PRODUCER++

        // Never set; read by MerchantFoodLayoutNew.initViewData, so it starts as null rather than an unset lateinit.
        var adapterRe: FoodRecommendCellAdapter? = null
    }

    init {
        //初始化，把各条目类型和对应布局关联在一起
        addItemType(TOP_IMG, R.layout.merchant_one_img)
        // Each addItemType call maps a type number to the layout the base adapter inflates for
        // items reporting that type.
        addItemType(TOP_TEXT, R.layout.merchant_food_list_top)
        addItemType(RECOMMENDED, R.layout.merchant_food_list_recommend)
        addItemType(TYPE_TITLE, R.layout.merchant_food_list_sticky_title)
        addItemType(TYPE_MAIN_LIST, R.layout.merchant_food_list_content)
        // Kept in a field: the context used for resources and inflation.
        contextNew = context
    }
}
