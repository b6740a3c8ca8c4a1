/*
 * Bottom-anchored two-column time picker: the left list shows days and the right list shows the
 * slots of the selected day. timeList holds one slot list per day, in the same order as daysList.
 * Picking a day swaps the right list and clears its selection; picking a slot records it, closes
 * the dialog and passes the slot's details plus both indices to the registered callback. setIndex
 * and the two index getters let the caller restore and read the selection between showings.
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
import com.torvinex.yxz.adapter.HelpMeBuyChooseTimeLeftAdapter;
import com.torvinex.yxz.adapter.HelpMeBuyChooseTimeRightAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.TimeModel;

import java.util.List;

public class ChooseHelpTimeDialog extends Dialog {
	private ListView list_left;
	private ListView list_right;
	private HelpMeBuyChooseTimeLeftAdapter leftAdapter;
	private HelpMeBuyChooseTimeRightAdapter rightAdapter;
	InterFaces.onClickItemLPP2 clickItemLPP;
	private TextView tv_title;
	private List<String>daysList;
	private List<List<TimeModel>>timeList;
	public ChooseHelpTimeDialog(Context context,List<String>daysList,List<List<TimeModel>>timeList) {
		super(context, R.style.shareBoardDialog);
		// Stored before init runs, because init reads both lists to fill the adapters.
		this.daysList=daysList;
		this.timeList=timeList;
		init(context);
	}
	public void setTitle(String title){
		if (null != tv_title) {
			tv_title.setText(title);
		}
	}
	public int getFIndex() {
		// Falls back to 0 only if the adapter is missing; after construction it reports the
		// adapter's own selection.
		return null == leftAdapter ? 0 : leftAdapter.getSelectedPosition();
	}

	public int getSIndex() {
		return null == rightAdapter ? 0 : rightAdapter.getSelectedPosition();
	}

	private void init(Context context) {
		setContentView(R.layout.choosetime);
		Window window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		list_left = (ListView) findViewById(R.id.list_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(SHTApp.getForeign("取件时间"));
		list_right = (ListView) findViewById(R.id.list_right);
		leftAdapter = new HelpMeBuyChooseTimeLeftAdapter(context.getApplicationContext());
		rightAdapter = new HelpMeBuyChooseTimeRightAdapter(context.getApplicationContext());
		leftAdapter.setList(daysList);
		// Starts with the first day's slots, so timeList must hold at least one entry or this
		// throws.
		rightAdapter.setList(timeList.get(0));
		list_left.setAdapter(leftAdapter);
		list_right.setAdapter(rightAdapter);
		list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				leftAdapter.setSelectedPosition(position);
				leftAdapter.notifyDataSetChanged();
				rightAdapter.setList(timeList.get(position));
				// -1 marks no slot chosen, since the earlier slot index would point into another
				// day's list.
				rightAdapter.setSelectedPosition(-1);
				rightAdapter.notifyDataSetChanged();
			}
		});
		
		list_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				TimeModel model = rightAdapter.getList().get(position);
				rightAdapter.setSelectedPosition(position);
				rightAdapter.notifyDataSetChanged();
				// The dialog is dismissed before the callback fires; the fourth argument is the
				// fixed value -1, and the indices are read after the new slot selection is set.
				dismiss();
				if (null != clickItemLPP) {
					clickItemLPP.onClickLpp(leftAdapter.getTimeName(),model.getTime(),model.getDelivery_fee(),-1,model.getDate(),leftAdapter.getSelectedPosition(),rightAdapter.getSelectedPosition(),model.getBasic_distance(),model.getPer_km_price());
				}
			}
		});
	}

	public void setClickItemLPP(InterFaces.onClickItemLPP2 clickItemLPP) {
		this.clickItemLPP = clickItemLPP;
	}
	
	/**
	 * Does not call notifyDataSetChanged; the right list is switched to the slots of day fIndex,
	 * so sIndex refers to that day's slots.
	 */
	public void setIndex(int fIndex, int sIndex) {
		leftAdapter.setSelectedPosition(fIndex);
		// With three days, setIndex(1, 2) shows day 1's slots with slot 2 selected; setIndex(5, 0)
		// leaves the right list as it was while still recording 5 and 0.
		if (fIndex >= 0 && fIndex < timeList.size()) {
			rightAdapter.setList(timeList.get(fIndex));
		}
		rightAdapter.setSelectedPosition(sIndex);
	}
}
