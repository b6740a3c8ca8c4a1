package com.torvinex.yxz.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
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
 * - My/edit_adress, My/del_adress, My/adress, My/adress_show: the user's delivery addresses.
 * - Shop/save_order, Shop/order_list, Shop/order_detail: the user's shop orders (Pay/check shows the order's name, count and price).
 *   An order stays unpaid until a test calls StandInServer.markPaid.
 * - Group/group_collect: the user's collected deals; any answer with result.now_group shows is_collect for the group_id asked.
 * Each answer starts from the endpoint's data file when there is one (its other fields stay), in the shape the app's parser reads.
 * Errors: 401 not logged in, 400 a wrong input; messages in Chinese like the app's own.
 */
public class StandInState {

    /** The password of the account in Login/login.json (and of no other). */
    public static final String PASSWORD = "123456";
    /** The code Login/sendCode "sends" by SMS. */
    public static final String SMS_CODE = "123456";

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
    private final Set<String> collected = new HashSet<>();             // uid + "/" + group_id
    private boolean seeded;
    private int nextUser = 101, nextTicket = 1, nextAddress = 1, nextOrder = 1001;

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
                case "Pay/check":
                    return payCheck(r, data);
                default:
                    return collectFlag(r, data);
            }
        } catch (JSONException e) {
            return StandInServer.error(500, "stand-in: " + e.getMessage());
        }
    }

    /** The shop order with this id counts as paid. */
    public synchronized void markPaid(String orderId) {
        JSONObject order = order(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        try {
            order.put("paid", 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's orders (each with order_id, paid, status, productCart ... as posted), oldest first. */
    public synchronized List<JSONObject> orders() {
        return new ArrayList<>(orders);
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
        user.put("phone", phone);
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
    // (name, image, price ...) go into the order, the posted ones on top.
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
        int num = 0;
        if (!empty(r.param("productCart"))) {
            JSONArray cart = new JSONArray(r.param("productCart"));
            for (int i = 0; i < cart.length(); i++) {
                num += cart.optJSONObject(i) == null ? 0 : cart.optJSONObject(i).optInt("count");
            }
        }
        o.put("num", num);
        result.put("order_id", o.getString("order_id"));
        if (empty(result.optString("type"))) {
            result.put("type", "shop");
        }
        return answer.toString();
    }

    private String payCheck(StandInServer.Recorded r, String data) throws JSONException {
        JSONObject o = order(r.param("order_id"));
        if (data == null || o == null) {
            return data;
        }
        JSONObject answer = new JSONObject(data);
        JSONObject info = obj(obj(answer, "result"), "order_info");
        info.put("order_id", o.getString("order_id")).put("real_orderid", o.optString("real_orderid"))
                .put("order_name", o.optString("name")).put("order_num", o.optInt("num"));
        if (o.has("price")) {
            info.put("order_price", o.optDouble("price")).put("order_total_money", o.optDouble("price"));
        }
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
