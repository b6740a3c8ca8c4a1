/*
 * Renders a sectioned food menu in a RecyclerView through BaseMultiItemQuickAdapter. The init
 * block ties each item type number to a layout, and convert picks a branch by the holder's view
 * type and casts the item to the model that type carries. The three header types post their
 * laid-out height as bus events. The recommended strip is rebuilt with one inflated cell per goods
 * model, title rows show a section name with an optional discount, and goods rows derive labels,
 * prices and cart controls from a KDGoodsModel. Every tap goes to the single
 * OnFoodItemClickListener, and goods rows read goods_id, so both setters must run before rows bind
 * or are tapped.
 */
package com.torvinex.yxz.business

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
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

/**
 * Binds a sectioned food list: top image, top text, a recommended strip, sticky section titles and
 * goods rows. The click listener, goods id and context belong to each adapter, so a closed
 * screen's adapter takes its screen and listener with it.
 */
class FoodAdapter constructor(data: ArrayList<MultiItemEntity>,context: Context) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Read inside every click lambda in convert and getView. As a lateinit it throws if a tap
     * happens before setFoodClickListener has been called.
     */
    private lateinit var onfooditemclicklistener: InterFaces.OnFoodItemClickListener
    /**
     * Compared against each goods row's product_id to pick the name colour. It is read on every
     * goods bind, so setGoods_id must run before the first one. An empty string turns highlighting
     * off.
     */
    private lateinit var goods_id:String
    private lateinit var  contextNew : Context
    companion object {
        lateinit var adapterRe: FoodRecommendCellAdapter
        // Item view types are numbered consecutively in declaration order
        private var TYPE_PRODUCER = 0
        /**
         * Post-increment hands out the old value, giving TOP_IMG=0, TOP_TEXT=1, RECOMMENDED=2,
         * TYPE_CONTENT=3, TYPE_MAIN_LIST=4, TYPE_TITLE=5. Inserting a constant renumbers every
         * constant after it.
         */
        val TOP_IMG = TYPE_PRODUCER++
        val TOP_TEXT = TYPE_PRODUCER++
        val RECOMMENDED = TYPE_PRODUCER++
        @JvmField val TYPE_CONTENT = TYPE_PRODUCER++
        @JvmField val TYPE_MAIN_LIST = TYPE_PRODUCER++
        val TYPE_TITLE = TYPE_PRODUCER++
    }
    /**
     * Only read when a goods row binds, so rows already on screen keep their old colour until they
     * are bound again.
     */
    fun setGoods_id(goods_idNew:String){
        goods_id = goods_idNew
    }
    fun setFoodClickListener(onfooditemclicklistenerNew:InterFaces.OnFoodItemClickListener){
        onfooditemclicklistener = onfooditemclicklistenerNew
    }
    /**
     * Passes TYPE_TITLE to FullSpanUtil at the RecyclerView level. Whatever span handling it
     * applies is aimed at title rows only.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, TYPE_TITLE)
    }

    /**
     * Holder-level counterpart of the call above, made as each row view is attached, again keyed
     * to TYPE_TITLE.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        FullSpanUtil.onViewAttachedToWindow(holder, this, TYPE_TITLE)

    }
    /**
     * Reassigned on every getView call from contextNew rather than created once.
     */
    lateinit var inflater:LayoutInflater
    /**
     * The base adapter inflates rows by item type using these registrations. Any type that convert
     * handles needs a layout registered here.
     */
    init {
        addItemType(TOP_IMG, R.layout.merchant_one_img)
        addItemType(TOP_TEXT, R.layout.merchant_food_list_top)
        addItemType(RECOMMENDED, R.layout.merchant_food_list_recommend)
        addItemType(TYPE_TITLE, R.layout.merchant_food_list_sticky_title)
        addItemType(TYPE_MAIN_LIST, R.layout.merchant_food_list_content)
        // Kept in a field because getView and convert read contextNew rather than the
        // constructor argument.
        contextNew = context
    }
    /**
     * Each branch casts item to the model class its type carries, so an item whose type and class
     * disagree throws ClassCastException.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            TOP_IMG -> {
                // The height is read inside the posted runnable rather than now. During convert
                // the view may not be laid out yet, and its height would still be 0.
                helper.itemView.postDelayed1(Runnable {
                    postEvent(what = Bus.FOOD_ONEIMG_HEIGHT, arg1 = helper.itemView.height)
                })
                helper.setImageUrl(R.id.img, (item as FoodTopImg).title, true)
                helper.setOnClickListener(R.id.img, View.OnClickListener {
                    // Forwards a tap on the top image to onItemZhuanTiPage, with no item data.
                    if (onfooditemclicklistener != null) {
                        onfooditemclicklistener.onItemZhuanTiPage()
                    }
                })
            }
            TOP_TEXT -> {
                helper.itemView.postDelayed1(Runnable {
                    postEvent(what = Bus.FOOD_TOP_HEIGHT, arg1 = helper.itemView.height)
                })
                helper.setText(R.id.text, (item as FoodTopText).title)
            }
            RECOMMENDED -> {
                helper.itemView.postDelayed1(Runnable {
                    postEvent(what = Bus.FOOD_RECOMMEND_HEIGHT, arg1 = helper.itemView.height)
                })
                val listCal = item as FoodTopRecommended
                val viewCal = helper.getView<View>(R.id.li_add_re_view) as LinearLayout
                // Holders are recycled, so old cells must be cleared first. Otherwise each rebind
                // would append another copy of the strip.
                viewCal.removeAllViews()
                for (i in listCal.data) {
                    // One cell per model, in list order. An empty data list leaves the strip
                    // empty.
                    viewCal.addView(getView(i))
                }
            }
            // Title rows come as either FoodTitle or FoodTitleNew. Any other class reaching this
            // branch fails the cast below.
            TYPE_TITLE ->  if(item is FoodTitle){
                val title = item as FoodTitle
                helper.setText(R.id.textItem, title.data.sort_name)
                // The two sentinel sort ids show the section's own desc and hide the discount
                // badge. Every other section shows the fixed text instead.
                if (title.data.sort_id == "-888" || title.data.sort_id == "-999") {
                    helper.setGone(R.id.te_discount,false)
                    helper.setGone(R.id.li_discont,true)
                    helper.setText(R.id.tv_desc,title.data.desc)
                } else {
                    helper.setText(R.id.tv_desc,"折扣不同享")
                    // A badge appears only for a positive sort_discount. At zero or below, the
                    // whole discount line li_discont is hidden.
                    if (title.data.sort_discount> 0) {
                        helper.setGone(R.id.li_discont,true)
                        helper.setGone(R.id.te_discount,true)
                        helper.setText(R.id.te_discount, Utils.divide(title.data.sort_discount, 1.0).toString() + SHTApp.getForeign("折"))
                    } else {
                        helper.setGone(R.id.li_discont,false)
                    }

                }

            } else{
                // FoodTitleNew takes its name from cat_name. It has no sentinel case, so it always
                // shows the fixed description.
                item as FoodTitleNew
                helper.setText(R.id.textItem, item.data.cat_name)
                helper.setText(R.id.tv_desc,"折扣不同享")
                if (item.data.sort_discount> 0) {
                    helper.setGone(R.id.li_discont,true)
                    helper.setGone(R.id.te_discount,true)
                    helper.setText(R.id.te_discount, Utils.divide(item.data.sort_discount, 1.0).toString() + SHTApp.getForeign("折"))
                } else {
                    helper.setGone(R.id.li_discont,false)
                }
            }

            TYPE_MAIN_LIST -> {
                // Shadows the parameter with the cast model, so item below is a KDGoodsModel.
                val item = item as KDGoodsModel
                // Product id "-10" marks a placeholder row. It hides the icon and goods block and
                // shows tv_zanwu only when isNullResult is 1.
                if(item.product_id == "-10"){
                    helper.setGone(R.id.vIcon,false)
                    helper.setGone(R.id.li_goodes,false)
                    if(item.isNullResult == 1){
                        helper.setGone(R.id.tv_zanwu,true)
                    }else{
                        helper.setGone(R.id.tv_zanwu,false)
                    }
                    helper.setGone(R.id.tv_sq,false)
                    // Removes any listener left on re_main from a goods row this holder showed
                    // before, so tapping a placeholder does nothing.
                    helper.setOnClickListener(R.id.re_main,null)
                }else{
                    helper.setGone(R.id.vIcon,true)
                    helper.setGone(R.id.li_goodes,true)
                    helper.setGone(R.id.tv_zanwu,false)
                    helper.setText(R.id.vName, item.product_name)
                    helper.setImageUrl(R.id.vIcon,item.product_image,false)
                    // Both branches set a colour because recycled holders keep the previous row's
                    // colour.
                    if(!(TextUtils.isEmpty(goods_id)) && item.product_id == goods_id){
                        helper.getView<TextView>(R.id.vName).setTextColor(contextNew.resources.getColor(R.color.jump_progress_color_bg))
                    }else{
                        helper.getView<TextView>(R.id.vName).setTextColor(contextNew.resources.getColor(R.color.color_333))
                    }
                    if(TextUtils.isEmpty(item.describe)){
                        helper.setGone(R.id.vDesc,false)
                    }else{
                        helper.setGone(R.id.vDesc,true)
                        helper.setText(R.id.vDesc,item.describe)
                    }
                    // Label example: product_sale "12", is_new 0, product_reply "5", stock 0. This
                    // gives sold-text+"12"+unit, then " "+like-text+"5", then "
                    // "+remaining-text+"0". Because stock is 0, tv_sq is shown as well. With
                    // is_new 1, the new-product text replaces the sold part.
                    val sbLabel = StringBuffer()
                    if(!(TextUtils.isEmpty(item.product_sale)) && item.product_sale!="0"){
                        if (item.is_new==1) {
                            sbLabel.append(SHTApp.getForeign("新品上市"))
                        }else{
                            sbLabel.append(SHTApp.getForeign("已售") + item.product_sale+item.unit)
                        }
                    }else{
                        if (item.is_new==1) {
                            sbLabel.append(SHTApp.getForeign("新品上市"))
                        }
                    }

                    if(!(TextUtils.isEmpty(item.product_reply)) && item.product_reply!="0"){
                        sbLabel.append(" "+SHTApp.getForeign("赞")+ item.product_reply)
                    }

                    // A stock of -1 keeps stock out of the label and hides tv_sq. Zero stock shows
                    // tv_sq unless the product id is one of the sentinel ids.
                    if (item.stock!=-1){
                        sbLabel.append(" "+SHTApp.getForeign("剩余")+ item.stock)
                        if (item.stock==0 && item.product_id != "-10" && item.product_id != "-888" && item.product_id != "-999"){
                            helper.setGone(R.id.tv_sq ,true)
                        }else{
                            helper.setGone(R.id.tv_sq ,false)
                        }
                    }else{
                        helper.setGone(R.id.tv_sq ,false)
                    }

                    // If no sales, new, like or stock text was added, the label view is hidden
                    // rather than left blank.
                    if (sbLabel.length==0){
                        helper.setGone(R.id.tv_sale_zan,false)
                    }else{
                        helper.setGone(R.id.tv_sale_zan,true)
                        helper.setText(R.id.tv_sale_zan,sbLabel.toString())
                    }

                    // Seckill rows show a discount text. It includes max_num and unit when max_num
                    // is positive, and otherwise uses the plain limited-offer text.
                    if(item.isIs_seckill_price()) {
                        helper.setGone(R.id.tv_discount_desc,true)
                        helper.setText(R.id.tv_discount_desc,SHTApp.getForeign("限时优惠"))
                        if(item.max_num>0){
                            helper.setText(R.id.tv_discount_desc,contextNew.resources.getString(R.string.limitDicountForCount, item.max_num,item.unit))
                        }else{
                            helper.setText(R.id.tv_discount_desc,SHTApp.getForeign("限时优惠"))
                        }
                        // The struck-through original price shows only when o_price is positive
                        // and differs from product_price. Non-seckill rows always hide it.
                        if(item.o_price >0 && item.o_price != item.product_price){
                            helper.setGone(R.id.old_price,true)
                            helper.setText(R.id.old_price, SHTApp.urrency_symbol + Utils.doubleTrans(item.o_price))
                            helper.getView<TextView>(R.id.old_price).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }else{
                            helper.setGone(R.id.old_price,false)
                        }
                    }else{
                        // Outside seckill, a positive max_num still shows a purchase-limit text,
                        // using the limitDicountForCount1 string instead.
                        if(item.max_num>0){
                            helper.setGone(R.id.tv_discount_desc,true)
                            helper.setText(R.id.tv_discount_desc,contextNew.resources.getString(R.string.limitDicountForCount1, item.max_num,item.unit))
                            helper.setGone(R.id.old_price,false)
                        }else{
                            helper.setGone(R.id.tv_discount_desc,false)
                            helper.setGone(R.id.old_price,false)
                        }
                    }

                    // Only values strictly between 0 and 10 get a badge: 8.5 shows, while 0 and 10
                    // hide it.
                    if(item.seckill_discount> 0 && item.seckill_discount<10){
                        helper.setGone(R.id.tv_zhekou,true)
                        helper.setText(R.id.tv_zhekou,item.seckill_discount.toString()+ SHTApp.getForeign("折"))
                    }else{
                        helper.setGone(R.id.tv_zhekou,false)
                    }
                    // A positive min_num shows the minimum-order text with its unit.
                    if(item.min_num>0){
                        helper.setGone(R.id.tv_qigou,true)
                        helper.setText(R.id.tv_qigou,contextNew.resources.getString(R.string.min_num, item.min_num,item.unit))
                    }else{
                        helper.setGone(R.id.tv_qigou,false)
                    }
                    val quantity = item.counts
                    // A cart count above zero shows the count and the jian control. At zero both
                    // are hidden, so only add remains.
                    if(quantity>0){
                        helper.setGone(R.id.numcounts,true)
                        helper.setGone(R.id.jian,true)
                        helper.setText(R.id.numcounts,item.counts.toString())
                    }else{
                        helper.setGone(R.id.numcounts,false)
                        helper.setGone(R.id.jian,false)
                    }

                    // A tap on the row body reports code 2, the same code used by the
                    // recommended-strip cells.
                    helper.setOnClickListener(R.id.re_main, View.OnClickListener {
                        if (onfooditemclicklistener != null) {
                            onfooditemclicklistener.onItemClickItem(item, 2)
                        }
                    })

                    // Goods with formats, or with is_subsidiary_goods 1, use the te_guige button,
                    // which reports code 1 and hides the add and jian controls. The count is shown
                    // in tv_count instead.
                    if(item.isHas_format|| item.is_subsidiary_goods == 1){
                        helper.setGone(R.id.te_guige,true)
                        helper.setGone(R.id.li_add_jian,false)
                        if(item.counts>0){
                            helper.setGone(R.id.tv_count,true)
                            helper.setText(R.id.tv_count,item.counts.toString())
                        }else{
                            helper.setGone(R.id.tv_count,false)
                        }
                        helper.setOnClickListener(R.id.te_guige,View.OnClickListener{
                            if (onfooditemclicklistener != null) {
                                onfooditemclicklistener.onItemClickItem(item, 1)
                            }
                        })
                    }else{
                            helper.setGone(R.id.te_guige,false)
                        helper.setGone(R.id.li_add_jian,true)
                        helper.setGone(R.id.tv_count,false)
                        // Plain goods change quantity in place: add passes true, jian passes
                        // false, and both pass the tapped view along.
                        helper.setOnClickListener(R.id.add,View.OnClickListener{ view ->
                            if (onfooditemclicklistener != null) {
                                onfooditemclicklistener.onItemClickAddOrIncrease(true,item,view)
                            }
                        })
                        helper.setOnClickListener(R.id.jian,View.OnClickListener{ view ->
                            if (onfooditemclicklistener != null) {
                                onfooditemclicklistener.onItemClickAddOrIncrease(false,item,view)
                            }
                        })
                    }
                    // Both add and jian are drawn with the iconfont.ttf asset and tinted with
                    // SHTApp.mobile_head_color.
                    val fontText =  Typeface.createFromAsset(contextNew.assets, "iconfont.ttf")
                    helper.getView<TextView>(R.id.add).setTextColor(SHTApp.mobile_head_color)
                    helper.getView<TextView>(R.id.add).setTypeface(fontText)
                    helper.getView<TextView>(R.id.jian).setTextColor(SHTApp.mobile_head_color)
                    helper.getView<TextView>(R.id.jian).setTypeface(fontText)

                    helper.getView<TextView>(R.id.te_guige).setText(SHTApp.getForeign("选规格"))
                    helper.getView<TextView>(R.id.te_guige).setBackground(Utils.getRoundRectDrawable(30,SHTApp.mobile_head_color,true,10))
                    val teZhekou = helper.getView<TextView>(R.id.tv_zhekou)
                    val teDiscountDesc = helper.getView<TextView>(R.id.tv_discount_desc)
                    val teQigou = helper.getView<TextView>(R.id.tv_qigou)
                    // Reads visibility set earlier in this bind, so it must stay after those
                    // steps. li_three_view hides only when tv_zhekou, tv_discount_desc and
                    // tv_qigou are all gone.
                    if(teZhekou.visibility == View.GONE){
                        if(teDiscountDesc.visibility == View.GONE){
                            if(teQigou.visibility == View.GONE){
                                helper.setGone(R.id.li_three_view,false)
                            }else{
                                helper.setGone(R.id.li_three_view,true)
                            }
                        }else{
                            helper.setGone(R.id.li_three_view,true)
                        }
                    }else{
                        helper.setGone(R.id.li_three_view,true)
                    }
                    // Formatted goods append a suffix to the price, since product_price then
                    // stands for the lowest option.
                    if(item.isHas_format){
                        helper.setText(R.id.vPrice, SHTApp.urrency_symbol + Utils.doubleTrans(item.product_price)+ " "+ SHTApp.getForeign("起"))
                    }else{
                        helper.setText(R.id.vPrice, SHTApp.urrency_symbol + Utils.doubleTrans(item.product_price))
                    }
                    
                }

            }
        }
    }
    /**
     * Builds one recommended-strip cell for a model. Its taps go to the same listener as the goods
     * rows.
     */
    private fun getView(model:KDGoodsModel):View{
        inflater = LayoutInflater.from(contextNew)
        // Inflated with a null root because the cell is added to the strip by the caller.
        val view = inflater.inflate(R.layout.merchant_food_list_recommend_cell,null)
        val ivIcon = view.findViewById<ImageView>(R.id.vImage)
        val btSh = view.findViewById<ImageView>(R.id.addRe)
        val tvName = view.findViewById<TextView>(R.id.vName)
        val tvSell = view.findViewById<TextView>(R.id.tv_desc_re)
        val tvPrice = view.findViewById<TextView>(R.id.vPrice)
        val numCount = view.findViewById<TextView>(R.id.tv_count)
        tvPrice.setText(SHTApp.urrency_symbol+model.price)
        tvName.setText(model.name)
        // Joins sell_count and unit with product_reply. Unlike goods rows, it has no checks for
        // empty or zero values.
        tvSell.setText(SHTApp.getForeign("已售")+model.sell_count + model.unit+" "+ SHTApp.getForeign("好评")+model.product_reply)
        // Loads the image through Glide with the base adapter's mContext, not contextNew.
        Glide.with(mContext).load(model.image).into(ivIcon)
        val quantity = model.counts
        if(quantity>0){
            numCount.setVisibility(View.VISIBLE)
            numCount.setText(quantity.toString())
        }else{
            numCount.setVisibility(View.GONE)
        }
        // The add button reports onItemClickMainList with code 1. A tap anywhere else on the cell
        // reports onItemClickItem with code 2.
        btSh.setOnClickListener(View.OnClickListener {
                if (onfooditemclicklistener != null) {
                    onfooditemclicklistener.onItemClickMainList(1,model)
                }
        })
        view.setOnClickListener(View.OnClickListener {
                if (onfooditemclicklistener != null) {
                    onfooditemclicklistener.onItemClickItem(model, 2)
                }
        })
        return view
    }
}
