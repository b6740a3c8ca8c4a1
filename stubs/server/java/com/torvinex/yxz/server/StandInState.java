package com.torvinex.yxz.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the platform server's memory: what the app posts and a later request reads, so a flow goes through.
 * - Login/sendCode, Login/login, Login/register: accounts (phone, password) and tickets. The account of Login/login.json logs in with
 *   PASSWORD; a phone logs in (and is registered) with SMS_CODE once Login/sendCode went to it. Later requests carry the ticket.
 *   Login/verifyCode, Login/forget, Login/bind_user and Login/modify_phone take only that code; Login/forget and My/set_passwd keep
 *   the new password, Login/modify_phone the new phone, My/username the nickname (My/my_new shows it). Login/platform_login signs
 *   in the account bound to the WeChat openid posted (to the phone posted with that code, else one of its own).
 * - My/edit_adress, My/del_adress, My/adress, My/adress_show: the user's delivery addresses.
 * - Shop/save_order, Shop/order_list, Shop/order_detail: the user's shop orders. Orders also come from Group/buy, Group/hotel_buy,
 *   Service/publish_buy_data, Service/publish_give_data, My/store_order and Recharge/index, priced from the data served for their
 *   goods, at the shop's offer (My/store_order) or at the amount sent; Pay/check answers each (else only the order of its data
 *   file), less the user's coupons picked, the balance paying first when asked. Pay/app_weixin_back and
 *   Pay/app_alipay_back answer paid only for an order a test marked (StandInServer.markPaid).
 * - Shop/addNew, Shop/saveCart, Shop/delCart, Shop/ajaxAll: the shared cart (its bags, each with its user and goods); Shop/ajax_cart
 *   and Shop/save_order with its cartid price its goods as a productCart.
 * - ScanPay/scan_order: "no order yet" until a test names the order a merchant scanned for the code (StandInServer.scanned).
 * - My/birthday: the age from the birthday posted; under ADULT, the shop's "too young" answer.
 * - House_bbs/bbs_aricele_zan: likes; House_bbs/aricle_info counts them into the post of its data file.
 * - Group/group_collect: the user's collected deals; any answer with result.now_group shows is_collect for the group_id asked.
 * Each answer starts from the endpoint's data file when there is one (its other fields stay), in the shape the app's parser reads.
 * Errors: 401 not logged in, 400 a refused request (wrong input or code, no such order, not paid, no order yet); messages in
 * Chinese like the app's own.
 */
public class StandInState {

    /** The password of the account in Login/login.json (and of no other). */
    public static final String PASSWORD = "123456";
    /** The code Login/sendCode "sends" by SMS. */
    public static final String SMS_CODE = "123456";
    /** The age My/birthday lets buy in an adults-only shop. */
    static final int ADULT = 18;
    // the account key (as a phone) of a WeChat sign-in bound to no phone
    private static final String WEIXIN = "weixin:";

    private static final int PAGE_SIZE = 10;
    // what every request carries, not kept in an order
    private static final List<String> NOT_KEPT = java.util.Arrays.asList("ticket", "tmp_order_id", "is_tmp_order", "Device-Id",
            "app_type", "app_version", "now_lang", "now_city");

    private final StandInServer server;
    private final Map<String, String> passwords = new HashMap<>();     // phone -> password
    private final Map<String, String> uids = new HashMap<>();          // phone -> uid
    private final Map<String, String> tickets = new HashMap<>();       // ticket -> phone
    private final Set<String> codesSent = new HashSet<>();             // phones
    private final List<JSONObject> addresses = new ArrayList<>();      // each with its uid
    private final List<JSONObject> orders = new ArrayList<>();         // each with its uid
    private final Map<String, JSONObject> others = new HashMap<>();    // order id -> an order of another kind (group, recharge ...)
    private final Set<String> collected = new HashSet<>();             // uid + "/" + group_id
    private final Map<String, String> nicknames = new HashMap<>();     // uid -> nickname
    private final Set<String> paid = new HashSet<>();                  // order ids a test marked paid
    private final Map<String, String> scans = new HashMap<>();         // pay code -> order id a merchant made with it
    private final Set<String> likes = new HashSet<>();                 // ticket + "/" + aricle_id
    private final Map<String, String> weixin = new HashMap<>();        // weixin_open_id -> phone, or WEIXIN + openid (none bound)
    private final Map<String, JSONObject> carts = new HashMap<>();     // cartid -> shared cart (store_id, status, bags)
    private boolean seeded;
    private int nextUser = 101, nextTicket = 1, nextAddress = 1, nextOrder = 2001, nextCart = 1;

    StandInState(StandInServer server) {
        this.server = server;
    }

    /** The answer to a request, or null when nothing here or in the data answers it. */
    synchronized String answer(String endpoint, StandInServer.Recorded r, String data) {
        try {
            seed();
            switch (endpoint) {
                case "Login/sendCode":
                    codesSent.add(r.param("phone"));
                    return data != null ? data : ok(null).toString();
                case "Login/login":
                    return login(r, data);
                case "Login/register":
                    return register(r, data);
                case "Login/platform_login":
                    return platformLogin(r, data);
                case "Login/verifyCode":
                case "Login/forget":
                case "Login/bind_user":
                case "Login/modify_phone":
                case "My/set_passwd":
                case "My/username":
                    return account(endpoint, r, data);
                case "My/my_new":
                    return memberCentre(r, data);
                case "My/birthday":
                    return birthday(r, data);
                case "My/adress":
                case "My/edit_adress":
                case "My/del_adress":
                case "My/adress_show":
                case "Shop/save_order":
                case "Shop/order_list":
                case "Shop/order_detail":
                case "Group/group_collect":
                    String uid = uid(r);
                    if (uid == null) {
                        return StandInServer.error(401, "请先登录");   // please log in
                    }
                    return mine(endpoint, uid, r, data);
                case "Shop/ajax_cart":
                    return cartQuote(r, data);
                case "Shop/addNew":
                case "Shop/saveCart":
                case "Shop/delCart":
                case "Shop/ajaxAll":
                    return sharedCart(endpoint, r, data);
                case "Pay/check":
                    return payCheck(r, data);
                case "Pay/app_weixin_back":
                case "Pay/app_alipay_back":
                    return paid.contains(r.param("order_id")) ? data : StandInServer.error(400, "订单未支付");   // not paid
                case "ScanPay/scan_order":
                    return scanOrder(r, data);
                case "Group/buy":
                case "Group/hotel_buy":
                case "Service/publish_buy_data":
                case "Service/publish_give_data":
                case "My/store_order":
                case "Recharge/index":
                    return order(endpoint, r, data);
                case "House_bbs/bbs_aricele_zan":
                    likes.add(r.param("ticket") + "/" + r.param("aricle_id"));
                    return data;
                case "House_bbs/aricle_info":
                    return post(r, data);
                default:
                    return collectFlag(r, data);
            }
        } catch (JSONException e) {
            return StandInServer.error(500, "stand-in: " + e.getMessage());
        }
    }

    /** The order with this id counts as paid (one the stand-in keeps, or any other the app pays, e.g. that of Pay/check.json). */
    public synchronized void markPaid(String orderId) {
        paid.add(orderId);
        JSONObject order = order(orderId);
        if (order != null) {
            try {
                order.put("paid", 1);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A merchant scanned the pay code and made the order orderId for it: ScanPay/scan_order answers it from now on. */
    public synchronized void scanned(String code, String orderId) {
        scans.put(code, orderId);
    }

    /** All addresses saved so far, each with its uid. */
    public synchronized List<JSONObject> addresses() {
        return new ArrayList<>(addresses);
    }

    // ---- login

    private void seed() throws JSONException {
        if (seeded) {
            return;
        }
        seeded = true;
        JSONObject user = userTemplate();
        if (!user.optString("phone").isEmpty()) {
            passwords.put(user.optString("phone"), PASSWORD);
            uids.put(user.optString("phone"), user.optString("uid", "1"));
        }
    }

    private String login(StandInServer.Recorded r, String data) throws JSONException {
        String phone = r.param("phone");
        if (empty(phone) && !empty(r.param("ticket"))) {
            phone = tickets.get(r.param("ticket"));
            if (phone == null) {
                return StandInServer.error(401, "请先登录");
            }
        } else if (!empty(r.param("passwd"))) {
            if (!r.param("passwd").equals(passwords.get(phone))) {
                return StandInServer.error(400, "账号或密码错误");   // wrong phone or password
            }
        } else if (!codesSent.contains(phone) || !SMS_CODE.equals(r.param("code"))) {
            return StandInServer.error(400, "验证码错误");         // wrong code
        } else if (!uids.containsKey(phone)) {
            uids.put(phone, String.valueOf(nextUser++));
        }
        return loggedIn(phone, data);
    }

    private String register(StandInServer.Recorded r, String data) throws JSONException {
        String phone = r.param("phone");
        if (empty(phone) || empty(r.param("passwd"))) {
            return StandInServer.error(400, "请填写手机号和密码");   // fill in phone and password
        }
        if (!codesSent.contains(phone) || !SMS_CODE.equals(r.param("code"))) {
            return StandInServer.error(400, "验证码错误");
        }
        if (passwords.containsKey(phone)) {
            return StandInServer.error(400, "该手机号已注册");       // phone already registered
        }
        passwords.put(phone, r.param("passwd"));
        uids.put(phone, String.valueOf(nextUser++));
        return loggedIn(phone, server.data("Login/login"));
    }

    private String loggedIn(String phone, String data) throws JSONException {
        String ticket = "ticket-" + uids.get(phone) + "-" + nextTicket++;
        tickets.put(ticket, phone);
        JSONObject answer = data != null ? new JSONObject(data) : ok(new JSONObject());
        JSONObject result = obj(answer, "result");
        JSONObject user = obj(result, "user");
        user.put("uid", uids.get(phone));
        user.put("phone", phone.startsWith(WEIXIN) ? "" : phone);
        result.put("ticket", ticket);
        return answer.toString();
    }

    private JSONObject userTemplate() throws JSONException {
        String data = server.data("Login/login");
        JSONObject result = data == null ? null : new JSONObject(data).optJSONObject("result");
        JSONObject user = result == null ? null : result.optJSONObject("user");
        return user != null ? user : new JSONObject();
    }

    private String uid(StandInServer.Recorded r) {
        String phone = r.param("ticket") == null ? null : tickets.get(r.param("ticket"));
        return phone == null ? null : uids.get(phone);
    }

    // The Login/ ones need the code sent to the phone posted; the others a login (My/ ones and modify_phone act on its account).
    private String account(String endpoint, StandInServer.Recorded r, String data) throws JSONException {
        String phone = r.param("phone");
        String mine = r.param("ticket") == null ? null : tickets.get(r.param("ticket"));
        if (endpoint.startsWith("Login/") && (!codesSent.contains(phone) || !SMS_CODE.equals(r.param("code")))) {
            return StandInServer.error(400, "验证码错误");
        }
        if (mine == null && (endpoint.startsWith("My/") || endpoint.equals("Login/modify_phone"))) {
            return StandInServer.error(401, "请先登录");
        }
        switch (endpoint) {
            case "Login/forget":
                if (!passwords.containsKey(phone)) {
                    return StandInServer.error(400, "该手机号未注册");   // phone not registered
                }
                passwords.put(phone, r.param("passwd"));
                break;
            case "Login/modify_phone":
                if (uids.containsKey(phone)) {
                    return StandInServer.error(400, "该手机号已注册");
                }
                passwords.put(phone, passwords.remove(mine));
                uids.put(phone, uids.remove(mine));
                tickets.replaceAll((ticket, p) -> p.equals(mine) ? phone : p);
                break;
            case "My/set_passwd":
                passwords.put(mine, r.param("password"));
                break;
            case "My/username":
                nicknames.put(uids.get(mine), r.param("nickname"));
                break;
            default: // Login/verifyCode, Login/bind_user: the code is what they check
        }
        return data != null ? data : ok(null).toString();
    }

    private String memberCentre(StandInServer.Recorded r, String data) throws JSONException {
        String nickname = nicknames.get(uid(r));
        if (data == null || nickname == null) {
            return data;
        }
        JSONObject answer = new JSONObject(data);
        obj(obj(answer, "result"), "user").put("nickname", nickname);
        return answer.toString();
    }

    private String birthday(StandInServer.Recorded r, String data) throws JSONException {
        int age;
        try {
            age = Period.between(LocalDate.parse(r.param("birthday")), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return StandInServer.error(400, "参数错误");
        }
        JSONObject answer = data != null ? new JSONObject(data) : ok(new JSONObject());
        JSONObject result = obj(answer, "result").put("age", age);
        if (age < ADULT) {
            result.put("age_tips_status", 1).put("age_tips_title", "未满" + ADULT + "岁").put("age_tips", "不能购买本店商品");
        }
        return answer.toString();
    }

    // ---- what a logged-in user posts and reads

    private String mine(String endpoint, String uid, StandInServer.Recorded r, String data) throws JSONException {
        switch (endpoint) {
            case "My/adress": {
                JSONArray list = new JSONArray();
                for (JSONObject a : addresses) {
                    if (uid.equals(a.optString("uid"))) {
                        list.put(new JSONObject().put("adress_id", a.optString("adress_id")).put("name", a.optString("name"))
                                .put("phone", a.optString("phone")).put("province_txt", "").put("city_txt", "").put("area_txt", "")
                                .put("adress", a.optString("adress")).put("detail", a.optString("detail"))
                                .put("zipcode", a.optString("zipcode")).put("defaults", a.optInt("default"))
                                .put("show_address", (a.optString("adress") + " " + a.optString("detail")).trim())
                                .put("is_deliver", true).put("lat", a.optDouble("latitude", 0)).put("lng", a.optDouble("longitude", 0)));
                    }
                }
                return ok(list).toString();
            }
            case "My/edit_adress": {
                if (empty(r.param("name")) || empty(r.param("phone")) || empty(r.param("adress"))) {
                    return StandInServer.error(400, "请填写完整的地址信息");   // fill in the whole address
                }
                JSONObject a = address(uid, r.param("adress_id"));
                if (a == null && !empty(r.param("adress_id"))) {
                    return StandInServer.error(400, "地址不存在");             // no such address
                }
                if (a == null) {
                    a = new JSONObject().put("adress_id", String.valueOf(nextAddress++)).put("uid", uid);
                    addresses.add(a);
                }
                for (String k : new String[]{"name", "phone", "phone_country_type", "adress", "detail", "zipcode", "longitude", "latitude"}) {
                    a.put(k, r.param(k) == null ? "" : r.param(k));
                }
                a.put("default", "1".equals(r.param("default")) ? 1 : 0);
                if (a.getInt("default") == 1) {
                    for (JSONObject other : addresses) {
                        if (other != a && uid.equals(other.optString("uid"))) {
                            other.put("default", 0);
                        }
                    }
                }
                return ok(new JSONObject().put("adress_id", a.getString("adress_id"))).toString();
            }
            case "My/del_adress": {
                JSONObject a = address(uid, r.param("adress_id"));
                if (a == null) {
                    return StandInServer.error(400, "地址不存在");
                }
                addresses.remove(a);
                return ok(null).toString();
            }
            case "My/adress_show": {
                JSONObject answer = data != null ? new JSONObject(data) : ok(new JSONObject());
                JSONObject result = obj(answer, "result");
                result.remove("now_adress");
                JSONObject a = address(uid, r.param("adress_id"));
                if (a != null) {
                    result.put("now_adress", new JSONArray().put(new JSONObject().put("adress_id", a.optString("adress_id"))
                            .put("uid", uid).put("name", a.optString("name")).put("phone", a.optString("phone"))
                            .put("province", "").put("city", "").put("area", "").put("adress", a.optString("adress"))
                            .put("zipcode", a.optString("zipcode")).put("default", a.optInt("default"))
                            .put("longitude", a.optDouble("longitude", 0)).put("latitude", a.optDouble("latitude", 0))
                            .put("detail", a.optString("detail"))));
                }
                return answer.toString();
            }
            case "Shop/save_order":
                return saveOrder(uid, r, data);
            case "Shop/order_list": {
                String status = r.param("status") == null ? "0" : r.param("status");
                List<JSONObject> mine = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JSONObject o = orders.get(i);
                    int paid = o.optInt("paid"), st = o.optInt("status");
                    boolean shown = status.equals("-1") ? paid == 0 : status.equals("1") ? paid == 1 && st < 2
                            : status.equals("2") ? st == 2 : true;
                    if (uid.equals(o.optString("uid")) && !o.optBoolean("tmp") && shown) {
                        mine.add(o);
                    }
                }
                int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
                    list.put(mine.get(i));
                }
                return ok(new JSONObject().put("total", (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE).put("list", list)).toString();
            }
            case "Shop/order_detail": {
                JSONObject o = order(r.param("order_id"));
                if (o == null || !uid.equals(o.optString("uid"))) {
                    return StandInServer.error(400, "订单不存在");   // no such order
                }
                return ok(o).toString();
            }
            default: { // Group/group_collect
                if (empty(r.param("group_id"))) {
                    return StandInServer.error(400, "参数错误");     // wrong parameters
                }
                if ("del".equals(r.param("action"))) {
                    collected.remove(uid + "/" + r.param("group_id"));
                } else {
                    collected.add(uid + "/" + r.param("group_id"));
                }
                return data != null ? data : ok(null).toString();
            }
        }
    }

    // A draft (is_tmp_order=1) or a real order; tmp_order_id names the draft it replaces. Fields the data file's result gives
    // (image ...) go into the order, the posted ones on top; it is named after the shop, and its price is that of the quote
    // (Shop/ajax_cart) of the cart posted: goods and packing, plus the delivery fee of the time chosen (none for pickup), less
    // the shop's offer.
    private String saveOrder(String uid, StandInServer.Recorded r, String data) throws JSONException {
        if (empty(r.param("store_id"))) {
            return StandInServer.error(400, "参数错误");
        }
        JSONObject answer = data != null ? new JSONObject(data) : ok(new JSONObject());
        JSONObject result = obj(answer, "result");
        JSONObject o = order(r.param("tmp_order_id"));
        if (o == null || !uid.equals(o.optString("uid"))) {
            String id = String.valueOf(nextOrder++);
            o = new JSONObject(result.toString()).put("order_id", id).put("real_orderid", String.format("%014d", Long.parseLong(id)))
                    .put("uid", uid).put("paid", 0).put("status", 0).put("use_mer_coupon", false).put("use_sys_coupon", false)
                    .put("system_coupon_id", "").put("merchant_coupon_id", "")
                    .put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            o.remove("type");
            orders.add(o);
        }
        for (Map.Entry<String, String> e : r.form.entrySet()) {
            if (!NOT_KEPT.contains(e.getKey())) {
                o.put(e.getKey(), e.getValue());
            }
        }
        o.put("tmp", "1".equals(r.param("is_tmp_order")));
        String template = server.data("Shop/ajax_cart", r.param("store_id"));   // priced as the submit screen was quoted
        JSONObject quote = quote(r, template == null ? new JSONObject() : obj(new JSONObject(template), "result"));
        int num = 0;
        JSONArray lines = quote.getJSONArray("goods_list");
        for (int i = 0; i < lines.length(); i++) {
            num += lines.getJSONObject(i).optInt("num");
        }
        double price = quote.optDouble("price", 0) + quote.optDouble("packing_charge", 0) - quote.optDouble("discount_price", 0);
        if ("0".equals(r.param("deliver_type"))) {
            price += deliveryFee(quote, r.param("expect_use_time"));
        }
        o.put("num", num).put("price", String.format(Locale.US, "%.2f", price))
                .put("name", quote.optString("name", o.optString("name")));
        result.put("order_id", o.getString("order_id"));
        if (empty(result.optString("type"))) {
            result.put("type", "shop");
        }
        return answer.toString();
    }

    // a product as the shop pages serve it for the store (Shop_new/ajax_shop, else Shop/ajaxShop); none (nothing to
    // charge) if they don't have it
    private JSONObject product(String storeId, String productId) throws JSONException {
        for (String endpoint : new String[]{"Shop_new/ajax_shop", "Shop/ajaxShop"}) {
            String data = server.data(endpoint, storeId);
            JSONObject goods = data == null ? null : find(new JSONObject(data), "product_id", productId);
            if (goods != null) {
                return goods;
            }
        }
        return new JSONObject();
    }

    // one of a cart line: the price of the specs its productParam names (the goods' list of Shop_new/ajax_goods, keyed by their
    // ids joined with "_" in spec_list order), else the product's; text gets the names of the specs and properties chosen
    private double goodsPrice(JSONObject product, JSONObject line, StringBuilder text) throws JSONException {
        Set<String> ids = new HashSet<>();
        JSONArray params = line.optJSONArray("productParam");
        for (int i = 0; params != null && i < params.length(); i++) {
            JSONObject p = params.getJSONObject(i);
            boolean property = "properties".equals(p.optString("type"));
            JSONArray chosen = property ? p.optJSONArray("data") : new JSONArray().put(p);
            for (int j = 0; chosen != null && j < chosen.length(); j++) {
                text.append(text.length() > 0 ? "、" : "").append(chosen.getJSONObject(j).optString("name"));
            }
            if (!property) {
                ids.add(p.optString("id"));
            }
        }
        String data = ids.isEmpty() ? null : server.data("Shop_new/ajax_goods", line.optString("productId"));
        JSONObject goods = data == null ? null : new JSONObject(data).optJSONObject("result");
        if (goods != null && goods.optString("goods_id").equals(line.optString("productId"))) {
            StringBuilder key = new StringBuilder();
            JSONArray groups = goods.optJSONArray("spec_list");
            for (int i = 0; groups != null && i < groups.length(); i++) {
                JSONArray values = groups.getJSONObject(i).optJSONArray("list");
                for (int j = 0; values != null && j < values.length(); j++) {
                    String id = values.getJSONObject(j).optString("id_");
                    if (ids.contains(id)) {
                        key.append(key.length() > 0 ? "_" : "").append(id);
                    }
                }
            }
            JSONObject spec = goods.optJSONObject("list") == null ? null : goods.optJSONObject("list").optJSONObject(key.toString());
            if (spec != null) {
                return spec.optDouble("price", 0);
            }
        }
        return product.optDouble("product_price", 0);
    }

    // An order of another kind: Group/buy (the submit, type 2; else the order form), Group/hotel_buy, an errand, My/store_order,
    // Recharge/index. Its id goes into the answer where the app reads it; Pay/check shows its name, count and price.
    private String order(String endpoint, StandInServer.Recorded r, String data) throws JSONException {
        if (endpoint.equals("Group/buy") && !"2".equals(r.param("type"))) {
            return data;
        }
        JSONObject answer = data != null ? new JSONObject(data) : ok(new JSONObject());
        JSONObject at;                                   // where the id goes, beside the order's type
        String name = "", typeKey = "type";
        int num = 1;
        double price = 0;
        switch (endpoint) {
            case "Group/buy": {                          // the deal of the order form (this file)
                JSONObject deal = obj(obj(answer, "result"), "now_group");
                num = (int) number(r.param("quantity"));
                price = num * deal.optDouble(deal.optInt("level") > 0 ? "pd_price" : "price", 0);
                name = deal.optString("s_name");
                at = new JSONObject().put("type", "group");
                answer = ok(new JSONObject().put("order", at));
                break;
            }
            case "Group/hotel_buy": {                    // each night of Group/hotel_before_buy (discounted from discount_room rooms)
                String before = server.data("Group/hotel_before_buy");
                JSONObject room = before == null ? new JSONObject() : obj(new JSONObject(before), "result");
                JSONObject hotel = obj(room, "hotel_list");
                JSONArray nights = hotel.optJSONArray("stock_list");
                num = (int) number(r.param("quantity"));
                String night = num >= hotel.optInt("discount_room") ? "discount_price" : "price";
                for (int i = 0; nights != null && i < nights.length(); i++) {
                    price += num * nights.getJSONObject(i).optDouble(night, 0);
                }
                name = room.optString("cat_name");
                at = obj(obj(answer, "result"), "order");
                break;
            }
            case "Service/publish_buy_data":
            case "Service/publish_give_data":
                price = number(r.param("total_price"));
                at = answer;
                break;
            case "My/store_order":                       // the bill at the shop's offer (My/pay)
                price = billPrice(r);
                at = obj(answer, "result");
                typeKey = "order_type";
                break;
            default:                                     // Recharge/index
                price = number(r.param("money"));
                at = obj(answer, "result");
        }
        String id = String.valueOf(nextOrder++);
        at.put("order_id", id);
        others.put(id, new JSONObject().put("order_id", id).put("real_orderid", String.format("%014d", Long.parseLong(id)))
                .put("order_type", at.optString(typeKey)).put("name", name).put("num", num).put("price", price));
        return answer.toString();
    }

    // total_money at the shop's offer of My/pay, as YHMDActivity sums it: the part above no_discount_money at discount_percent
    // tenths (type 1, at least 0.01, to the cent) or less minus_price for each full condition_price of it (type 2)
    private double billPrice(StandInServer.Recorded r) throws JSONException {
        String data = server.data("My/pay", r);
        JSONObject offer = data == null ? new JSONObject() : obj(new JSONObject(data), "result");
        double total = number(r.param("total_money")), free = number(r.param("no_discount_money"));
        double part = BigDecimal.valueOf(total).subtract(BigDecimal.valueOf(free)).doubleValue();
        double condition = offer.optDouble("condition_price", 0);
        if (part > 0 && offer.optInt("discount_type") == 1) {
            double paid = BigDecimal.valueOf(BigDecimal.valueOf(part).multiply(BigDecimal.valueOf(offer.optDouble("discount_percent", 0)))
                    .doubleValue()).multiply(BigDecimal.valueOf(0.1)).doubleValue();
            return new BigDecimal(Math.max(paid, 0.01)).setScale(2, RoundingMode.HALF_UP).add(BigDecimal.valueOf(free)).doubleValue();
        } else if (part > 0 && offer.optInt("discount_type") == 2 && condition != 0) {
            return BigDecimal.valueOf(total).subtract(BigDecimal.valueOf(offer.optDouble("minus_price", 0))
                    .multiply(BigDecimal.valueOf((int) (part / condition)))).doubleValue();
        }
        return total;
    }

    // Shop/ajax_cart: the quote of the cart posted (productCart) at the shop of store_id; the data file gives the rest (addresses,
    // the delivery and pickup times with their fees, dated here from today)
    private String cartQuote(StandInServer.Recorded r, String data) throws JSONException {
        JSONObject answer = data != null ? new JSONObject(data) : ok(new JSONObject());
        quote(r, obj(answer, "result"));
        return answer.toString();
    }

    // Fills q: a line per cart line (goods_list, and goodsList as one bag), price (the goods), packing_charge, the offer of the
    // shop's discount_list with the highest minus the goods reach (full_money), discount_price and pay_price.
    private JSONObject quote(StandInServer.Recorded r, JSONObject q) throws JSONException {
        String data = server.data("Shop_new/ajax_shop", r.param("store_id"));
        JSONObject shop = data == null ? new JSONObject() : obj(new JSONObject(data), "result");
        q.put("name", shop.optString("name", q.optString("name")));
        JSONArray cart = cartLines(r);
        JSONArray lines = new JSONArray();
        double price = 0, packing = 0;
        for (int i = 0; i < cart.length(); i++) {
            JSONObject line = cart.getJSONObject(i);
            JSONObject product = product(r.param("store_id"), line.optString("productId"));
            StringBuilder text = new StringBuilder();
            double unit = goodsPrice(product, line, text);
            int n = line.optInt("count");
            lines.put(new JSONObject().put("name", product.optString("product_name", line.optString("productName"))).put("num", n)
                    .put("price", String.format(Locale.US, "%.2f", unit)).put("str", text.toString()).put("old_price", unit)
                    .put("discount_price", unit).put("old_price_all", cents(unit * n)).put("discount_price_all", cents(unit * n))
                    .put("discount_type", false).put("is_discount", false).put("is_seckill_price", false).put("discount_type_data", 1));
            price += unit * n;
            packing += product.optDouble("packing_charge", 0) * n;
        }
        JSONObject offer = null;
        JSONArray offers = shop.optJSONArray("discount_list");
        for (int i = 0; offers != null && i < offers.length(); i++) {
            JSONObject o = offers.getJSONObject(i);
            if (price >= o.optDouble("full_money", 0) && (offer == null || o.optDouble("minus", 0) > offer.optDouble("minus", 0))) {
                offer = o;
            }
        }
        double discount = offer == null ? 0 : offer.optDouble("minus", 0);
        q.put("goods_list", lines).put("goodsList", new JSONArray().put(new JSONObject().put("name", "").put("list", lines)))
                .put("price", cents(price)).put("packing_charge", cents(packing)).put("discount_price", discount)
                .put("discount_list", offer == null ? new JSONArray() : new JSONArray().put(offer));
        for (String list : new String[]{"deliver_time_list", "pick_time_list"}) {
            JSONArray days = q.optJSONArray(list);
            for (int i = 0; days != null && i < days.length(); i++) {
                days.getJSONObject(i).put("ymd", LocalDate.now().plusDays(i).toString());
            }
        }
        double fee = "0".equals(r.param("deliver_type")) ? deliveryFee(q, null) : 0;
        return q.put("pay_price", cents(price + packing + fee - discount));
    }

    // the goods of the shared cart cartid names (all its bags), else the productCart posted
    private JSONArray cartLines(StandInServer.Recorded r) throws JSONException {
        JSONObject shared = carts.get(r.param("cartid"));
        if (shared == null) {
            return empty(r.param("productCart")) ? new JSONArray() : new JSONArray(r.param("productCart"));
        }
        JSONArray lines = new JSONArray();
        JSONArray bags = shared.getJSONArray("bags");
        for (int i = 0; i < bags.length(); i++) {
            JSONArray bag = bags.getJSONObject(i).getJSONArray("lines");
            for (int j = 0; j < bag.length(); j++) {
                lines.put(bag.get(j));
            }
        }
        return lines;
    }

    // The shared cart (多人点单, SubpackageActivity), a bag (orderer) each with its user and goods. Shop/addNew makes the cart
    // (no cartid) and a bag, or with index sets that bag's goods (productCart); Shop/saveCart locks it (status 1, no changes)
    // or unlocks it (0); Shop/delCart drops a bag; Shop/ajaxAll lists the bags priced as the quote prices them.
    private String sharedCart(String endpoint, StandInServer.Recorded r, String data) throws JSONException {
        String uid = uid(r);
        JSONObject cart = carts.get(r.param("cartid"));
        if (uid == null && !endpoint.equals("Shop/ajaxAll")) {
            return StandInServer.error(401, "请先登录");
        }
        if (cart == null && !(endpoint.equals("Shop/addNew") && empty(r.param("cartid")))) {
            return StandInServer.error(400, "拼单不存在");             // no such shared cart
        }
        if (cart != null && cart.optInt("status") == 1 && !endpoint.equals("Shop/saveCart") && !endpoint.equals("Shop/ajaxAll")) {
            return StandInServer.error(400, "拼单已锁定");             // locked for checkout
        }
        JSONObject answer = data != null ? new JSONObject(data) : ok(new JSONObject());
        switch (endpoint) {
            case "Shop/addNew": {
                if (cart == null) {
                    cart = new JSONObject().put("cartid", String.valueOf(nextCart++)).put("store_id", r.param("store_id"))
                            .put("next", 1).put("bags", new JSONArray());
                    carts.put(cart.getString("cartid"), cart);
                }
                JSONObject bag = bag(cart, r.param("index"));
                if (bag == null && !empty(r.param("index"))) {
                    return StandInServer.error(400, "订购人不存在");       // no such orderer
                }
                if (bag == null) {
                    bag = new JSONObject().put("index", String.valueOf(cart.getInt("next"))).put("uid", uid);
                    cart.put("next", cart.getInt("next") + 1).getJSONArray("bags").put(bag);
                }
                bag.put("lines", empty(r.param("productCart")) ? new JSONArray() : new JSONArray(r.param("productCart")));
                JSONObject result = obj(answer, "result");
                result.put("cartid", cart.getString("cartid")).put("index", bag.getString("index"))
                        .put("share_url", result.optString("share_url").replaceAll("cartid=[^&]*", "cartid=" + cart.getString("cartid")));
                return answer.toString();
            }
            case "Shop/saveCart":
                cart.put("status", (int) number(r.param("status")));
                return answer.toString();
            case "Shop/delCart": {
                JSONArray bags = cart.getJSONArray("bags");
                for (int i = 0; i < bags.length(); i++) {
                    if (bags.getJSONObject(i).getString("index").equals(r.param("index"))) {
                        bags.remove(i);
                        return answer.toString();
                    }
                }
                return StandInServer.error(400, "订购人不存在");
            }
            default: { // Shop/ajaxAll
                String shopData = server.data("Shop_new/ajax_shop", cart.optString("store_id"));
                JSONObject shop = shopData == null ? new JSONObject() : obj(new JSONObject(shopData), "result");
                JSONArray bags = cart.getJSONArray("bags"), list = new JSONArray();
                double price = 0, packing = 0;
                for (int i = 0; i < bags.length(); i++) {
                    JSONObject bag = bags.getJSONObject(i);
                    JSONArray lines = bag.getJSONArray("lines"), goods = new JSONArray();
                    for (int j = 0; j < lines.length(); j++) {
                        JSONObject line = lines.getJSONObject(j);
                        JSONObject product = product(cart.optString("store_id"), line.optString("productId"));
                        double unit = goodsPrice(product, line, new StringBuilder());
                        int n = line.optInt("count");
                        goods.put(new JSONObject().put("productName", product.optString("product_name", line.optString("productName")))
                                .put("count", n).put("productPrice", unit));
                        price += unit * n;
                        packing += product.optDouble("packing_charge", 0) * n;
                    }
                    list.put(new JSONObject().put("index", bag.getString("index")).put("avatar", "").put("data", goods)
                            .put("name", nicknames.getOrDefault(bag.getString("uid"), userTemplate().optString("nickname")))
                            .put("from", bag.getString("uid").equals(uid) ? 0 : 1));
                }
                obj(answer, "result").put("store", new JSONObject().put("name", shop.optString("name")).put("images", shop.optString("image")))
                        .put("data", list).put("totalPrice", cents(price)).put("totalPack", cents(packing));
                return answer.toString();
            }
        }
    }

    private static JSONObject bag(JSONObject cart, String index) throws JSONException {
        JSONArray bags = cart.getJSONArray("bags");
        for (int i = 0; i < bags.length(); i++) {
            if (bags.getJSONObject(i).getString("index").equals(index)) {
                return bags.getJSONObject(i);
            }
        }
        return null;
    }

    // the delivery fee of the time chosen ("ymd hour_minute", as expect_use_time), else of the first time
    private static double deliveryFee(JSONObject quote, String chosen) throws JSONException {
        Double first = null;
        JSONArray days = quote.optJSONArray("deliver_time_list");
        for (int i = 0; days != null && i < days.length(); i++) {
            JSONArray times = days.getJSONObject(i).optJSONArray("date_list");
            for (int j = 0; times != null && j < times.length(); j++) {
                JSONObject time = times.getJSONObject(j);
                if ((days.getJSONObject(i).optString("ymd") + " " + time.optString("hour_minute")).equals(chosen)) {
                    return time.optDouble("delivery_fee", 0);
                }
                first = first != null ? first : time.optDouble("delivery_fee", 0);
            }
        }
        return first != null ? first : 0;
    }

    private static double cents(double money) {
        return Math.round(money * 100) / 100.0;
    }

    // Login/platform_login: the account bound to the WeChat openid posted. Phone and code (BindPhoneActivity) bind it to that
    // phone's account (a new one with the password posted); else its first sign-in makes an account of its own (its nickname).
    private String platformLogin(StandInServer.Recorded r, String data) throws JSONException {
        String openid = r.param("weixin_open_id"), phone = r.param("phone");
        if (empty(openid)) {
            return StandInServer.error(400, "参数错误");
        }
        if (!empty(phone)) {
            if (!codesSent.contains(phone) || !SMS_CODE.equals(r.param("code"))) {
                return StandInServer.error(400, "验证码错误");
            }
            if (!uids.containsKey(phone)) {
                passwords.put(phone, r.param("passwd"));
                uids.put(phone, String.valueOf(nextUser++));
            }
            weixin.put(openid, phone);
        } else if (!weixin.containsKey(openid)) {
            weixin.put(openid, WEIXIN + openid);
            uids.put(WEIXIN + openid, String.valueOf(nextUser++));
            if (!empty(r.param("nickname"))) {
                nicknames.put(uids.get(WEIXIN + openid), r.param("nickname"));
            }
        }
        String account = weixin.get(openid);
        JSONObject answer = new JSONObject(loggedIn(account, data));
        JSONObject user = obj(obj(answer, "result"), "user").put("openid", openid).put("union_id", r.param("weixin_union_id"));
        if (nicknames.containsKey(uids.get(account))) {
            user.put("nickname", nicknames.get(uids.get(account)));
        }
        return answer.toString();
    }

    // Pay/check: a kept order (all of it to pay) or the data file's order (another id: 400), less the coupons picked and the app
    // discount (wx_cheap); with use_balance_money 1 the balance pays first and online_pay is what is left.
    private String payCheck(StandInServer.Recorded r, String data) throws JSONException {
        String id = r.param("order_id");
        JSONObject o = order(id) != null ? order(id) : others.get(id);
        JSONObject answer = data == null ? null : new JSONObject(data);
        JSONObject result = answer == null ? null : answer.optJSONObject("result");
        JSONObject info = result == null ? null : result.optJSONObject("order_info");
        if (info == null || o == null && !info.optString("order_id").equals(id)) {   // an error the data file gives, or no such order
            return info == null ? data : StandInServer.error(400, "订单不存在");
        }
        JSONObject config = obj(result, "pay_config");
        double price = o == null ? info.optDouble("order_total_money", 0) : o.optDouble("price", 0);
        if (o != null) {
            info.put("order_id", id).put("real_orderid", o.optString("real_orderid")).put("order_name", o.optString("name"))
                    .put("order_type", o.optString("order_type", "shop")).put("order_num", o.optInt("num"))
                    .put("order_price", price).put("order_total_money", price);
            config.put("wx_cheap", 0).put("is_recharge", "recharge".equals(o.optString("order_type")) ? 1 : 0);
        }
        double pay = price - coupon(r, result, "sys", "system_coupon_id", "system_coupon", price)
                - coupon(r, result, "mer", "merchant_coupon_id", "mer_coupon", price);
        double online = Math.max(0, pay - config.optDouble("wx_cheap", 0));
        double balance = "1".equals(r.param("use_balance_money")) ? Math.min(online, config.optDouble("balance_money", 0)) : 0;
        config.put("online_pay", cents(online - balance)).put("pay_infact", cents(pay)).put("pay_infact_old", price);
        return answer.toString();
    }

    // The discount of the coupon picked (use_<use>_coupon 1, idKey one of the user's coupons of My/new_select_coupon whose
    // order_money the price reaches), shown in result.<key>; else 0
    private double coupon(StandInServer.Recorded r, JSONObject result, String use, String idKey, String key, double price)
            throws JSONException {
        String mine = server.data("My/new_select_coupon");
        JSONObject c = !"1".equals(r.param("use_" + use + "_coupon")) || empty(r.param(idKey)) || mine == null ? null
                : find(new JSONObject(mine).opt("result"), "had_id", r.param(idKey));
        if (c == null || price < number(c.optString("order_money"))) {
            return 0;
        }
        result.put(key, new JSONObject(c.toString()).put("is_discount", 1));
        return number(c.optString("discount"));
    }

    private String scanOrder(StandInServer.Recorded r, String data) throws JSONException {
        String id = scans.get(r.param("code"));
        if (id == null || data == null) {
            return id == null ? StandInServer.error(400, "暂无订单") : data;   // no order yet
        }
        JSONObject answer = new JSONObject(data);
        obj(answer, "result").put("order_id", id);
        return answer.toString();
    }

    // the post of the data file, with the likes it got here and whether this ticket's user liked it
    private String post(StandInServer.Recorded r, String data) throws JSONException {
        if (data == null) {
            return null;
        }
        JSONObject answer = new JSONObject(data);
        JSONObject post = obj(answer, "result");
        int n = 0;
        for (String like : likes) {
            n += like.endsWith("/" + r.param("aricle_id")) ? 1 : 0;
        }
        post.put("aricle_praise_num", post.optInt("aricle_praise_num") + n)
                .put("zan", likes.contains(r.param("ticket") + "/" + r.param("aricle_id")) ? 1 : 0);
        return answer.toString();
    }

    private String collectFlag(StandInServer.Recorded r, String data) throws JSONException {
        if (data == null || empty(r.param("group_id")) || !data.contains("now_group")) {
            return data;
        }
        JSONObject answer = new JSONObject(data);
        JSONObject result = answer.optJSONObject("result");
        JSONObject group = result == null ? null : result.optJSONObject("now_group");
        if (group == null) {
            return data;
        }
        group.put("is_collect", collected.contains(uid(r) + "/" + r.param("group_id")) ? 1 : 0);
        return answer.toString();
    }

    // ---- helpers

    private JSONObject address(String uid, String id) {
        for (JSONObject a : addresses) {
            if (uid.equals(a.optString("uid")) && a.optString("adress_id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    private JSONObject order(String id) {
        for (JSONObject o : orders) {
            if (o.optString("order_id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    // the first object in json (depth first) whose key has this value
    private static JSONObject find(Object json, String key, String value) {
        if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            if (value.equals(o.optString(key, null))) {
                return o;
            }
            for (java.util.Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                JSONObject found = find(o.opt(keys.next()), key, value);
                if (found != null) {
                    return found;
                }
            }
        } else if (json instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                JSONObject found = find(((JSONArray) json).opt(i), key, value);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // a number posted, 0 if none
    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JSONObject ok(Object result) throws JSONException {
        JSONObject answer = new JSONObject().put("errorCode", 0).put("errorMsg", "success");
        return result == null ? answer : answer.put("result", result);
    }

    private static JSONObject obj(JSONObject parent, String key) throws JSONException {
        JSONObject child = parent.optJSONObject(key);
        if (child == null) {
            child = new JSONObject();
            parent.put(key, child);
        }
        return child;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
