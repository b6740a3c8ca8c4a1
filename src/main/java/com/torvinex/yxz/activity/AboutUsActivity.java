/*
 * Shows a list of entries fetched from the server and opens the tapped entry's url in
 * WebViewActivity. ininlayout builds an inline adapter over the list field, then registers the
 * result callback on ActionUtil before calling aboutUs(), so the reply refills that same list. The
 * adapter and the click handler both read that list by position, so a row and its click always
 * refer to the same entry. A progress dialog covers the load and is hidden on both success and
 * failure.
 */
package com.torvinex.yxz.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.AboutUsModel;
import com.torvinex.yxz.util.ActionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于我们：服务器给出的条目列表，点击打开条目的网页
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private ListView mlistview;
    /**
     * Shared by the adapter and the click handler; the callback clears and refills it in place
     * rather than replacing it, so the adapter keeps seeing the current contents.
     */
    private List<AboutUsModel> list = new ArrayList<AboutUsModel>();
    private BaseAdapter adapter;

    @Override
    public int getConentLayout() {
        return R.layout.activity_aboutus;
    }

    @Override
    public void ininlayout() {
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("关于我们"));
        findViewById(R.id.top_backs).setOnClickListener(this);
        mlistview = (ListView) findViewById(R.id.mlistview);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused: a new one is inflated only when ListView offers no view to
                // recycle, and the title is set every time so a reused row never keeps an old
                // title.
                if (convertView == null) {
                    convertView = LayoutInflater.from(AboutUsActivity.this).inflate(R.layout.aboutusitem, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).title);
                return convertView;
            }
        };
        mlistview.setAdapter(adapter);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openActivity(WebViewActivity.class, "url", list.get(position).url);
            }
        });

        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        ActionUtil actionUtil = ActionUtil.getInstance();
        // Success replaces the whole list and then notifies the adapter; failure leaves any
        // previous rows in place and shows a toast.
        actionUtil.setAboutUs(new InterFaces.interAboutUs() {
            @Override
            public void success(List data) {
                hideProgressDialog();
                list.clear();
                list.addAll(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void faild() {
                hideProgressDialog();
                Toast(SHTApp.getForeign("数据请求失败！"));
            }
        });
        actionUtil.aboutUs();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_backs) {
            finish();
        }
    }
}
