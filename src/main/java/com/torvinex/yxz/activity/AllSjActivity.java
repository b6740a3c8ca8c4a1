/*
 * Lists the merchants held in the shared static SHTApp.sjList and shows their count in the
 * heading. Tapping a row opens DianPuInfoActivity for that row's store_id. The adapter's call
 * action opens a bottom sheet of the store's numbers, and the map image opens the "map_url" page
 * in WebViewActivity. Dialing goes through callDirectly, which asks for CALL_PHONE when it is
 * missing and resumes in onRequestPermissionsResult. onDestroy clears SHTApp.sjList, so a later
 * visit shows only what is put into it afterwards.
 */
package com.torvinex.yxz.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvinex.yxz.AppManager;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.DoCallAdapter;
import com.torvinex.yxz.adapter.NewGroupAdressAdapter;
import com.torvinex.yxz.model.NewGroupMerchanterModel;

public class AllSjActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
    private NewGroupAdressAdapter sjAdapter;
    private String map_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppManager here and removed by class in onDestroy.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_allsj);
        map_url = getIntent().getStringExtra("map_url");
        findViewById(R.id.top_backs).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText(SHTApp.getForeign("全部商家"));
        ListView listView = (ListView) this.findViewById(R.id.address_listview);
        sjAdapter = new NewGroupAdressAdapter(getApplicationContext());
        TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
        // The count is read once, at creation, from the shared list's size.
        tv_desc.setText(SHTApp.getForeign("以下") + SHTApp.sjList.size() + SHTApp.getForeign("店通用"));
        sjAdapter.setList(SHTApp.sjList);
        findViewById(R.id.img).setOnClickListener(this);
        listView.setAdapter(sjAdapter);
        sjAdapter.setClick(new NewGroupAdressAdapter.OnItemClick() {

            @Override
            public void doCall(String mobile) {
                final AlertDialog dialog = new AlertDialog.Builder(AllSjActivity.this).create();
                dialog.setCancelable(true);
                // The dialog is shown before its window gets the custom layout, full width and
                // bottom gravity.
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.docall);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                window.setWindowAnimations(R.style.mystyle);
                window.setGravity(Gravity.BOTTOM);
                ((TextView) window.findViewById(R.id.quxiao)).setText(SHTApp.getForeign("取消"));
                window.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                ListView plistView = (ListView) window.findViewById(R.id.plistview);
                DoCallAdapter adapter = new DoCallAdapter(getApplicationContext());
                final String[] list = mobile.split(" ");
                adapter.setList(list);
                plistView.setAdapter(adapter);
                plistView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                plistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        callDirectly(list[position].replaceAll("-", ""));

                    }
                });
                dialog.show();

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item is read back from the adapter's list by the clicked position.
                NewGroupMerchanterModel model = (NewGroupMerchanterModel) sjAdapter.getList().get(position);
                Intent iten = new Intent(AllSjActivity.this, DianPuInfoActivity.class);
                iten.putExtra("store_id", model.store_id);
                startActivity(iten);
            }
        });
    }

    /**
     * Ties the CALL_PHONE prompt to its answer in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // When granted, callDirectly runs again with the saved number and now finds
                    // the permission. When denied, a toast appears and then the dialer view opens
                    // for the same number.
                    callDirectly(mMobile);
                } else {
                    // Permission Denied
                    Toast.makeText(AllSjActivity.this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mMobile)));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The number waiting for the permission answer; it is set only in callDirectly, just before
     * the request.
     */
    String mMobile;

    private void callDirectly(String mMobile) {
        // ACTION_VIEW with a tel: URI opens the dialer; without the CALL_PHONE grant it is asked
        // for first, and the dialer opens after the answer either way.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mMobile));
        // 检查是否获得了权限（Android6.0运行时权限）
        if (ActivityCompat.checkSelfPermission(AllSjActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // 没有获得授权，申请授权
            this.mMobile = mMobile;
            // Saving mMobile before this call is what lets the answer handler dial the same
            // number.
            ActivityCompat.requestPermissions(AllSjActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
        } else {
            // 拥有权限，执行拨号操作
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().finishActivity(AllSjActivity.class);
        // After this, a new AllSjActivity shows no stores unless SHTApp.sjList is filled again.
        SHTApp.sjList.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.img:
                // An empty or missing map_url makes the map image do nothing.
                if (TextUtils.isEmpty(map_url))
                    return;
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", map_url);
                startActivity(intent);
            default:
                break;
        }
    }
}
