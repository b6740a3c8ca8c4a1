/*
 * Shows the account settings screen. It loads the list of account items through ActionUtil on
 * every resume and opens another screen when an item is tapped, choosing the screen by comparing
 * the item's title with translated labels. Logout asks for confirmation, clears the saved ticket
 * and closes the screen through a delayed Handler message. A language overlay lets the user switch
 * language: the choice is saved in UserStore and SHTApp, a language package is fetched, and the
 * choice is rolled back if the fetch fails. SHTApp static fields and UserStore preferences hold
 * the state shared with the rest of the app.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.AccontmanagerAdapter;
import com.torvinex.yxz.adapter.ChooseLanguageAdapter;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.dialog.OnDialogClickListener;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.AccountManagerModel;
import com.torvinex.yxz.store.CommunityStore;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.userdefineview.ListViewForScrollView;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.Utils;

import java.util.List;
import java.util.Map;

public class AccountManagerActivity extends BaseActivity implements View.OnClickListener {
	private ImageView top_backs;
	private TextView title;
	private ListViewForScrollView mlistview;
	private AccontmanagerAdapter adapter;
	private ActionUtil actionUtil;
	private Button btn_sure, btn_cancel;
	InteractiveDialog mInteractiveDlg;
	private RelativeLayout rl_many_lang,aboutus;
	private TextView tv_text_guanyuwomen;
	private UserStore store;
	/**
	 * Handles two delayed messages. Message 1 is sent after logout: it hides the logout button,
	 * closes the progress dialog, shows a toast and closes the screen. Message 2 is sent after a
	 * language package loads and closes the screen. onDestroy removes any message still pending.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 退出成功后关闭页面
			case 1:
				btn_sure.setVisibility(View.GONE);
				hideProgressDialog();
				Toast(SHTApp.getForeign("退出成功!"));
				// The screen was registered with AppManager in ininlayout, so it is removed there
				// as well as finished.
				AppManager.getAppManager().finishActivity(AccountManagerActivity.class);
				finish();
				break;
				case 2:
					hideProgressDialog();
					finish();
					break;
			}
		}

	};

	
	
	private ListView lv_lang;
	private TextView tv_text_now,tv_text_xitongshezhi;
	
	// 适配器
	private ChooseLanguageAdapter languageAdapter;
	private LinearLayout ll_choose_lang;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			AppManager.getAppManager().finishActivity(AccountManagerActivity.class);
			finish();
			break;
			case R.id.aboutus:
				Intent aboutUsIntent=new Intent(AccountManagerActivity.this,AboutUsActivity.class);
				startActivity(aboutUsIntent);
				break;
		// 退出登录
		case R.id.btn_sure:
			// The dialog is built and given its listener only on the first tap, then reused on
			// later taps.
			if(mInteractiveDlg == null){
				mInteractiveDlg = new InteractiveDialog(this);
				mInteractiveDlg.setTitle(SHTApp.getForeign("退出登录"));
				mInteractiveDlg.setSummary(SHTApp.getForeign("确定退出登录吗？"));
				mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {
					
					@Override
					public void onOk() {
						
						// 清除ticket
						store.putString("ticket", "");
						SHTApp.ticket = null;
						store.commit();
						
						// The progress dialog stays up until message 1 arrives 200 ms later, which
						// hides it and closes the screen.
						showProgressDialog(SHTApp.getForeign("正在退出..."), true);
						
						CommunityStore store = new CommunityStore(getApplicationContext());
						store.putBoolean("isChooseCommunity", false);
						store.commit();
					
						
						// 延时关闭页面
						mHandler.sendEmptyMessageDelayed(1, 200);
					}
					
					@Override
					public void onCancel() {
						
					}
				});
			}
			mInteractiveDlg.show();
			break;
		// 多语言选择
		case R.id.rl_many_lang:
			// The overlay opens only when SHTApp holds at least one language; otherwise a toast is
			// shown.
			if (SHTApp.language_list != null && SHTApp.language_list.size() > 0) {
				ll_choose_lang.setVisibility(View.VISIBLE);
			} else {
				Toast(SHTApp.getForeign("没有更多语言可选"));
			}
			break;
		// 关闭多语言选择界面
		case R.id.ll_choose_lang:
		// Tapping the overlay background or the cancel button hides the overlay without changing
		// the language.
		case R.id.btn_cancel:
			ll_choose_lang.setVisibility(View.GONE);
			break;
			case R.id.setup:
				Intent setupIntent = new Intent(this, SetUpActivity.class);
				startActivity(setupIntent);
				break;
		default:
			break;
		}
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_accountmanager;
	}

	@Override
	public void ininlayout() {
		AppManager.getAppManager().addActivity(this);
		store = new UserStore(getApplicationContext());
		btn_sure = (Button) findViewById(R.id.btn_sure);
		
		
		TextView tv_text_dyy = (TextView) findViewById(R.id.tv_text_dyy);
		tv_text_dyy.setText(SHTApp.getForeign("多语言"));
		
		// 设置多语言按键可见
		rl_many_lang = (RelativeLayout) findViewById(R.id.rl_many_lang);
		// The row is hidden for any value other than 1, but its click listener is still attached.
		if (SHTApp.open_multilingual != 1) {// 如果没有多语言
			rl_many_lang.setVisibility(View.GONE);
		}
		rl_many_lang.setOnClickListener(this);
		
		// 显示当前使用语言
		tv_text_now = (TextView) findViewById(R.id.tv_text_now);
		// Shows the display name of the first entry whose value equals the current language; if
		// none matches, the text is left as the layout set it.
		if(SHTApp.language_list!=null && SHTApp.language_list.size()>0){
			for (int i = 0; i < SHTApp.language_list.size(); i++) {
				if(SHTApp.language_list.get(i).getVal().equals(SHTApp.now_lang_value)){
					tv_text_now.setText(SHTApp.language_list.get(i).getDisplay());
					break;
				}
			}
		}
		
		aboutus = (RelativeLayout) findViewById(R.id.aboutus);
		aboutus.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		btn_sure.setText(SHTApp.getForeign("退出登录"));
		btn_sure.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));
		
		tv_text_guanyuwomen = (TextView) findViewById(R.id.tv_text_guanyuwomen);
		tv_text_guanyuwomen.setText(SHTApp.getForeign("关于我们"));
		
		tv_text_now = (TextView) findViewById(R.id.tv_text_now);
		tv_text_xitongshezhi = (TextView) findViewById(R.id.tv_text_xitongshezhi);
		tv_text_xitongshezhi.setText(SHTApp.getForeign("系统设置"));
		
		
		title = (TextView) findViewById(R.id.title);
		title.setText(SHTApp.getForeign("账户管理"));
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		mlistview = (ListViewForScrollView) findViewById(R.id.mlistview);
		actionUtil = ActionUtil.getInstance();
		adapter = new AccontmanagerAdapter(getApplicationContext());
		mlistview.setAdapter(adapter);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Routing depends on the item title matching the label in the current language
				// exactly, and every branch checks for a null title first. An item that matches no
				// label, including one with a null title, opens WebViewActivity with the item's
				// url.
				AccountManagerModel model = (AccountManagerModel) adapter.getList().get(position);
				if (model.title != null && model.title.equals(SHTApp.getForeign("昵称"))) {
					Intent intent = new Intent(AccountManagerActivity.this, ModifyNameActivity.class);
					startActivity(intent);
				} else if (model.title != null && model.title.equals(SHTApp.getForeign("修改密码"))) {
					Intent intent = new Intent(AccountManagerActivity.this, ForgetPasswordActivity.class);
					// ForgetPasswordActivity is reused for changing the password, with this extra
					// turned on.
					intent.putExtra("ismodifypassword", true);
					startActivity(intent);
				} else if (model.title != null && model.title.equals(SHTApp.getForeign("设置密码"))) {
					Intent intent = new Intent(AccountManagerActivity.this, SetUpPswActivity.class);
					startActivity(intent);
				} else if (model.title != null && model.title.equals(SHTApp.getForeign("修改手机号"))) {
					Intent intent = new Intent(AccountManagerActivity.this, CheckPhoneActivity.class);
					// The item's content is passed on under the key "name".
					intent.putExtra("name", model.content);
					startActivity(intent);
				} else if (model.title != null && model.title.equals(SHTApp.getForeign("绑定手机号"))) {
					Intent intent = new Intent(AccountManagerActivity.this, BindPhoneActivity.class);
					startActivity(intent);
				} else if (model.title != null && model.title.equals(SHTApp.getForeign("收货地址"))) {
					Intent intent = new Intent(AccountManagerActivity.this, SHAddressManagerActivity.class);
					// 管理收货地址
					intent.putExtra("hitNoResponse", true);
					startActivity(intent);
				} else if (model.title != null && model.title.equals(SHTApp.getForeign("测试上架"))) {
					Intent intent = new Intent(AccountManagerActivity.this, ShelvesActivity.class);
					startActivity(intent);
				} else {
					
					openActivity(WebViewActivity.class, "url", model.url);
				}
			}
		});
		findViewById(R.id.setup).setOnClickListener(this);
		// This dialog stays up until doAction's callback hides it, on either success or failure.
		showProgressDialog(SHTApp.getForeign("加载中..."), true);

		// 初始化多语言适配器
		languageAdapter = new ChooseLanguageAdapter(SHTApp.language_list, this);

		// 多语言选择界面
		ll_choose_lang = (LinearLayout) findViewById(R.id.ll_choose_lang);
		ll_choose_lang.setOnClickListener(this);

		// 多语言列表
		lv_lang = (ListView) findViewById(R.id.lv_lang);

		// 取消按键
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);

		lv_lang.setAdapter(languageAdapter);
		lv_lang.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Calls changeLang only when the list is non-empty and the tapped entry and its
				// value are both non-null.
				if (languageAdapter.getList() != null && languageAdapter.getList().size() > 0
						&& languageAdapter.getList().get(position) != null
						&& languageAdapter.getList().get(position).getVal() != null) {
					changeLang(languageAdapter.getList().get(position).getVal());
				}

			}
		});

	}

	/**
	 * 请求数据
	 */
	private void doAction() {
		// Runs from onResume, so the list is fetched again each time the user comes back from a
		// child screen such as name editing. This is how those edits show up here.
		actionUtil.getAccountManagerInfos();
		actionUtil.setGetList(new InterFaces.interGetList() {

			@Override
			public void success(List data) {
				// On success the adapter's list is replaced and redrawn, and the main layout is
				// made visible.
				adapter.setList(data);
				adapter.notifyDataSetChanged();
				hideProgressDialog();
				findViewById(R.id.li_main).setVisibility(View.VISIBLE);
			}

			@Override
			public void faild() {
				// On failure the main layout is still shown, with whatever list the adapter
				// already holds.
				hideProgressDialog();
				findViewById(R.id.li_main).setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		doAction();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Passing null removes every pending callback and message on this Handler, so message
			// 1 or 2 cannot run after the screen is destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 切换多语言
	 */
	private void changeLang(String item) {

		// A null value is ignored. Picking the language already in use only closes the overlay.
		if (item != null) {
			if (!SHTApp.now_lang_value.equals(item)) {
				// The previous value is kept so a failed fetch can undo the switch. For example,
				// switching from A to B saves now_lang_value=B and now_lang_value_old=A; if faild
				// runs, both the store and SHTApp go back to A.
				store.putString("now_lang_value", item);
				store.putString("now_lang_value_old", SHTApp.now_lang_value);
				store.commit();
				SHTApp.now_lang_value = item;
				showProgressDialog(SHTApp.getForeign("语言切换中"));
				ActionUtil.getInstance().getLangPackage();
				ActionUtil.getInstance().setiLangPackge(new InterFaces.ILangPackge() {

					@Override
					public void success(Map language_package_map) {
						// A null or empty package leaves the previous package in SHTApp and only
						// shows a toast.
						if (language_package_map != null && language_package_map.size() > 0) {
							SHTApp.language_package_map = language_package_map;
							mHandler.sendEmptyMessageDelayed(2, 200);
							
							// After a real switch the old value differs from the current one, so
							// refresh flags are saved for the home, shop and group screens.
							if(!store.getString("now_lang_value_old", null).equals(SHTApp.now_lang_value)) {
								store.putBoolean("refreshShouye", true);
								store.putBoolean("refreshShop", true);
								store.putBoolean("refreshGroup", true);
								store.commit();
							}
						} else {
							Toast(SHTApp.getForeign("没有获取到语言包"));
						}
					}

					@Override
					public void faild() {
						// Restores the language saved before the switch and closes the progress
						// dialog; the overlay stays open.
						String oldLang = store.getString("now_lang_value_old", null);
						store.putString("now_lang_value", oldLang);
						store.commit();
						SHTApp.now_lang_value = oldLang;
						hideProgressDialog();
					}
				});
			} else {
				ll_choose_lang.setVisibility(View.GONE);
			}

		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key also removes this screen from AppManager; the default key handling then
			// finishes it.
			AppManager.getAppManager().finishActivity(AccountManagerActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}
}
