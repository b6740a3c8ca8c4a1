/*
 * Shows the list of area codes loaded through ActionUtil and records the user's choice. Without a
 * "code" extra it works as a settings screen: the stored position is marked, saved again after
 * loading, and a tap saves the new choice to UserStore and SHTApp.user_area_code. With a "code"
 * extra, a worker thread marks the entry whose code matches, and a tap returns that entry's code
 * and national name with result 999 instead of saving. In both modes the screen closes after a
 * tap.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.ChooseAreaAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.AreaCodeModel;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.util.ActionUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseAreaActivity extends BaseActivity
{
    /**
     * Package-private so the generated ChooseAreaActivity$$ViewBinder can assign it during
     * ButterKnife.bind.
     */
    ListView lvArea;
    TextView tvTextXuanzeguojia;
    private ActionUtil actionUtil;
    private List<AreaCodeModel> codeList;
    private ChooseAreaAdapter adapter;
    /**
     * Index of the marked row; it is read from UserStore, changed by taps, or found by matching
     * the passed code.
     */
    private int user_area_position;
    private UserStore userStore;
    /**
     * A non-null, non-empty value switches the screen to result mode.
     */
    private String code;
    private Handler handler = new Handler() { //控制显示区域
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // Runs on the UI thread. With no code, a stored position past the end of the list
                // falls back to 0. An empty list marks nothing.
                List<AreaCodeModel> list = (List<AreaCodeModel>) msg.obj;
                adapter.setList(list);
                if(TextUtils.isEmpty(code) && adapter.getList().size() > 0) {
                    if (user_area_position >= adapter.getList().size()) {
                        user_area_position = 0;
                    }
                    adapter.getList().get(user_area_position).isChoose = true;
                }
                adapter.notifyDataSetChanged();
                // Saves the selection on the initial load only when no code was passed, so the
                // result mode leaves the stored area alone.
                if(TextUtils.isEmpty(code) && adapter.getList().size() > 0) {
                    initStoreData(user_area_position);
                }
                hideProgressDialog();
            }
        }
    };


    @Override
    public void ininlayout() {
        ButterKnife.bind(this);
        tvTextXuanzeguojia.setText(SHTApp.getForeign("选择国家地区"));
        codeList = new ArrayList<>();
        adapter = new ChooseAreaAdapter(codeList, this);
        lvArea.setAdapter(adapter);
        userStore = new UserStore(ChooseAreaActivity.this);
        // Defaults to the first row when no position has been stored yet.
        user_area_position = userStore.getInt(SHTApp.sp_userAreaposition, 0);
        actionUtil = ActionUtil.getInstance();
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        actionUtil.getAreaCode();
        //获取上一个页面传来的值
        code = getIntent().getStringExtra("code");
        actionUtil.setGetAreaList(new InterFaces.interGetAreaList() {
            @Override
            public void success(final List list) {
                // In store mode the list goes to the handler unchanged, and the handler marks the
                // stored position.
                if(TextUtils.isEmpty(code)) {
                    Message msg1 = new Message();
                    msg1.obj = list;
                    msg1.what = 1;
                    handler.sendMessage(msg1);
                }else{
                    // The search runs off the main thread and posts the list only on the first
                    // match; it stops there, leaving at most one row marked.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int sizes = list.size();
                            if(sizes > 0) {
                                for (int i = 0; i < sizes; i++) {
                                    AreaCodeModel temp = (AreaCodeModel) list.get(i);
                                    if (!TextUtils.isEmpty(temp.getCode()) && temp.getCode().equals(code)) {
                                        user_area_position = i;
                                        temp.isChoose = true;
                                        Message msg1 = new Message();
                                        msg1.obj = list;
                                        msg1.what = 1;
                                        handler.sendMessage(msg1);
                                        break;
                                    }
                                }
                            }
                        }
                    }).start();

                }
            }
            @Override
            public void faild() {
                // A load failure only closes the dialog and leaves the list empty.
                hideProgressDialog();
            }
        });
        //列表的选择
        lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // An empty list ignores taps, and the screen stays open.
                if (adapter.getList() != null && adapter.getList().size() > 0) {
                    if(TextUtils.isEmpty(code)) {
                        // The previously marked row is cleared by user_area_position, which works
                        // because that index always points at the one marked row.
                        adapter.getList().get(user_area_position).isChoose = false;
                        adapter.getList().get(position).isChoose = true;
                        adapter.notifyDataSetChanged();
                        user_area_position = position;
                        initStoreData(position);
                    }else{
                        Intent intent=new Intent();
                        intent.putExtra("code",adapter.getList().get(position).getCode());
                        intent.putExtra("name",adapter.getList().get(position).getNational());
                        // The caller gets the tapped row's "code" and "name" extras with result
                        // code 999; nothing is saved in this mode.
                        setResult(999,intent);
                    }
                    finish();
                }
            }
        });

    }

    private void initStoreData(int position) {
        if (position > adapter.getList().size()) {
            position = 0;
        }
        // The chosen code is kept in SHTApp.user_area_code, and the position, national name and
        // code go to UserStore, saved together by one commit.
        SHTApp.user_area_code = adapter.getList().get(position).getCode();
        userStore.putInt(SHTApp.sp_userAreaposition, position);
        userStore.putString(SHTApp.sp_userArea, adapter.getList().get(position).getNational());
        userStore.putString(SHTApp.sp_userAreaCode, adapter.getList().get(position).getCode());
        userStore.commit();
    }

    @OnClick(R.id.top_backs)
    public void onViewClicked() {
        finish();
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_choose_area;
    }

}
