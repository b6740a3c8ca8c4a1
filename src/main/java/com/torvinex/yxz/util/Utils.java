package com.torvinex.yxz.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.widget.PopupWindow;

import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.service.DownloadPicIntentService;
import com.torvinex.yxz.store.UpdateStore;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Helpers every screen uses: money arithmetic done in BigDecimal (so 0.1 + 0.2 is 0.3 on the
 * price labels), number and time formatting, sizes, and a few system checks.
 */
public class Utils {

    private final Context context;

    public Utils(Context context) {
        this.context = context;
    }

    public void Toast(String text) {
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** The background of a view (the code button's enabled/disabled look) from a drawable. */
    public void ChangeBackgroundResources(View view, int resourcesId) {
        view.setBackgroundResource(resourcesId);
    }

    // ---- money arithmetic ----

    public static double sum(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /** v1 - v2 for the float offsets of the animations. */
    public static float subNew(float v1, float v2) {
        return new BigDecimal(Float.toString(v1)).subtract(new BigDecimal(Float.toString(v2))).floatValue();
    }

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /** Counts times prices, as the Kotlin merchant layouts call them (Kotlin does not widen Int or Float). */
    public static double mul(double v1, int v2) {
        return mul(v1, (double) v2);
    }

    public static double mul(int v1, double v2) {
        return mul((double) v1, v2);
    }

    public static double divide(float v1, double v2) {
        return divide((double) v1, v2);
    }

    /** v1 / v2 to 10 places; 0 when v2 is 0. */
    public static double divide(double v1, double v2) {
        if (v2 == 0) {
            return 0;
        }
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), 10, RoundingMode.HALF_UP).doubleValue();
    }

    /** Rounded half up to two places. */
    public static double keepTwoPoint(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * An amount as the labels show it: two places at most and no trailing zeros, so 12.0 is "12",
     * 12.50 is "12.5" and 0.125 is "0.13".
     */
    public static String doubleTrans(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0";
        }
        BigDecimal decimal = new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros();
        if (decimal.signum() == 0) {
            return "0";
        }
        return decimal.toPlainString();
    }

    /** A number the server sent as text; 0 when it is empty or no number. */
    public static double stringToDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The errand fee after the platform's charge method (count_freight_charge_method): 1 rounds
     * up to a whole unit, 2 rounds down to a whole unit, anything else keeps two places.
     */
    public static double getPaoTuiMoney(int method, double money) {
        BigDecimal decimal = new BigDecimal(Double.toString(money));
        switch (method) {
            case 1:
                return decimal.setScale(0, RoundingMode.CEILING).doubleValue();
            case 2:
                return decimal.setScale(0, RoundingMode.FLOOR).doubleValue();
            default:
                return decimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
        }
    }

    /** Straight-line distance in km between two points (haversine), two places. */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return keepTwoPoint(s * 6378.137);
    }

    // ---- checks ----

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNo(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    /** Whether location (GPS or network) is switched on. */
    public static boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /** Whether one of this app's processes is in the foreground. */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    // ---- sizes and views ----

    public static int dip2px(float dpValue) {
        float scale = SHTApp.applicationContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * The height over which a shop page's header scrolls away (the header, 200dp: 600 px on a
     * 3x screen, so 480 px of scrolling under a 120 px title bar).
     */
    public static float getMerchant_offset(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                context.getResources().getDisplayMetrics());
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Shows a popup under an anchor. From Android 7 a popup taller than the space left is moved
     * over the anchor, so there it is placed at the anchor's bottom edge by hand.
     */
    public static void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popupWindow.setHeight(height);
        }
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    /** A filled (or outlined, strokeWidth px) rectangle with round corners of radius px. */
    public static Drawable getRoundRectDrawable(int radius, int color, boolean isFill, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        if (isFill) {
            drawable.setColor(color);
        } else {
            drawable.setColor(Color.TRANSPARENT);
            drawable.setStroke(strokeWidth, color);
        }
        return drawable;
    }

    /** A random light colour. */
    public static int generateBeautifulColor() {
        Random random = new Random();
        return Color.rgb(random.nextInt(128) + 128, random.nextInt(128) + 128, random.nextInt(128) + 128);
    }

    // ---- texts and links ----

    public static void copy(String content, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", content == null ? "" : content));
        }
    }

    /**
     * The page that publishes a link to the platform's "discover" feed (find_msg): type 1 a shop,
     * 2 a goods ("good-store-goods"), 3 a group deal, 4 a meal shop, 5 a mall goods, 6 a page,
     * 7 a mall shop.
     */
    public static String getFoundUrl(int type, String linkId) {
        return UrlUtil.ROOT_URL + "/wap.php?g=Wap&c=Find&a=publish&type=" + type + "&link_id="
                + (linkId == null ? "" : linkId);
    }

    /**
     * The local copy of a web page when DownloadPicIntentService has unpacked the H5 package
     * that holds it (webview_path/&lt;name&gt;/...); the link itself otherwise.
     */
    public static String getCacheWebViewUrl(String url) {
        if (TextUtils.isEmpty(url) || SHTApp.applicationContext == null) {
            return url;
        }
        UpdateStore updateStore = new UpdateStore(SHTApp.applicationContext);
        int count = updateStore.getInt("WebviewDataCount", 0);
        String base = Environment.getExternalStorageDirectory() + "/" + DownloadPicIntentService.downloadDirWebViewCache;
        for (int i = 0; i < count; i++) {
            String name = updateStore.getString("webViewFileName" + i, null);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            String marker = "/" + name + "/";
            int index = url.indexOf(marker);
            if (index < 0) {
                continue;
            }
            String rest = url.substring(index + marker.length());
            String query = "";
            int q = rest.indexOf('?');
            if (q >= 0) {
                query = rest.substring(q);
                rest = rest.substring(0, q);
            }
            if (TextUtils.isEmpty(rest)) {
                rest = "index.html";
            }
            File file = new File(base + "/" + name + "/" + rest);
            if (file.isFile()) {
                return "file://" + file.getAbsolutePath() + query;
            }
        }
        return url;
    }

    // ---- images ----

    /** A thumbnail at most 150 px on its longer side (WeChat's limit for shared thumbnails). */
    public static Bitmap createBitmapThumbnail(Bitmap bitmap) {
        return createBitmapThumbnail(bitmap, 150);
    }

    public static Bitmap createBitmapThumbnail(Bitmap bitmap, int maxSide) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxSide && height <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / Math.max(width, height);
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    // ---- time ----

    /** yyyy-MM-dd */
    public static String changeToTime(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String changeToTimeYMDHm(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String changeToTimeYMDHms(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    public static String changeToTimeHms(long millis) {
        return format("HH:mm:ss", millis);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Asks the user whether the page at origin may have the device position, and answers the web view's callback. */
    public static void askLocation(Context context, final String origin, final GeolocationPermissions.Callback callback) {
        new AlertDialog.Builder(context)
                .setMessage(origin + " 请求获取您的位置")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.invoke(origin, true, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /** Whether the page shown is the platform's own: on ROOT_URL's host or the host of the page the screen was opened with, or a cached copy (file). */
    public static boolean isOwnPage(String pageUrl, String homeUrl) {
        Uri page = Uri.parse(String.valueOf(pageUrl));
        String host = page.getHost();
        return "file".equals(page.getScheme()) || host != null && (host.equalsIgnoreCase(Uri.parse(UrlUtil.ROOT_URL).getHost())
                || host.equalsIgnoreCase(Uri.parse(String.valueOf(homeUrl)).getHost()));
    }
}
