package com.torvinex.yxz.model;

/**
 * @描述: 用户数据
 */
public class UserModel extends BaseModel {

    public String uid;//用户ID    登录是，ID    存储
    public String phone;//用户手机    登录是，手机号    显示在手机号位置
    /**
     * The value is the string "NO" and not a boolean, so compare it as text.
     */
    public String is_check_phone;//用户手机是否验证过    登录是，是否验证过手机    为“NO”是库中没有手机号，让用户注册
    public String youaddress;
    public String phone_country_type;//区号
    public String nickname;//用户昵称    登录是，昵称    显示
    public String now_money;//积分字段    登录是，积分    显示
    public String truename;//用户名    登录是，用户名    显示
    public String email;//用户邮箱    登录是，用户邮箱    显示
    public String qq;//用户QQ    登录是，用户QQ    显示
    public String avatar;//用户头像    登录是，用户头像    显示
    public String occupation;//职业    登录是，职业    显示
    public String birthday;//生日    登录是，生日    显示
    public String sex;//性别    登录是 性别    显示
    public String message;//留言    登录是，留言    显示
    /**
     * The only numeric field here, and it is a double even though it holds an age.
     */
    public double age;//年龄    登录是，年龄    显示
    public String last_ip;//上次登录IP    登录是，上次登录IP    不用显示
    public String add_ip;//注册IP    登录是，注册IP    不用显示
    public String add_time;//    登录是，注册时间    显示
    public String last_time;//登录时间    登录是，登陆时间    不用显示
    public String level;//级別    登录是，级別  用于显示多久可以开店铺
    public String importid;
    public String city;
    public String status;//状态   登录是，状态    后台使用
    public String coupon_count;//优惠券数量
    /**
     * The string "0" or "1" must be compared as text.
     */
    public String is_follow;//是否关注 0未关注 1已关注
    public String score_count;
    public String web_openid;
    public String app_openid;
    public String weidian_sessid;
    /**
     * A credential string that is kept out of toString.
     */
    public String ticket;//用户凭证
    public String openid;//小程序openid
    public String province;//省份
    /**
     * A plain boolean that defaults to false.
     */
    public boolean isHasAccount;//是否有关联账号
    public String union_id;//union_id

    @Override
    public String toString() {
        // Only the nickname, phone and openid are printed, so the ticket, IPs and other fields
        // stay out of logs. Adding a field here puts it into every log line that prints a user.
        return "UserModel[nickname=" + nickname + ",phone=" + phone + ",openid=" + openid + "]";
    }
}
