package com.torvinex.yxz.business

/**
 * Receives progress for the animation identified by the two tags.
 */
interface AnimationUpdateListener {

    /**
     * @param p The progress between 0 and 1.
     */
    fun onAnimationUpdate(tag1: Int, tag2: Int, p: Float)
}
