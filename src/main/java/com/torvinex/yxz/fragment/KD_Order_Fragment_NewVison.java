/*
 * Reads a store id from the fragment's arguments and inflates a fixed order layout. It keeps the
 * id and the view, but loads no data and does nothing on clicks.
 */
package com.torvinex.yxz.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvinex.yxz.R;

public class KD_Order_Fragment_NewVison extends Fragment implements View.OnClickListener {
    private static final String TAG = "KD_Order_Fragment";
    private String store_id;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // With no arguments the store id is an empty string; a bundle without the key gives null.
        store_id = arguments != null ? (arguments.getString("store_id")) : ("");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_kd_order_newvison,null);
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }
}
