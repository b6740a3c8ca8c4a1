/*
 * Wires the views of the Google map screen into the activity's fields and click handlers once its
 * layout exists, and clears those fields on unbind. bind finds each view by resource id through
 * the supplied finder, casts it to the field's type and stores it on the target. The city label,
 * the clear-text icon and the back button also get click listeners, and all three forward to the
 * same target.onViewClicked, which tells them apart by view id. unbind nulls the fields that bind
 * set.
 */
package com.torvinex.yxz.activity;

import android.view.View;

import com.torvinex.yxz.R;

/**
 * Generated binder for GoogleMapActivity; it can assign the activity's fields directly because
 * they are package-visible.
 */
public class GoogleMapActivity$$ViewBinder<T extends com.torvinex.yxz.activity.GoogleMapActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout without any of these ids makes the finder fail here. The
   * quoted description names the field or method in that failure message.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.rl, "field 'rl'");
    target.rl = finder.castView(view, R.id.rl, "field 'rl'");
    view = finder.findRequiredView(source, R.id.re_webview, "field 'reWebview'");
    target.reWebview = finder.castView(view, R.id.re_webview, "field 'reWebview'");
    view = finder.findRequiredView(source, R.id.hasdata, "field 'hasdata'");
    target.hasdata = finder.castView(view, R.id.hasdata, "field 'hasdata'");
    view = finder.findRequiredView(source, R.id.no_data2, "field 'noData2'");
    target.noData2 = finder.castView(view, R.id.no_data2, "field 'noData2'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.lv_google_map, "field 'lvGoogleMap'");
    target.lvGoogleMap = finder.castView(view, R.id.lv_google_map, "field 'lvGoogleMap'");
    view = finder.findRequiredView(source, R.id.nodata, "field 'nodata'");
    target.nodata = finder.castView(view, R.id.nodata, "field 'nodata'");
    view = finder.findRequiredView(source, R.id.loadingtext, "field 'loadingtext'");
    target.loadingtext = finder.castView(view, R.id.loadingtext, "field 'loadingtext'");
    // The city label is bound both as a field and as a click source, so its description names
    // both.
    view = finder.findRequiredView(source, R.id.tv_city_name, "field 'tvCityName' and method 'onViewClicked'");
    target.tvCityName = finder.castView(view, R.id.tv_city_name, "field 'tvCityName'");
    // The debouncing listener filters rapid repeated clicks before it calls doClick, so quick
    // double taps are collapsed into one call.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_main, "field 'editMain'");
    target.editMain = finder.castView(view, R.id.edit_main, "field 'editMain'");
    view = finder.findRequiredView(source, R.id.deleteedittext, "field 'deleteedittext' and method 'onViewClicked'");
    target.deleteedittext = finder.castView(view, R.id.deleteedittext, "field 'deleteedittext'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_top_bar, "field 'll_top_bar'");
    target.ll_top_bar = finder.castView(view, R.id.ll_top_bar, "field 'll_top_bar'");
    view = finder.findRequiredView(source, R.id.v_space, "field 'v_space'");
    // v_space is declared as a plain View, so no cast is needed.
    target.v_space = view;
    // The back button has no field and is bound only for its click.
    view = finder.findRequiredView(source, R.id.top_backs, "method 'onViewClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Only the fields are cleared. The click listeners stay attached to the views and still
   * reference the target.
   */
  @Override public void unbind(T target) {
    target.mapView = null;
    target.img = null;
    target.rl = null;
    target.reWebview = null;
    target.hasdata = null;
    target.noData2 = null;
    target.loading = null;
    target.lvGoogleMap = null;
    target.nodata = null;
    target.loadingtext = null;
    target.tvCityName = null;
    target.editMain = null;
    target.deleteedittext = null;
    target.ll_top_bar = null;
    target.v_space = null;
  }
}
