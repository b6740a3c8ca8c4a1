/*
 * Gathers the app's callback contracts as nested interfaces inside one class that holds no state
 * and serves only as a namespace. Most pair a success method, which takes a parsed result (a
 * model, a List, a Map, a String or nothing), with a faild method for the other outcome, and some
 * faild methods carry an error string. The rest report view events such as item clicks, touch sums
 * and dialog buttons. Many payloads are raw List, Map or SparseArray types, so implementers must
 * cast elements to whatever types the producer put in.
 */
package com.torvinex.yxz.interfaces;

import android.util.SparseArray;
import android.view.View;

import com.torvinex.yxz.model.CommnuityListModel;
import com.torvinex.yxz.model.ConfigurationParametersModel;
import com.torvinex.yxz.model.FirstPageMerchantsModel;
import com.torvinex.yxz.model.GetWeiXinPayCodeModel;
import com.torvinex.yxz.model.GroupAddress;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.model.SJReModel;
import com.torvinex.yxz.model.UserModel;
import com.torvinex.yxz.model.WeiXinUserInfoModel;

import java.util.List;
import java.util.Map;

/***
 * 所有用到的回调接口
 *
 */
public class InterFaces {

    /**
     * Passes the chosen entry's fields as eight separate arguments rather than one model. Keep the
     * order exact, since several neighbouring arguments share a type and a swap still compiles.
     */
    public interface onClickItemLPP {
        void onClickLpp(String goodOptionID, String goodsName, double price,
                        int good_id, String goodsImg, int curr_num, int state, String innerHtml);
    }
    /**
     * Matches onClickItemLPP through state but ends with latitude and longitude doubles instead of
     * the innerHtml string, so the two interfaces are not interchangeable.
     */
    public interface onClickItemLPP2 {
        void onClickLpp(String goodOptionID, String goodsName, double price, int good_id, String goodsImg, int curr_num, int state, double mLatitude, double mLongitude);
    }

    public interface dismissCallBack {
        public void callBack();
    }

    public interface gridAdd {
        public void add(View v, int good_id, double price, int isfirst, double lat);
    }

    /**
     * Neither method has a default body, so each implementer must handle both down and up, each
     * receiving a float total supplied by the caller.
     */
    public interface onTouchDone {
        void down(float sum);

        void up(float sum);
    }

    /**
     * Has the same (String, String source) signature as closePopurwindow, so one class can
     * implement both with matching handling.
     */
    public interface onItemClickForPopupWindow {
        void onItemClickForPopupWindow(String s, String source);
    }

    public interface closePopurwindow {
        void closePopurWindow(String s, String source);
    }

    public interface OnDialogClickListenerNew {
        void onCancel();

        void onOk(String phone);

        void jumpWeb();

    }

    /**
     * Differs from OnDialogClickListenerNew: the phone action is named onPhone, and jumpWeb takes
     * the url as an argument.
     */
    public interface OnDialogClickListenerKeFu {
        void onCancel();

        void onPhone(String phone);

        void jumpWeb(String url);
    }

    /**
     * RecycleView Item点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemClickListenerChooseTime {
        void onItemClick();

    }

    /**
     * All five methods must be implemented even when only one is needed. Note that onItemClickItem
     * and onItemClickMainList take the same two values in opposite order.
     */
    public interface OnFoodItemClickListener {
        void onItemClickItem(KDGoodsModel model, int position);

        void onItemClickMainList(int position, KDGoodsModel model);

        void onItemZhuanTiPage();

        void onItemClickAddOrIncrease(boolean first, KDGoodsModel kdGoodsModel, View v);

        void onItemClickRecommendList(SJReModel model);
    }

    /**
     * Identifies the item only by position, so the implementer resolves it from its own data.
     * isAddOrIncrease switches between two cases within one method.
     */
    public interface OnFoodItemClickListenerNew {
        void onItemClickItem(int position, boolean isAddOrIncrease, View v);

        void onItemClickItemGuiGe(int position);
    }

    public interface OnItemClickCheckBigImgListener {
        void onItemClick(int candidateIndex, int imgIndex);
    }

    /**
     * Generic over the item type, so implementers receive T directly without the casts that the
     * raw List callbacks need.
     */
    public interface OnAdapterClickListener<T> {
        void onAdapterClick(View v, T obj);
    }

    /**
     * The first of many success and faild pairs; here faild carries no reason.
     */
    public interface interStringReturn {
        void success(String s);

        void faild();

    }

    /**
     * SparseArray is raw here, so values come out as Object and must be cast.
     */
    public interface interSparseArray {
        void success(SparseArray sparseArray);

        void faild();

    }

    public interface OnAlterListener {
        void positive();

        void nagative();
    }

    public interface IGetLocation {
        void success(String city);

        void faild();

    }

    public interface IGetAddrDetail {
        void success(GroupAddress groupAddress);

        void faild();

    }

    public interface IGoogleLatlng {
        void success(List<GroupAddress> grouAddressesList);

        void faild();
    }

    /**
     * Raw Map: the key and value types depend on whoever produces it, so implementers must cast.
     */
    public interface getShouYeAllInfos {
        void success(Map map);

        void faild();
    }

    public interface interSearchAddress {
        void success(List list);

        void faild();

    }

    /**
     * success has no payload; only faild carries a message string.
     */
    public interface interBaseModel {
        void success();

        void faild(String error);
    }

    public interface getNetInfos {
        void success(ConfigurationParametersModel configurationParametersModel);

        void faild();

    }

    /**
     * List<List> nests raw lists, so both the outer elements and their contents need casts.
     */
    public interface getLists {
        void success(List<List> mlist);

        void faild();
    }

    public interface getCityList {
        void success(List mlist);

        void faild();
    }

    public interface ILangPackge {
        void success(Map map);

        void faild();

    }

    public interface IThirdLogin {
        void success(UserModel mUserModel);

        void faild();

    }

    public interface tuangouSearch {
        void success(List<FirstPageMerchantsModel> alist);

        void faild();
    }

    public interface hotSearch {
        void success(List alist);

        void faild();

    }

    public interface interKuaiDianSearch {
        void success(List alist);

        void faild();

    }

    public interface interYuYueSearch {
        void success(List alist);

        void faild();

    }

    public interface interTuanGouThreeFenLei {
        void success(List list);

        void faild();

    }

    public interface interGetTuanGouList {
        void success(List alist);

        void faild();

    }

    public interface interGetList {
        void success(List alist);

        void faild();

    }

    public interface interGetAreaList {
        void success(List list);

        void faild();

    }

    public interface interGetKDList {
        void success(List list);

        void faild();

    }

    public interface interKuaiDianThreeFenLei {
        void success(List list);

        void faild();

    }

    public interface interGetValidCode {
        void success();

        void faild(String error);

    }

    public interface interRegist {
        void success();

        void faild(String v);

    }

    public interface intercheckValidCodeForgetPsw {
        void success();

        void faild();

    }

    public interface interLogin {
        void success();

        void faild(String error);

    }

    public interface interGetMinePage {
        void success(List list);

        void faild();

    }

    public interface interGetYuYueList {
        void success(List alist);

        void faild();

    }

    public interface interWeiXinLogin {
        void success(WeiXinUserInfoModel mWeiXinUserInfoModel);

        void faild();

    }

    public interface interGetPayWay {
        void success(List alist);

        void faild();

    }

    /**
     * Declares success only, so there is no method to receive any other outcome.
     */
    public interface interWeiXinLoginNewStatus {
        void success(UserModel model);

    }

    public interface interGetDisCountCard {
        void success(List card);

        void faild();

    }

    public interface interCaiNiXiHuan {
        void success(List list);

        void faild();
    }

    public interface interFenLeiInfos {
        void success(List list);

        void faild();
    }

    public interface interGetMainPage {
        void success(List list);

        void faild();
    }

    public interface interWeiXinPaySuccessDo {
        void success(String s);

        void faild();
    }

    public interface interSearchAroundMers {
        void success(List data);

        void faild();
    }

    public interface interBindPhone {
        void success();

        void faild(String phone);
    }

    public interface interAboutUs {
        void success(List data);

        void faild();

    }

    /**
     * Declares four success variants, each with a different payload, plus faild with a message;
     * implementers must provide all five.
     */
    public interface interCheckWeiXinPay {
        void successWeiXinNew(GetWeiXinPayCodeModel mGetWeiXinPayCodeModel);

        void successAlipayNew(String s, String url);

        void successEpay(String url, String PayOrUnoinPay);

        void success(String item);

        void faild(String s);

    }

    public interface interGetTopTitle {

        void success(List data);

        void faild();
    }

    public interface interGetTitleList {

        void success(List data);

        void faild();
    }

    public interface interGetCommnuityListModel {
        void success(CommnuityListModel commnuityListModel);

        void faild();
    }

    public interface interGetAddressByLocation {
        void success(List alist);

        void faild();
    }

    public interface interGetListForLanYa {

        void success(List alist);

        void faild();
    }

    public interface OnGetCommunityMap {

        void success(Map map);

        void faild();
    }

}
