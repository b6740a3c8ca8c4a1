/*
 * Edits one delivery address: a new one, or an existing one when the launching intent carries a
 * non-empty "adress_id". onCreate localizes the labels and fills the phone and country code from
 * saved user data. It then fills the form from a passed GroupAddress "model", so that model's
 * phone replaces the saved one. Location and country code come back through onActivityResult from
 * the map and area pickers and are kept in latitude, longitude, cityName and code. The submit
 * button validates the form, shows the progress dialog and sends everything through ActionUtil,
 * whose callback hides the dialog and closes the screen on success.
 */
package com.torvinex.yxz.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.AddressModel;
import com.torvinex.yxz.model.AreaCodeModel;
import com.torvinex.yxz.model.GroupAddress;
import com.torvinex.yxz.model.SearchAddressModle;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.Utils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class AddAddressActivity extends Activity implements View.OnClickListener {

    private AddressModel aModel;
    private TextView title;
    private TextView tv_text_name;
    private TextView tv_text_phone;
    private TextView addressLabel;
    private TextView tv_text_dizhi;
    private TextView tv_text_youbian;
    private TextView tv_text_sheweimoren;
    private ImageView top_backs, checked;
    private LinearLayout li_moren;
    private Button btn_sure;
    private ActionUtil actionUtil;
    private GroupAddress model;
    /**
     * Zero in either coordinate means no location has been chosen, and the submit check refuses to
     * send until a picker returns non-zero values.
     */
    private double latitude = 0, longitude = 0;
    private String cityName;
    private String adress_id;
    private EditText ed_name, ed_phone, ed_address, ed_code;
    private RelativeLayout li_hintmyaddress;
    private TextView te_address;
    private View btn_choose_area;
    private TextView tv_area_code, tv_area;

    /**
     * A head color of 0 is taken as unset and replaced by the fixed default. That value is written
     * back to the shared SHTApp field, so the button background set later in onCreate also gets a
     * non-zero color. Exceptions from setting the color are only printed.
     */
    public void changeBackgroundResources(View view) {
        if (view == null)
            return;
        if (SHTApp.mobile_head_color == 0) {
            SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
        }
        try {
            view.setBackgroundColor(SHTApp.mobile_head_color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前App主题是否是Activity的样式
     *
     * @return true:不是Activity的样式false:是Activity默认的样式
     */
    private boolean isTranslucentOrFloating() {
        // Reads the platform's hidden Window styleable array and, through reflection, calls
        // ActivityInfo's hidden static check on this activity's theme. If any lookup or call
        // fails, the exception is printed and false is returned, so callers treat the window as
        // opaque.
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Overwrites the orientation in the activity's private ActivityInfo with
     * SCREEN_ORIENTATION_UNSPECIFIED, so a fixed orientation from the manifest no longer applies.
     * Returns false if reflection fails, leaving the info unchanged.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * On API 26 exactly, a translucent or floating activity that fixes its orientation is rejected
     * by the platform, so there the request is dropped. Other versions and opaque windows pass it
     * through to the base class.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The same API 26 check runs before super.onCreate, so the cleared orientation is already
        // in place when the base class starts.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        changeBackgroundResources(findViewById(R.id.re_choose_color_top));
        title = ((TextView) findViewById(R.id.title));
        tv_text_name = ((TextView) findViewById(R.id.tv_text_name));
        tv_text_name.setText(SHTApp.getForeign("姓名:"));
        tv_text_phone = ((TextView) findViewById(R.id.tv_text_phone));
        tv_text_phone.setText(SHTApp.getForeign("电话:"));
        addressLabel = ((TextView) findViewById(R.id.kk));
        addressLabel.setText(SHTApp.getForeign("收货地址:"));
        tv_text_dizhi = ((TextView) findViewById(R.id.tv_text_dizhi));
        tv_text_dizhi.setText(SHTApp.getForeign("地址备注:"));
        tv_text_youbian = ((TextView) findViewById(R.id.tv_text_youbian));
        tv_text_youbian.setText(SHTApp.getForeign("邮编:"));
        tv_text_sheweimoren = ((TextView) findViewById(R.id.tv_text_sheweimoren));
        tv_text_sheweimoren.setText(SHTApp.getForeign("设为默认地址"));
        // The progress dialog exists only from here on; the show and hide helpers skip their work
        // while it is null.
        dialog = new CustomProgress(this);
        adress_id = getIntent().getStringExtra("adress_id");
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setText(SHTApp.getForeign("添加新地址"));
        btn_sure.setOnClickListener(this);
        // A non-empty "adress_id" switches the title and button to edit mode. The same field later
        // chooses between the add and edit messages.
        if (!TextUtils.isEmpty(adress_id)) {
            title.setText(SHTApp.getForeign("编辑收货地址"));
            btn_sure.setText(SHTApp.getForeign("编辑"));
        } else {
            title.setText(SHTApp.getForeign("新增收货地址"));
            btn_sure.setText(SHTApp.getForeign("添加"));
        }
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        li_moren = (LinearLayout) findViewById(R.id.li_moren);
        li_moren.setOnClickListener(this);
        checked = (ImageView) findViewById(R.id.checked);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_name.setHint(SHTApp.getForeign("最少2个字"));
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_phone.setHint(SHTApp.getForeign("不少于7位"));
        ed_address = (EditText) findViewById(R.id.ed_address);
        ed_address.setHint(SHTApp.getForeign("门牌号/楼层/公司名等"));
        ed_phone.setHint(SHTApp.getForeign("请填写正确的手机号"));
        ed_code = (EditText) findViewById(R.id.ed_code);
        ed_code.setHint(SHTApp.getForeign("6位邮政编码，可不填写"));
        li_hintmyaddress = (RelativeLayout) findViewById(R.id.li_hintmyaddress);
        li_hintmyaddress.setOnClickListener(this);
        te_address = (TextView) findViewById(R.id.te_address);
        te_address.setText(SHTApp.getForeign("点击选择位置"));
        actionUtil = ActionUtil.getInstance();
        model = (GroupAddress) getIntent().getSerializableExtra("model");
        // Reads SHTApp.mobile_head_color, which changeBackgroundResources has already made
        // non-zero.
        btn_sure.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));
        btn_choose_area = findViewById(R.id.btn_choose_area);
        // The country code picker and its divider line appear only when SHTApp.international_phone
        // is set.
        btn_choose_area.setVisibility(SHTApp.international_phone ? View.VISIBLE : View.GONE);
        findViewById(R.id.lines333).setVisibility(SHTApp.international_phone ? View.VISIBLE : View.GONE);
        btn_choose_area.setOnClickListener(this);
        tv_area = ((TextView) findViewById(R.id.tv_area));
        tv_area_code = ((TextView) findViewById(R.id.tv_area_code));
        userStore = new UserStore(AddAddressActivity.this);
        // Prefill happens only when a phone number is saved. Without one, code stays null and is
        // sent as null on submit unless the area picker sets it.
        String phone = userStore.getString("phone", null);
        if (!TextUtils.isEmpty(phone)) {
            ed_phone.setText(phone);
            code = userStore.getString("phone_country_type", null);
            actionUtil = ActionUtil.getInstance();
            actionUtil.getAreaCode();
            // The list listener is registered only when a saved country code exists. It shows the
            // national name of the first AreaCodeModel whose code equals the saved one; for
            // example, a saved "86" matches an entry with code "86". An empty list or no match
            // leaves tv_area unchanged.
            if (!TextUtils.isEmpty(code)) {
                tv_area_code.setText("+" + code);
                actionUtil.setGetList(new InterFaces.interGetList() {

                    @Override
                    public void success(List objects) {
                        int size = objects.size();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                AreaCodeModel m = (AreaCodeModel) objects.get(i);
                                if (!TextUtils.isEmpty(m.getCode()) && m.getCode().equals(code)) {
                                    tv_area.setText(m.getNational());
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void faild() {
                        hideProgressDialog();
                    }
                });
            }
        }
        // A passed GroupAddress overrides the saved phone and seeds the location, so an edit can
        // be submitted without reopening the map. A defaults value of 1 ticks the default box.
        if (model != null) {
            cityName = model.city_txt;
            longitude = model.lng;
            latitude = model.lat;
            ed_name.setText(model.name);
            ed_phone.setText(model.phone);
            te_address.setText(model.adress);
            ed_address.setText(model.detail);
            ed_code.setText(model.zipcode);
            if (model.defaults == 1) {
                checked.setSelected(true);
            }
        }
    }

    /**
     * Built on the application context, so the toast is not tied to this activity and still
     * appears after finish() in the success callback.
     */
    private void Toast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opened in onCreate; its "phone" and "phone_country_type" entries prefill the phone field and
     * the country code.
     */
    UserStore userStore;
    /**
     * Country calling code without the plus sign. It is shown as "+" followed by the code and is
     * sent with the address.
     */
    String code;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_choose_area:
                // 获取国际
                Intent intent = new Intent(this, ChooseAreaActivity.class);
                // The current code goes to the picker as the "code" extra; the reply is read in
                // the 999 branch of onActivityResult.
                intent.putExtra("code", code);
                startActivityForResult(intent, 999);
                break;
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:
                // Checks run in this order and stop at the first failure with a toast. The trimmed
                // name must be present and at least 2 characters ("A" fails, "Al" passes). The
                // trimmed phone must be present and at least 7 characters ("123456" fails). A
                // location must be chosen. The detail address and zip code may be empty.
                String name = ed_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast(SHTApp.getForeign("姓名不能为空！"));
                    return;
                }
                if (name.length() < 2) {
                    Toast(SHTApp.getForeign("姓名最少2个字！"));
                    return;
                }
                String phone = ed_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast(SHTApp.getForeign("电话不能为空！"));
                    return;
                }
                if (phone.length() < 7) {
                    Toast(SHTApp.getForeign("电话长度小于7！"));
                    return;
                }
                if (latitude == 0 || longitude == 0) {
                    Toast(SHTApp.getForeign("请选择位置！"));
                    return;
                }
                String address = ed_address.getText().toString().trim();
                // The default flag is sent as 1 when the check mark is selected, otherwise 0.
                int defaults = checked.isSelected() ? 1 : 0;
                String zipcode = ed_code.getText().toString().trim();
                if (TextUtils.isEmpty(adress_id)) {
                    showProgressDialog(SHTApp.getForeign("正在添加..."));
                } else {
                    showProgressDialog(SHTApp.getForeign("正在编辑..."));
                }
                // The place name shown in te_address is sent as the address, and the typed text as
                // its detail. A null or empty adress_id is passed as it stands. On success the
                // screen finishes without setting a result.
                actionUtil.AddorModifyAddressNew(adress_id, name, phone, null, null, null, te_address.getText().toString(), address, zipcode, defaults, longitude, latitude, code);
                actionUtil.setBaseModel(new InterFaces.interBaseModel() {

                    @Override
                    public void success() {
                        hideProgressDialog();
                        if (TextUtils.isEmpty(adress_id)) {
                            Toast(SHTApp.getForeign("添加成功！"));
                        } else {
                            Toast(SHTApp.getForeign("编辑成功！"));
                        }
                        finish();
                    }

                    @Override
                    public void faild(String msg) {
                        // The request's failure message is shown unchanged, and the form stays
                        // open for another try.
                        hideProgressDialog();
                        Toast(msg);
                    }
                });
                break;
            case R.id.li_moren:
                // Flips the check mark's selected state, which is the only place the default flag
                // is kept before submit.
                if (checked.isSelected())
                    checked.setSelected(false);
                else
                    checked.setSelected(true);
                break;
            case R.id.li_hintmyaddress:
                Intent intent1;
                // Only the exact map_config value "google" opens GoogleMapActivity; an empty or
                // any other value uses ChooseNewAddressActivity. Both receive the current
                // coordinates (0 when none) and city, and are started with request 120.
                if (!TextUtils.isEmpty(SHTApp.map_config) && SHTApp.map_config.equals("google")) {
                    intent1 = new Intent(this, GoogleMapActivity.class);
                } else {
                    intent1 = new Intent(this, ChooseNewAddressActivity.class);
                }
                intent1.putExtra("latitude", latitude);
                intent1.putExtra("longitude", longitude);
                intent1.putExtra("city", cityName);
                startActivityForResult(intent1, 120);
                break;
            default:
                break;
        }
    }

    /**
     * Created in onCreate and shared by the progress helpers below.
     */
    protected CustomProgress dialog;

    /**
     * show the progress dialog
     *
     * @param message progress content
     * @param cancel  cancelable(cancel the dialog with backpressed)
     */
    public void showProgressDialog(String message, boolean cancel) {
        if (dialog == null)
            return;
        dialog.setMessage(message);
        dialog.setCancelable(cancel);
        dialog.show();
    }

    public void updateProgressContent(String msg) {
        if (dialog != null) {
            dialog.setMessage(msg);
        }
    }

    /**
     * Always cancelable, so the back key can close the dialog while the address request runs; the
     * request's callback still hides it and shows its toast.
     */
    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch is chosen by the result code the child screen returns, so a picker must
        // finish with 120 for a location or 999 for a country code.
        switch (resultCode) {
            case 120:
                Serializable serializableExtra = data.getSerializableExtra("model");
                // A location picker may return a GroupAddress with numeric coordinates or a
                // SearchAddressModle with text coordinates parsed by StringToDouble. Any other
                // type leaves the form unchanged. The "name" extra becomes the city passed to the
                // picker next time, and model.name becomes the shown place.
                if (serializableExtra != null && serializableExtra instanceof GroupAddress) {
                    GroupAddress model = (GroupAddress) data.getSerializableExtra("model");
                    latitude = model.lat;
                    longitude = model.lng;
                    cityName = data.getStringExtra("name");
                    te_address.setText(model.name);
                } else if (serializableExtra != null && serializableExtra instanceof SearchAddressModle) {
                    SearchAddressModle model = (SearchAddressModle) data.getSerializableExtra("model");
                    latitude = StringToDouble(model.lat);
                    longitude = StringToDouble(model.lng);
                    cityName = data.getStringExtra("name");
                    te_address.setText(model.name);
                }
                break;
            case 999:
                // A null intent keeps the previous code and area name.
                if (data != null) {
                    code = data.getStringExtra("code");
                    String areaName = data.getStringExtra("name");
                    tv_area_code.setText("+" + code);
                    tv_area.setText(areaName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 for null or malformed text. For example, "abc" gives 0, which then makes the
     * submit check ask for a location again.
     */
    private double StringToDouble(String string) {
        double result = 0;
        try {
            result = Double.parseDouble(string);
        } catch (Exception e) {
            // unparsable coordinates fall back to 0
        }
        return result;
    }
}
