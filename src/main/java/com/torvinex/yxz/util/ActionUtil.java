/*
 * Runs each server request off the main thread with an AsyncTask and reports the outcome to a
 * listener. Each request method's doInBackground calls the matching DataUtil method. Its
 * onPostExecute then picks success or faild on a listener field that a setter filled earlier. A
 * caller must set the listener before starting the request, because the field is read only when
 * the result arrives, so the most recent setter wins. Several requests share one listener field,
 * and some also call into SHTApp to store or clear the user, store WeChat ids or send a broadcast.
 * The last started task is kept in a static field so that cancel can stop it.
 */
package com.torvinex.yxz.util;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.BaseModel;
import com.torvinex.yxz.model.CommnuityListModel;
import com.torvinex.yxz.model.ConfigurationParametersModel;
import com.torvinex.yxz.model.GetWeiXinPayCodeModel;
import com.torvinex.yxz.model.GroupAddress;
import com.torvinex.yxz.model.UserModel;
import com.torvinex.yxz.model.WeiXinUserInfoModel;
import com.torvinex.yxz.store.GPSStore;
import com.torvinex.yxz.store.UserStore;

import java.util.List;
import java.util.Map;

/**
 * Keeps one listener reference per kind of reply. Every request method reads its listener inside
 * an anonymous AsyncTask, which captures this instance. A listener set on a different ActionUtil
 * instance is therefore never called by requests started here.
 */
public class ActionUtil {

    /**
     * Created lazily by getInstance and then reused, so all callers of getInstance share the same
     * listener fields.
     */
    private static ActionUtil mActionUtil;

    private GPSStore gpsStore;
    private UserStore userStore;
    /**
     * Static, so it is shared by every instance. Every request method overwrites it with its newly
     * built task, so it always refers to the most recently started request, whatever kind that
     * was.
     */
    private static AsyncTask<Void, ?, ?> task;
    private InterFaces.getNetInfos netInfos;
    /**
     * Shared by getShouYeAllInfos and getShouYeAllInfosNew, so a listener cannot tell which of the
     * two produced the map it receives.
     */
    private InterFaces.getShouYeAllInfos allInfos;
    private InterFaces.getCityList cityList;
    private InterFaces.hotSearch search;
    private InterFaces.tuangouSearch tugouS;
    private InterFaces.interYuYueSearch yuYueSearch;
    private InterFaces.interKuaiDianSearch kuaiDianSearch;
    private InterFaces.interTuanGouThreeFenLei threeFenLei;
    private InterFaces.interGetTuanGouList getTuanGouList;
    private InterFaces.interGetKDList getKDList;
    /**
     * Used by getKuaiDianThreeFeiLei and also by getYuyueFeiLei, so both category menus are
     * delivered to the same listener.
     */
    private InterFaces.interKuaiDianThreeFenLei dianThreeFenLei;
    /**
     * Shared by GetVaildCode, GetVaildCodeNew, ModifyName and deleteAddress. All four report
     * success() or faild(message) based on the errorMsg of a BaseModel.
     */
    private InterFaces.interGetValidCode getValidCode;
    private InterFaces.interRegist regist;
    /**
     * Shared by checkVaildCode and updatePassword. Both count only the exact reply "OK" as
     * success.
     */
    private InterFaces.intercheckValidCodeForgetPsw validCodeForgetPsw;
    private InterFaces.interLogin login;
    /**
     * Receives the results of getMineMainPage, getMineMainPage_new, getMineMainPage_new_kd and
     * getMineMainPageForCommunite. getMineMainPage_new2 reports to getList instead.
     */
    private InterFaces.interGetMinePage getminepage;
    private InterFaces.interGetYuYueList getYuYueList;
    private InterFaces.interWeiXinLogin weiXinLogin;
    private InterFaces.interGetPayWay getPayWay;
    /**
     * Used only by getPTDisCountCard. getDisCountCard reports to getList instead.
     */
    private InterFaces.interGetDisCountCard disCountCard;
    private InterFaces.interCaiNiXiHuan caiNiXiHuan;
    private InterFaces.interFenLeiInfos fenLeiInfos;
    private InterFaces.interGetMainPage getMainPage;
    private InterFaces.interWeiXinPaySuccessDo weiXinPaySuccessDo;
    private InterFaces.interSearchAroundMers searchAroundMers;
    /**
     * Receives both BindPhone and modifyPhone results, which follow the same "success" rule.
     */
    private InterFaces.interBindPhone bindPhone;
    private InterFaces.interCheckWeiXinPay checkWeiXinPay;
    private InterFaces.interAboutUs aboutUs;
    private InterFaces.interGetTopTitle getTopTitle;
    private InterFaces.interGetTitleList titleList;
    private InterFaces.interGetCommnuityListModel commnuityListModel;
    /**
     * The one listener that cancel clears. Once it is cleared, getCommunityFirstPageData drops its
     * reply until setCommunityMap is called again.
     */
    private InterFaces.OnGetCommunityMap communityMap;
    /**
     * The most widely shared listener. getMineMainPage_new2, getDisCountCard, chooseHuHao,
     * getCommnityPhoneData, getMyWalletInfos, getAccountManagerInfos and getCommnunitySearchInfos
     * all report here. Some of them treat an empty list as a failure and some do not.
     */
    private InterFaces.interGetList getList;
    private InterFaces.getLists lists;
    private InterFaces.interSearchAddress searchAddress;
    private InterFaces.interGetAddressByLocation addressByLocation;
    /**
     * Receives the results of AddorModifyAddress and AddorModifyAddressNew.
     */
    private InterFaces.interBaseModel baseModel;
    private InterFaces.interStringReturn stringReturn;
    private InterFaces.IGetLocation iGetLocation;
    /**
     * Receives the place details from getLatlngByGooglePlace and getLatlngByGooglePlaceNew.
     */
    private InterFaces.IGetAddrDetail iGetAddrDetail;
    private InterFaces.ILangPackge iLangPackge;
    /**
     * Shared by getGoogleAddressByLatlng and getAddrByKeyword. Both deliver a non-empty list or
     * call faild.
     */
    private InterFaces.IGoogleLatlng iGoogleLatlng;
    private InterFaces.interWeiXinLoginNewStatus loginNewStatus;
    private InterFaces.IThirdLogin iThirdLogin;
    /**
     * Filled by getNetInfos and by getPGroupData, so one registered listener can receive either
     * array.
     */
    private InterFaces.interSparseArray sparseArray;
    private InterFaces.interGetListForLanYa lanYa;
    private InterFaces.interGetAreaList getAreaList;


    /**
     * Lazy creation on the first call. Later calls return the same object, so a listener set
     * through one getInstance caller is visible to requests started by another.
     */
    public static ActionUtil getInstance() {
        if (mActionUtil == null) {
            mActionUtil = new ActionUtil();
        }
        return mActionUtil;
    }

    /**
     * Public, so a separate instance with its own empty listener set can exist next to the shared
     * one. It still shares the static task field.
     */
    public ActionUtil() {
    }

    public InterFaces.interGetAreaList getGetAreaList() {
        return getAreaList;
    }

    public void setGetAreaList(InterFaces.interGetAreaList getAreaList) {
        this.getAreaList = getAreaList;
    }

    public InterFaces.interGetListForLanYa getLanYa() {
        return lanYa;
    }

    public void setLanYa(InterFaces.interGetListForLanYa lanYa) {
        this.lanYa = lanYa;
    }

    public InterFaces.interWeiXinLoginNewStatus getLoginNewStatus() {
        return loginNewStatus;
    }

    public void setLoginNewStatus(InterFaces.interWeiXinLoginNewStatus loginNewStatus) {
        this.loginNewStatus = loginNewStatus;
    }

    /**
     * One registration serves both getNetInfos and getPGroupData, whichever of them replies next.
     */
    public void setSparseArray(InterFaces.interSparseArray sparseArray) {
        this.sparseArray = sparseArray;
    }

    public void setStringReturn(InterFaces.interStringReturn stringReturn) {
        this.stringReturn = stringReturn;
    }

    public void setIGetAddrDetail(InterFaces.IGetAddrDetail iGetAddrDetail) {
        this.iGetAddrDetail = iGetAddrDetail;
    }

    public void setiGoogleLatlng(InterFaces.IGoogleLatlng iGoogleLatlng) {
        this.iGoogleLatlng = iGoogleLatlng;
    }

    public void setBaseModel(InterFaces.interBaseModel baseModel) {
        this.baseModel = baseModel;
    }

    public void setAddressByLocation(InterFaces.interGetAddressByLocation addressByLocation) {
        this.addressByLocation = addressByLocation;
    }

    public void setSearchAddress(InterFaces.interSearchAddress searchAddress) {
        this.searchAddress = searchAddress;
    }

    public void setLists(InterFaces.getLists lists) {
        this.lists = lists;
    }

    /**
     * Setting this replaces the listener for every request that reports through getList, so two
     * screens cannot wait on it at the same time.
     */
    public void setGetList(InterFaces.interGetList getList) {
        this.getList = getList;
    }

    /**
     * Must be set again after cancel, because cancel clears this field whenever a task exists.
     */
    public void setCommunityMap(InterFaces.OnGetCommunityMap communityMap) {
        this.communityMap = communityMap;
    }

    public void setCommnuityListModel(InterFaces.interGetCommnuityListModel commnuityListModel) {
        this.commnuityListModel = commnuityListModel;
    }

    public void setTitleList(InterFaces.interGetTitleList titleList) {
        this.titleList = titleList;
    }

    public void setGetTopTitle(InterFaces.interGetTopTitle getTopTitle) {
        this.getTopTitle = getTopTitle;
    }

    public void setAboutUs(InterFaces.interAboutUs aboutUs) {
        this.aboutUs = aboutUs;
    }

    public void setCheckWeiXinPay(InterFaces.interCheckWeiXinPay checkWeiXinPay) {
        this.checkWeiXinPay = checkWeiXinPay;
    }

    public void setBindPhone(InterFaces.interBindPhone bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setSearchAroundMers(InterFaces.interSearchAroundMers searchAroundMers) {
        this.searchAroundMers = searchAroundMers;
    }

    public void setWeiXinPaySuccessDo(InterFaces.interWeiXinPaySuccessDo weiXinPaySuccessDo) {
        this.weiXinPaySuccessDo = weiXinPaySuccessDo;
    }

    public void setGetMainPage(InterFaces.interGetMainPage getMainPage) {
        this.getMainPage = getMainPage;
    }

    public void setFenLeiInfos(InterFaces.interFenLeiInfos fenLeiInfos) {
        this.fenLeiInfos = fenLeiInfos;
    }

    public void setCaiNiXiHuan(InterFaces.interCaiNiXiHuan caiNiXiHuan) {
        this.caiNiXiHuan = caiNiXiHuan;
    }

    public void setDisCountCard(InterFaces.interGetDisCountCard disCountCard) {
        this.disCountCard = disCountCard;
    }

    public void setGetPayWay(InterFaces.interGetPayWay getPayWay) {
        this.getPayWay = getPayWay;
    }

    public void setWeiXinLogin(InterFaces.interWeiXinLogin weiXinLogin) {
        this.weiXinLogin = weiXinLogin;
    }

    public void setGetYuYueList(InterFaces.interGetYuYueList getYuYueList) {
        this.getYuYueList = getYuYueList;
    }

    public void setGetminepage(InterFaces.interGetMinePage getminepage) {
        this.getminepage = getminepage;
    }

    public void setLogin(InterFaces.interLogin login) {
        this.login = login;
    }

    public void setValidCodeForgetPsw(InterFaces.intercheckValidCodeForgetPsw validCodeForgetPsw) {
        this.validCodeForgetPsw = validCodeForgetPsw;
    }

    public void setRegist(InterFaces.interRegist regist) {
        this.regist = regist;
    }

    /**
     * The same listener also receives the ModifyName and deleteAddress results, so set it before
     * whichever of those four requests is started.
     */
    public void setGetValidCode(InterFaces.interGetValidCode getValidCode) {
        this.getValidCode = getValidCode;
    }

    public void setDianThreeFenLei(InterFaces.interKuaiDianThreeFenLei dianThreeFenLei) {
        this.dianThreeFenLei = dianThreeFenLei;
    }

    public void setGetKDList(InterFaces.interGetKDList getKDList) {
        this.getKDList = getKDList;
    }

    public void setGetTuanGouList(InterFaces.interGetTuanGouList getTuanGouList) {
        this.getTuanGouList = getTuanGouList;
    }

    public void setThreeFenLei(InterFaces.interTuanGouThreeFenLei threeFenLei) {
        this.threeFenLei = threeFenLei;
    }

    public void setKuaiDianSearch(InterFaces.interKuaiDianSearch kuaiDianSearch) {
        this.kuaiDianSearch = kuaiDianSearch;
    }

    public void setYuYueSearch(InterFaces.interYuYueSearch yuYueSearch) {
        this.yuYueSearch = yuYueSearch;
    }

    public void setTugouS(InterFaces.tuangouSearch tugouS) {
        this.tugouS = tugouS;
    }

    public void setSearch(InterFaces.hotSearch search) {
        this.search = search;
    }

    public void setCityList(InterFaces.getCityList cityList) {
        this.cityList = cityList;
    }

    public void setAllInfos(InterFaces.getShouYeAllInfos allInfos) {
        this.allInfos = allInfos;
    }

    public void setNetInfos(InterFaces.getNetInfos netInfos) {
        this.netInfos = netInfos;
    }

    public void setThirdLogin(InterFaces.IThirdLogin iThirdLogin) {
        this.iThirdLogin = iThirdLogin;
    }

    public void setLocation(InterFaces.IGetLocation iGetLocation) {
        this.iGetLocation = iGetLocation;
    }


    public void setiLangPackge(InterFaces.ILangPackge iLangPackge) {
        this.iLangPackge = iLangPackge;
    }

    /**
     * 网络信息
     */
    public void getNetInfos() {
        // AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread,
        // so each listener here is called on the main thread. Tasks started with execute() run one
        // after another on AsyncTask's default serial executor.
        task = new AsyncTask<Void, Void, SparseArray>() {
            @Override
            protected SparseArray doInBackground(Void... params) {
                return DataUtil.getInstance().getNetInfos();
            }

            @Override
            protected void onPostExecute(SparseArray list) {
                // Results go to the netInfos listener (the config model, key 1) and to the
                // sparseArray listener, which getPGroupData also uses.
                if (list != null) {
                    // SparseArray.get returns null for a missing key. If the array has no entry 1,
                    // netInfos.success is called with null rather than faild.
                    if (netInfos != null)
                        netInfos.success((ConfigurationParametersModel) list.get(1));
                    // Each listener is checked for null on its own, so either one may be
                    // registered without the other.
                    if (sparseArray != null)
                        sparseArray.success(list);
                } else {
                    // Only a null array is treated as a failure. An empty array still goes down
                    // the success path, and netInfos then gets null for key 1.
                    if (netInfos != null)
                        netInfos.faild();
                    if (sparseArray != null)
                        sparseArray.faild();
                }
            }
        }.execute();
    }

    /**
     * 多语言接口
     */
    public void getLangPackage() {
        // The language package arrives as a raw Map.
        task = new AsyncTask<Void, Void, Map>() {
            @Override
            protected Map doInBackground(Void... params) {
                return DataUtil.getInstance().getLangPackage();
            }

            @Override
            protected void onPostExecute(Map list) {
                // Any non-null map counts as loaded, even an empty one.
                if (list != null) {
                    // The listener is optional. The SHTApp.storeJump call that follows runs for
                    // every non-null map whether or not iLangPackge is set, and it runs after the
                    // listener.
                    if (iLangPackge != null)
                        iLangPackge.success(list);

                    // 多语言加载完毕
                    SHTApp.storeJump();
                } else {
                    if (iLangPackge != null)
                        iLangPackge.faild();
                }
            }
        }.execute();
    }

    /**
     * 多语言上报词语接口
     */
    public void reportWord(final String key) {
        // No listener is involved. The server reply is only written to the log at error level, so
        // the caller gets no result back.
        task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // key is captured as a final local, so the value passed at call time is the one
                // sent even if the caller changes its own variable later.
                return DataUtil.getInstance().reportWord(key);
            }

            @Override
            protected void onPostExecute(String res) {
                Log.e("上报词语", "onPostExecute: " + res);
            }
        }.execute();
    }

    /**
     * 获取区域列表
     */
    public void getAreaCode() {
        // The result goes to the getAreaList listener, which is one of the few that also has a
        // getter.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getAreaCodeList();
            }

            @Override
            protected void onPostExecute(List list) {
                // Only null counts as a failure, so an empty area list is passed to success.
                if (list != null) {
                    if (getAreaList != null)
                        getAreaList.success(list);
                } else {
                    if (getAreaList != null)
                        getAreaList.faild();
                }
            }
        }.execute();
    }

    /**
     * 第三方登录
     */
    public void thirdLogin(final String platform, final String openId, final String wxuid,
                           final String token, final String nickname, final String avatar,
                           final String phone, final String code, final String password) {
        // All nine arguments are passed to DataUtil.thirdLogin unchanged and in the same order.
        task = new AsyncTask<Void, Void, UserModel>() {
            @Override
            protected UserModel doInBackground(Void... params) {
                return DataUtil.getInstance().thirdLogin(platform, openId, wxuid, token, nickname, avatar, phone, code, password);
            }

            @Override
            protected void onPostExecute(UserModel list) {
                // Any non-null UserModel is handed to the listener as it is. Unlike Regist and
                // getLogin, errorMsg is not examined here and SHTApp.storeUser is not called.
                if (list != null) {
                    if (iThirdLogin != null)
                        iThirdLogin.success(list);
                } else {
                    if (iThirdLogin != null)
                        iThirdLogin.faild();
                }
            }
        }.execute();
    }

    //获取首页全部数据
    public void getShouYeAllInfos() {
        // Delivers to allInfos, with both callbacks guarded against a missing listener.
        task = new AsyncTask<Void, Void, Map>() {
            @Override
            protected Map doInBackground(Void... params) {
                return DataUtil.getInstance().getShouYeAllInfos();
            }

            @Override
            protected void onPostExecute(Map list) {
                if (list != null) {
                    if (allInfos != null)
                        allInfos.success(list);
                } else {
                    if (allInfos != null)
                        allInfos.faild();
                }
            }
        }.execute();
    }

    /**
     * 首页最新数据接口
     */
    public void getShouYeAllInfosNew() {
        // Same delivery as getShouYeAllInfos; only the DataUtil call differs.
        task = new AsyncTask<Void, Void, Map>() {

            @Override
            protected Map doInBackground(Void... params) {
                return DataUtil.getInstance().getShouYeAllInfosNew();
            }

            @Override
            protected void onPostExecute(Map list) {
                if (list != null) {
                    if (allInfos != null)
                        allInfos.success(list);
                } else {
                    if (allInfos != null)
                        allInfos.faild();
                }
            }
        }.execute();
    }

    //获取猜你喜欢信息
    public void getCaiNiXiHuan() {
        // caiNiXiHuan is invoked without a null check, so setCaiNiXiHuan must be called before the
        // reply arrives.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getCaiNiXiHuan();
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null) {
                    // An empty list still counts as success here. Only null goes to faild.
                    caiNiXiHuan.success(list);
                } else {
                    caiNiXiHuan.faild();
                }
            }
        }.execute();
    }

    //分类接口
    public void getFeiLeiInfos() {
        // fenLeiInfos must be set beforehand. A null list calls faild and an empty list calls
        // success.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getFeiLeiInfos();
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null) {
                    fenLeiInfos.success(list);
                } else {
                    fenLeiInfos.faild();
                }
            }
        }.execute();
    }

    //获取主页全部信息
    public void getMainPage() {
        // Inside the task, getMainPage names the listener field, not this method. Java keeps
        // fields and methods in separate namespaces.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getMainPage();
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null) {
                    getMainPage.success(list);
                } else {
                    getMainPage.faild();
                }
            }
        }.execute();
    }

    /**
     * 获取城市
     */
    public void getCityList() {
        // cityList must be set before the reply arrives. An empty city list is still passed to
        // success.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getCityList();
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null) {
                    cityList.success(list);
                } else {
                    cityList.faild();
                }
            }
        }.execute();
    }

    /**
     * 获取热门搜索
     */
    public void hotSearch() {
        // The search listener receives the hot search list. Only null goes to faild.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().hotSearch();
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null) {
                    search.success(list);
                } else {
                    search.faild();
                }
            }
        }.execute();
    }

    /**
     * 团购搜索
     */
    public void tuanGouSearch(final String searchString, final String sort, final int page) {
        // searchString, sort and page are passed to DataUtil as they are. Nothing here offsets or
        // checks the page number.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().tuanGouSearch(searchString, sort, page);
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null) {
                    // tugouS is invoked without a null check. An empty result list is delivered
                    // through success.
                    tugouS.success(list);
                } else {
                    tugouS.faild();
                }
            }
        }.execute();
    }


    /**
     * 快店搜索
     */
    public void kuaiDianSearch(final String searchString, final String sort, final int page) {
        // Same shape as tuanGouSearch. Inside the task, kuaiDianSearch refers to the listener
        // field rather than to this method.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().kuaiDianSearch(searchString, sort, page);
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null) {
                    kuaiDianSearch.success(list);
                } else {
                    kuaiDianSearch.faild();
                }
            }
        }.execute();
    }

    /**
     * 预约搜索
     */
    public void yuYueSearch(final String searchString, final String sort, final int page) {
        // Same shape again, reporting to the yuYueSearch field, which has the same name as this
        // method.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().yuYueSearch(searchString, sort, page);
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null) {
                    yuYueSearch.success(list);
                } else {
                    yuYueSearch.faild();
                }
            }
        }.execute();
    }

    /**
     * 获取团购分类菜单
     */
    public void getTuanGouThreeFeiLei() {
        // threeFenLei must be registered. An empty menu counts as success.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getTuanGouThreeFeiLei();
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null) {
                    threeFenLei.success(list);
                } else {
                    threeFenLei.faild();
                }
            }
        }.execute();
    }

    /**
     * 获取团购列表
     */
    public void getTuanList(final String cat_url, final String area_url, final String sort_id, final int page) {
        // cat_url, area_url, sort_id and page go to DataUtil unchanged.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getTuanList(cat_url, area_url, sort_id, page);
            }

            @Override
            protected void onPostExecute(List list) {
                // Unlike the menu requests, an empty page is treated like a null reply. For
                // example, 0 items calls faild() and 3 items calls success(list).
                if (list != null && list.size() != 0) {
                    getTuanGouList.success(list);
                } else {
                    getTuanGouList.faild();
                }
            }
        }.execute();
    }

    /**
     * 获取快店列表
     */
    public void getKuaiDianList(final String cat_url, final String area_url, final String sort_id, final int page) {
        // Same parameters and the same empty-list rule as getTuanList, reported to getKDList.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getKuaiDianList(cat_url, area_url, sort_id, page);
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null && list.size() != 0) {
                    getKDList.success(list);
                } else {
                    getKDList.faild();
                }
            }
        }.execute();
    }

    /**
     * 获取快店筛选目录
     */
    public void getKuaiDianThreeFeiLei() {
        // Reports to dianThreeFenLei, which getYuyueFeiLei also uses. Only null counts as a
        // failure.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getKuaiDianThreeFeiLei();
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null) {
                    dianThreeFenLei.success(list);
                } else {
                    dianThreeFenLei.faild();
                }
            }
        }.execute();
    }

    /**
     * 获取验证码
     */
    public void GetVaildCode(final String phone, final String str) {

        // phone and str are passed to DataUtil unchanged.
        task = new AsyncTask<Void, Void, BaseModel>() {

            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().GetVaildCode(phone, str);
            }

            @Override
            protected void onPostExecute(BaseModel list) {
                // The match is exact and case-sensitive. For example, errorMsg "success" calls
                // success(), while "Success" or null calls faild with that message.
                if (list != null && list.errorMsg != null && list.errorMsg.equals("success")) {
                    if (getValidCode != null)
                        getValidCode.success();
                } else {
                    // A null model produces faild(null), so the listener must accept a null
                    // message.
                    if (getValidCode != null)
                        getValidCode.faild(list != null ? list.errorMsg : null);
                }
            }
        }.execute();
    }

    /**
     * 获取验证码新
     */
    public void GetVaildCodeNew(final String phone, final String str, final String code) {

        // The extra code argument is passed to DataUtil along with phone and str.
        task = new AsyncTask<Void, Void, BaseModel>() {

            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().GetVaildCodeNew(phone, str, code);
            }

            @Override
            protected void onPostExecute(BaseModel list) {
                // Same rule as GetVaildCode, but getValidCode is invoked without a null check, so
                // it must be set first.
                if (list != null && list.errorMsg != null && list.errorMsg.equals("success")) {
                    getValidCode.success();
                } else {
                    getValidCode.faild(list != null ? list.errorMsg : null);
                }
            }
        }.execute();
    }

    /**
     * 注册接口
     */
    public void Regist(final String phone, final String psw, final String validCode, final String type, final String code) {
        // All five arguments go to DataUtil.Regist unchanged.
        task = new AsyncTask<Void, Void, UserModel>() {
            @Override
            protected UserModel doInBackground(Void... params) {
                return DataUtil.getInstance().Regist(phone, psw, validCode, type, code);
            }

            @Override
            protected void onPostExecute(UserModel userModel) {

                // Only "success" stores the user and reports success. The two known error texts
                // are passed on. Any other message, including null, is passed to faild.
                // A null model is reported as the verification code error text.
                if (userModel != null) {
                    String errorMsgStr = userModel.errorMsg;
                    if (errorMsgStr != null && errorMsgStr.equals("手机号已注册")) {
                        regist.faild(errorMsgStr);
                    } else if (errorMsgStr != null && errorMsgStr.equals("验证码错误")) {
                        regist.faild(errorMsgStr);
                    } else if (errorMsgStr != null && errorMsgStr.equals("success")) {
                        // The user is stored before the listener is told, so the store call has
                        // already run when success is delivered.
                        SHTApp.storeUser(userModel);
                        regist.success();
                    } else {
                        regist.faild(errorMsgStr);
                    }
                } else {
                    // Unlike BindPhone, which passes null, this path always gives the listener a
                    // non-null message.
                    regist.faild("验证码错误");
                }
            }
        }.execute();
    }

    /**
     * 绑定手机号
     */
    public void BindPhone(final String phone, final String psw, final String validCode, final String type, final String openid, final String union_id) {
        // openid and union_id are passed through with the phone data, and nothing here checks
        // them.
        task = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().BindPhone(phone, psw, validCode, type, openid, union_id);
            }

            @Override
            protected void onPostExecute(BaseModel userModel) {
                // A null model is reported as faild with a null message. Success requires
                // errorMsg to equal "success".
                String errorMsgStr = userModel != null ? userModel.errorMsg : null;
                if (errorMsgStr != null && errorMsgStr.equals("success")) {
                    bindPhone.success();
                } else {
                    bindPhone.faild(errorMsgStr);
                }
            }
        }.execute();
    }


    /**
     * 更换手机号
     */
    public void modifyPhone(final String phone, final String psw, final String validCode, final String type) {
        // Reports to the same bindPhone listener as BindPhone with the same "success" rule, so the
        // listener sees identical outcomes for both requests.
        task = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().modifyPhone(phone, psw, validCode, type);
            }

            @Override
            protected void onPostExecute(BaseModel userModel) {
                String errorMsgStr = userModel != null ? userModel.errorMsg : null;
                if (errorMsgStr != null && errorMsgStr.equals("success")) {
                    bindPhone.success();
                } else {
                    bindPhone.faild(errorMsgStr);
                }
            }
        }.execute();
    }


    /**
     * 检查验证码
     */
    public void checkVaildCode(final String phone, final String validcode, final String type) {
        // phone, validcode and type go to DataUtil unchanged.
        task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return DataUtil.getInstance().checkVaildCode(phone, validcode, type);
            }

            @Override
            protected void onPostExecute(String s) {
                // Only the exact string "OK" counts as success. A null string counts as
                // failure.
                if ("OK".equals(s)) {
                    validCodeForgetPsw.success();
                } else {
                    validCodeForgetPsw.faild();
                }
            }
        }.execute();
    }

    /**
     * 修改密码
     *
     * @param psw
     */
    public void updatePassword(final String phone, final String validcode, final String psw) {
        // Shares validCodeForgetPsw and the exact "OK" rule with checkVaildCode. For example, a
        // reply of "ok" or null calls faild().
        task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return DataUtil.getInstance().updatePassword(phone, validcode, psw);
            }

            @Override
            protected void onPostExecute(String s) {
                if ("OK".equals(s)) {
                    validCodeForgetPsw.success();
                } else {
                    validCodeForgetPsw.faild();
                }
            }
        }.execute();
    }

    //登陆状态
    public void getLogin(final String phone, final String psw, final String ticket, final boolean isDefultPswLogin, final String yaoqinString) {
        // ticket, isDefultPswLogin and yaoqinString are forwarded with the credentials, and
        // DataUtil decides how they are used.
        task = new AsyncTask<Void, Void, UserModel>() {
            @Override
            protected UserModel doInBackground(Void... params) {
                return DataUtil.getInstance().getLogin(phone, psw, ticket, isDefultPswLogin, yaoqinString);
            }

            @Override
            protected void onPostExecute(UserModel userModels) {
                // There are three outcomes. A null model calls faild(null). "success" stores the
                // user and calls success(). Any other message, the known failure text included,
                // clears the stored user and passes that message to faild.
                if (userModels != null) {
                    if (userModels != null && !userModels.equals("")) {
                        String messageString = userModels.errorMsg;
                        if (messageString != null && messageString.equals("登录失败")) {
                            // The stored user is cleared before the listener runs, so a failed
                            // login leaves no user stored.
                            SHTApp.clearUser();
                            login.faild(userModels.errorMsg);
                        } else if (messageString != null && messageString.equals("success")) {
                            // SHTApp.storeUser is called before login.success, in the same order
                            // as in Regist.
                            SHTApp.storeUser(userModels);
                            login.success();
                        } else {
                            SHTApp.clearUser();
                            login.faild(userModels.errorMsg);
                        }
                    } else {
                        SHTApp.clearUser();
                        login.faild(userModels.errorMsg);
                    }
                } else {
                    // On this path no model came back, and SHTApp.clearUser is not called, unlike
                    // the branches above.
                    login.faild(null);
                }
            }
        }.execute();
    }

    //获取我的页面信息
    public void getMineMainPage() {

        // getminepage must be set. An empty list counts as a failure here.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getMineMainPage();
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null && list.size() != 0) {
                    getminepage.success(list);
                } else {
                    getminepage.faild();
                }
            }
        }.execute();
    }

    //获取我的页面信息新
    public void getMineMainPage_new() {

        // Same listener and the same empty-list rule as getMineMainPage; only the DataUtil call
        // differs.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getMineMainPage_new();
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null && list.size() != 0) {
                    getminepage.success(list);
                } else {
                    getminepage.faild();
                }
            }
        }.execute();
    }

    //获取我的页面信息新_快店
    public void getMineMainPage_new_kd() {

        // Same listener and the same rule again. The three variants can only be told apart by
        // which one the caller started.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getMineMainPage_new_kd();
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null && list.size() != 0) {
                    getminepage.success(list);
                } else {
                    getminepage.faild();
                }
            }
        }.execute();
    }

    //获取我的页面信息新2
    public void getMineMainPage_new2() {

        // Reports to getList, not getminepage, so a screen using this variant must register
        // through setGetList.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getMineMainPage_new2();
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null && list.size() != 0) {
                    getList.success(list);
                } else {
                    getList.faild();
                }
            }
        }.execute();
    }

    //获取社区的我的页面信息
    public void getMineMainPageForCommunite(final String pigcms_id, final String pigcms_type) {
        // pigcms_id and pigcms_type go to DataUtil unchanged, and the result goes to getminepage
        // with the empty-list rule.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getMineMainPageForCommunite(pigcms_id, pigcms_type);
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null && list.size() != 0) {
                    getminepage.success(list);
                } else {
                    getminepage.faild();
                }
            }
        }.execute();
    }

    //获取预约分类菜单
    public void getYuyueFeiLei() {
        // Delivers to dianThreeFenLei, the same listener as getKuaiDianThreeFeiLei, with null as
        // the only failure.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getYuyueFeiLei();
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null) {
                    dianThreeFenLei.success(list);
                } else {
                    dianThreeFenLei.faild();
                }
            }
        }.execute();
    }

    //获取预约列表
    public void getYuYueList(final String cat_url, final String area_url, final String sort_id, final int page) {
        // The parameters match getTuanList, and an empty page counts as a failure here too.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getYuYueList(cat_url, area_url, sort_id, page);
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null && list.size() != 0) {
                    getYuYueList.success(list);
                } else {
                    getYuYueList.faild();
                }
            }
        }.execute();
    }

    //微信登录
    public void getAccess_token(final String code) {
        // code goes to DataUtil.getAccess_token. Any non-null WeiXinUserInfoModel is passed to the
        // optional listener without further checks.
        task = new AsyncTask<Void, Void, WeiXinUserInfoModel>() {
            @Override
            protected WeiXinUserInfoModel doInBackground(Void... params) {
                return DataUtil.getInstance().getAccess_token(code);
            }

            @Override
            protected void onPostExecute(WeiXinUserInfoModel userInfoModel) {
                if (userInfoModel != null) {
                    if (weiXinLogin != null)
                        weiXinLogin.success(userInfoModel);
                } else {
                    if (weiXinLogin != null)
                        weiXinLogin.faild();
                }
            }
        }.execute();
    }

    //微信登录最新
    public void validWeiXinLogin(final String weixin_open_id, final String weixin_union_id, final String nickname, final String sex, final String avatar) {

        //先把微信openid和unionid保存到本地
        SHTApp.storeWeixinOpenUnionID(weixin_open_id, weixin_union_id);

        // The WeChat ids were stored on the caller's thread before this task was created. They
        // therefore stay stored even if the request fails or the task is cancelled.
        task = new AsyncTask<Void, Void, UserModel>() {
            @Override
            protected UserModel doInBackground(Void... params) {
                return DataUtil.getInstance().validWeiXinLogin(weixin_open_id, weixin_union_id, nickname, sex, avatar);
            }

            @Override
            protected void onPostExecute(UserModel userModel) {
                // Only a non-null model reaches the listener. A null result sends the failure
                // broadcast.
                if (userModel != null) {
                    // errorMsg is not examined, so the listener must judge the model itself. With
                    // no listener registered, a non-null result is simply dropped.
                    if (loginNewStatus != null)
                        loginNewStatus.success(userModel);
                } else {
                    SHTApp.sendLandBroadcast(false);
                }
            }
        }.execute();
    }

    //获取支付方式
    public void getPayWay(final String uid, final String type, final String order_id, final String phone, final String card_id) {

        // The five identifiers go to DataUtil unchanged.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getPayWay(uid, type, order_id, phone, card_id);
            }

            @Override
            protected void onPostExecute(List list) {
                // getPayWay is the listener field of the same name. An empty list of payment
                // methods calls faild.
                if (list != null && list.size() != 0) {
                    getPayWay.success(list);
                } else {
                    getPayWay.faild();
                }
            }
        }.execute();
    }

    //获取优惠券信息
    public void getDisCountCard(final String type, final String order_id) {
        // Reports to getList with null checks. An empty coupon list calls faild.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getDisCountCard(type, order_id);
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null && list.size() != 0) {
                    if (getList != null)
                        getList.success(list);
                } else {
                    if (getList != null)
                        getList.faild();
                }
            }
        }.execute();
    }

    //拼团-获取可用优惠券
    public void getPTDisCountCard(final String type, final String order_id) {
        // Reports to disCountCard without a null check. Here too, an empty list calls faild.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getPTDisCountCard(type, order_id);
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null && list.size() != 0) {
                    disCountCard.success(list);
                } else {
                    disCountCard.faild();
                }
            }
        }.execute();
    }

    //微信支付成功后回调
    public void weiXinPaySuccess(final String order_id, final String order_type, final String uid) {
        // order_id, order_type and uid go to DataUtil unchanged.
        task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return DataUtil.getInstance().weiXinPaySuccess(order_id, order_type, uid);
            }

            @Override
            protected void onPostExecute(String s) {
                // Only null and the empty string fail. Any other text, even " ", is passed to
                // success.
                if (s != null && !s.equals("")) {
                    weiXinPaySuccessDo.success(s);
                } else {
                    weiXinPaySuccessDo.faild();
                }
            }
        }.execute();
    }

    //搜索附近商家
    public void searchAroundMers(final double latitude, final double longitude) {
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                // Latitude is passed before longitude here. AddorModifyAddress takes them the
                // other way round.
                return DataUtil.getInstance().searchAroundMers(latitude, longitude);
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null && !list.equals("")) {
                    searchAroundMers.success(list);
                } else {
                    searchAroundMers.faild();
                }
            }
        }.execute();
    }


    //检测微信支付
    public void checkPreWeiXinPay(final String order_id, final String order_type, final String card_id, final String use_score,
                                  final String score_deducte, final String score_used_count, final String coupon_id, final String use_sys_coupon,
                                  final String use_mer_coupon, final String use_merchant_money, final String use_balance_money, final double stillPay,
                                  final String _paytype) {
        // The thirteen payment options are forwarded in order. stillPay is the only numeric value
        // and the rest are strings.
        task = new AsyncTask<Void, Void, GetWeiXinPayCodeModel>() {
            @Override
            protected GetWeiXinPayCodeModel doInBackground(Void... params) {
                return DataUtil.getInstance().checkPreWeiXinPay(order_id, order_type, card_id, use_score, score_deducte, score_used_count,
                        coupon_id, use_sys_coupon, use_mer_coupon, use_merchant_money, use_balance_money, stillPay, _paytype);
            }

            @Override
            protected void onPostExecute(GetWeiXinPayCodeModel model) {
                // A null model leaves both values null, and that leads to faild(null) below.
                String errorMsg = model != null ? model.errorMsg : null;
                String errorCode = model != null ? model.errorCode : null;

                // All four conditions must hold. For example, errorCode "0" with errorMsg
                // "success" passes, while errorCode "1" or a null code calls faild with errorMsg.
                if (model != null && !StringUtil.isEmpty(errorCode) && errorCode.equals("0") && errorMsg != null && errorMsg.equals("success")) {
                    // The first match wins: newWeiXinModel, then orderStr, then paramData together
                    // with entryStr, then code. For example, with newWeiXinModel null, orderStr
                    // empty, and paramData and entryStr both set, successEpay receives paramData
                    // and back_url. entryStr is only checked and is not passed on.
                    if (model.newWeiXinModel != null) {
                        checkWeiXinPay.successWeiXinNew(model);
                    } else {
                        // 判断是否支付宝新支付方式
                        if (!TextUtils.isEmpty(model.orderStr)) {
                            // TextUtils.isEmpty is true for null and for "", so an orderStr that
                            // is present but empty falls through to the later branches.
                            checkWeiXinPay.successAlipayNew(model.orderStr, model.redirctUrl);
                        } else if (!TextUtils.isEmpty(model.paramData) && !TextUtils.isEmpty(model.entryStr)) {
                            // Epay
                            checkWeiXinPay.successEpay(model.paramData, model.back_url);
                        } else
                            checkWeiXinPay.success(model.code);
                    }
                } else {
                    // errorMsg may be null here, both for a null model and for a model that has no
                    // message.
                    checkWeiXinPay.faild(errorMsg);
                }
            }
        }.execute();
    }

    //关于我们
    public void aboutUs() {
        // aboutUs is the listener field of the same name. Only a null list calls faild.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().aboutUs();
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null) {
                    aboutUs.success(list);
                } else {
                    aboutUs.faild();
                }
            }
        }.execute();
    }

    //获取顶部标题
    public void getTopTitle() {
        // getTopTitle must be set. An empty title list counts as success.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getTopTitle();
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null) {
                    getTopTitle.success(list);
                } else {
                    getTopTitle.faild();
                }
            }
        }.execute();
    }

    //获取标题列表数据
    public void getListTitle(final String cat_id, final int page) {
        // cat_id and page go to DataUtil unchanged.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getListTitle(cat_id, page);
            }

            @Override
            protected void onPostExecute(List list) {
                // An empty page calls faild. For example, 0 titles calls faild() and 5 titles
                // calls success(list).
                if (list != null && list.size() != 0) {
                    titleList.success(list);
                } else {
                    titleList.faild();
                }
            }
        }.execute();
    }

    //获取社区列表
    public void getCommunityList(final String keyword, final int page) {
        // keyword and page are forwarded to DataUtil.getCommunityList.
        task = new AsyncTask<Void, Void, CommnuityListModel>() {
            @Override
            protected CommnuityListModel doInBackground(Void... params) {
                return DataUtil.getInstance().getCommunityList(keyword, page);
            }

            @Override
            protected void onPostExecute(CommnuityListModel list) {
                // A null model reaches neither callback.
                if (list != null) {
                    // Failure requires both lists to be null. For example, an empty but non-null
                    // villageList with a null villageListMe still counts as success.
                    if (list.villageList == null && list.villageListMe == null) {
                        commnuityListModel.faild();
                    } else {
                        commnuityListModel.success(list);
                    }
                }
            }
        }.execute();
    }

    //获取社区首页数据信息
    public void getCommunityFirstPageData() {
        // The result is a raw Map of the community first page data.
        task = new AsyncTask<Void, Void, Map>() {
            @Override
            protected Map doInBackground(Void... params) {
                return DataUtil.getInstance().getCommunityFirstPageData();
            }

            @Override
            protected void onPostExecute(Map maps) {
                // This check runs first. cancel nulls this field, so after a cancel any reply from
                // this request is dropped until setCommunityMap is called again.
                if (communityMap == null) {
                    return;
                }
                if (maps != null) {
                    communityMap.success(maps);
                } else {
                    communityMap.faild();
                }
            }
        }.execute();
    }


    //选择户号
    public void chooseHuHao(final boolean isFromClist) {
        // isFromClist is passed to DataUtil and is not used here.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().chooseHuHao(isFromClist);
            }

            @Override
            protected void onPostExecute(List list) {
                // Only null fails here, so an empty list calls getList.success. getMyWalletInfos,
                // which uses the same listener, would call faild for an empty list.
                if (list != null) {
                    getList.success(list);
                } else {
                    getList.faild();
                }
            }
        }.execute();
    }

    //获取便民数据
    public void getBianMingData() {
        // Reports to lists, which is a different field and interface from getList.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getBianMingData();
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null) {
                    lists.success(list);
                } else {
                    lists.faild();
                }
            }
        }.execute();
    }

    //获取社区电话
    public void getCommnityPhoneData() {
        // Uses getList, and here only null counts as a failure.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getCommnityPhoneData();
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null) {
                    getList.success(list);
                } else {
                    getList.faild();
                }
            }
        }.execute();
    }

    //获取门锁列表
    public void getLockList() {
        // Reports to lanYa, which may be absent. An empty lock list calls faild.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getLockList();
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null && list.size() != 0) {
                    if (lanYa != null)
                        lanYa.success(list);
                } else {
                    if (lanYa != null)
                        lanYa.faild();
                }
            }
        }.execute();
    }

    //获取我的钱包数据
    public void getMyWalletInfos() {
        // Uses getList and calls faild for an empty list.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getMyWalletInfos();
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null && list.size() != 0) {
                    getList.success(list);
                } else {
                    getList.faild();
                }
            }
        }.execute();
    }

    //获取帐户管理
    public void getAccountManagerInfos() {
        // Same listener and the same empty-list rule as getMyWalletInfos.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getAccountManagerInfos();
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null && list.size() != 0) {
                    getList.success(list);
                } else {
                    getList.faild();
                }
            }
        }.execute();
    }

    //社区搜索模块
    public void getCommnunitySearchInfos(final String keyword) {
        // keyword goes to DataUtil unchanged. An empty search result calls faild.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... voids) {
                return DataUtil.getInstance().getCommnunitySearchInfos(keyword);
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null && list.size() != 0) {
                    getList.success(list);
                } else {
                    getList.faild();
                }
            }
        }.execute();
    }

    //修改name
    public void ModifyName(final String name) {
        // The reply is reported through getValidCode with the exact "success" rule, so that
        // listener must be set even though no code is involved.
        task = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().ModifyName(name);
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                if (baseModel != null && baseModel.errorMsg != null && baseModel.errorMsg.equals("success")) {
                    getValidCode.success();
                } else {
                    getValidCode.faild(baseModel != null ? baseModel.errorMsg : null);
                }
            }
        }.execute();
    }

    //删除地址
    public void deleteAddress(final String adress_id) {
        // Shares getValidCode with ModifyName. A null model calls faild(null).
        task = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().deleteAddress(adress_id);
            }

            @Override
            protected void onPostExecute(BaseModel baseModel) {
                if (baseModel != null && baseModel.errorMsg != null && baseModel.errorMsg.equals("success")) {
                    getValidCode.success();
                } else {
                    getValidCode.faild(baseModel != null ? baseModel.errorMsg : null);
                }
            }
        }.execute();
    }

    //搜索地址
    public void SearchAddress(final String address, final String city) {
        // address and city go to DataUtil.SearchAddress in that order.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().SearchAddress(address, city);
            }

            @Override
            protected void onPostExecute(List list) {
                // searchAddress must be set. No matches counts as a failure.
                if (list != null && list.size() != 0) {
                    searchAddress.success(list);
                } else {
                    searchAddress.faild();
                }
            }
        }.execute();
    }

    //根据位置获取地址
    public void getAllAddressByLocation(final String location) {
        // location is forwarded as a single string, and the empty-list rule applies.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getAllAddressByLocation(location);
            }

            @Override
            protected void onPostExecute(List list) {
                if (list != null && list.size() != 0) {
                    addressByLocation.success(list);
                } else {
                    addressByLocation.faild();
                }
            }
        }.execute();
    }

    //获取谷歌坐标系地址
    public void getGoogleAddressByLatlng(final String latlng) {
        // latlng is a single string passed to DataUtil.getLatlngByGoogle. The result shares
        // iGoogleLatlng with getAddrByKeyword.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getLatlngByGoogle(latlng);
            }

            @Override
            protected void onPostExecute(List groupAddress) {
                if (groupAddress != null && groupAddress.size() != 0) {
                    iGoogleLatlng.success(groupAddress);
                } else {
                    iGoogleLatlng.faild();
                }
            }
        }.execute();
    }

    //获取谷歌坐标系地址-搜索框
    public void getAddrByKeyword(final String input, final String country) {
        // input and country go to DataUtil.getintpuByGoogle. An empty suggestion list calls faild.
        task = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return DataUtil.getInstance().getintpuByGoogle(input, country);
            }

            @Override
            protected void onPostExecute(List groupAddress) {
                if (groupAddress != null && groupAddress.size() != 0) {
                    iGoogleLatlng.success(groupAddress);
                } else {
                    iGoogleLatlng.faild();
                }
            }
        }.execute();
    }

    //根据placeId获取谷歌地址详情
    public void getLatlngByGooglePlace(final String placeId) {

        // placeId is forwarded. Any non-null GroupAddress goes to iGetAddrDetail.
        task = new AsyncTask<Void, Void, GroupAddress>() {
            @Override
            protected GroupAddress doInBackground(Void... params) {
                return DataUtil.getInstance().getLatlngByPlace(placeId);
            }

            @Override
            protected void onPostExecute(GroupAddress groupAddress) {
                if (groupAddress != null) {
                    iGetAddrDetail.success(groupAddress);
                } else {
                    iGetAddrDetail.faild();
                }
            }
        }.execute();
    }

    //根据placeId获取谷歌地址详情-NEW
    public void getLatlngByGooglePlaceNew(final String placeId) {
        // Same listener and rule as getLatlngByGooglePlace; only the DataUtil call differs.
        task = new AsyncTask<Void, Void, GroupAddress>() {
            @Override
            protected GroupAddress doInBackground(Void... params) {
                return DataUtil.getInstance().getLatlngByPlaceNew(placeId);
            }

            @Override
            protected void onPostExecute(GroupAddress groupAddress) {
                if (groupAddress != null) {
                    iGetAddrDetail.success(groupAddress);
                } else {
                    iGetAddrDetail.faild();
                }
            }
        }.execute();
    }

    //添加地址
    public void AddorModifyAddress(final String adress_id, final String name, final String phone, final String province,
                                   final String city, final String area, final String adress, final String detail,
                                   final String zipcode, final int defaults, final double longitude, final double latitude) {
        // All arguments are forwarded in order, including defaults as an int and longitude before
        // latitude.
        task = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().AddorModifyAddress(adress_id, name, phone, province, city, area, adress, detail, zipcode, defaults, longitude, latitude);
            }

            @Override
            protected void onPostExecute(BaseModel model) {
                // baseModel here is the listener field. The model parameter is the server reply
                // being checked.
                if (model != null && model.errorMsg != null && model.errorMsg.equals("success")) {
                    baseModel.success();
                } else {
                    baseModel.faild(model != null ? model.errorMsg : null);
                }
            }
        }.execute();
    }

    //添加地址--新
    public void AddorModifyAddressNew(final String adress_id, final String name, final String phone, final String province,
                                      final String city, final String area, final String adress, final String detail,
                                      final String zipcode, final int defaults, final double longitude, final double latitude, final String code) {
        // Same as AddorModifyAddress, plus the trailing code argument. It reports to the same
        // listener with the same rule.
        task = new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().AddorModifyAddressNew(adress_id, name, phone, province, city, area, adress, detail, zipcode, defaults, longitude, latitude, code);
            }

            @Override
            protected void onPostExecute(BaseModel model) {
                if (model != null && model.errorMsg != null && model.errorMsg.equals("success")) {
                    baseModel.success();
                } else {
                    baseModel.faild(model != null ? model.errorMsg : null);
                }
            }
        }.execute();
    }

    //支付宝支付成功的回调
    public void app_alipay_back(final String order_id, final String order_type, final String alipay_return) {
        // order_id, order_type and alipay_return go to DataUtil unchanged.
        task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return DataUtil.getInstance().app_alipay_back(order_id, order_type, alipay_return);
            }

            @Override
            protected void onPostExecute(String str) {
                // Whatever StringUtil.isEmpty reports as empty goes to faild. Any other text goes
                // to the optional stringReturn listener.
                if (!StringUtil.isEmpty(str)) {
                    if (stringReturn != null)
                        stringReturn.success(str);
                } else {
                    if (stringReturn != null)
                        stringReturn.faild();
                }
            }
        }.execute();
    }

    //根据经纬度获取地址
    public void get_location(final String lat, final String lng) {
        // lat and lng are passed as strings to DataUtil.getLocation.
        task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return DataUtil.getInstance().getLocation(lat, lng);
            }

            @Override
            protected void onPostExecute(String str) {
                if (!StringUtil.isEmpty(str)) {
                    if (iGetLocation != null)
                        iGetLocation.success(str);
                } else {
                    if (iGetLocation != null)
                        iGetLocation.faild();
                }
            }
        };
        // The field is assigned before execute, so cancel can already reach this task while it is
        // queued.
        task.execute();
    }


    /**
     * 成团接口--根据group_id
     *
     * @param group_id
     */
    public void getPGroupData(final String group_id) {
        // group_id is forwarded. The reply array goes to the sparseArray listener that getNetInfos
        // also fills.
        task = new AsyncTask<Void, Void, SparseArray>() {
            @Override
            protected SparseArray doInBackground(Void... voids) {
                return DataUtil.getInstance().getPGroupData(group_id);
            }

            @Override
            protected void onPostExecute(SparseArray sparseArray1) {
                // Only null fails. An empty array is still delivered through success.
                if (sparseArray1 != null) {
                    if (sparseArray != null)
                        sparseArray.success(sparseArray1);
                } else {
                    if (sparseArray != null)
                        sparseArray.faild();
                }
            }
        };

        // Started only after the task has been stored in the static field, in the same way as
        // get_location.
        task.execute();
    }

    /**
     * Stops only the task held in the static field, which is the last request started from any
     * instance. Earlier tasks keep running and still call their listeners.
     */
    public void cancel() {
        // With no task started yet, nothing happens, and communityMap is not cleared.
        if (task != null) {
            // Passing true lets AsyncTask interrupt the worker thread. A cancelled AsyncTask calls
            // onCancelled instead of onPostExecute, so that request's listener gets neither
            // success nor faild.
            task.cancel(true);
            // Only this listener is cleared, so getCommunityFirstPageData stays silent afterwards.
            // Every other listener stays registered.
            communityMap = null;
        }
    }

}
