/*
 * Opens ImagePagerActivity on the tapped qualification photo of a KD_SJ_Fragment, passing the
 * fragment's auth_files list and the index of the tapped cell.
 */
package com.torvinex.yxz.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ImagePagerActivity;

class AuthPhotoItemClickListener implements AdapterView.OnItemClickListener {
    final KD_SJ_Fragment fragment;

    AuthPhotoItemClickListener(KD_SJ_Fragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(fragment.getActivity(), ImagePagerActivity.class);
        // The list is read from the fragment at tap time. loadData attaches this listener only
        // after setting a non-empty auth_files, so it is non-null here.
        intent.putExtra("image_urls", fragment.auth_files);
        intent.putExtra("image_index", position);
        intent.putExtra("name", SHTApp.getForeign("资质证照"));
        fragment.startActivity(intent);
    }
}
