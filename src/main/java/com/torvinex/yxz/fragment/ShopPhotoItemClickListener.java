/*
 * Opens ImagePagerActivity on the tapped store photo of a KD_SJ_Fragment, passing the fragment's
 * images list and the tapped index.
 */
package com.torvinex.yxz.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ImagePagerActivity;

class ShopPhotoItemClickListener implements AdapterView.OnItemClickListener {
    final KD_SJ_Fragment fragment;

    ShopPhotoItemClickListener(KD_SJ_Fragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(fragment.getActivity(), ImagePagerActivity.class);
        // The list is read at tap time. loadData sets a non-empty images list before attaching
        // this listener, so it is non-null when a cell is tapped.
        intent.putExtra("image_urls", fragment.images);
        intent.putExtra("image_index", position);
        intent.putExtra("name", SHTApp.getForeign("商家照片"));
        fragment.startActivity(intent);
    }
}
