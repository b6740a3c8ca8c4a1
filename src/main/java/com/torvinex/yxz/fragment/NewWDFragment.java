/*
 * Shows the account page: on each resume, a non-empty SHTApp.ticket selects the signed-in panel,
 * shows a loading dialog and asks ActionUtil for the page data; otherwise the sign-in prompt is
 * shown. The data callback passes the result list to mHandler as message 3. The handler reads
 * element 0 as a NewUserModel for the profile, balance, frozen amount and scrolling notice, and
 * element 1 as the coupon list for the grid. The handler stores phoneString, the frozen_* fields,
 * score_url and level_url, and onClick later reads them to choose a destination or extras.
 * onDestroy cancels ActionUtil and drops queued messages.
 */
package com.torvinex.yxz.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.AboutUsActivity;
import com.torvinex.yxz.activity.AccountManagerActivity;
import com.torvinex.yxz.activity.BindPhoneActivity;
import com.torvinex.yxz.activity.CheckPhoneActivity;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.ModifyNameActivity;
import com.torvinex.yxz.activity.MyWalletActivity;
import com.torvinex.yxz.activity.SHAddressManagerActivity;
import com.torvinex.yxz.activity.SetUpActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.adapter.NewMineDiscount2Adapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.MineNewModel;
import com.torvinex.yxz.model.NewUserModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.userdefineview.MarqueeTextView;
import com.torvinex.yxz.userdefineview.RoundImageView;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class NewWDFragment extends Fragment implements View.OnClickListener {

	/**
	 * Kept as a field so the handler can look up li_pmd after onCreateView returns.
	 */
	View rootView;
	private RelativeLayout re_nologin;
	private RelativeLayout re_mianpage;
	private RelativeLayout looding_page;
	
	private ActionUtil actionUtil;
	private CustomProgress dialog;
	
	private TextView new_phone,new_name,bindphone,new_vip,new_jifen,new_yue,content,phonetype,tv_dongjie;
	private RoundImageView new_img_top;
	private ImageLoader imageLoader;
	private GridView new_discountgrid;//我的优惠券(我的卡券)
	private LinearLayout li_qianbao,li_discount;
	private NewMineDiscount2Adapter discountAdapter;
	private RelativeLayout aboutus,re_shdz,re_xgsjh,re_nicheng;
	
	private MarqueeTextView tv_pmd;
	private ImageView img_laba;
	/**
	 * Filled by the handler from the model; while either is empty, the matching re_jf or re_dj tap
	 * does nothing.
	 */
	private String score_url,level_url;
	/**
	 * Set only when the model has a phone number; re_xgsjh uses it to pick CheckPhoneActivity over
	 * BindPhoneActivity.
	 */
	private String phoneString;
	
	/**
	 * Passed as extras to MyWalletActivity; the handler resets these to 0 and null when the model
	 * reports no frozen money.
	 */
	private double frozen_money;
	private String frozen_reason;
	private String frozen_time;
	
	@Override
	public void onPause() {
		// Dismisses the loading dialog on pause; onResume shows it again on the next resume while
		// signed in.
		hideProgressDialog();
		super.onPause();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's own layout attributes are not resolved against
		// the container.
		rootView = inflater.inflate(R.layout.fragment_new_wd, null);
		
		tv_dongjie=(TextView)rootView.findViewById(R.id.tv_dongjie);
		
		((TextView)rootView.findViewById(R.id.tv_text11)).setText(SHTApp.getForeign("您还没有登录,请登录"));
		((TextView)rootView.findViewById(R.id.te_login)).setText(SHTApp.getForeign("登录/注册"));
		((TextView)rootView.findViewById(R.id.bindphone)).setText(SHTApp.getForeign("未绑定手机号"));
		((TextView)rootView.findViewById(R.id.tv_text12)).setText(SHTApp.getForeign("我的钱包"));
		((TextView)rootView.findViewById(R.id.tv_text13)).setText(SHTApp.getForeign("余额"));
		((TextView)rootView.findViewById(R.id.tv_text14)).setText(SHTApp.getForeign("等级"));
		((TextView)rootView.findViewById(R.id.tv_text15)).setText(SHTApp.getForeign("我的卡券"));
		((TextView)rootView.findViewById(R.id.tv_text16)).setText(SHTApp.getForeign("昵称"));
		((TextView)rootView.findViewById(R.id.phonetype)).setText(SHTApp.getForeign("修改手机号"));
		((TextView)rootView.findViewById(R.id.tv_text17)).setText(SHTApp.getForeign("收货地址"));
		((TextView)rootView.findViewById(R.id.tv_text18)).setText(SHTApp.getForeign("关于我们"));
		((TextView)rootView.findViewById(R.id.jf_bz)).setText(SHTApp.score_name);
		
		re_nologin=(RelativeLayout)rootView.findViewById(R.id.re_nologin);
		re_mianpage=(RelativeLayout)rootView.findViewById(R.id.re_mianpage);
		looding_page = (RelativeLayout) rootView.findViewById(R.id.looding_page);
		
		img_laba = (ImageView) rootView.findViewById(R.id.img_laba);
		tv_pmd = (MarqueeTextView) rootView.findViewById(R.id.tv_pmd);
		
		rootView.findViewById(R.id.te_login).setOnClickListener(this);
		rootView.findViewById(R.id.mine_set).setOnClickListener(this);
		rootView.findViewById(R.id.li_qianbao).setOnClickListener(this);
		
		actionUtil=ActionUtil.getInstance();
		dialog = new CustomProgress(getActivity());
		
		new_phone=(TextView)rootView.findViewById(R.id.new_phone);
		new_name=(TextView)rootView.findViewById(R.id.new_name);
		
		new_img_top=(RoundImageView)rootView.findViewById(R.id.new_img_top);
		
		bindphone=(TextView)rootView.findViewById(R.id.bindphone);
		bindphone.setOnClickListener(this);
		
		imageLoader=ImageLoader.getInstance();
		
		new_vip=(TextView)rootView.findViewById(R.id.new_vip);
		new_jifen=(TextView)rootView.findViewById(R.id.new_jifen);
		new_yue=(TextView)rootView.findViewById(R.id.new_yue);
		new_discountgrid=(GridView)rootView.findViewById(R.id.new_discountgrid);
		
		li_qianbao=(LinearLayout)rootView.findViewById(R.id.li_qianbao);
		li_qianbao.setOnClickListener(this);
		
		li_discount=(LinearLayout)rootView.findViewById(R.id.li_discount);
		discountAdapter = new NewMineDiscount2Adapter(getActivity().getApplicationContext());
		new_discountgrid.setAdapter(discountAdapter);
		
		aboutus=(RelativeLayout)rootView.findViewById(R.id.aboutus);
		aboutus.setOnClickListener(this);
		re_shdz=(RelativeLayout)rootView.findViewById(R.id.re_shdz);
		re_shdz.setOnClickListener(this);
		re_xgsjh=(RelativeLayout)rootView.findViewById(R.id.re_xgsjh);
		re_xgsjh.setOnClickListener(this);
		re_nicheng=(RelativeLayout)rootView.findViewById(R.id.re_nicheng);
		re_nicheng.setOnClickListener(this);
		
		content=(TextView)rootView.findViewById(R.id.content);
		phonetype=(TextView)rootView.findViewById(R.id.phonetype);
		
		// A coupon tap looks up the adapter's list at the tapped position and opens that model's
		// url through TrunToWebView.
		new_discountgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MineNewModel model = (MineNewModel) discountAdapter.getList().get(position);
				TrunToWebView(model.url);
			}
		});
		
		rootView.findViewById(R.id.re_dj).setOnClickListener(this);
		rootView.findViewById(R.id.re_jf).setOnClickListener(this);
		
		// Colours the top header with the app-wide head colour.
		changeBackgroundResources(rootView.findViewById(R.id.re_new_top));
		
		return rootView;
	}
	
	/**
	 * Does nothing for a null view. If SHTApp.mobile_head_color is still 0, it stores #06c1ae in
	 * that static field, so later callers see the same default.
	 */
	public void changeBackgroundResources(View view) {
		if (view == null) {
			return;
		}
		if(SHTApp.mobile_head_color==0){
			SHTApp.mobile_head_color=Color.parseColor("#06c1ae");
		}
		try {
			view.setBackgroundColor(SHTApp.mobile_head_color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//跳转到webview
	private void TrunToWebView(String url){
		Intent intent =new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url",url.replaceAll("Appapi", "wap").replaceAll("appapi", "wap"));
		startActivity(intent);
	}
	
	/**
	 * Runs on every resume, so a signed-in user gets a fresh request and dialog each time the page
	 * returns to the front.
	 */
	@Override
	public void onResume() {
		//1如果已经登陆进行某些操作
		if(!TextUtils.isEmpty(SHTApp.ticket)){
			if(re_mianpage.getVisibility()!=View.VISIBLE){
				re_mianpage.setVisibility(View.VISIBLE);
			}
			if(re_nologin.getVisibility()!=View.GONE){
				re_nologin.setVisibility(View.GONE);
			}
			// The dialog is cancelable, so the user can dismiss it while the request is still
			// pending.
			showProgressDialog(SHTApp.getForeign("加载中..."), true);
			initMainPage();
		}
		//2如果没有登陆进行某些操作
		else{
			if(re_nologin.getVisibility()!=View.VISIBLE){
				re_nologin.setVisibility(View.VISIBLE);
			}
			if(re_mianpage.getVisibility()!=View.GONE){
				re_mianpage.setVisibility(View.GONE);
			}
			if(looding_page.getVisibility()!=View.GONE){
				looding_page.setVisibility(View.GONE);
			}
		}
		super.onResume();
	}
	
	private void initMainPage(){
		// ActionUtil comes from getInstance; setGetminepage registers this fragment's callback for
		// the page result.
		actionUtil.getMineMainPage_new_kd();
		actionUtil.setGetminepage(new InterFaces.interGetMinePage() {
			
			@Override
			public void success(List obj) {
				// Success and failure both dismiss the dialog; on failure the views keep whatever
				// they showed before.
				hideProgressDialog();
				Message message = new Message();
				message.what = 3;
				message.obj = obj;
				mHandler.sendMessage(message);
			}
			
			@Override
			public void faild() {
				hideProgressDialog();
			}
		});
		
	}
	
	/**
	 * Handler for the page result; message 3 carries the list produced by initMainPage's callback.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==3){
				// The loading overlay is hidden before the empty check, so even an empty result
				// removes it.
				if(looding_page.getVisibility()!=View.GONE){
					looding_page.setVisibility(View.GONE);
				}
				List obj = (List) msg.obj;
				if(obj == null || obj.size() == 0){
					return;
				}
				NewUserModel model = (NewUserModel) obj.get(0);
				if(model!=null){
					score_url = model.score_url;
					level_url = model.level_url;
					if(TextUtils.isEmpty(model.scrollString)){
						rootView.findViewById(R.id.li_pmd).setVisibility(View.GONE);
					}else{
						rootView.findViewById(R.id.li_pmd).setVisibility(View.VISIBLE);
						if(!TextUtils.isEmpty(model.scroll_image)){
							imageLoader.displayImage(model.scroll_image, img_laba,SHTApp.options_cacheOnDisc);
						}
						// The notice text is written only while the marquee is blank, so later
						// refreshes keep the first text shown.
						if(TextUtils.isEmpty(tv_pmd.getText().toString().trim())){
							tv_pmd.setText(model.scrollString);
						}
					}
				}
				// From here on the model is dereferenced, so a null first element stops here.
				if(model == null){
					return;
				}
				if(!TextUtils.isEmpty(model.phone)){
					new_phone.setVisibility(View.VISIBLE);
					new_phone.setText(model.phone);
					bindphone.setVisibility(View.GONE);
					phoneString = model.phone;
				}else{
					new_phone.setVisibility(View.GONE);
					bindphone.setVisibility(View.VISIBLE);
					phonetype.setText("绑定手机号");
				}
				// A positive frozen amount shows a bracketed label with the amount formatted by
				// Utils.doubleTrans and keeps the reason and time for the wallet screen.
				if(model.frozen_money>0){
					tv_dongjie.setVisibility(View.VISIBLE);
					tv_dongjie.setText("（冻结："+Utils.doubleTrans(model.frozen_money)+"）");
					frozen_money = model.frozen_money;
					frozen_reason = model.frozen_reason;
					frozen_time = model.frozen_time;
				}else{
					tv_dongjie.setVisibility(View.GONE);
					frozen_money = 0;
					frozen_reason = null;
					frozen_time = null;
				}
				
				new_name.setText(model.nickname);
				content.setText(model.nickname);
				imageLoader.displayImage(model.avatar, new_img_top,SHTApp.options_cacheOnDisc_HeadImg);
				new_yue.setText(model.now_money);
				new_jifen.setText(model.score_count);
				// Only the level string "VIP0" gets a grey colour; other levels leave the label's
				// current colour as it is.
				if(model.level!=null && model.level.equals("VIP0")){
					new_vip.setTextColor(Color.parseColor("#9D9D9D"));
				}
				new_vip.setText(model.level);
				
				// The second element of the result is taken as the coupon list.
				initDiscount((List)obj.get(1));
			}
		}
	};
	
	//初始化卡券网格，每行4个
	private void initDiscount(List list){
		// An empty coupon list hides the whole section; a later non-empty list shows it again.
		if(list == null || list.size() == 0){
			li_discount.setVisibility(View.GONE);
			return;
		}else{
			li_discount.setVisibility(View.VISIBLE);
			int row = 0;
			if(list.size() % 4 == 0){
				row = (list.size() / 4);
			}else{
				row = (list.size() / 4 + 1);
			}
			int height = (int) (row * getResources().getDimension(R.dimen.width90));
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					height);
			// The explicit height makes the grid tall enough for every row before the adapter gets
			// the new list.
			new_discountgrid.setLayoutParams(mParams);
			discountAdapter.setList(list);
			discountAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Unlike TrunToWebView, this passes the url on unchanged.
	 */
	private void jumpToWebview(String url){
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.te_login:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		case R.id.mine_set:
			startActivity(new Intent(getActivity(), SetUpActivity.class));
			break;
		case R.id.re_new_top:
			Intent re_top=new Intent(getActivity(), AccountManagerActivity.class);
			startActivity(re_top);
			break;
		case R.id.aboutus:
			Intent aboutus=new Intent(getActivity(), AboutUsActivity.class);
			startActivity(aboutus);
			break;
		case R.id.re_shdz:
			//收货地址管理
			Intent re_shdz=new Intent(getActivity(), SHAddressManagerActivity.class);
			// The address screen is opened with hitNoResponse set to true.
			re_shdz.putExtra("hitNoResponse", true);
			startActivity(re_shdz);
			break;
		case R.id.re_xgsjh:
			Intent mintent = null;
			if(!TextUtils.isEmpty(phoneString)){
				mintent = new Intent(getActivity(),CheckPhoneActivity.class);
			}else{
				mintent = new Intent(getActivity(), BindPhoneActivity.class);
			}
			startActivity(mintent);
			break;
		case R.id.re_nicheng:
			Intent re_nicheng=new Intent(getActivity(), ModifyNameActivity.class);
			startActivity(re_nicheng);
			break;
		case R.id.bindphone:
			Intent bindphone=new Intent(getActivity(), BindPhoneActivity.class);
			startActivity(bindphone);
			break;
		case R.id.li_qianbao:
			Intent li_qianbao=new Intent(getActivity(), MyWalletActivity.class);
			// The frozen values come from the last handled result, or their reset values if none
			// was frozen.
			li_qianbao.putExtra("frozen_money", frozen_money);
			li_qianbao.putExtra("frozen_reason", frozen_reason);
			li_qianbao.putExtra("frozen_time", frozen_time);
			startActivity(li_qianbao);
			break;
		case R.id.re_dj:
			// The level page opens only after a result has supplied level_url.
			if(TextUtils.isEmpty(level_url)){
				return;
			}
			jumpToWebview(level_url);
			break;
		case R.id.re_jf:
			if(TextUtils.isEmpty(score_url)){
				return;
			}
			jumpToWebview(score_url);
			break;
		default:
			break;
		}
	}
	
	private void showProgressDialog(String message,boolean able) {
		// A null dialog makes this a no-op; the message and cancelable flag are set before
		// showing.
		if (dialog == null) {
			return;
		}
		dialog.setMessage(message);
		dialog.setCancelable(able);
		dialog.show();
	}
	
	private void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Cancels ActionUtil's work and removes every queued message, so the handler no longer
		// reaches this fragment's views once it is destroyed.
		actionUtil.cancel();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	
}
