/*
 * Lets the user pick one household number from a list passed by the previous screen as the
 * serializable "list" extra. A tap saves that entry's pigcms_id, address and usernum with an
 * isChooseCommunity flag in CommunityStore, and opens CommunityMainActivity with a left slide. It
 * then closes CommunityListActivity and this screen through AppManager. The back view and the back
 * key also close it through AppManager.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.ChooseHuHaoAdapter;
import com.torvinex.yxz.model.HuHaoModel;
import com.torvinex.yxz.store.CommunityStore;

import java.util.List;

public class ChooseHuHaoActivity extends BaseActivity implements View.OnClickListener {
    private ListView mlist;

    private ImageView top_backs;
    private TextView title;

    private ChooseHuHaoAdapter adapter;
    private CommunityStore communityStore;


    @Override
    public void ininlayout() {
        // Registration with AppManager lets this screen and CommunityListActivity be closed by
        // class name later on.
        AppManager.getAppManager().addActivity(this);
        communityStore = new CommunityStore(getApplicationContext());
        title = (TextView) findViewById(R.id.title);
        title.setText(SHTApp.getForeign("选择户号"));
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        mlist = (ListView) findViewById(R.id.mlist);
        adapter=new ChooseHuHaoAdapter(this);

        List<HuHaoModel> list=(List<HuHaoModel>)getIntent().getSerializableExtra("list");

        adapter.setList(list);
        mlist.setAdapter(adapter);
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's list holds the HuHaoModel entries from the intent, so the tapped
                // position is cast straight to that type.
                HuHaoModel model=(HuHaoModel) adapter.getList().get(position);
                communityStore.putString("pigcms_id", model.pigcms_id);
                communityStore.putString("address", model.address);
                communityStore.putString("usernum", model.usernum);
                // The flag is saved with the household fields so later screens can tell a
                // household has been chosen.
                communityStore.putBoolean("isChooseCommunity", true);
                communityStore.commit();
                Intent intent = new Intent(ChooseHuHaoActivity.this, CommunityMainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                AppManager.getAppManager().finishActivity(CommunityListActivity.class);//关闭未被选择的Activity
                // This screen is closed through AppManager rather than finish(), after the new
                // activity has already been started.
                AppManager.getAppManager().finishActivity(ChooseHuHaoActivity.class);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                AppManager.getAppManager().finishActivity(ChooseHuHaoActivity.class);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The check uses the event's own key code, and AppManager's entry is removed before the
        // default back handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity(ChooseHuHaoActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_choosehuhao;
    }

}
