/*
 * Bottom-anchored single-choice picker over a fixed list of eleven price ranges prefixed with the
 * app's currency symbol. Tapping a row marks it and passes that row's label to the
 * onClickChooseValue callback while the dialog stays open; the cancel text closes it. getIndex and
 * setIndex read and restore the highlighted row.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.ChooseValueAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class ChooseValueDialog extends Dialog {
	/**
	 * Receives the chosen label text itself, not its index.
	 */
	public interface onClickChooseValue {
		void chooseOneValue(String name);
	}
	/**
	 * Built once when the class is initialized, so the labels keep the currency symbol SHTApp held
	 * at that moment and are shared by every instance; row 1, for example, joins the symbol, 100-,
	 * the symbol again and 200.
	 */
	private static final ArrayList<String> valueList = new ArrayList<String>(Arrays.asList(
			SHTApp.urrency_symbol+ "100以下",
			SHTApp.urrency_symbol+ "100-"+SHTApp.urrency_symbol+"200", 
			SHTApp.urrency_symbol+ "200-"+SHTApp.urrency_symbol+"300",
			SHTApp.urrency_symbol+ "300-"+SHTApp.urrency_symbol+"400", 
			SHTApp.urrency_symbol+ "400-"+SHTApp.urrency_symbol+"500",
			SHTApp.urrency_symbol+ "500-"+SHTApp.urrency_symbol+"600", 
			SHTApp.urrency_symbol+ "600-"+SHTApp.urrency_symbol+"700",
			SHTApp.urrency_symbol+ "700-"+SHTApp.urrency_symbol+"800", 
			SHTApp.urrency_symbol+ "800-"+SHTApp.urrency_symbol+"900",
			SHTApp.urrency_symbol+ "900-"+SHTApp.urrency_symbol+"1000", 
			SHTApp.urrency_symbol+"1000以上"));
	private ListView listview;
	private ChooseValueAdapter adapter;
	onClickChooseValue clickChooseWeight;

	public ChooseValueDialog(Context context) {
		super(context, R.style.shareBoardDialog);
		init(context);
	}

	public int getIndex() {
		return adapter.getSelectedPosition();
	}

	/**
	 * Refreshes the list at once so the new highlight shows; the index is passed to the adapter
	 * without a range check.
	 */
	public void setIndex(int index) {
		adapter.setSelectedPosition(index);
		adapter.notifyDataSetChanged();
	}

	private void init(Context context) {
		setContentView(R.layout.chooseweight);
		Window window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		listview = (ListView) findViewById(R.id.listview);
		((TextView) findViewById(R.id.name)).setText("物品价值");
		((TextView) findViewById(R.id.tv_cancel)).setText("取消");
		adapter = new ChooseValueAdapter(context);
		findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();	
			}
		});
		findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		adapter.setList(valueList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				if (null != clickChooseWeight) {
					// The label is looked up by the adapter's stored selection, which was just set
					// to position, so tapping row 10 sends the last label in the list.
					clickChooseWeight.chooseOneValue(valueList.get(adapter.getSelectedPosition()));
				}
			}
		});
	}

	public onClickChooseValue getClickChooseWeight() {
		return clickChooseWeight;
	}

	public void setClickChooseWeight(onClickChooseValue clickChooseWeight) {
		this.clickChooseWeight = clickChooseWeight;
	}

}
