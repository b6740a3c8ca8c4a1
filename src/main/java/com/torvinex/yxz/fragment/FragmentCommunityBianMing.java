/*
 * Fetches the community's service groups once, when the view is created, and builds the page from
 * them. The POST sends Device-Id, plus ticket and village_id when they are set. A successful
 * answer goes to loadGroups, which inflates a title-and-grid view per group into li_add. Each grid
 * gets its own BianMingAdapter, whose click opens the service's URL in WebViewActivity. The
 * request is tagged so that onDestroyView can cancel it.
 */
package com.torvinex.yxz.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.adapter.BianMingAdapter;
import com.torvinex.yxz.model.BianMinContent;
import com.torvinex.yxz.model.BianMinFatherModel;
import com.torvinex.yxz.model.BianMinResultModel;
import com.torvinex.yxz.userdefineview.MyGridView;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The 便民 tab of the community home: the community's service categories (house_service), one
 * titled grid per group; a tapped service opens its page.
 */
public class FragmentCommunityBianMing extends BaseFragmentActivity {

	private static final String TAG = "FragmentCommunityBianMing";
	private LinearLayout li_add;
	private TextView tv_nodata;
	private LayoutInflater inflater;

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_community_bianming;
	}

	@Override
	public void initlayout(View view) {
		// Kept for loadGroups, which inflates one group view per category.
		inflater = LayoutInflater.from(getActivity());
		changeBackgroundResources(view.findViewById(R.id.rl));
		((TextView) view.findViewById(R.id.title)).setText(SHTApp.getForeign("便民"));
		li_add = (LinearLayout) view.findViewById(R.id.li_add);
		tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
		tv_nodata.setText(SHTApp.getForeign("暂无数据"));
		getBianMingData();
	}

	private void getBianMingData() {
		// Drops an earlier request that is still pending, so only one answer builds the page.
		SHTApp.getHttpQueue().cancelAll(TAG);
		VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.getBianMingData(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Stops if the fragment has left its activity, before any view is touched.
						if (!isAdded()) {
							return;
						}
						BianMinContent content = SHTApp.gson.fromJson(response, BianMinContent.class);
						// Both errorCode 0 and errorMsg "success" are needed; otherwise, as on a
						// network error, the page is left as it was.
						if (content != null && content.getErrorCode() == 0 && "success".equals(content.getErrorMsg())) {
							BianMinResultModel result = content.getResult();
							// A missing result passes null, which clears the groups and shows the
							// no-data text.
							loadGroups(result == null ? null : result.getCat_list());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					params.put("ticket", SHTApp.ticket);
				}
				if (!TextUtils.isEmpty(SHTApp.village_id)) {
					params.put("village_id", SHTApp.village_id);
				}
				return params;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * One title and grid a group; groups without services are left out, and with none at all the
	 * page says there is no data.
	 */
	private void loadGroups(List<BianMinFatherModel> cat_list) {
		// Clears earlier groups so that a rebuild does not stack them.
		li_add.removeAllViews();
		if (cat_list != null) {
			for (BianMinFatherModel father : cat_list) {
				if (father.getSon_list() == null || father.getSon_list().size() == 0) {
					continue;
				}
				// Inflated against li_add for its layout parameters, but attached only by addView
				// below.
				View group = inflater.inflate(R.layout.item_bianming_group, li_add, false);
				((TextView) group.findViewById(R.id.name)).setText(father.getCat_name());
				MyGridView gridview = (MyGridView) group.findViewById(R.id.gridview);
				BianMingAdapter adapter = new BianMingAdapter(getActivity());
				adapter.setList(father.getSon_list());
				adapter.setClickItem(new BianMingAdapter.interOnClickItem() {
					@Override
					public void OnclickItems(String cat_url) {
						// A service with no URL does nothing when tapped.
						if (TextUtils.isEmpty(cat_url)) {
							return;
						}
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("url", cat_url);
						startActivity(intent);
					}
				});
				gridview.setAdapter(adapter);
				li_add.addView(group);
			}
		}
		// Counts only the groups actually added: three groups with one of them empty give two
		// views, so the text stays hidden.
		tv_nodata.setVisibility(li_add.getChildCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroyView() {
		// Cancels a pending request so that its answer is not delivered after the view is gone.
		SHTApp.getHttpQueue().cancelAll(TAG);
		super.onDestroyView();
	}
}
