/*
 * Drives a merchant-page title bar from the scroll distance. One offset field, kept between 0 and
 * offsetMax, is turned into an eased progress value that fades the search box and img_sys in and
 * replaces the title. Each effectByOffset* method first moves or resets offset, then runs the same
 * pass: clamp, interpolate, set the search-box alpha, scale the box around its right edge past the
 * half mark, and show the hint only at full progress. initViewData* only colors re_top_title and
 * fills the hint. switch_ sets the end-state views without touching offset, so the next scroll
 * call starts from the stored value.
 */
package com.torvinex.yxz.business

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v4.graphics.drawable.DrawableCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.torvinex.yxz.R
import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.model.KDSJModel
import com.torvinex.yxz.model.ShopInFoResultModel
import com.torvinex.yxz.util.Utils

class MerchantTitleLayout : FrameLayout {
    /**
     * Both the fade progress and the scale progress pass through this curve, so neither changes
     * linearly with the scroll distance.
     */
    private val adInterpolator = AccelerateDecelerateInterpolator()
    //当前的滑动偏移量
    private var offset: Float = 0f
    //滑动最大偏移量 ,无法滑动更多
    private val offsetMax: Float = Utils.getMerchant_offset(context)
    //搜索框缩放动画开始时的偏移量
    private val offsetHalfMax: Float = (Utils.getMerchant_offset(context) / 2)
    lateinit var vTitle: TextView
    lateinit var vSearchHint: TextView
    lateinit var vSearchBorder: ImageView
    /**
     * Its alpha follows the progress value: 0 when expanded, 1 when collapsed.
     */
    lateinit var img_sys: View
    lateinit var re_top_title:View
    lateinit var vBack: View
    lateinit var img_kefu: View
    lateinit var img_fenxiang: View

    private val drawableSearch: Drawable = resDrawable(R.mipmap.icon_search)

    /**
     * Only this two-argument constructor exists, so the view can only be built with an
     * AttributeSet, as XML inflation supplies. Inflating with this as the root attaches the layout
     * first; the findViewById calls below depend on that.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.merchant_title_layout, this)
        vTitle = findViewById(R.id.vTitle) as TextView
        vTitle.setText(SHTApp.getForeign("店铺详情"))
        vSearchHint = findViewById(R.id.vSearchHint) as TextView
        vSearchBorder = findViewById(R.id.vSearchBorder) as ImageView
        img_sys = findViewById(R.id.img_sys)
        re_top_title = findViewById(R.id.re_top_title)
        vBack = findViewById(R.id.vBack)
        img_kefu = findViewById(R.id.img_kefu)
        img_fenxiang = findViewById(R.id.img_fenxiang)
    }

    /**
     * 刚获取到店铺数据时，先把标题栏背景色赋值
     */
    fun initViewDataFirst(resultModel: KDSJModel){
        // A null or empty color leaves the current background unchanged. The model holds hex
        // digits without the leading #, so ff6600 becomes #ff6600. Color.parseColor throws
        // IllegalArgumentException on text it cannot parse.
        if (!TextUtils.isEmpty(resultModel.shop_fitment_color)){
            re_top_title.setBackgroundColor(Color.parseColor("#" + resultModel.shop_fitment_color))
        }
    }

    /**
     * Same body as initViewDataFirst. The ShopInFoResultModel overload below also fills the search
     * hint.
     */
    fun initViewData(resultModel: KDSJModel){
        if (!TextUtils.isEmpty(resultModel.shop_fitment_color)){
            re_top_title.setBackgroundColor(Color.parseColor("#" + resultModel.shop_fitment_color))
        }
    }

    fun initViewData(resultModel: ShopInFoResultModel){
        if (!TextUtils.isEmpty(resultModel.shop_fitment_color)){
            re_top_title.setBackgroundColor(Color.parseColor("#" + resultModel.shop_fitment_color))
        }
        // The hint is five pieces, each passed through SHTApp.getForeign, with goods_count between
        // them. Only one comma is inserted; the other pieces are joined directly.
        vSearchHint.setText(SHTApp.getForeign("搜索店内商品") + "," + SHTApp.getForeign("共") + resultModel.goods_count + SHTApp.getForeign("件") + SHTApp.getForeign("好物"))
    }

    /**
     * Jumps straight to the collapsed state. Offset is forced to offsetMax, so the clamp leaves it
     * unchanged and progress is 1. The search box ends fully opaque at scale 1.0 with zero hint
     * translation, and the hint is shown. The title alpha set first is replaced by Utils.subNew's
     * result in the branch below.
     */
    fun effectByOffsetSuccess() {
        vTitle.alpha = 0f
        img_sys.alpha = 1f
        //直接偏移到最大
        offset = offsetMax

        //偏移最大
        if (offset > offsetMax) {
            offset = offsetMax
        } else if (offset < 0) {
            offset = 0f
        }

        //按 offset 相对 offsetMax 的百分比计算进度
        //以及从白色到灰色的过渡色(结果未使用)
        val vSearchBorderAlpha = adInterpolator.getInterpolation(offset / offsetMax)
        val vSearchBorderAlphaColor = argbEvaluator.evaluate(vSearchBorderAlpha, Color.WHITE, 0xff646464.toInt()) as Int
        //搜索框随进度渐显
        vSearchBorder.setAlpha(vSearchBorderAlpha)
        // With offset at offsetMax, this branch runs whenever offsetMax is positive. It gives
        // halfOffset equal to the full second half, rate 1, scale 1.0 and translation 0.
        if (offset > offsetHalfMax) {
            var halfOffset = offset - offsetHalfMax
            //offset越多进度越多,所以到offsetHalf时候,只需要进行offset的差值变化即可看做是从0开始进行的百分比计算
            if (halfOffset > offsetMax - offsetHalfMax) {
                halfOffset = offsetMax - offsetHalfMax
            } else if (halfOffset < 0) {
                halfOffset = 0f
            }
            val vSearchBorderScaleRate = adInterpolator.getInterpolation(halfOffset / (offsetMax - offsetHalfMax))
            vSearchBorder.setPivotX(vSearchBorder.width.toFloat())
            vSearchBorder.setScaleX((vSearchBorderScaleRate * 0.8 + 0.2).toFloat())
            //搜索框以右边缘为轴心缩放, 提示文字随之平移
            vSearchHint.setTranslationX(vSearchHint.width / 2 * (1 - vSearchBorderScaleRate))

            //标题透明度随偏移变化
            vTitle.alpha = Utils.subNew(1f, halfOffset)
        } else {
            vSearchBorder.setScaleX(0f)
            vSearchBorder.setPivotX(vSearchBorder.width.toFloat())
            vSearchHint.setTranslationX((vSearchHint.width / 2).toFloat())
            vTitle.alpha = 1f
        }

        //进度未满时隐藏搜索提示文字
        if (vSearchBorderAlpha != 1f) {
            vSearchHint.setAlpha(0f)
        } else {
            vSearchHint.setAlpha(1f)
        }

        //img_sys 与搜索框同步渐显
        img_sys.alpha = vSearchBorderAlpha

    }


    //dy > 0 向上滑动, dy < 0 向下滑动
    fun effectByOffset(dy: Int): Float {
        // Stops early when offset is already at an end and the scroll pushes further that way.
        // Only the title and img_sys are reset; the search box and hint keep what the last full
        // pass set. The exact float comparison works because the clamp assigns offsetMax or 0f
        // directly.
        if (dy > 0 && offset == offsetMax) {
            //上滑动
            vTitle.alpha = 0f
            img_sys.alpha = 1f
            return 1f
        } else if (dy < 0 && offset == 0f) {
            vTitle.alpha = 1f
            img_sys.alpha = 0f
            return 0f
        }

        // A positive dy (upward scroll) grows offset. Example: offsetMax 200, offset 180, dy 50
        // gives 230, which the clamp cuts to 200.
        offset += dy;
        //偏移最大
        if (offset > offsetMax) {
            offset = offsetMax
        } else if (offset < 0) {
            offset = 0f
        }

        //按 offset 相对 offsetMax 的百分比计算进度
        //以及从白色到灰色的过渡色(结果未使用)
        val vSearchBorderAlpha = adInterpolator.getInterpolation(offset / offsetMax)
        val vSearchBorderAlphaColor = argbEvaluator.evaluate(vSearchBorderAlpha, Color.WHITE, 0xff646464.toInt()) as Int
        //搜索框随进度渐显
        vSearchBorder.setAlpha(vSearchBorderAlpha)
        // Progress is the eased fraction offset/offsetMax. With offsetMax 200, offset 50 gives t
        // 0.25 and about 0.15, and offset 100 gives 0.5. At or below the half mark the box has
        // scale 0, so it cannot be seen whatever its alpha.
        if (offset > offsetHalfMax) {
            var halfOffset = offset - offsetHalfMax
            //offset越多进度越多,所以到offsetHalf时候,只需要进行offset的差值变化即可看做是从0开始进行的百分比计算
            if (halfOffset > offsetMax - offsetHalfMax) {
                halfOffset = offsetMax - offsetHalfMax
            } else if (halfOffset < 0) {
                halfOffset = 0f
            }
            // halfOffset covers 0 to offsetMax - offsetHalfMax and is eased into rate. Scale is
            // 0.2 + 0.8 * rate, so it jumps from 0 to 0.2 as offset crosses the half mark.
            // Example: offsetMax 200, offset 150 gives halfOffset 50 of 100, rate 0.5, scale 0.6,
            // and a hint shift of a quarter of its width.
            val vSearchBorderScaleRate = adInterpolator.getInterpolation(halfOffset / (offsetMax - offsetHalfMax))
            // The pivot is set again on every call from the current width, so the right edge stays
            // fixed even if the box was still unmeasured (width 0) on an earlier call.
            vSearchBorder.setPivotX(vSearchBorder.width.toFloat())
            vSearchBorder.setScaleX((vSearchBorderScaleRate * 0.8 + 0.2).toFloat())
            //搜索框以右边缘为轴心缩放, 提示文字随之平移
            vSearchHint.setTranslationX(vSearchHint.width / 2 * (1 - vSearchBorderScaleRate))

            //标题透明度随偏移变化
            vTitle.alpha = Utils.subNew(1f, halfOffset)
        } else {
            // At rate 0 the hint sits half its width to the right, which matches where the scale
            // branch starts. width / 2 is integer division, so an odd width drops half a pixel.
            vSearchBorder.setScaleX(0f)
            vSearchBorder.setPivotX(vSearchBorder.width.toFloat())
            vSearchHint.setTranslationX((vSearchHint.width / 2).toFloat())
            vTitle.alpha = 1f
        }

        //进度未满时隐藏搜索提示文字
        if (vSearchBorderAlpha != 1f) {
            // The hint shows only when progress is 1, which needs offset at offsetMax. It pops in
            // at the end instead of fading in.
            vSearchHint.setAlpha(0f)
        } else {
            vSearchHint.setAlpha(1f)
        }

        //img_sys 与搜索框同步渐显
        img_sys.alpha = vSearchBorderAlpha

        //返回 动画完成的百分比
        return vSearchBorderAlpha
    }

    /**
     * Works like effectByOffset, except that dy 0 does not move offset by zero. Instead it lays
     * out the full collapsed state and returns 1, like effectByOffsetSuccess.
     */
    fun effectByOffsetNew(dy: Int): Float {
        if (dy > 0 && offset == offsetMax) {
            //上滑动
            vTitle.alpha = 0f
            img_sys.alpha = 1f
            return 1f
        } else if (dy < 0 && offset == 0f) {
            vTitle.alpha = 1f
            img_sys.alpha = 0f
            return 0f
        }
        // The early returns only catch a nonzero dy, so dy 0 always reaches here. Setting offset
        // to offsetMax and then adding 0 keeps it at the end for the pass below.
        if(dy==0){
            vTitle.alpha = 0f
            img_sys.alpha = 1f
            offset = offsetMax.toFloat()
        }

        offset += dy;
        //偏移最大
        if (offset > offsetMax) {
            offset = offsetMax
        } else if (offset < 0) {
            offset = 0f
        }

        //按 offset 相对 offsetMax 的百分比计算进度
        //以及从白色到灰色的过渡色(结果未使用)
        val vSearchBorderAlpha = adInterpolator.getInterpolation(offset / offsetMax)
        val vSearchBorderAlphaColor = argbEvaluator.evaluate(vSearchBorderAlpha, Color.WHITE, 0xff646464.toInt()) as Int
        //搜索框随进度渐显
        vSearchBorder.setAlpha(vSearchBorderAlpha)
        if (offset > offsetHalfMax) {
            var halfOffset = offset - offsetHalfMax
            //offset越多进度越多,所以到offsetHalf时候,只需要进行offset的差值变化即可看做是从0开始进行的百分比计算
            if (halfOffset > offsetMax - offsetHalfMax) {
                halfOffset = offsetMax - offsetHalfMax
            } else if (halfOffset < 0) {
                halfOffset = 0f
            }
            val vSearchBorderScaleRate = adInterpolator.getInterpolation(halfOffset / (offsetMax - offsetHalfMax))
            vSearchBorder.setPivotX(vSearchBorder.width.toFloat())
            vSearchBorder.setScaleX((vSearchBorderScaleRate * 0.8 + 0.2).toFloat())
            //搜索框以右边缘为轴心缩放, 提示文字随之平移
            vSearchHint.setTranslationX(vSearchHint.width / 2 * (1 - vSearchBorderScaleRate))

            //标题透明度随偏移变化
            vTitle.alpha = Utils.subNew(1f, halfOffset)
        } else {
            vSearchBorder.setScaleX(0f)
            vSearchBorder.setPivotX(vSearchBorder.width.toFloat())
            vSearchHint.setTranslationX((vSearchHint.width / 2).toFloat())
            vTitle.alpha = 1f
        }

        //进度未满时隐藏搜索提示文字
        if (vSearchBorderAlpha != 1f) {
            vSearchHint.setAlpha(0f)
        } else {
            vSearchHint.setAlpha(1f)
        }

        //img_sys 与搜索框同步渐显
        img_sys.alpha = vSearchBorderAlpha

        //返回 动画完成的百分比
        return vSearchBorderAlpha
    }

    /**
     * Always moves toward 0 whatever the sign of dy, because it subtracts the absolute value: dy
     * 30 and dy -30 both lower offset by 30. Only a negative dy at offset 0 stops early. A
     * positive dy at 0 runs the full pass, keeps offset at 0 and returns 0.
     */
    fun effectByOffsetDown(dy: Int): Float {
        // Logs, at error level, each call's dy and the offset before the subtraction.
        Log.e("YY","effectByOffsetDown,dy="+dy+",offset==>"+offset)
        if (dy < 0 && offset == 0f) {
            vTitle.alpha = 1f
            img_sys.alpha = 0f
            return 0f
        }

        offset -= Math.abs(dy)
        //偏移最大
        if (offset > offsetMax) {
            offset = offsetMax
        } else if (offset < 0) {
            offset = 0f
        }

        //按 offset 相对 offsetMax 的百分比计算进度
        //以及从白色到灰色的过渡色(结果未使用)
        val vSearchBorderAlpha = adInterpolator.getInterpolation(offset / offsetMax)
        val vSearchBorderAlphaColor = argbEvaluator.evaluate(vSearchBorderAlpha, Color.WHITE, 0xff646464.toInt()) as Int

        //搜索框随进度渐显
        vSearchBorder.setAlpha(vSearchBorderAlpha)
        // As offset falls toward the half mark, the box shrinks back toward scale 0.2. Once offset
        // drops below it, the else branch snaps the scale to 0.
        if (offset > offsetHalfMax) {
            var halfOffset = offset - offsetHalfMax
            //offset越多进度越多,所以到offsetHalf时候,只需要进行offset的差值变化即可看做是从0开始进行的百分比计算
            if (halfOffset > offsetMax - offsetHalfMax) {
                halfOffset = offsetMax - offsetHalfMax
            } else if (halfOffset < 0) {
                halfOffset = 0f
            }
            val vSearchBorderScaleRate = adInterpolator.getInterpolation(halfOffset / (offsetMax - offsetHalfMax))
            vSearchBorder.setPivotX(vSearchBorder.width.toFloat())
            vSearchBorder.setScaleX((vSearchBorderScaleRate * 0.8 + 0.2).toFloat())
            //搜索框以右边缘为轴心缩放, 提示文字随之平移
            vSearchHint.setTranslationX(vSearchHint.width / 2 * (1 - vSearchBorderScaleRate))

            //标题透明度随偏移变化
            vTitle.alpha = Utils.subNew(1f, halfOffset)
        } else {
            vSearchBorder.setScaleX(0f)
            vSearchBorder.setPivotX(vSearchBorder.width.toFloat())
            vSearchHint.setTranslationX((vSearchHint.width / 2).toFloat())
            vTitle.alpha = 1f
        }

        //进度未满时隐藏搜索提示文字
        if (vSearchBorderAlpha != 1f) {
            vSearchHint.setAlpha(0f)
        } else {
            vSearchHint.setAlpha(1f)
        }

        //img_sys 与搜索框同步渐显
        img_sys.alpha = vSearchBorderAlpha

        //返回 动画完成的百分比
        return vSearchBorderAlpha
    }

    //直接切换到完成状态
    fun switch_() {
        // Sets the final alphas and scale but not offset, pivot or hint translation. The next
        // effectByOffset* call recomputes every view from the stored offset.
        vTitle.alpha = 0f
        img_sys.alpha = 1f
        vSearchBorder.setAlpha(1f)
        vSearchHint.setAlpha(1f)
        vSearchBorder.setScaleX(1f)
    }

    /**
     * 用指定颜色给 drawable 着色
     *
     * @param drawable
     * @param colors
     * @return 着色后的 drawable
     */
    private fun tintDrawable(drawable: Drawable, colors: ColorStateList): Drawable {
        // DrawableCompat.wrap gives a drawable that accepts a tint on older platforms. The tint
        // goes on the wrapped result, and that result, not the argument, is what callers receive.
        val wrappedDrawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTintList(wrappedDrawable, colors)
        return wrappedDrawable
    }
}
