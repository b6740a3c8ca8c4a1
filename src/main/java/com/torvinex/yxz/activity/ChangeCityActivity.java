/*
 * Lets the user pick a city, or a district under a city, from a sectioned list with a letter side
 * bar, plus header grids for the located city's districts, recently picked cities and hot cities.
 * Setup wires the views and click handlers, fills the recent grid from the local database, then
 * asks ActionUtil for the city payload. Its success callback posts that payload to the handler,
 * which fills the hot-city grid and then the sectioned list. Every pick ends in a TurnTo overload:
 * hotel callers, and shop callers on the three-argument path, get the choice back as result code
 * 100. Other picks are written to ChooseAddressGPSStore, the SHTApp fields and the history table,
 * with change flags raised when the city or district differs from the current one. The list
 * adapter tracks the last expanded row so that expanding a new one collapses the old.
 */
package com.torvinex.yxz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.AreaAdapter;
import com.torvinex.yxz.adapter.City;
import com.torvinex.yxz.adapter.HotCityAdapter;
import com.torvinex.yxz.adapter.zuijingHotCityAdapter;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.Area;
import com.torvinex.yxz.model.CityFatherModel;
import com.torvinex.yxz.model.CityListModel;
import com.torvinex.yxz.store.ChooseAddressGPSStore;
import com.torvinex.yxz.userdefineview.MyGridView;
import com.torvinex.yxz.userdefineview.PinnedHeaderListView;
import com.torvinex.yxz.userdefineview.SectionedBaseAdapter;
import com.torvinex.yxz.util.ActionUtil;
import com.torvinex.yxz.util.DBSelectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the side-bar touch listener so that touching a letter scrolls the city list and shows
 * the tip bubble.
 */
public class ChangeCityActivity extends BaseActivity implements View.OnClickListener, OnQuickSideBarTouchListener {

    ImageView top_backs;
    TextView title;
    /**
     * Comes from element 3 of the city payload and gives each side-bar letter a base list index
     * for setSelection; it stays null until the payload arrives, which onLetterChanged checks.
     */
    private HashMap<String, Integer> letterMap;//存放索引关系

    private rightAdapter adapter;

    /**
     * Read from the launching intent; when true, every TurnTo overload returns the pick to the
     * caller as result code 100 with name, area_id and area_url instead of saving it app-wide.
     */
    private boolean isHotel;
    private QuickSideBarTipsView quickSideBarTipsView;
    private QuickSideBarView quickSideBarView;
    private PinnedHeaderListView recyclerView;
    private AreaAdapter currentAreaAdapter;

    private LayoutInflater inflater;
    private ActionUtil actionUtil;
    private HotCityAdapter hotCityAdapter;

    private AreaAdapter areaAdapter;


    private GridView hotcitygridview, curentcitygridview, zuijingcitygridview;
    private LinearLayout li_zuijin;

    /**
     * The last payload from the handler: element 0 holds hot cities, 1 the list sections, 2 the
     * side-bar letters, 3 the letter-to-index map and 4 the located City.
     */
    private List MLIST;
    /**
     * Located city from payload element 4; null until the payload arrives, so each handler that
     * reads it checks for null first.
     */
    City currentCityModel;
    private FrameLayout loading;
    private LinearLayout no_data;///加载没有数据
    private LinearLayout progressing;//加载中
    private ChooseAddressGPSStore addressGPSStore;
    private DBSelectInfo dbSelectInfo;//数据库
    private zuijingHotCityAdapter zuijingHotCityAdapter;
    /**
     * Read from the intent; it hides the district chooser and makes city picks on the
     * three-argument path return a result instead of expanding districts.
     */
    private boolean isFromShop;
    private TextView tv_current_city_name, tv_choose_area;
    private View headView;

    @Override
    public int getConentLayout() {
        return R.layout.activity_changecity;
    }

    @Override
    public void ininlayout() {
        changeBackgroundResources(findViewById(R.id.re_choose_color_top));
        addressGPSStore = new ChooseAddressGPSStore(getApplicationContext());
        title = findViewById(R.id.title);
        title.setText(SHTApp.getForeign("选择城市"));
        isFromShop = getIntent().getBooleanExtra("isFromShop", false);
        top_backs = findViewById(R.id.top_backs);
        isHotel = getIntent().getBooleanExtra("isHotel", false);

        top_backs.setOnClickListener(this);
        loading = findViewById(R.id.loading);
        no_data = loading.findViewById(R.id.no_data);
        progressing = loading.findViewById(R.id.progressing);
        quickSideBarView = findViewById(R.id.quickSideBarView);
        quickSideBarTipsView = findViewById(R.id.quickSideBarTipsView);
        //注册字母侧边栏的触摸事件回调
        quickSideBarView.setOnQuickSideBarTouchListener(this);
        //实例化一个LayoutInflater对象，之后初始化界面的时候用
        inflater = LayoutInflater.from(this);

        recyclerView = findViewById(R.id.recyclerView);
        actionUtil = ActionUtil.getInstance();
        dbSelectInfo = new DBSelectInfo(getApplicationContext());
        hotCityAdapter = new HotCityAdapter(getApplicationContext());
        zuijingHotCityAdapter = new zuijingHotCityAdapter(getApplicationContext());
        // The header holds the located city's district grid, the recent grid and the hot grid, and
        // it scrolls as the first item of the pinned list.
        headView = inflater.inflate(R.layout.choosecity, null);
        ((TextView) headView.findViewById(R.id.tv_text28)).setText(SHTApp.getForeign("已定位城市"));
        ((TextView) headView.findViewById(R.id.tv_choose_area)).setText(SHTApp.getForeign("选择县区"));
        ((TextView) headView.findViewById(R.id.tv_text29)).setText(SHTApp.getForeign("最近访问的城市"));
        ((TextView) headView.findViewById(R.id.tv_text30)).setText(SHTApp.getForeign("热门城市"));
        hotcitygridview = headView.findViewById(R.id.hotcitygridview);
        curentcitygridview = headView.findViewById(R.id.curentcitygridview);
        zuijingcitygridview = headView.findViewById(R.id.zuijingcitygridview);
        li_zuijin = headView.findViewById(R.id.li_zuijin);
        hotcitygridview.setAdapter(hotCityAdapter);
        zuijingcitygridview.setAdapter(zuijingHotCityAdapter);
        recyclerView.addHeaderView(headView);
        tv_current_city_name = findViewById(R.id.tv_current_city_name);
        tv_choose_area = findViewById(R.id.tv_choose_area);
        curentcitygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the located city's child list, since currentAreaAdapter is
                // filled from that same list in initAllCity.
                if (currentCityModel != null && currentCityModel.getChild() != null && currentCityModel.getChild().size() != 0) {
                    Area modle = currentCityModel.getChild().get(position);
                    if (modle != null) {
                        TurnTo(currentCityModel.getName(), currentCityModel.getArea_id(), currentCityModel.getArea_url(), modle.getArea_id(), modle.getArea_name());
                    }
                }
            }
        });
        //热门城市条目监听事件
        hotcitygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The hot grid's adapter list is payload element 0, so the cast to CityListModel
                // relies on that element's contents.
                CityListModel mdg = (CityListModel) hotCityAdapter.getList().get(position);
                TurnTo(mdg.area_name, mdg.area_id, mdg.area_url);
            }
        });
        //最近访问过的城市条目监听事件
        zuijingcitygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityListModel mdg = (CityListModel) zuijingHotCityAdapter.getList().get(position);
                // A recent entry that saved a district (area_id_s or area_name_s) reopens with
                // that district through the five-argument TurnTo; shop callers always get the
                // plain city.
                if (isFromShop) {
                    TurnTo(mdg.area_name, mdg.area_id, mdg.area_url);
                } else {
                    if (TextUtils.isEmpty(mdg.area_id_s) && TextUtils.isEmpty(mdg.area_name_s)) {
                        TurnTo(mdg.area_name, mdg.area_id, mdg.area_url);
                    } else {
                        TurnTo(mdg.area_name, mdg.area_id, mdg.area_url, mdg.area_id_s, mdg.area_name_s);
                    }
                }
            }
        });
        areaAdapter = new AreaAdapter(this);
        currentAreaAdapter = new AreaAdapter(this);
        curentcitygridview.setAdapter(currentAreaAdapter);
        findViewById(R.id.re_choose_area).setOnClickListener(this);
        // Runs last so that every adapter and listener the payload handler touches already exists.
        doAction();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_choose_area:
                // For shop callers this row picks the located city itself and returns it as the
                // result.
                if (isFromShop) {
                    if (currentCityModel != null) {
                        TurnTo(currentCityModel.getName(), currentCityModel.getArea_id(), currentCityModel.getArea_url());
                    }
                    return;
                }
                // Otherwise the row toggles the district grid, using the selected state of
                // tv_choose_area as the open flag; a city with no districts ignores the tap.
                if (currentCityModel != null && currentCityModel.getChild() != null && currentCityModel.getChild().size() != 0) {
                    if (tv_choose_area.isSelected()) {
                        curentcitygridview.setVisibility(View.GONE);
                        tv_choose_area.setSelected(false);
                    } else {
                        tv_choose_area.setSelected(true);
                        curentcitygridview.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.top_backs:
                finish();
                break;
        }
    }

    /**
     * Fills the recent-city grid from the history table, or hides its whole section when the table
     * gives null or nothing.
     */
    private void getDbCity() {
        List<CityListModel> list = dbSelectInfo.getHistorySearchListForCity();
        if (list != null && list.size() != 0) {
            zuijingHotCityAdapter.setList(list);
            zuijingHotCityAdapter.notifyDataSetChanged();
        } else {
            li_zuijin.setVisibility(View.GONE);
        }
    }


    private void doAction() {
        getDbCity();
        // Starts the city request and registers the callback that receives it; the result comes
        // back through success or faild.
        actionUtil.getCityList();
        actionUtil.setCityList(new InterFaces.getCityList() {
            @Override
            public void success(List obj) {
                // The payload goes through the handler with what = 1, the only code handleMessage
                // acts on, so the list is built in handleMessage rather than in the callback.
                Message message = new Message();
                message.obj = obj;
                message.what = 1;
                // handler is set to null in onDestroy, so a reply that arrives after the activity
                // is gone is dropped here.
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void faild() {
                progressing.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            }
        });
    }

    private ArrayList<String> customLetters = new ArrayList<>();//自定义索引
    private LinkedList<City> citiesList = new LinkedList<>();


    /**
     * Unpacks the payload by fixed index; letters and sections are appended to the existing
     * collections, so a second payload would add to them rather than replace them.
     */
    private void initAllCity(List cities) {
        letterMap = (HashMap<String, Integer>) cities.get(3);
        //为列表准备数据源
        customLetters.addAll((List<String>) cities.get(2));
        citiesList.addAll((List<City>) cities.get(1));
        // 设置字母侧边栏索引数据源
        quickSideBarView.setLetters(customLetters);
        // 设置列表数据源
        adapter = new rightAdapter(this, citiesList);
        recyclerView.setAdapter(adapter);

        loading.setVisibility(View.GONE);
        currentCityModel = (City) cities.get(4);
        if (currentCityModel != null) {
            // With no stored district name the label shows the city alone; a district equal to the
            // city name shows once, otherwise the label reads "city-district", e.g. a city named X
            // with district Y shows "X-Y".
            if (TextUtils.isEmpty(SHTApp.areaIdNewName)) {
                tv_current_city_name.setText(currentCityModel.getName());
            } else {
                try {
                    if (currentCityModel.getName().equals(SHTApp.areaIdNewName)) {
                        tv_current_city_name.setText(currentCityModel.getName());
                    } else {
                        tv_current_city_name.setText(currentCityModel.getName() + "-" + SHTApp.areaIdNewName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(currentCityModel.getSelect_name())) {
                    tv_choose_area.setText(SHTApp.getForeign("选择") + currentCityModel.getSelect_name());
                }
            }
            // A located city without districts hides the chooser, since there is nothing to
            // expand.
            if (currentCityModel.getChild() != null && currentCityModel.getChild().size() != 0) {
                currentAreaAdapter.setList(currentCityModel.getChild());
                currentAreaAdapter.notifyDataSetChanged();
            } else {
                tv_choose_area.setVisibility(View.GONE);
            }
        }
        // Shop callers never choose districts, so the chooser is hidden regardless of the branch
        // above.
        if (isFromShop) {
            tv_choose_area.setVisibility(View.GONE);
        }

    }

    /**
     * Section and row of the last expanded city; both start at 0, so the first expand collapses
     * row 0 of section 0 as the previous one.
     */
    private int lastFindex;
    private int lastSindex;



    /**
     * Builds a standalone city row for the CityListModel at mPos, whose tap picks that city
     * through the three-argument TurnTo.
     */
    private View getSonCityViews(List cityList, int mPos) {
        final CityListModel MCM = (CityListModel) cityList.get(mPos);
        View converView = inflater.inflate(R.layout.citybottom, null);
        TextView textView = converView.findViewById(R.id.name);
        textView.setText(MCM.area_name);
        converView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TurnTo(MCM.area_name, MCM.area_id, MCM.area_url);
            }
        });
        return converView;
    }

    /**
     * View holder stored as the row's tag, so recycled rows skip the findViewById lookups.
     */
    class ListRight {
        TextView name;//城市名称
        MyGridView songridview;//小县城
        ImageView img_arrow;
    }

    /**
     * 跳转到新的页面
     *
     * @param strey 选择的城市名字
     */
    private void TurnTo(String strey, String fstrey, String city_url, boolean isZuiJin) {
        // Hotel callers get the pick back as result code 100 and the activity closes.
        if (isHotel) {
            Intent intent = new Intent();
            intent.putExtra("name", strey);
            intent.putExtra("area_id", fstrey);
            intent.putExtra("area_url", city_url);
            setResult(100, intent);
            finish();
        } else {
            // Any saved district is cleared in memory and in the store before the city is saved.
            String areaId = SHTApp.area_id;
            addressGPSStore.putString("addressName", strey);
            addressGPSStore.putString("addressId", fstrey);
            SHTApp.areaIdNew = null;
            SHTApp.areaIdNewName = null;
            addressGPSStore.putString("areaIdNewName", null);
            addressGPSStore.putString("areaIdNew", null);
            addressGPSStore.commit();
            // When name and id are both non-empty, the pick goes into history and the four change
            // flags are raised; the globals are updated without comparing against the current
            // area_id.
            if (TextUtils.isEmpty(strey) || TextUtils.isEmpty(fstrey)) {

            } else {
                dbSelectInfo.insertHistorySearchForCity(strey, fstrey);

                addressGPSStore.putBoolean("isRefreshPage", true);
                addressGPSStore.putBoolean("isChangShouYe", true);
                addressGPSStore.putBoolean("isChangShop", true);
                addressGPSStore.putBoolean("isChangGroup", true);
                addressGPSStore.commit();
                SHTApp.area_name = strey;
                SHTApp.area_id = fstrey;
            }
        }
        finish();
    }

    /**
     * Picks a district: strey and fstrey are the city name and id, areaIdNew and areaIdNewName the
     * district id and name.
     */
    private void TurnTo(String strey, String fstrey, String city_url, String areaIdNew, String areaIdNewName) {
        if (isHotel) {
            Intent intent = new Intent();
            intent.putExtra("name", strey);
            intent.putExtra("area_id", fstrey);
            intent.putExtra("area_url", city_url);
            setResult(100, intent);
            finish();
        } else {
            String areaId = SHTApp.area_id;
            addressGPSStore.putString("addressName", strey);
            addressGPSStore.putString("addressId", fstrey);
            addressGPSStore.commit();
            if (TextUtils.isEmpty(strey) || TextUtils.isEmpty(fstrey)) {

            } else {
                dbSelectInfo.insertHistorySearchForCity(strey, fstrey, areaIdNewName, areaIdNew);
                // isRefresh stays true unless a district is already set and equals the new one;
                // e.g. current district A with new district B gives true, A with A gives false.
                boolean isRefresh = true;
                if (!TextUtils.isEmpty(SHTApp.areaIdNew)) {
                    isRefresh = !SHTApp.areaIdNew.equals(areaIdNew);
                }
                // With no current area_id nothing beyond the history row changes; otherwise a
                // change of city or of district stores the new district and raises the page flags.
                if (!TextUtils.isEmpty(areaId)) {
                    if (!areaId.equals(fstrey) || isRefresh) {
                        // isRefreshPage is raised only when the city itself changes; e.g. same
                        // city 12 with district A going to B stores B and the three change flags,
                        // but not isRefreshPage.
                        if (!TextUtils.isEmpty(areaId) && !areaId.equals(fstrey)) {
                            addressGPSStore.putBoolean("isRefreshPage", true);
                        }
                        SHTApp.areaIdNew = areaIdNew;
                        SHTApp.areaIdNewName = areaIdNewName;
                        addressGPSStore.putString("areaIdNewName", areaIdNewName);
                        addressGPSStore.putString("areaIdNew", areaIdNew);
                        addressGPSStore.putBoolean("isChangShouYe", true);
                        addressGPSStore.putBoolean("isChangShop", true);
                        addressGPSStore.putBoolean("isChangGroup", true);
                        addressGPSStore.commit();
                        SHTApp.area_name = strey;
                        SHTApp.area_id = fstrey;
                    }
                }


            }
        }
        finish();
    }

    /**
     * 跳转到新的页面
     *
     * @param strey 选择的城市名字
     */
    private void TurnTo(String strey, String fstrey, String url) {
        if (isFromShop) {
            Intent intent = new Intent();
            intent.putExtra("name", strey);
            intent.putExtra("area_id", fstrey);
            intent.putExtra("area_url", url);
            setResult(100, intent);
            finish();
            return;
        }
        // A shop caller returns above, so the chosen city is not written as the app-wide
        // selection for it.
        if (isHotel) {
            Intent intent = new Intent();
            intent.putExtra("name", strey);
            intent.putExtra("area_id", fstrey);
            intent.putExtra("area_url", url);
            setResult(100, intent);
            finish();
        } else {
            String areaId = SHTApp.area_id;
            addressGPSStore.putString("addressName", strey);
            addressGPSStore.putString("addressId", fstrey);
            // Choosing a whole city drops any saved district, both in SHTApp and in the store.
            SHTApp.areaIdNew = null;
            SHTApp.areaIdNewName = null;
            addressGPSStore.putString("areaIdNewName", null);
            addressGPSStore.putString("areaIdNew", null);
            addressGPSStore.commit();
            if (TextUtils.isEmpty(strey) || TextUtils.isEmpty(fstrey)) {

            } else {
                dbSelectInfo.insertHistorySearchForCity(strey, fstrey);

                // Flags and globals change only when a current area_id exists and differs; e.g.
                // current 12 with pick 12 leaves them alone, while current 12 with pick 15 raises
                // all four flags and sets area_id to 15.
                if (!TextUtils.isEmpty(areaId)) {
                    if (!areaId.equals(fstrey)) {
                        addressGPSStore.putBoolean("isRefreshPage", true);
                        addressGPSStore.putBoolean("isChangShouYe", true);
                        addressGPSStore.putBoolean("isChangShop", true);
                        addressGPSStore.putBoolean("isChangGroup", true);
                        addressGPSStore.commit();
                        SHTApp.area_name = strey;
                        SHTApp.area_id = fstrey;
                    }
                }


            }
        }
        finish();
    }

    /**
     * Created on the activity's thread, so handleMessage runs on that looper and can touch the
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                MLIST = (List) msg.obj;
                // Element 0 fills the hot grid before initAllCity reads elements 1 to 4.
                hotCityAdapter.setList((List) MLIST.get(0));
                hotCityAdapter.notifyDataSetChanged();
                initAllCity(MLIST);
                loading.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Dropping queued messages and nulling the field together stop a late payload from
        // touching views after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        quickSideBarTipsView.setText(letter, position, y);
        //有此key则获取位置并滚动到该位置
        if (letterMap != null && letterMap.containsKey(letter)) {
            // The map value is the base index and the tapped letter's side-bar position is added
            // to it; e.g. a letter mapped to 5 at position 1 selects item 6.
            recyclerView.setSelection(letterMap.get(letter) + position);
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        //触摸时显示字母提示
        quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Sectioned adapter over the payload's sections: each CityFatherModel is a pinned header and
     * its son list supplies that section's city rows.
     */
    class rightAdapter extends SectionedBaseAdapter {
        private List<CityFatherModel> list;

        public List getList() {
            return list;
        }

        public rightAdapter(Context mContext,
                            List list) {
            this.list = list;
        }

        @Override
        public Object getItem(int section, int position) {
            // Section indexes the section list and position indexes that section's son list, the
            // same pair getItemView and the click handlers use.
            return list.get(section).getSonList().get(position);
        }

        @Override
        public long getItemId(int section, int position) {
            // Ids are only unique within a section, since only the row position is returned.
            return position;
        }

        @Override
        public int getSectionCount() {
            // A null list gives zero sections, so the list draws no rows before data is set.
            return list == null ? 0 : list.size();
        }

        @Override
        public int getCountForSection(int arg0) {
            return list.get(arg0).getSonList().size();
        }

        private City city;

        @Override
        public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
            ListRight lr;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.citybottom, parent, false);
                lr = new ListRight();
                lr.name = convertView.findViewById(R.id.name);
                lr.songridview = convertView.findViewById(R.id.songridview);
                lr.img_arrow = convertView.findViewById(R.id.img_arrow);
                convertView.setTag(lr);
            } else {
                lr = (ListRight) convertView.getTag();
            }

            // city is written on every bind, so only local use within this call reads it.
            city = list.get(section).getSonList()
                    .get(position);
            lr.name.setText(city.getName());
            // An expanded row shows its districts through the single shared areaAdapter, which is
            // reloaded with this city's children on each bind.
            if (city.isShowSonView()) {
                lr.songridview.setVisibility(View.VISIBLE);
                areaAdapter.setList(city.getChild());
                lr.img_arrow.setSelected(true);
                lr.songridview.setAdapter(areaAdapter);
                lr.songridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                        // The city is read again from the list at tap time using the captured
                        // section and position, then its child at position1 gives the district.
                        City m = list.get(section).getSonList().get(position);
                        Area tem3 = m.getChild().get(position1);
                        if (tem3 != null) {
                            TurnTo(m.getName(), m.getArea_id(), m.getArea_url(), tem3.getArea_id(), tem3.getArea_name());
                        }
                    }

                });
            } else {
                lr.songridview.setVisibility(View.GONE);
                lr.img_arrow.setSelected(false);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    City m = list.get(section).getSonList().get(position);
                    // A city without districts, or any city for shop callers, is picked at once;
                    // other taps expand or collapse the district grid.
                    if (m.getChild() == null || m.getChild().size() == 0 || isFromShop) {
                        TurnTo(m.getName(), m.getArea_id(), m.getArea_url());
                    } else {
                        // fm is the previously expanded row, read before lastFindex and lastSindex
                        // change.
                        City fm = list.get(lastFindex).getSonList().get(lastSindex);
                        // Tapping the same row again toggles it; tapping another row collapses fm,
                        // records the new row and expands it. E.g. with (0,2) open, tapping (1,0)
                        // closes (0,2) and opens (1,0).
                        if (lastFindex == section && lastSindex == position) {
                            if (m.isShowSonView()) {
                                m.setShowSonView(false);
                            } else {
                                m.setShowSonView(true);
                            }
                        } else {
                            fm.setShowSonView(false);
                            lastFindex = section;
                            lastSindex = position;
                            m.setShowSonView(true);
                        }
                        // Rebinding applies the new expand flags, showing or hiding each row's
                        // grid and arrow state.
                        notifyDataSetChanged();

                    }
                }
            });

            return convertView;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView,
                                         ViewGroup parent) {

            //判断选择父item 数据
            if (convertView == null) {
                LayoutInflater inflaters = (LayoutInflater) parent
                        .getContext().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                // Header views are inflated only when no recycled view is passed in, then get
                // their text from the section model on every call.
                convertView = (LinearLayout) inflaters.inflate(
                        R.layout.view_header, null);
            }
            convertView.setClickable(false);
            CityFatherModel modle = list.get(section);
            ((TextView) convertView.findViewById(R.id.name)).setText(modle.getName());
            return convertView;
        }
    }
}
