/*
 * Bundles the settings and lists for one screen: a sort id, a limit, two int mode codes, banner
 * entries, center slider items and slider items. Each is reached through a getter and setter pair.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class NewTGResultModel {

    private String sort_id;
    private int limit;
    /**
     * Only the values 0 and 1 are described; the setter does no check, so any other value is
     * stored as given.
     */
    private int show_ad;//0如果是0这里的title是Banner下面的名字，1title是5个分类中文本下面的名字
    /**
     * 4：团购cms 弹出图片类型 图片为 listpic
     * 6：商户
     * 7：团购
     */
    private int center_type;

    private List<BannerModel> group_adver;//Banner图片

    private List<SixImgModel> center_slider;//5个6个分类
    public List<SixImgModel> getCenter_slider() {
        return center_slider;
    }

    public void setCenter_slider(List<SixImgModel> center_slider) {
        this.center_slider = center_slider;
    }

    public String getSort_id() {
        return sort_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

    /**
     * Declared among the methods; its place has no effect because no field here has an
     * initializer.
     */
    private List<SliderModel> slider;

    public List<SliderModel> getSlider() {
        return slider;
    }

    public void setSlider(List<SliderModel> slider) {
        this.slider = slider;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getShow_ad() {
        return show_ad;
    }

    public void setShow_ad(int show_ad) {
        this.show_ad = show_ad;
    }

    /**
     * Returns the stored code as it is; the setter does no check, so values other than 4, 6 and 7
     * are kept too.
     */
    public int getCenter_type() {
        return center_type;
    }

    public void setCenter_type(int center_type) {
        this.center_type = center_type;
    }

    public List<BannerModel> getGroup_adver() {
        return group_adver;
    }

    public void setGroup_adver(List<BannerModel> group_adver) {
        this.group_adver = group_adver;
    }
}
