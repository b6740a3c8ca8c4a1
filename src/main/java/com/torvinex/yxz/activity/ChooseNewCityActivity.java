/*
 * Loads the city list with one tagged Volley POST, parses the JSON on a worker thread into one
 * section for each letter A to Z that has cities, and shows them in a pinned-header list next to a
 * letter sidebar. The worker fills cityFtherList, customLetters and letterMap, then posts message
 * 1 to mHandler. On the main thread, mHandler gives the sidebar its letters and builds the
 * rightAdapter over that list. Touching a sidebar letter scrolls the list through letterMap.
 * Tapping a city returns its name, area_id and area_url to the caller with result code 100.
 * onDestroy cancels the tagged request and removes pending handler messages.
 */
package com.torvinex.yxz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.City;
import com.torvinex.yxz.model.CityFatherModel;
import com.torvinex.yxz.progressdialog.CustomProgress;
import com.torvinex.yxz.userdefineview.PinnedHeaderListView;
import com.torvinex.yxz.userdefineview.SectionedBaseAdapter;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.VolleyRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseNewCityActivity extends BaseActivityForSwipeBack implements
        View.OnClickListener, OnQuickSideBarTouchListener {
    /**
     * Volley tag used both when the request is added and when doAction or onDestroy call
     * cancelAll.
     */
    private static final String TAG = "GETCITYLIST";
    private QuickSideBarView quickSideBarView;
    private QuickSideBarTipsView quickSideBarTipsView;
    /**
     * Maps a section letter to the number of cities in all earlier sections, for example A with 3
     * cities then B gives B to 3; filled by the parser and read by onLetterChanged.
     */
    private HashMap<String, Integer> letterMap = new HashMap<>();
    /**
     * Letters with at least one city, in A to Z order, handed to the sidebar so it offers only
     * letters the list has sections for.
     */
    private ArrayList<String> customLetters = new ArrayList<>();

    private rightAdapter adapter;
    private PinnedHeaderListView recyclerView;
    /**
     * One CityFatherModel for each non-empty letter, in the same order as customLetters; the
     * adapter uses it directly as its section list.
     */
    private List<CityFatherModel> cityFtherList = new ArrayList<>();

    private LayoutInflater inflater;
    protected CustomProgress dialog;//弹出*耗时*等待框
    /**
     * Fixed order in which the parser looks up keys of the result object; a key outside A to Z in
     * the response is never read.
     */
    private final static ArrayList<String> letterList = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X",
            "Y", "Z"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosecity);

        dialog = new CustomProgress(this);
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("切换城市"));
        findViewById(R.id.top_backs).setOnClickListener(this);
        quickSideBarView = findViewById(R.id.quickSideBarView);
        quickSideBarTipsView = findViewById(R.id.quickSideBarTipsView);
        quickSideBarView.setOnQuickSideBarTouchListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        inflater = LayoutInflater.from(this);

        // The request starts only after the views are found, because message 1 writes into
        // quickSideBarView and recyclerView.
        doAction();
    }

    /**
     * Built on the main thread while the activity is created, so its cases run there; the worker
     * thread only posts message codes, and the view changes happen here.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // The shared lists are complete before this message is sent, so the sidebar and
                // the adapter are set up from the full data at once.
                case 1:
                    hideProgressDialog();
                    quickSideBarView.setLetters(customLetters);
                    adapter = new rightAdapter(ChooseNewCityActivity.this, cityFtherList);
                    recyclerView.setAdapter(adapter);
                    break;

                // Only closes the progress dialog; the list is left as it is.
                case 2:
                    hideProgressDialog();

                    break;
            }
        }
    };

    private void doAction() {
        showProgressDialog(SHTApp.getForeign("加载中..."), true);
        VolleyRequest volleyRequest;
        // Drops any earlier request with the same tag that is still queued before the new one is
        // added.
        SHTApp.getHttpQueue().cancelAll(TAG);
        volleyRequest = new VolleyRequest(Request.Method.POST, UrlUtil.getAllCityList(), new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // Parsing runs off the thread on which Volley delivers the response; results reach
                // the views only through mHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            int errorCode = responseObject.optInt("errorCode"); //定义错误码
                            String errorMsg = responseObject.optString("errorMsg"); //错误说明
                            // Accepted only when errorCode is 0 and errorMsg is exactly success;
                            // any other reply sends no message 1.
                            if (errorCode == 0 && !TextUtils.isEmpty(errorMsg) && errorMsg.equals("success")) {
                                JSONObject object = responseObject.optJSONObject("result");
                                // With no result object the thread ends here without sending any
                                // message to mHandler.
                                if (object == null) {
                                    return;
                                }
                                // Running count of cities parsed so far; its value at the start of
                                // a letter becomes that letter's letterMap entry. Example: A with
                                // 3 cities then B with 2 gives A to 0, B to 3, and the count ends
                                // at 5.
                                int fatherPotion = 0;
                                letterMap.clear();
                                for(String title : letterList) {
                                    JSONArray resultArray = object.optJSONArray(title);
                                    // A letter with a missing or empty array gets no section, no
                                    // sidebar letter and no letterMap entry.
                                    if (resultArray == null || resultArray.length() == 0) {
                                        continue;
                                    }
                                    if (!letterMap.containsKey(title)) {
                                        letterMap.put(title, fatherPotion);
                                    }
                                    int sonLength = resultArray.length();
                                    customLetters.add(title);
                                    CityFatherModel fatherModel = new CityFatherModel();
                                    fatherModel.setName(title);
                                    List<City> citys = new ArrayList<>();
                                    for (int j = 0; j < sonLength; j++) {
                                        JSONObject oneJson = resultArray.optJSONObject(j);
                                        City city = new City();
                                        city.setName(oneJson.optString("area_name"));
                                        city.setPhone(oneJson.optString("phone"));
                                        city.setArea_url(oneJson.optString("area_url"));
                                        city.setArea_id(oneJson.optString("area_id"));
                                        city.setFirstLetter(title);
                                        citys.add(city);
                                        fatherPotion++;
                                    }
                                    fatherModel.setSonList(citys);
                                    cityFtherList.add(fatherModel);
                                }
                                mHandler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(2);
                        }
                        // Also reached after message 1 has been sent, so on a parse that does not
                        // return early message 2 follows message 1 and closes the dialog once
                        // more.
                        mHandler.sendEmptyMessage(2);
                    }
                }).start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or server error only closes the dialog; no handler message is sent and
                // the request is not retried.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);//当前语言
                params.put("now_city", SHTApp.area_id);
                params.put("app_version", SHTApp.versionCode + "");
                return params;
            }
        };
        volleyRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(volleyRequest);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_backs:
                finish();
                break;
        }
    }

    public void showProgressDialog(String message, boolean cancelable) {
        if(this.dialog == null){
            return;
        }
        this.dialog.setMessage(message);
        this.dialog.setCancelable(cancelable);
        this.dialog.show();
    }

    public void updateProgressContent(String message){
        if(this.dialog != null){
            this.dialog.setMessage(message);
        }
    }

    public void showProgressDialog(String message) {
        this.showProgressDialog(message, true);
    }

    public void hideProgressDialog(){
        if(this.dialog != null){
            this.dialog.dismiss();
        }
    }


    @Override
    public void onDestroy() {
        // Cancels the tagged request and removes queued messages 1 and 2 before the dialog is
        // dismissed and the activity is torn down.
        SHTApp.getHttpQueue().cancelAll(TAG);
        mHandler.removeCallbacksAndMessages(null);
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        quickSideBarTipsView.setText(letter, position, y);
        // A letter with no entry in letterMap, as before the list has loaded, only updates the tip
        // bubble.
        if (letterMap != null && letterMap.containsKey(letter)) {
            // Target row is the letter's letterMap count plus its sidebar position minus one.
            // Example with A (3 cities) and B (2): B at position 1 gives 3 + 1 - 1 = 3; A at
            // position 0 gives -1, which is clamped to 0.
            int index = letterMap.get(letter) + position - 1;
            if (index < 0) {
                index = 0;
            }
            recyclerView.setSelection(index);  //滚动到首部
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        // The tip bubble is visible only while a finger is on the sidebar.
        quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * View holder kept in each row view's tag, so the name TextView is looked up only when the row
     * is first inflated.
     */
    class ListRight {
        TextView name;
    }

    /**
     * Sectioned adapter over the CityFatherModel list: each model becomes a header and its son
     * list gives the rows under it.
     */
    class rightAdapter extends SectionedBaseAdapter {

        /**
         * Holds the city bound last by getItemView; the click listener does not read it and looks
         * the city up again by section and position.
         */
        private City city;
        private List<CityFatherModel> list;

        public List getList() {
            return list;
        }

        /**
         * @param context
         * @param countries
         *            填充的数据
         */
        public rightAdapter(Context context, List countries) {
            // Keeps a reference to the given list rather than a copy.
            list = countries;

        }

        @Override
        public Object getItem(int section, int position) {
            CityFatherModel model  =  list.get(section);
            return model.getSonList().get(position);
        }

        @Override
        public long getItemId(int section, int position) {
            return position;
        }

        @Override
        public int getSectionCount() {
            // A null list gives no sections; getCountForSection and getItem expect a section index
            // within the list.
            return list == null ? 0 : list.size();
        } // 行的数量

        @Override
        public int getCountForSection(int section) {
            CityFatherModel model  =  list.get(section);
            return model.getSonList().size();
        } // 行内item数量

        @Override
        public View getItemView(final int section, final int position,
                                View convertView, ViewGroup parent) {
            ListRight listRight ;
            if (convertView == null) {// 加载item布局
                convertView = inflater.inflate(R.layout.citybottom, parent,
                        false);
                listRight = new ListRight();
                listRight.name = convertView
                        .findViewById(R.id.name);  //item名称
                convertView.setTag(listRight);
            } else {
                listRight = (ListRight) convertView
                        .getTag();
            }
            city = list.get(section).getSonList().get(position);
            listRight.name.setText(city.getName());
            // A new listener is set on every bind, because a recycled view may now show a
            // different city; it captures this call's section and position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CityFatherModel model  =  list.get(section);
                    City son = model.getSonList().get(position);
                    TurnTo(son.getName(), son.getArea_id(), son.getArea_url());
                }
            });
            return convertView;
        }

        @Override
        public View getSectionHeaderView(final int section, View convertView,
                                         ViewGroup parent) {

            if (convertView == null) {
                // The header is inflated without a parent view, and a view the list passes back is
                // reused with only its text reset.
                LayoutInflater inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = (LinearLayout) inflater.inflate(
                        R.layout.view_header, null);
            }
            convertView.setClickable(false);
            CityFatherModel model  =  list.get(section);
            ((TextView) convertView.findViewById(R.id.name))
                    .setText(model.getName());
            return convertView;
        }

    }

    /**
     * Hands the chosen city back as three string extras under result code 100 and closes this
     * screen.
     */
    private void TurnTo(String name, String area_id, String area_url) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("area_id", area_id);
        intent.putExtra("area_url", area_url);
        ChooseNewCityActivity.this.setResult(100, intent);
        ChooseNewCityActivity.this.finish();
    }

}
