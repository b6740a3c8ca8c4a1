/*
 * Lets the user pick a package's category, weight and declared value, then returns them to the
 * launching screen. onCreate restores an earlier choice from the launch extras, shows a cancelable
 * loading dialog and calls doAction, whose response fills service_weight_info for the weight
 * picker. Category taps keep at most one TextView selected, and the two lazily built dialogs write
 * the chosen weight or value into the fields and labels. The confirm button checks all three
 * choices and hands the state back through setResult(200, ...) before finishing, so the caller can
 * pass the same extras back in to reopen with that state.
 */
package com.torvinex.yxz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.dialog.ChooseValueDialog;
import com.torvinex.yxz.dialog.ChooseWeightDialog;
import com.torvinex.yxz.model.ThingsInfoContentModel;
import com.torvinex.yxz.model.ThingsInfoResultModel;
import com.torvinex.yxz.model.ThingsModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物品信息页
 */

public class ThingsInfosActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
    private static final String TAG = "ThingsInfosActivity";
    /**
     * The category view now selected, or null until the user taps one or a valid catgoryId is
     * passed in; confirm refuses to finish while it is null.
     */
    private TextView currentTextView;   //选择的物品
    private TextView tv_weight,tv_value;
    private ChooseWeightDialog chooseWeightDialog; //选择重量弹框
    private ChooseValueDialog chooseValueDialog; //选择价值弹框
    /**
     * Kilograms from the old-style weight choice; it is returned as the "weight" extra whatever
     * isNewVersion is.
     */
    private int weightValue=0;
    /**
     * Layout id of the selected category view, not an index: confirm returns
     * currentTextView.getId() and onCreate looks that id up again, so -1 means no category.
     */
    private int catgoryId;
    /**
     * Sent unchanged as the "type" parameter of the weight-list request.
     */
    private int type = 0;
    private int priceId; //选中的价格选项id
    private int weightId; //选中的重量名称id
    /**
     * Weight options from the server; stays null until doAction's response parses, and reaches the
     * weight dialog only when that dialog is first built.
     */
    List<ThingsModel> service_weight_info;
    /**
     * True once a server-side ThingsModel weight was chosen, false after an integer-kilogram
     * choice.
     */
    private boolean isNewVersion=false;//是否是新版本
    private String showWeightName;//重量名称
    private double weightValueNew;//重量价格单位元
    private double start_weight;//起步重量
    private double end_weight;//终极重量


    protected CustomProgress dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_things);
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("物品信息"));
        ((TextView) findViewById(R.id.tv_sure)).setText(SHTApp.getForeign("确定"));
        ((TextView) findViewById(R.id.tv_text149)).setText(SHTApp.getForeign("物品类型"));
        ((TextView) findViewById(R.id.tv1)).setText(SHTApp.getForeign("休闲零食"));
        ((TextView) findViewById(R.id.tv2)).setText(SHTApp.getForeign("手机数码"));
        ((TextView) findViewById(R.id.tv3)).setText(SHTApp.getForeign("办公/家居"));
        ((TextView) findViewById(R.id.tv4)).setText(SHTApp.getForeign("美食/夜宵"));
        ((TextView) findViewById(R.id.tv5)).setText(SHTApp.getForeign("蛋糕"));
        ((TextView) findViewById(R.id.tv6)).setText(SHTApp.getForeign("鲜花"));
        ((TextView) findViewById(R.id.tv7)).setText(SHTApp.getForeign("文件/证件"));
        ((TextView) findViewById(R.id.tv8)).setText(SHTApp.getForeign("生鲜水果"));
        ((TextView) findViewById(R.id.tv9)).setText(SHTApp.getForeign("海鲜水产"));
        ((TextView) findViewById(R.id.tv10)).setText(SHTApp.getForeign("服装配饰"));
        ((TextView) findViewById(R.id.tv11)).setText(SHTApp.getForeign("大件物品"));
        ((TextView) findViewById(R.id.tv12)).setText(SHTApp.getForeign("其他"));
        ((TextView) findViewById(R.id.tv_text150)).setText(SHTApp.getForeign("物品重量"));
        ((TextView) findViewById(R.id.tv_text151)).setText(SHTApp.getForeign("物品价值"));
        ((TextView) findViewById(R.id.tv_text152)).setText(SHTApp.getForeign("为了您的合法权益，请确认物品信息是否属实"));

        //提示正在加载
        dialog = new CustomProgress(this);

        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.re_weight).setOnClickListener(this);
        findViewById(R.id.re_value).setOnClickListener(this);

        // Every extra has a fallback so the screen also opens fresh: -1 for the ids means nothing
        // chosen, otherwise 0 or false.
        catgoryId=getIntent().getIntExtra("catgoryId",-1);
        type=getIntent().getIntExtra("type",0);
        priceId=getIntent().getIntExtra("priceId",-1);
        weightId=getIntent().getIntExtra("weightId",-1);
        isNewVersion=getIntent().getBooleanExtra("isNewVersion",false);

        // Reselects the category from the returned view id; the instanceof check skips ids that
        // resolve to no view or to a view that is not a TextView.
        if(catgoryId!=-1){
            View view=findViewById(catgoryId);
            if(view!=null&&view instanceof TextView){
                view.setSelected(true);
                currentTextView = (TextView) view;
            }
        }

        tv_weight= (TextView) findViewById(R.id.tv_weight);
        tv_value= (TextView) findViewById(R.id.tv_value);
        String priceString=getIntent().getStringExtra("priceString");
        String weightString=getIntent().getStringExtra("weightString");
        showWeightName=getIntent().getStringExtra("showWeightName");
        weightValueNew=getIntent().getDoubleExtra("weightValueNew",0);
        start_weight=getIntent().getDoubleExtra("start_weight",0);
        end_weight=getIntent().getDoubleExtra("end_weight",0);
        // Labels are filled only for non-empty strings, so the confirm checks still see an empty
        // label when nothing was chosen before.
        if(!TextUtils.isEmpty(priceString)){
            tv_value.setText(priceString);
        }
        if(!TextUtils.isEmpty(weightString)){
            tv_weight.setText(weightString+"公斤");
        }
        weightValue=getIntent().getIntExtra("weight",0);

        findViewById(R.id.top_backs).setOnClickListener(this);
        findViewById(R.id.tv1).setOnClickListener(this);
        findViewById(R.id.tv2).setOnClickListener(this);
        findViewById(R.id.tv3).setOnClickListener(this);
        findViewById(R.id.tv4).setOnClickListener(this);
        findViewById(R.id.tv5).setOnClickListener(this);
        findViewById(R.id.tv6).setOnClickListener(this);
        findViewById(R.id.tv7).setOnClickListener(this);
        findViewById(R.id.tv8).setOnClickListener(this);
        findViewById(R.id.tv9).setOnClickListener(this);
        findViewById(R.id.tv10).setOnClickListener(this);
        findViewById(R.id.tv11).setOnClickListener(this);
        findViewById(R.id.tv12).setOnClickListener(this);

        // Cancelable, so the user can dismiss it and open the pickers before the weight list
        // arrives.
        showProgressDialog(SHTApp.getForeign("加载中..."),true);

        doAction();
    }



    private void doAction(){
        // Drops any still-queued request tagged TAG before adding a new one; the setTag call below
        // is what lets this match.
        SHTApp.getHttpQueue().cancelAll(TAG);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.service_weight_info(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    // Parses the JSON body with the shared Gson; a null model or result leaves
                    // service_weight_info unchanged, and any thrown exception is caught so the
                    // dialog is still hidden.
                    ThingsInfoContentModel model=SHTApp.gson.fromJson(response,ThingsInfoContentModel.class);
                    if(model!=null){
                        ThingsInfoResultModel result=model.getResult();
                        if(result != null){
                            service_weight_info=result.getService_weight_info();
                        }
                    }
                    hideProgressDialog();
                }catch (Exception e){
                    e.printStackTrace();
                    hideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors only hide the dialog; the weight list stays as it was and no message is
                // shown.
                hideProgressDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Form fields sent with the POST; ticket is added only when non-empty, and numbers
                // become strings by concatenation.
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket",SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("now_lang", SHTApp.now_lang_value);
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode+"");
                map.put("type", type+"");

                return map;
            }
        };

        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.re_weight:  //点击选择重量
                chooseWeightDialog();
                break;
            case R.id.re_value:  //点击选择价值
                ChooseValueDialog();
                break;
            //点击确定
            case R.id.tv_sure:
                // Checks run in the order category, weight, value, and the first missing one stops
                // the click with a toast; labels are trimmed so whitespace alone counts as empty.
                if(currentTextView==null){
                    Toast.makeText(this,"请选择物品类型",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(tv_weight.getText().toString().trim())){
                    Toast.makeText(this,"请选择物品重量",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(tv_value.getText().toString().trim())){
                    Toast.makeText(this,"请选择物品价值",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Most keys match the ones onCreate reads, so the caller can pass them straight
                // back; the value text goes out as "tv_value" rather than "priceString", and the
                // category name as "name".
                Intent intent = new Intent();
                intent.putExtra("name", currentTextView.getText().toString().trim());
                intent.putExtra("weight", weightValue);
                intent.putExtra("tv_value", tv_value.getText().toString().trim());
                intent.putExtra("weightString", tv_weight.getText().toString().trim());
                intent.putExtra("catgoryId", currentTextView.getId());
                intent.putExtra("showWeightName", showWeightName);//重量名称
                intent.putExtra("weightValueNew", weightValueNew);//重量价格单位元
                intent.putExtra("isNewVersion", isNewVersion);//是否是新版本 true 是 false 否
                intent.putExtra("priceId", priceId);//选中的价格选项id
                intent.putExtra("weightId", weightId);//选中的重量名称id

                intent.putExtra("start_weight", start_weight);//起步重量
                intent.putExtra("end_weight", end_weight);//终极重量

                // Result code 200 is what the caller receives here; the back button finishes
                // without setting any result.
                setResult(200, intent);
                finish();
                break;
            case R.id.top_backs:  //点返回
                finish();
                break;
            case R.id.tv1: //休闲零食
            case R.id.tv2: //手机数码
            case R.id.tv3: //办公/家居
            case R.id.tv4: //美食/夜宵
            case R.id.tv5: //蛋糕
            case R.id.tv6: //鲜花
            case R.id.tv7: //文件/证件
            case R.id.tv8: //生鲜水果
            case R.id.tv9: //海鲜水产
            case R.id.tv10: //服装配饰
            case R.id.tv11: //大件物品
            case R.id.tv12: //其他
                // Keeps a single selection: the previous view is deselected before the tapped one
                // is marked and remembered.
                if(v instanceof TextView){
                    if(currentTextView!=null){
                        currentTextView.setSelected(false);
                    }
                    v.setSelected(true);
                    currentTextView = (TextView)v;
                }

                break;

        }
    }

    /**
     * 选择价值弹框
     */
    private void ChooseValueDialog() {
        // Built once and reused, so the priceId preselection applies only on the first open; later
        // opens show the dialog's own last index.
        if(chooseValueDialog==null){
            chooseValueDialog = new ChooseValueDialog(ThingsInfosActivity.this);
            if(priceId!=-1){
                chooseValueDialog.setIndex(priceId);
            }
            chooseValueDialog.getWindow().getAttributes().width = SHTApp.screenWidth;
            chooseValueDialog.setClickChooseWeight(new ChooseValueDialog.onClickChooseValue() {
                @Override
                public void chooseOneValue(String oneWeight) {
                    chooseValueDialog.dismiss();
                    // The dialog's index becomes priceId, which is returned on confirm and used to
                    // preselect when this screen is opened again.
                    priceId=chooseValueDialog.getIndex();
                    tv_value.setText(oneWeight);
                }
            });
        }

        if(!chooseValueDialog.isShowing()){
            chooseValueDialog.show();
        }
    }

    /**
     * 选择重量弹框
     */
    private void chooseWeightDialog() {
        // Built on first open with whatever service_weight_info holds at that moment; because the
        // dialog is cached, a list assigned later does not reach it.
        if(chooseWeightDialog == null){
            chooseWeightDialog = new ChooseWeightDialog(ThingsInfosActivity.this,service_weight_info);
            if(weightId!=-1){
                chooseWeightDialog.setIndex(weightId);
            }
            chooseWeightDialog.getWindow().getAttributes().width = SHTApp.screenWidth;
            chooseWeightDialog.setClickChooseWeight(new ChooseWeightDialog.onClickChooseWeight() {
                //重量选的是老数据
                @Override
                public void chooseOneWeight(int oneWeight) {
                    chooseWeightDialog.dismiss();
                    // This path stores only kilograms and clears isNewVersion; showWeightName, the
                    // price and the weight range keep their last values and are still returned on
                    // confirm.
                    weightValue=oneWeight;
                    isNewVersion=false;
                    weightId=chooseWeightDialog.getIndex();
                    tv_weight.setText(oneWeight+"公斤");
                }
                //选的是新服务器的数据
                @Override
                public void chooseOneWeight(ThingsModel thingsModel) {
                    // A null model is ignored and the dialog stays open. Otherwise the label reads
                    // price then name, e.g. price 8.0 and message "1-5" show "8.0元    1-5".
                    if(thingsModel!=null){
                        chooseWeightDialog.dismiss();
                        isNewVersion=true;
                        weightId=chooseWeightDialog.getIndex();
                        showWeightName=thingsModel.getMsg();
                        start_weight=thingsModel.getStart_weight();
                        end_weight=thingsModel.getEnd_weight();
                        tv_weight.setText(thingsModel.getWeight_price()+"元    "+thingsModel.getMsg());
                        weightValueNew=thingsModel.getWeight_price();
                    }
                }
            });
        }

        if(!chooseWeightDialog.isShowing()){
            chooseWeightDialog.show();
        }

    }

    /**
     * 显示获取信息的进度条
     *
     * @param msg
     * @param boo 是否可以手动取消
     */
    public void showProgressDialog(String msg, boolean boo) {
        // Does nothing while dialog is null, which is only before onCreate creates it.
        if (dialog == null)
            return;

        dialog.setMessage(msg);
        dialog.setCancelable(boo);
        dialog.show();
    }

    /**
     * Changes the dialog text without showing or hiding it.
     */
    public void updateProgressContent(String msg) {
        if (dialog != null)
            dialog.setMessage(msg);
    }

    /**
     * Shortcut that always makes the dialog cancelable.
     */
    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true);

    }

    /**
     * Called from the success, parse-failure and error paths of doAction.
     */
    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
