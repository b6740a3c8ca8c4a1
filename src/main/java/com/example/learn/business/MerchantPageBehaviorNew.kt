/*
 * Moves a CoordinatorLayout child up and down by setting its translationY from nested scroll
 * events, so the merchant page slides between a raised position, a resting position at 0 and a
 * lowered, expanded position. onNestedPreScroll moves the child directly during a drag: upward
 * motion goes through the title's effect factor, and downward motion is passed to the content and
 * settle layouts. When a fling starts or the nested scroll stops, onUserStopDragging picks a
 * target and starts the Scroller. One of three Runnables then reposts itself on the Handler and
 * steps translationY each frame, while isScrollToHideFood makes incoming scroll deltas be
 * swallowed. layoutDependsOn stores the sibling views, and it must run before onLayoutChild reads
 * layTitle.
 */
package com.example.learn.business

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.Scroller

import com.torvinex.yxz.R
import com.torvinex.yxz.business.MerchantContentLayout
import com.torvinex.yxz.business.MerchantPageLayoutNew
import com.torvinex.yxz.business.MerchantShopCarLayout
import com.torvinex.yxz.business.MerchantTitleLayout
import com.torvinex.yxz.business.ViewPager2
import com.torvinex.yxz.business.argbEvaluator
import com.torvinex.yxz.business.dp

class MerchantPageBehaviorNew(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<MerchantPageLayoutNew>(context, attrs) {

    /**
     * Limit on the summed vertical delta; once it is passed, horizontal paging of vPager is
     * switched off.
     */
    private val pagingTouchSlop = dp(5)
    private lateinit var selfView: MerchantPageLayoutNew
    /**
     * Set to simpleTopDistance, so -mainHeight is the fully raised translationY.
     */
    private var mainHeight = 0f
    /**
     * True while a Scroller animation drives translationY. It is cleared when a runnable finishes
     * or a new nested scroll is accepted.
     */
    private var isScrollToHideFood = false
    private val scroller = Scroller(context)
    private val scrollDuration = 800
    private val handler = Handler()
    private lateinit var vPager: ViewPager2
    /**
     * Sum of dy since the gesture began, reset in onStopNestedScroll.
     */
    private var verticalPagingTouch = 0
    private var horizontalPagingTouch = 0
    private var isScrollToTop = false
    /**
     * Set by a non-touch scroll moving upward. While it is set, downward deltas snap translationY
     * to 0 instead of dragging it.
     */
    private var isScrollToFullFood = false
    private var isScrollRecommends = false
    /**
     * How far the page can rise: its top margin minus the title height, taken on the first layout.
     */
    private var simpleTopDistance = 0
    private lateinit var layContent: MerchantContentLayout
    private lateinit var layTitle: MerchantTitleLayout
    private lateinit var laySettle: MerchantShopCarLayout
    private var lastSlideLocate: Float = 0f                     // 缓存上一次滑动的位置
    private var isSlideDown: Boolean = false
    /**
     * Scroller Y from the previous frame of a fling runnable. A value of 0.0 marks the first
     * frame, on which the title effect is skipped.
     */
    var dyNew: Double = 0.0
    /**
     * Accepts every nested scroll, whatever its axes or type.
     */
    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: MerchantPageLayoutNew, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        return true
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: MerchantPageLayoutNew, layoutDirection: Int): Boolean {
        selfView = child
        vPager = child.findViewById<View>(R.id.vPager) as ViewPager2

        val params = selfView.layoutParams as CoordinatorLayout.LayoutParams
        // Only a MATCH_PARENT height (-1) is rewritten. For example, a parent of 1920 and a title
        // of 120 give a fixed height of 1800. Later layouts see that fixed height and fall through
        // to the default, so simpleTopDistance keeps its first value.
        if (params.height == -1) {
            simpleTopDistance = (params.topMargin - layTitle.height)
            mainHeight = simpleTopDistance.toFloat()
            params.height = parent.height - layTitle.height
            child.layoutParams = params
        } else {
            return super.onLayoutChild(parent, child, layoutDirection)
        }

        return true
    }

    /**
     * Returning true for the title, content and settle views makes CoordinatorLayout lay them out
     * before this child, which fills the lateinit fields used later.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: MerchantPageLayoutNew, dependency: View): Boolean {
        when {
            dependency.id == R.id.layTitle     -> layTitle = dependency as MerchantTitleLayout
            dependency.id == R.id.layContent   -> {
                val layout = dependency as MerchantContentLayout
                layout.animListener = mAnimListener
                layContent = layout
            }
            dependency.id == R.id.laySettle    -> laySettle = dependency as MerchantShopCarLayout
            else                               -> return false
        }
        return true
    }

    override fun onNestedScrollAccepted(coordinatorLayout: CoordinatorLayout, child: MerchantPageLayoutNew, directTargetChild: View, target: View, axes: Int, type: Int) {

        // Stops any running settle animation so the new drag starts from the current translationY.
        scroller.abortAnimation()
        isScrollToHideFood = false
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes, type)
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: MerchantPageLayoutNew, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // While an animation runs, all vertical movement is consumed so the target view does not
        // scroll.
        if (isScrollToHideFood) {
            consumed[1] = dy
            return
        }

        verticalPagingTouch += dy
        if (vPager.isScrollable()) {
            // After more than pagingTouchSlop of vertical travel, horizontal paging stays off
            // until onStopNestedScroll turns it back on.
            if (Math.abs(verticalPagingTouch) > pagingTouchSlop) {
                vPager.setScrollable(false)
            }
        }

        horizontalPagingTouch += dx

        //判断顶部隐藏
        if (child.translationY < 0 || (child.translationY == 0f && dy > 0)) {
            // Upward branch: taken when the child is already raised, or is at rest and moving up.
            if (!child.canScrollVertically(child.translationY)) {
                //向上滑动过程中记录初始滑动值
                if (lastSlideLocate == 0f) {
                    // Keeps the translationY at which the upward drag began; onUserStopDragging
                    // compares against it and the runnables reset it.
                    lastSlideLocate = child.translationY
                }
                Log.e("YY", "child.translationY" + child.translationY + ",lastSlideLocate==>" + lastSlideLocate)

                //当上滑的时候并使其它视图渐变动画
                val effectByOffset: Float = layTitle.effectByOffset(dy)
                // Blends the tab background from white toward 0xfffafafa by the title's factor.
                selfView.vSmartTab.setBackgroundColor(argbEvaluator.evaluate(effectByOffset, Color.WHITE, 0xfffafafa.toInt()) as Int)
                // translationY comes from the factor, not from dy: simpleTopDistance 300 and a
                // factor of 0.5 give -150. dy is consumed only when the position actually changes.
                val f = -simpleTopDistance * effectByOffset
                if (f != child.translationY) {
                    child.translationY = f
                    consumed[1] = dy
                }
                if (type == ViewCompat.TYPE_NON_TOUCH) {
                    isScrollToFullFood = true
                }
                return
            }
        } else if (child.translationY > 0 || (child.translationY == 0f && dy < 0)) {
            // Downward branch: taken when the child is lowered, or is at rest and moving down.
            if (!child.canScrollVertically(child.translationY)) {
                if (isScrollToFullFood) {
                    child.translationY = 0f
                } else {
                    // Drags by the raw delta: dy = -20 at 0 gives 20, and the content and settle
                    // layouts follow that offset.
                    child.translationY = child.translationY - dy
                    layContent.effectByOffset(child.translationY)
                    laySettle.effectByOffset(child.translationY)
                }
                consumed[1] = dy
                return
            }
        }

    }

    /**
     * Settles before the fling; returning true claims the fling when an animation was started.
     */
    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: MerchantPageLayoutNew, target: View, velocityX: Float, velocityY: Float): Boolean {
        return onUserStopDragging()
    }


    /**
     * Resets the per-gesture state and turns paging back on, then settles unless onNestedPreFling
     * already started an animation.
     */
    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: MerchantPageLayoutNew, target: View, type: Int) {
        isScrollToFullFood = false
        verticalPagingTouch = 0

        vPager.setScrollable(true)
        horizontalPagingTouch = 0
        isScrollRecommends = false

        if (isScrollToHideFood) {
            return
        }

        onUserStopDragging()
    }

    /**
     * Picks a settle target from translationY and starts the Scroller. Returns true only when an
     * animation starts.
     */
    private fun onUserStopDragging(): Boolean {
        val offsetToMax = selfView.height - simpleTopDistance
        val offsetLimit = offsetToMax
        if (selfView.translationY < 0) {
            // Already fully raised: flags the top and starts no animation.
            if (selfView.translationY == -mainHeight) {
                isScrollToTop = true
                return false
            }
            Log.e("YY", "selfView.translationY" + selfView.translationY + ",lastSlideLocate==>" + lastSlideLocate)
            // Small upward offsets are left in place. With height 1800 and simpleTopDistance 300,
            // offsetLimit is 1500 and the threshold is 225.
            if (offsetLimit * 0.15f < Math.abs(selfView.translationY)) {
                // True when the page moved down more than 120 since the drag began, for example
                // from -200 to -50, which gives -150. In that case it animates back to 0.
                if (lastSlideLocate - selfView.translationY < -120) {
                    isSlideDown = true
                } else {
                    isSlideDown = false
                }
                dyNew = 0.0
                if (isSlideDown) {
                    isSlideDown = false
                    scroller.startScroll(0, selfView.translationY.toInt(), 0, (-selfView.translationY).toInt(), scrollDuration)
                    handler.post(flingRunnableDown)
                    isScrollToHideFood = true
                } else {
                    // Ends one pixel past the raised position: with mainHeight 300 and a start of
                    // -250, dy is -51 and the end is -301. flingRunnableNew snaps to -300 when it
                    // finishes.
                    scroller.startScroll(0, selfView.translationY.toInt(), 0, (-(mainHeight + selfView.translationY) - 1).toInt(), scrollDuration)
                    handler.post(flingRunnableNew)
                    isScrollToHideFood = true
                }
                return true
            } else {
                return false
            }
        } else {
            // At or below rest: offsets under 40% of offsetLimit (600 of 1500) return to 0 and
            // collapse content and settle; larger ones expand to offsetToMax.
            if (offsetLimit * 0.4f > selfView.translationY) {
                scroller.startScroll(0, selfView.translationY.toInt(), 0, (-selfView.translationY).toInt(), scrollDuration)
                layContent.switch(false, true)
                laySettle.switch(false)
            } else {
                scroller.startScroll(0, selfView.translationY.toInt(), 0, (offsetToMax - selfView.translationY).toInt(), scrollDuration)
                layContent.switch(true, true)
                laySettle.switch(true)
            }
            handler.post(flingRunnable)
            isScrollToHideFood = true
            return true
        }
    }


    override fun onDependentViewChanged(parent: CoordinatorLayout, child: MerchantPageLayoutNew, dependency: View): Boolean {

        return true
    }


    /**
     * Frame loop for settling at 0 or offsetToMax. Each post applies the Scroller position and
     * passes it to content and settle, then reposts until the Scroller finishes.
     */
    private val flingRunnable = object : Runnable {
        override fun run() {
            if (scroller.computeScrollOffset()) {
                selfView.translationY = scroller.currY.toFloat()
                layContent.effectByOffset(selfView.translationY)
                laySettle.effectByOffset(selfView.translationY)
                handler.post(this)
            } else {
                isScrollToHideFood = false
                lastSlideLocate = 0f
            }
        }
    }

    //手指快速上往下走的动画
    private val flingRunnableDown = object : Runnable {
        override fun run() {
            if (scroller.computeScrollOffset()) {
                //滑动的相对偏移量
                var differenceY: Double = scroller.currY - dyNew + 5

                // From the second frame on, the frame's change plus 5 drives the title's downward
                // effect. The factor-based translationY is replaced by the Scroller position below
                // in the same frame.
                if (dyNew != 0.0) {
                    val effectByOffset: Float = layTitle.effectByOffsetDown(differenceY.toInt())
                    selfView.vSmartTab.setBackgroundColor(argbEvaluator.evaluate(effectByOffset, Color.WHITE, 0xfffafafa.toInt()) as Int)
                    var f = -simpleTopDistance * effectByOffset
                    if (f != selfView.translationY) {
                        selfView.translationY = f
                    }
                }
                // Stores this frame's position for the next delta.
                dyNew = scroller.currY.toDouble()
                selfView.translationY = scroller.currY.toFloat()

                layContent.effectByOffset(selfView.translationY)
                laySettle.effectByOffset(selfView.translationY)
                handler.post(this)
            } else {
                isScrollToHideFood = false
                lastSlideLocate = 0f
            }
        }
    }

    //手指快速下往上走的动画
    private val flingRunnableNew = object : Runnable {
        override fun run() {
            if (scroller.computeScrollOffset()) {

                //滑动的相对偏移量
                var differenceY: Double = scroller.currY - dyNew - 5
                // Same as the downward loop, but the change minus 5 is negated before it goes to
                // effectByOffsetNew.
                if (dyNew != 0.0) {
                    val effectByOffset: Float = layTitle.effectByOffsetNew(-differenceY.toInt())
                    selfView.vSmartTab.setBackgroundColor(argbEvaluator.evaluate(effectByOffset, Color.WHITE, 0xfffafafa.toInt()) as Int)
                    var f = -simpleTopDistance * effectByOffset
                    if (f != selfView.translationY) {
                        selfView.translationY = f
                    }
                }
                dyNew = scroller.currY.toDouble()
                selfView.translationY = scroller.currY.toFloat()

                layContent.effectByOffset(selfView.translationY)
                laySettle.effectByOffset(selfView.translationY)
                handler.post(this)
            } else {
                // Sets the exact raised position, removing the extra pixel added when the scroll
                // began.
                isScrollToTop = true
                isScrollToHideFood = false
                selfView.translationY = -mainHeight
                lastSlideLocate = 0f
            }
        }
    }

    /**
     * Runs when the content layout starts its own expand or collapse animation. It aims the page
     * at offsetLimit or 0 and reuses flingRunnable so the page follows.
     */
    private val mAnimListener = object : MerchantContentLayout.AnimatorListenerAdapter1 {
        override fun onAnimationStart(animation: Animator, toExpanded: Boolean) {
            if (toExpanded) {
                val offsetToMax = selfView.height - simpleTopDistance
                val offsetLimit = offsetToMax
                scroller.startScroll(0, selfView.translationY.toInt(), 0, (offsetLimit - selfView.translationY).toInt(), scrollDuration)
            } else {
                scroller.startScroll(0, selfView.translationY.toInt(), 0, (-selfView.translationY).toInt(), scrollDuration)
            }
            handler.post(flingRunnable)
            isScrollToHideFood = true

        }

    }

}
