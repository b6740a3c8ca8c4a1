/*
 * Runs a one-time load once the view exists and the fragment is visible: onCreateView marks the
 * view ready and tries lazyLoad, which posts message 1, and the handler's initlayout shows a toast
 * and sets isPrepared so later lazyLoad calls return early.
 */
package com.torvinex.yxz.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;

public class lazyfragmentloadoncemodel extends LazyFragment {

	private View view;
	/**
	 * Set only by initlayout; onCreateView never resets it, so the load runs once per fragment
	 * instance.
	 */
	private boolean isPrepared;
	private boolean isPP;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_searchtuangou, null);
		isPP = true;
		lazyLoad();
		return view;
	}

	@Override
	protected void lazyLoad() {
		// 仅在视图已创建、可见且尚未加载过时加载
		if (isPrepared || !isVisible || !isPP) {
			return;
		}
		mHandler.sendEmptyMessage(1);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initlayout();
				break;
			default:
				break;
			}
		}
	};

	private void initlayout() {
		Toast.makeText(getActivity(),
				SHTApp.getForeign("开始加载"), Toast.LENGTH_SHORT).show();
		isPrepared = true;
	}
}
