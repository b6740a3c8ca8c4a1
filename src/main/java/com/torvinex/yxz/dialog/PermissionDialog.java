/*
 * Shows a non-cancelable consent dialog from R.layout.permissiondialog. It has a localized title,
 * four description paragraphs loaded from string resources, and a fifth paragraph in which two
 * bracketed document titles are tappable links. Each link is a MyClickText span that starts
 * WebViewActivity with a URL, either the one given to the constructor or
 * SHTApp.register_agreement_url. The agree and disagree buttons report to the
 * OnDialogClickListener through onClick, which never dismisses, so the listener decides when the
 * dialog closes.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.WebViewActivity;

public class PermissionDialog extends Dialog implements View.OnClickListener {

	private TextView titleView;
	private TextView descView;
	private Button okBtn;
	private Button cancelBtn;
	private OnDialogClickListener mClickListener;
	private boolean isAutoDissmis = true;
	private Context context;
	/**
	 * The page opened by the span over the 《隐私政策》 text; if it is null or empty, that link does
	 * nothing.
	 */
	private String url;

	public PermissionDialog(Context context, String url) {
		super(context, R.style.interactiveDialog);
		// context and url must be assigned before setContentView runs, because it reads string
		// resources through context and the spans capture both.
		this.context = context;
		this.url = url;
		setContentView(R.layout.permissiondialog);
	}

	public boolean isAutoDissmis() {
		return isAutoDissmis;
	}

	public void setAutoDissmis(boolean isAutoDissmis) {
		this.isAutoDissmis = isAutoDissmis;
	}

	/**
	 * <p>
	 * 描述:布局
	 * </p>
	 * 
	 * @param layoutResID
	 */
	public void setContentView(int layoutResID) {
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);
			titleView = (TextView) findViewById(R.id.dialog_title);
			titleView.setText(SHTApp.getForeign("温馨提示"));
			descView = (TextView) findViewById(R.id.dialog_description);
			descView.setText(SHTApp.getForeign(context.getResources().getString(
					R.string.permission_data_main)));
			TextView descView2 = (TextView) findViewById(R.id.dialog_description2);
			descView2.setText(SHTApp.getForeign(context.getResources()
					.getString(R.string.permission_data_main2)));
			TextView descView3 = (TextView) findViewById(R.id.dialog_description3);
			descView3.setText(SHTApp.getForeign(context.getResources()
					.getString(R.string.permission_data_main3)));
			TextView descView4 = (TextView) findViewById(R.id.dialog_description4);
			descView4.setText(SHTApp.getForeign(context.getResources()
					.getString(R.string.permission_data_main4)));
			// Built from separately localized pieces so that the indexOf calls below, which use
			// the same getForeign strings, find the link titles inside it.
			String fullText = SHTApp.getForeign("您可通过阅读完整版")+SHTApp.getForeign("《用户使用协议》")+SHTApp.getForeign("和")+SHTApp.getForeign("《隐私政策》")+SHTApp.getForeign("了解详尽的条款内容。");
			TextView res = (TextView) findViewById(R.id.dialog_description5);  
	        SpannableString spStr = new SpannableString(fullText);
	        int start1 = fullText.indexOf(SHTApp.getForeign("《隐私政策》")); 
	        int start2 = fullText.indexOf(SHTApp.getForeign("《用户使用协议》"));
	        
	        ClickableSpan cs1 = new MyClickText(context,1);
	        // The span lengths 6 and 8 are the character counts of 《隐私政策》 and 《用户使用协议》, brackets
	        // included. For example, if the first title starts at offset 20, its span covers
	        // offsets 20 to 26.
	        spStr.setSpan(cs1,start1,start1+6,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
	        ClickableSpan cs2 = new MyClickText(context,2);
	        spStr.setSpan(cs2,start2,start2+8,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
	        
	        // Color spans over the same ranges draw the link text in SHTApp.mobile_head_color.
	        spStr.setSpan(new ForegroundColorSpan(SHTApp.mobile_head_color),start1,start1+6,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
	        spStr.setSpan(new ForegroundColorSpan(SHTApp.mobile_head_color),start2,start2+8,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
	        
	        res.setText(spStr); 
	        // LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
	        // highlight hides the press background on the tapped text.
	        res.setMovementMethod(LinkMovementMethod.getInstance()); 
	        res.setHighlightColor(Color.TRANSPARENT);
			cancelBtn = (Button) findViewById(R.id.dialog_cancel);
			cancelBtn.setOnClickListener(this);
			okBtn = (Button) findViewById(R.id.dialog_ok);
			okBtn.setOnClickListener(this);
			okBtn.setText(SHTApp.getForeign("同意"));
			okBtn.setTextColor(SHTApp.mobile_head_color);
			cancelBtn.setText(SHTApp.getForeign("不同意"));
			// The back key and outside touches cannot close the dialog. A tap on the root view
			// still reaches onClick and counts as disagree.
			setCancelable(false);
		}
	}

	public void setGravity() {
		descView.setGravity(Gravity.LEFT);
	}

	/**
	 * <p>
	 * 描述:设置dialog标题
	 * </p>
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * <p>
	 * 描述:设置描述
	 * </p>
	 * 
	 * @param summary
	 */
	public void setSummary(String summary) {
		if (descView != null) {
			descView.setText(summary);
		}
	}

	/**
	 * <p>
	 * 描述:确定按钮显示文字
	 * </p>
	 * 
	 * @param okTitle
	 */
	public void setOkTitle(String okTitle) {
		if (okBtn != null) {
			okBtn.setText(okTitle);
		}
	}

	/**
	 * <p>
	 * 描述:取消按钮显示文字
	 * </p>
	 * 
	 * @param cancelTitle
	 */
	public void setCancelTitle(String cancelTitle) {
		if (cancelBtn != null) {
			cancelBtn.setText(cancelTitle);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the agree button maps to onOk; the disagree button and the root view both reach
		// onCancel. The dialog stays open either way.
		if (v.getId() == R.id.dialog_ok) {
			if (mClickListener != null) {
				mClickListener.onOk();
			}
		} else {
			if (mClickListener != null) {
				mClickListener.onCancel();
			}
		}
	}

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		this.mClickListener = listener;
	}
	
	/**
	 * As an inner class, onClick reads the enclosing dialog's url field. Type 1 marks the 《隐私政策》
	 * span, and any other value the 《用户使用协议》 span.
	 */
	class MyClickText extends ClickableSpan{ 
		private Context context;
		private int type;
		         public MyClickText(Context content,int type){ 
		             super();
		             this.context = content;
		             this.type = type;
		         }
		         @Override
		         public void updateDrawState(TextPaint ds) {
		             // Keeps the default link drawing from super but turns off the underline.
		             super.updateDrawState(ds);  
		             ds.setUnderlineText(false);
		         } 
		         @Override
		         public void onClick(View widget) {
		        	 if(type==1){
		        		 // An empty or null URL returns before any Intent is built, so the tap
		        		 // does nothing.
		        		 if (TextUtils.isEmpty(url)) {
							return;
						}
		        		 // The Activity is started from the dialog's context, with the URL passed
		        		 // in the "url" extra.
		        		 Intent webIntent = new Intent(context, WebViewActivity.class);
						 webIntent.putExtra("url", url);
						 context.startActivity(webIntent);
		        	 }else{
		        		 if (TextUtils.isEmpty(SHTApp.register_agreement_url)) {
							return;
						}
		        		 Intent webIntent = new Intent(context, WebViewActivity.class);
						 webIntent.putExtra("url", SHTApp.register_agreement_url);
						 context.startActivity(webIntent);
		        	 }
		        	
		         } 
	}

}
