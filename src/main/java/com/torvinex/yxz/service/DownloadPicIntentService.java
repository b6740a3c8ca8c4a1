/*
 * Runs background work for each start intent: it reports an ad slot event, fetches the one-click
 * order cid list, and then asks the server which packaged H5 bundles to refresh. Bundle names are
 * kept in UpdateStore under an indexed key plus a count. On each run, the contents of each
 * bundle's version.txt are sent back as a JSON map. Every bundle the server returns is downloaded
 * on its own thread into external storage, unzipped in place, and the archive is deleted. A
 * separate splash-ad path stores ad timing in UpdateStore and downloads the picture only when its
 * URL changed. All Volley requests share one queue built by getRequestQueue.
 */
package com.torvinex.yxz.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.AdvImgContentModel;
import com.torvinex.yxz.model.AdvImgResultModel;
import com.torvinex.yxz.model.CidConetentModel;
import com.torvinex.yxz.model.WebViewDataContentModel;
import com.torvinex.yxz.model.WebViewDataListModel;
import com.torvinex.yxz.store.UpdateStore;
import com.torvinex.yxz.util.FileUtil;
import com.torvinex.yxz.util.UrlUtil;
import com.torvinex.yxz.util.VolleyRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPicIntentService extends IntentService 
{
    /**
     * Used for both the connect and read phases of the two direct HttpURLConnection downloads, not
     * for the Volley requests.
     */
    private static final int TIMEOUT = 10 * 1000;//设置超时10秒钟
    /**
     * Created lazily by getRequestQueue and reused by every request this instance sends; onDestroy
     * cancels tagged requests on it.
     */
    private RequestQueue mQueue;
    /**
     * Recreated on every intent; response handlers and worker threads write through whichever
     * instance the field holds when they run.
     */
    private UpdateStore updateStore;
    private static final String TAG = "DownloadPicIntentService";


    public DownloadPicIntentService() 
    {
        // The string passed to IntentService names its worker thread.
        super("UpdateIntentService");
    }

    /**
     * Read from each intent; updateStatus's getParams reads them only when Volley sends the
     * request, so the body carries whatever values they hold at that moment.
     */
    private String advId, advType;

    @Override
    protected void onHandleIntent(Intent intent) {
        advType = intent.getStringExtra("advType");
        advId  = intent.getStringExtra("advId");
    	// The store and the queue must exist before any request is queued, because the response
    	// handlers write to the store.
    	updateStore = new UpdateStore(getApplicationContext());
        mQueue = getRequestQueue();
        // Both calls only enqueue requests and return; their responses arrive later through
        // Volley's delivery thread, which is the main thread by default.
        updateStatus();
        initHelpMeBuy();
    }


    /*
     * 加载WebView的压缩包
     */

    public static String downloadDirWebViewCache = "com.bahl.lifepass/webview_path";
    /**
     * Key prefix joined with an index from 0 to count-1, giving keys such as webViewFileName0 and
     * webViewFileName1.
     */
    private static final String webViewFileName = "webViewFileName";
    /**
     * Maps bundle name to version text; it is filled before the request is queued and read by
     * getParams when the request is sent.
     */
    JSONObject webViewObject;

    /**
     * Collects local bundle versions first, then posts them; each bundle in the reply starts one
     * download-and-unzip thread.
     */
    private void loadWebViewZipData(){


        webViewObject = new JSONObject();

        // With no stored count this is 0, the object stays empty, and all_pack_version is left out
        // of the request.
        int count = updateStore.getInt("WebviewDataCount",0);
        if(count > 0) {
            for (int i = 0; i < count; i++) {
                String webViewFileName = updateStore.getString(DownloadPicIntentService.webViewFileName + i, null);
                if (!TextUtils.isEmpty(webViewFileName)) {
                    // For a stored name such as shop, this is
                    // <external>/com.bahl.lifepass/webview_path/shop.
                    String str4 = Environment.getExternalStorageDirectory() + "/" + downloadDirWebViewCache + "/" + webViewFileName;
                    File file = new File(str4);
                    if(file.exists()) {

                        String str5 = str4+"/"+"version.txt";
                        File versionFile = new File(str5);
                        // A bundle directory without version.txt is still reported, with an empty
                        // version string.
                        String version = versionFile.exists()?FileUtil.ReadTxtFile(str5):"";
                        try {
                            webViewObject.put(webViewFileName,version);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }


        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, UrlUtil.getWebViewData(), new Response.Listener <String>() {
            @Override
            public void onResponse(String response) {

                // A non-empty body containing DOCTYPE or lacking result is treated as an error
                // page and ignored. An empty body passes this check and is then stopped by the
                // null test after parsing.
                if(!TextUtils.isEmpty(response) && (response.contains("DOCTYPE") || !response.contains("result"))){
                    return;
                }
                WebViewDataContentModel webViewDataContentModel = SHTApp.gson.fromJson(response,WebViewDataContentModel.class);
                if(webViewDataContentModel!=null && webViewDataContentModel.getErrorCode() == 0 && webViewDataContentModel.getErrorMsg().equals("success")) {
                    //判断是否有H5数据
                    List<WebViewDataListModel> webViewDataListModels = webViewDataContentModel.getResult();
                    // An empty result returns before the store is touched, so the previously
                    // stored bundle list stays in place.
                    if(webViewDataListModels ==null || webViewDataListModels.size() == 0){
                        return;
                    }
                    int count = webViewDataListModels.size();
                    for(int i=0;i<count;i++) {

                        final WebViewDataListModel webViewDataListModel = webViewDataListModels.get(i);
                        // The same count is written on every pass. Names stored under higher
                        // indices by an earlier, longer list stay in the store but are never read,
                        // because reads stop at count.
                        updateStore.putInt("WebviewDataCount",webViewDataListModels.size());
                        updateStore.putString(webViewFileName + i, webViewDataListModel.getName());
                        updateStore.commit();

                        // One unjoined thread per bundle, so all bundles download concurrently.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                String fileName = webViewDataListModel.getName();
                                String webViewDownlaodUrl = webViewDataListModel.getUrl();
                                // Takes the text after the last dot, so .../pkg.zip gives zip. A
                                // URL with no dot gives lastIndexOf -1, then substring(0), which
                                // is the whole URL.
                                String webViewFileType = webViewDownlaodUrl.substring(webViewDownlaodUrl.lastIndexOf(".") + 1);

                                String str4 = Environment.getExternalStorageDirectory() + "/" + downloadDirWebViewCache + "/" + fileName;

                                // For bundle shop with type zip, the archive goes to
                                // .../webview_path/shop/shop.zip, inside the directory it will be
                                // extracted into.
                                String str5 = str4+"/"+fileName +"."+webViewFileType;

                                try {
                                    File webViewBase = new File(Environment.getExternalStorageDirectory() + "/" + downloadDirWebViewCache);
                                    File webViewDir = new File(str4);
                                    // Rejects a name that resolves to the base itself, such as an
                                    // empty string or a dot, and one that leaves the base, such as
                                    // ../x. It also rejects an archive path outside the bundle
                                    // directory. This check must come before
                                    // createWebViewCacheFile, which deletes that directory
                                    // recursively.
                                    if (webViewDir.getCanonicalPath().equals(webViewBase.getCanonicalPath())
                                            || !isWithin(webViewBase, webViewDir)
                                            || !isWithin(webViewDir, new File(str5))) {
                                        return;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return;
                                }

                                // Wipes the bundle's old directory, then recreates it with an
                                // empty archive file.
                                createWebViewCacheFile(fileName,webViewFileType);

                                try{
                                    // Failures are only printed; the bundle name was already
                                    // committed above, so it stays listed even if the download
                                    // fails.
                                    downloadUpdateFileWebFile(webViewDownlaodUrl,str5,str4);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }).start();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                map.put("app_version", SHTApp.versionCode+"");
                map.put("now_city", SHTApp.area_id);
                map.put("client", "2");

                // all_pack_version is sent only when at least one bundle directory exists locally.
                if(webViewObject.length() != 0) {
                    map.put("all_pack_version", webViewObject.toString());
                }

                return map;
            }
        };
        mQueue.add(volleyRequest);
    }
    /**
     * 对下载的文件进行保存操作，下载完成后解压
     * @param urlPath 下载路径
     * @param localPath 文件存储的本地路径
     * @param zipSavePath 解压路径
     * @return 返回写入的文件大小
     * @throws Exception
     */
    public long downloadUpdateFileWebFile(String urlPath, String localPath,String zipSavePath) throws Exception {
        URL url = new URL(urlPath);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestProperty("Accept-Encoding", "identity");//此句一定要加上，否在拿不到getContentLength()的值
        // HttpURLConnection returns -1 here when the server sends no length.
        int contentLength = conn.getContentLength();
        InputStream inputStream = conn.getInputStream();
        OutputStream fileOutputStream = new FileOutputStream(localPath, false);//true:断点续传
        //false:重新开始下载
        byte[] buffer = new byte[1024];
        int len = 0;
        int currentSize = 0;
        int basePercent = 0;
        // Copies in 1 KB chunks until end of stream; currentSize ends as the total number of bytes
        // written.
        while (-1 != (len = inputStream.read(buffer))) {
            fileOutputStream.write(buffer, 0, len);
            currentSize += len;
            int percent = currentSize * 100 / contentLength;
            if(basePercent ==0 || percent-1 >= basePercent){
                basePercent++;
            }


        }
        if (conn != null) {
            conn.disconnect();
        }
        inputStream.close();
        fileOutputStream.close();
        //解zip包
        Unzip(localPath,zipSavePath);
        return currentSize;
    }

    /**
     * 解压文件，然后删除压缩包
     *
     * @param uri
     *            zip文件路径
     * @param zipSavePath
     *            解压路径
     */
    public static void Unzip(String uri,String zipSavePath) {
        // Extraction errors are only printed, and the archive is deleted either way, so a failed
        // run can leave partly extracted files and no archive.
        try {
            unZipFile(uri, zipSavePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        DeleteFile(new File(uri));

    }

    /**
     * 解压Zip文件
     *
     * @param path
     *            zip文件路径
     * @param dst
     *            解压路径
     * @throws IOException
     */
    @SuppressWarnings("unchecked")
    public static void unZipFile(String path, String dst) throws IOException  {
        ZipFile zf = new ZipFile(path);
        for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
            ZipEntry entry = ((ZipEntry) entries.nextElement());
            // The target path is built by joining strings, so an entry named a/b.html maps to
            // dst/a/b.html.
            String str = dst + "/" + entry.getName();
            // An entry resolving outside dst, such as ../x, aborts the whole extraction with an
            // IOException; entries already written stay on disk.
            if (!isWithin(new File(dst), new File(str))) {
                zf.close();
                throw new IOException("Zip entry is outside of the target dir: " + entry.getName());
            }
            if(entry.isDirectory()){
                System.out.println("正在创建解压目录 - " + entry.getName());
                File dstFile = new File(str);
                if (!dstFile.exists()) {
                    dstFile.mkdirs();
                }
            }else{
                System.out.println("正在创建解压文件 - " + entry.getName());
                // Zip entry names use / as the separator, so the text before the last slash is the
                // parent directory to create.
                String path1 = str.substring(0, str.lastIndexOf("/"));
                File dstFile = new File(path1);
                if (!dstFile.exists()) {
                    dstFile.mkdirs();
                }
                // Writes to the same path as str, which the check above has already confined to
                // dst.
                BufferedOutputStream out = new BufferedOutputStream( new FileOutputStream(   dst+"/"+ entry.getName()));
                BufferedInputStream buffIn = new BufferedInputStream(zf.getInputStream(entry));
                byte[] cache = new byte[1024];
                int nRead = 0;
                while((nRead = buffIn.read(cache)) != -1){
                    out.write(cache, 0, nRead);
                }
                out.close();
            }
        }
        zf.close();
    }

    private static boolean isWithin(File base, File target) throws IOException {
        // Canonical paths resolve .. segments and symbolic links before the two paths are
        // compared.
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The appended separator stops /a/bc from counting as inside /a/b; a target equal to the
        // base counts as within.
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }


    public static void createWebViewCacheFile(String fileName,String webViewFileType) {
        // 获取SDCard状态
        String state = Environment.getExternalStorageState();

        // When storage is not mounted, nothing is deleted or created.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // 获取SDCard目录
            File appDir = null;
            File updateFile = null;

            File externalStorageDir = Environment.getExternalStorageDirectory();
            String fileDirPath =  externalStorageDir + "/" + downloadDirWebViewCache +"/"+fileName;

            appDir = new File(fileDirPath);
            updateFile = new File(appDir+"/"+fileName +"."+webViewFileType);

            // Removing the whole old directory keeps files from a previous bundle version from
            // mixing with the new extraction.
            if(appDir.exists()){
                DeleteFile(appDir);
            }
            appDir.mkdirs();

            if(updateFile.exists()){
                return;
            }
            try {
                updateFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 删除文件夹以及该文件夹下的所有文件
     */
    public static void DeleteFile(File file) {

        // Works depth-first: children are deleted before their directory. The result of every
        // delete call is ignored.
        if (!file.exists()) {// 判断文件是否存在
            return;
        }
        if (file.isFile()) {// 判断是否是文件
            file.delete();// 删除文件
        } else if (file.isDirectory()) {// 判断是否是目录
            File[] files = file.listFiles();// 声明目录下所有的文件 files[];
            // listFiles returns null on an I/O error; the directory is then deleted directly,
            // which fails if it still has contents.
            if(files == null || files.length == 0){
                file.delete(); // 删除目录
                return;
            }
            for (File ff : files) {// 遍历目录下所有的文件
                DeleteFile(ff);// 把每个文件用这个方法进行迭代
            }
            file.delete(); // 删除目录
        }
    }

    /*
	 * 加载开机图片
	 */
    private void loadImg(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getAdvImg(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callBack(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error, resets the times to 0 and the URL and picture to null;
                // unlike the failure branch in callBack, id is left as it is.
                updateStore.putLong("begin_time", 0);
                updateStore.putLong("end_time",0);
                updateStore.putString("url", null);
                updateStore.putString("android_pic", null);
                updateStore.commit();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                map.put("app_version", SHTApp.versionCode+"");
                map.put("now_city", SHTApp.area_id);
                map.put("client", "2");
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /*
     * 获取一键下单的cid
     */
    private void initHelpMeBuy() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.helpmebuy(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only a body containing both DOCTYPE and html is skipped. That early
                        // return also skips loadWebViewZipData, while a network error still runs
                        // it through the error listener.
                        if(response.contains("DOCTYPE") && response.contains("html")){
                            return;
                        }
                        CidConetentModel cidConetentModel = SHTApp.gson.fromJson(response,CidConetentModel.class);
                        if(cidConetentModel!=null && cidConetentModel.getErrorCode() == 0 && cidConetentModel.getErrorMsg().equals("success")) {

                            // Replaces the app-wide cid list only on a successful reply; otherwise
                            // the earlier list stays.
                            SHTApp.cidList=cidConetentModel.getResult();
                         }
                        //获取WebView压缩包
                        loadWebViewZipData();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //获取WebView压缩包
                loadWebViewZipData();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                map.put("app_version", SHTApp.versionCode+"");
                map.put("client", "2");
                return map;
            }
        };
        mQueue.add(stringRequest);
    }


    @Override
    public void onDestroy() {
        if(mQueue !=null) {
            // Cancels only queued requests that carry one of these two tags.
            mQueue.cancelAll(TAG);
            mQueue.cancelAll(TAG2);
        }
        super.onDestroy();
    }

    private static final String TAG2 = "updatestatus";

    /*
     * 发送广告位信息
     */
    private void updateStatus(){
        // Calling this again also restarts the queue and enqueues another cache-clearing request;
        // see getRequestQueue.
        mQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.data_collect(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onDataCollectResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                map.put("app_version", SHTApp.versionCode+"");
                map.put("now_city", SHTApp.area_id);
                map.put("client", "2");
                // These values come from the last handled intent and may be null when that intent
                // had no such extras.
                map.put("adver_id", advId);
                map.put("type", advType);
                return map;
            }
        };

        mQueue.add(stringRequest);
    }
    private void onDataCollectResult(String response) {
        // The data-collect response is not parsed; the method only prints a fixed marker.
        System.out.println("11");
    }


	/*
	 * 回调请求到的数据
	 */
private void callBack(String response){
	// A non-empty body containing DOCTYPE is ignored without changing any stored ad fields.
	if(!TextUtils.isEmpty(response) && response.contains("DOCTYPE")){
        return;
    }
    AdvImgContentModel advImgContentModel = SHTApp.gson.fromJson(response,AdvImgContentModel.class);
    if(advImgContentModel!= null && advImgContentModel.getErrorCode() ==0 && advImgContentModel.getErrorMsg().equals("success")){
        final AdvImgResultModel model = advImgContentModel.getResult();
        // A successful reply with no result clears the timing, URL and picture; id and play_time
        // keep their old values.
        if(model == null){
            updateStore.putLong("begin_time", 0);
            updateStore.putLong("end_time",0);
            updateStore.putString("url", null);
            updateStore.putString("android_pic", null);
            updateStore.commit();
            return;
        }
        String android_pic = updateStore.getString("android_pic",null);
        // When the picture URL matches the one already stored, the file is assumed to be on disk:
        // only the metadata is refreshed, and no download is made.
        if(!TextUtils.isEmpty(android_pic) && android_pic.equals(model.getAndroid_pic())){
            updateStore.putLong("begin_time", model.getBegin_time());
            updateStore.putLong("end_time",model.getEnd_time());
            updateStore.putString("url", model.getUrl());
            updateStore.putString("android_pic", model.getAndroid_pic());
            updateStore.putString("id",model.getId());
            updateStore.putInt("play_time",model.getPlay_time());
            updateStore.commit();

            // Sends the data-collect report again once the ad data is stored.
            updateStatus();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String android_pic = model.getAndroid_pic();
                if(TextUtils.isEmpty(android_pic)){
                    return;
                }
                FileUtil.createFile2("down_adv_img");
                try {
                    // The ad fields are stored only when at least one byte was written, so an
                    // empty or failed download leaves the previous ad data as it was.
                    if(downloadUpdateFile(android_pic,FileUtil.updateFile.toString()) > 0){
                        updateStore.putLong("begin_time", model.getBegin_time());
                        updateStore.putLong("end_time",model.getEnd_time());
                        updateStore.putString("url", model.getUrl());
                        updateStore.putString("android_pic", model.getAndroid_pic());
                        updateStore.putString("id",model.getId());
                        updateStore.putInt("play_time",model.getPlay_time());
                        updateStore.commit();

                        updateStatus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }else{
        // An error code, a non-success message or a failed parse clears the times, id, URL and
        // picture.
        updateStore.putLong("begin_time", 0);
        updateStore.putLong("end_time",0);
        updateStore.putString("id",null);
        updateStore.putString("url", null);
        updateStore.putString("android_pic", null);
        updateStore.commit();
    }
}

    private RequestQueue getRequestQueue() {
        try {
            // The queue is created only once, but the steps below run on every call.
            if (mQueue == null) {
                mQueue = Volley.newRequestQueue(getApplicationContext());
            }
            // Builds a cache object over the volley folder in the app cache directory and enqueues
            // a ClearCacheRequest that empties it.
            File cacheDir = new File(getCacheDir(), "volley");
            DiskBasedCache cache = new DiskBasedCache(cacheDir);
            // Volley's start first stops any running dispatchers, so calling it on a queue that is
            // already started restarts it.
            mQueue.start();
            mQueue.add(new ClearCacheRequest(cache, null));
        }catch (Exception e){

        }
        return mQueue;
    }

    /**
     * 对下载的文件进行保存操作
     * @param urlPath 下载路径
     * @param localPath 文件存储的本地路径
     * @return 返回写入的文件大小
     * @throws Exception
     */
    public long downloadUpdateFile(String urlPath, String localPath) throws Exception {
        URL url = new URL(urlPath);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestProperty("Accept-Encoding", "identity");//此句一定要加上，否在拿不到getContentLength()的值
        int contentLength = conn.getContentLength();
        InputStream inputStream = conn.getInputStream();
        OutputStream fileOutputStream = new FileOutputStream(localPath, false);//true:断点续传
        //false:重新开始下载
        byte[] buffer = new byte[1024];
        int len = 0;
        int currentSize = 0;
        int basePercent = 0;
        // Unlike downloadUpdateFileWebFile, this loop also ends when SHTApp.isStopUpdateThread
        // becomes true. It then returns the partial byte count, which callBack accepts as success
        // when it is above 0.
        while (-1 != (len = inputStream.read(buffer)) && !SHTApp.isStopUpdateThread) {
            fileOutputStream.write(buffer, 0, len);
            currentSize += len;
            int percent = currentSize * 100 / contentLength;
            if(basePercent ==0 || percent-1 >= basePercent){
                basePercent++;
            }
        }
        if (conn != null) {
            conn.disconnect();
        }
        inputStream.close();
        fileOutputStream.close();
        return currentSize;
    }
}
