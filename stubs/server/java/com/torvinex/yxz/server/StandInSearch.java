package com.torvinex.yxz.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Part of the stand-in for the platform's server (see StandInServer): the answers to words searched and to a category or area
 * filter keep only the list items that match.
 * - Words (WORDS): the items whose name holds every word posted (split at spaces; tags such as <em> and the case of Latin
 *   letters left out). An empty or missing parameter filters nothing.
 * - Area (AREAS): Hotel/ajaxList's hotels name their area by circle_name; the area_url posted is that of an area of
 *   Hotel/hotel_list, which keeps the hotels of that area and of its sub-areas. An area_url no area there has filters nothing.
 *   No other list item names its category or area (the app's parsers read no such field), so those lists stay as they are.
 * None left gives the list empty, as the screens show it; Search/* instead answer an error, which their screens show as
 * 没有找到相关结果 (they can't take an empty list).
 */
final class StandInSearch {

    // endpoint, word parameter, list path in the answer, name field(s) (space between), count field of the list (optional)
    private static final String[][] WORDS = {
            {"Search/group", "w", "result.group_list", "group_name", "group_count"},
            {"Search/meal", "w", "result.group_list", "search_name", "meal_count"},
            {"Search/appoint", "w", "result.group_list", "search_name", "meal_count"},
            {"Shop_new/ajax_list", "key", "result.store_list", "name"},
            {"Shop_new/shop_search", "key", "result.good_list", "product_name"},
            {"Shop_new/near_offline_shop", "key", "result.shop_list", "name"},
            {"Foodshop/ajaxList", "keyword", "result.store_list", "name"},
            {"Hotel/ajax_search_hotel", "query", "result.area", "area_name"},
            {"Hotel/ajax_search_hotel", "query", "result.hotel_address", "group_name"},
            {"Hotel/ajaxList", "search_txt", "result.hotel_list", "group_name circle_name"},
            {"House/index", "keyword", "result.village_list", "village_name"},
            {"Map/suggestion", "query", "result", "name"},
    };

    // endpoint, filter parameter, list path, the item's field naming its area, the data file and list path of the areas
    private static final String[][] AREAS = {
            {"Hotel/ajaxList", "area_url", "result.hotel_list", "circle_name", "Hotel/hotel_list", "result.all_area_list"},
    };

    private StandInSearch() {
    }

    /** The answer, with only the list items that hold the words (or are of the category/area) the request names. */
    static String filter(StandInServer server, String endpoint, StandInServer.Recorded r, String answer) {
        JSONObject root = null;
        for (String[] row : WORDS) {
            String words = row[0].equals(endpoint) ? r.param(row[1]) : null;
            if (words == null || plain(words).trim().isEmpty() || (root == null && (root = success(answer)) == null)) {
                continue;
            }
            JSONObject holder = holder(root, row[2]);
            JSONArray list = holder == null ? null : holder.optJSONArray(last(row[2]));
            if (list == null) {
                continue;
            }
            JSONArray kept = keep(list, item -> holds(item, row[3], words));
            if (kept.length() == 0 && endpoint.startsWith("Search/")) {
                return StandInServer.error(404, "没有找到相关结果");
            }
            put(holder, last(row[2]), kept);
            if (row.length > 4) {
                put(holder, row[4], kept.length());
            }
        }
        for (String[] row : AREAS) {
            String url = row[0].equals(endpoint) ? r.param(row[1]) : null;
            if (url == null || url.isEmpty() || (root == null && (root = success(answer)) == null)) {
                continue;
            }
            JSONObject areas = success(server.data(row[4]));
            JSONObject areasHolder = areas == null ? null : holder(areas, row[5]);
            Set<String> names = areasHolder == null ? null : areaNames(areasHolder.optJSONArray(last(row[5])), url);
            JSONObject holder = holder(root, row[2]);
            JSONArray list = holder == null ? null : holder.optJSONArray(last(row[2]));
            if (names == null || list == null) {
                continue;
            }
            put(holder, last(row[2]), keep(list, item -> names.contains(item.optString(row[3]))));
        }
        return root == null ? answer : root.toString();
    }

    // the items of the list that pass
    private static JSONArray keep(JSONArray list, Predicate<JSONObject> test) {
        JSONArray kept = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && test.test(item)) {
                kept.put(item);
            }
        }
        return kept;
    }

    // the answer parsed when it is a success (errorCode 0), else null
    private static JSONObject success(String answer) {
        try {
            JSONObject root = answer == null ? null : new JSONObject(answer);
            return root != null && root.optInt("errorCode", -1) == 0 ? root : null;
        } catch (JSONException e) {
            return null;
        }
    }

    // the object holding the last key of a path ("result.store_list": result), or null
    private static JSONObject holder(JSONObject root, String path) {
        String[] keys = path.split("\\.");
        JSONObject o = root;
        for (int i = 0; o != null && i < keys.length - 1; i++) {
            o = o.optJSONObject(keys[i]);
        }
        return o;
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // every word is in one of the item's name fields
    private static boolean holds(JSONObject item, String fields, String words) {
        for (String word : plain(words).trim().split("\\s+")) {
            boolean in = false;
            for (String field : fields.split(" ")) {
                in |= plain(item.optString(field)).contains(word);
            }
            if (!in) {
                return false;
            }
        }
        return true;
    }

    private static String plain(String s) {
        return s.replaceAll("<[^>]*>", "").toLowerCase(Locale.ROOT);
    }

    // the names of the area with this url and of its sub-areas (area_list), or null when no area has it
    private static Set<String> areaNames(JSONArray areas, String url) {
        for (int i = 0; areas != null && i < areas.length(); i++) {
            JSONObject area = areas.optJSONObject(i);
            if (area == null) {
                continue;
            }
            if (url.equals(area.optString("area_url"))) {
                Set<String> names = new HashSet<>();
                addNames(area, names);
                return names;
            }
            Set<String> inner = areaNames(area.optJSONArray("area_list"), url);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static void addNames(JSONObject area, Set<String> names) {
        names.add(area.optString("area_name"));
        JSONArray subs = area.optJSONArray("area_list");
        for (int i = 0; subs != null && i < subs.length(); i++) {
            if (subs.optJSONObject(i) != null) {
                addNames(subs.optJSONObject(i), names);
            }
        }
    }
}
