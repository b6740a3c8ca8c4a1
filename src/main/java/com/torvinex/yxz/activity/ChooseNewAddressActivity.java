/*
 * Searches places by typed text within one city and hands the chosen one back to the caller. The
 * city comes from the "city" extra, or from SHTApp.area_name when that extra is empty. Every text
 * change sends a new search with the trimmed text; the result callback, registered once in
 * ininlayout, fills the adapter and sets the highlight from searchString. Clearing the box empties
 * the list locally without a request.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.ChooseAddressAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.SearchAddressModle;
import com.torvinex.yxz.util.ActionUtil;

import java.util.List;

/**
 * Picks a place by name in the current city (the map flavour of the address pickers): the typed
 * words are searched on the server, and the chosen place goes back to the caller with result code
 * 120 as "model" (a SearchAddressModle), with the area id ("aID") and the city ("name").
 */
public class ChooseNewAddressActivity extends BaseActivity {

	private EditText et_search;
	private ListView listview;
	private TextView tv_nodata;
	private ChooseAddressAdapter adapter;
	private ActionUtil actionUtil;
	private String city;
	/**
	 * Trimmed text of the latest change; the callback reads it when a reply arrives, so the
	 * highlight follows the newest typed text.
	 */
	private String searchString;

	@Override
	public void ininlayout() {
		city = getIntent().getStringExtra("city");
		if (TextUtils.isEmpty(city)) {
			city = SHTApp.area_name;
		}
		((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("选择地址"));
		((TextView) findViewById(R.id.tv_city)).setText(city);
		findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_nodata.setText(SHTApp.getForeign("暂无数据"));
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setHint(SHTApp.getForeign("查找小区/大厦/学校等"));
		listview = (ListView) findViewById(R.id.listview);
		adapter = new ChooseAddressAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows come from the adapter's list, the same list the search callback sets, so
				// the position maps straight to a result. The area id sent is SHTApp.area_id even
				// when the city came from the extra.
				SearchAddressModle model = (SearchAddressModle) adapter.getList().get(position);
				Intent intent = new Intent();
				intent.putExtra("model", model);
				intent.putExtra("aID", SHTApp.area_id);
				intent.putExtra("name", city);
				// The caller tells this result apart by code 120 rather than RESULT_OK.
				setResult(120, intent);
				finish();
			}
		});
		actionUtil = ActionUtil.getInstance();
		actionUtil.setSearchAddress(new InterFaces.interSearchAddress() {
			@Override
			public void success(List list) {
				adapter.setList(list);
				adapter.setSearchString(searchString);
				tv_nodata.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void faild() {
				// On failure the rows are cleared and the empty text shown, so results for an
				// earlier word do not stay on screen.
				adapter.setList(null);
				adapter.setSearchString(searchString);
				tv_nodata.setVisibility(View.VISIBLE);
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				searchString = s.toString().trim();
				// Blank or space-only text clears the rows and the highlight without a request;
				// the visibility of tv_nodata is left as it was.
				if (TextUtils.isEmpty(searchString)) {
					adapter.setList(null);
					adapter.setSearchString(null);
					return;
				}
				actionUtil.SearchAddress(searchString, city);
			}
		});
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_choose_new_address;
	}
}
