package com.torvinex.yxz.interfaces;

/**
 * Implemented by scrollable views so a pull layout can ask whether the pull gesture may start.
 */
public interface Pullable {

	/**
	 * @return true if the Pullable view can perform a pull-to-refresh gesture
	 *         now.
	 */
    boolean canPullDown();

	/**
	 * @return true if the Pullable view can load more.
	 */
    boolean canPullUp();
}
