package com.torvinex.yxz.newfresh.holder;

import android.content.Context;
import android.view.View;

/**
 * ClassName: BaseHolder <br/>
 * function: 控制界面显示以及数据对应显示. <br/>
 */
public abstract class BaseHolder<T> {

	protected View mRootView; // 代表该Holder展示界面
	protected Context context;
	protected T mData; // 与holder绑定的数据

	/**
	 * initView() is called from this constructor before any subclass field initializers have run,
	 * so initView must not rely on subclass fields; it must also never return null, or setTag
	 * throws.
	 */
	public BaseHolder(Context context) {
		this.context = context;
		mRootView = initView();
		// 当new BaseHolder的时候会初始化mRootView，此时将mRootView存放于setTag中
		mRootView.setTag(this);
	}

	/**
	 * 为holder填充数据
	 * @param data
	 */
	public void setData(T data) {
		// The data is stored before refreshUI so that subclasses reading mData during the refresh
		// see the new value.
		this.mData = data;
		refreshUI(this.mData);
	}

	/**
	 * 对外暴露该holder应该显示的view的方法
	 * @return
	 */
	public View getRootView () {
		return mRootView;
	}

	/**
	 * 初始化界面,在baseHolder的构造函数中调用
	 * @return
	 */
	protected abstract View initView();

	/**
	 * 为Holder绑定数据并展示
	 * @param data
	 */
	protected abstract void refreshUI(T data);

}
