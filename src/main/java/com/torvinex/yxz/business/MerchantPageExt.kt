package com.torvinex.yxz.business

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.torvinex.yxz.AppManager
import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.activity.KDSubmitActivityNewVersion
import com.torvinex.yxz.activity.NewKDOrderActivity_NewVison
import com.torvinex.yxz.events.ChooseCompletedEvent
import de.greenrobot.event.EventBus

/**
 * 商家页滑动时标签栏背景色渐变用的颜色插值器
 */
val argbEvaluator = ArgbEvaluator()

/**
 * dp转px
 */
fun dp(value: Int): Int {
    // Adding 0.5 before truncating rounds to nearest. For example, 3 dp at density 1.5 is 4.5,
    // which becomes 5. This uses the system density, not that of any view.
    return (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}

/**
 * dp转px（按view所在的屏幕密度）
 */
fun dp(view: View, value: Int): Float {
    // Not rounded; 3 dp at density 1.5 stays 4.5.
    return value * view.resources.displayMetrics.density
}

fun resDimension(view: View, id: Int): Int {
    return view.resources.getDimensionPixelSize(id)
}

/**
 * The JvmName is needed because this extension and the top-level resDimension both compile to a
 * static (View, int) method; without it they clash.
 */
@JvmName("resDimensionOf")
fun View.resDimension(id: Int): Int {
    return resDimension(this, id)
}

fun screenHeight(view: View): Int {
    return view.resources.displayMetrics.heightPixels
}

/**
 * Renamed on the JVM for the same clash with the top-level screenHeight(View).
 */
@JvmName("screenHeightOf")
fun View.screenHeight(): Int {
    return screenHeight(this)
}

fun text(view: TextView?, content: String?) {
    view?.text = content
}

/**
 * 给view播放一个动画资源，delay毫秒后开始
 */
fun anim(view: View, animId: Int, delay: Long) {
    val animation = AnimationUtils.loadAnimation(view.context, animId)
    animation.startOffset = delay
    view.startAnimation(animation)
}

fun View.anim(animId: Int) {
    anim(this, animId, 0)
}

/**
 * 等view布局完成后再执行（读取高度等）
 */
fun View.postDelayed1(runnable: Runnable) {
    // This is a fixed 100 ms delay, not a layout listener; the runnable runs once.
    postDelayed(runnable, 100)
}

/**
 * 通过EventBus发送商家页事件（Bus中的事件id）
 */
fun Any.postEvent(what: Int, arg1: Int) {
    // Any object can post; every current EventBus subscriber to BusEvent receives it.
    EventBus.getDefault().post(BusEvent(what, arg1))
}

/**
 * 视图的一个状态：透明度、上边距、旋转、平移。由stateSave按id保存在view的tag中
 */
class ViewState(view: View) {
    var alpha = view.alpha
    /**
     * Views whose layout params carry no margins record a top margin of 0.
     */
    var topMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
    var rotation = view.rotation
    var translationX = view.translationX
    var translationY = view.translationY

    fun a(alpha: Float): ViewState {
        this.alpha = alpha
        return this
    }

    fun mt(topMargin: Float): ViewState {
        // The margin is truncated to whole pixels, so 12.9 becomes 12.
        this.topMargin = topMargin.toInt()
        return this
    }

    fun r(rotation: Float): ViewState {
        this.rotation = rotation
        return this
    }

    fun tx(translationX: Float): ViewState {
        this.translationX = translationX
        return this
    }

    fun ty(translationY: Float): ViewState {
        this.translationY = translationY
        return this
    }
}

/**
 * 以view当前的样子保存一个状态（id为状态名），返回它以便修改
 */
fun stateSave(view: View, id: Int): ViewState {
    val state = ViewState(view)
    // The key must be a resource id, as View.setTag(int, Object) requires. Saving again under the
    // same id replaces the earlier state.
    view.setTag(id, state)
    return state
}

/**
 * 按进度fraction（0为startId状态，1为endId状态）把view设置为两个状态之间的样子
 */
fun stateRefresh(view: View, startId: Int, endId: Int, fraction: Float) {
    // If either state was never saved on this view, the view is left unchanged.
    val start = view.getTag(startId) as? ViewState ?: return
    val end = view.getTag(endId) as? ViewState ?: return
    view.alpha = start.alpha + (end.alpha - start.alpha) * fraction
    view.rotation = start.rotation + (end.rotation - start.rotation) * fraction
    view.translationX = start.translationX + (end.translationX - start.translationX) * fraction
    view.translationY = start.translationY + (end.translationY - start.translationY) * fraction
    val params = view.layoutParams
    // The margin is only written when the two states differ, since setting layoutParams requests a
    // new layout on every frame. For example, 0 to 40 at fraction 0.25 gives 10.
    if (params is ViewGroup.MarginLayoutParams && start.topMargin != end.topMargin) {
        // Fraction is not clamped, so values outside 0..1 go past either state.
        params.topMargin = (start.topMargin + (end.topMargin - start.topMargin) * fraction).toInt()
        view.layoutParams = params
    }
}

/**
 * 用动画把一组view从进度from变到进度to
 */
fun statesChangeByAnimation(views: Array<View>, startId: Int, endId: Int, from: Float, to: Float,
                            updateListener: ValueAnimator.AnimatorUpdateListener?,
                            listener: Animator.AnimatorListener?, duration: Long) {
    val animator = ValueAnimator.ofFloat(from, to)
    animator.duration = duration
    animator.addUpdateListener { animation ->
        val fraction = animation.animatedValue as Float
        views.forEach { stateRefresh(it, startId, endId, fraction) }
    }
    if (updateListener != null) {
        animator.addUpdateListener(updateListener)
    }
    if (listener != null) {
        animator.addListener(listener)
    }
    animator.start()
}

fun statesChangeByAnimation(host: View, views: Array<View>, startId: Int, endId: Int, from: Float, to: Float,
                            updateListener: ValueAnimator.AnimatorUpdateListener?,
                            listener: Animator.AnimatorListener?, duration: Long) {
    statesChangeByAnimation(views, startId, endId, from, to, updateListener, listener, duration)
}

fun View.resDrawable(id: Int): Drawable {
    return ContextCompat.getDrawable(context, id)!!
}

/**
 * 去结算：拼单/分袋时把订单串交回（ChooseCompletedEvent）并关闭商家页，否则打开提交订单页
 */
fun payMoreShop(orderString: String, layout: MerchantFoodLayout) {
    if (SHTApp.isSubPackage) {
        EventBus.getDefault().post(ChooseCompletedEvent(orderString, null))
        AppManager.getAppManager().finishActivity(NewKDOrderActivity_NewVison::class.java)
    } else {
        val intent = Intent(layout.context, KDSubmitActivityNewVersion::class.java)
        intent.putExtra("orderString", orderString)
        intent.putExtra("store_id", layout.store_id)
        // The flag goes out as 1 when the add button was chosen, otherwise 0.
        intent.putExtra("deliverExtraPrice", if (layout.isChooseAddBtn) 1 else 0)
        intent.putExtra("start_send_money", layout.start_send_money)
        intent.putExtra("extra_price", layout.extra_price)
        layout.context.startActivity(intent)
    }
}
