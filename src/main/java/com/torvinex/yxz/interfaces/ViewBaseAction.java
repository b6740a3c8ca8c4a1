/*
 * Declares a show and hide pair that implementing views must provide.
 */
package com.torvinex.yxz.interfaces;

public interface ViewBaseAction {

    public void show();

    public void hide();
}
