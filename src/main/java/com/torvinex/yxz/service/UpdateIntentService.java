/*
 * Downloads an update file from the URL in the starting intent into FileUtil.updateFile and
 * broadcasts progress as bytes arrive. onHandleIntent copies the name, URL and setup-flag extras
 * into fields, then calls downloadUpdateFile, which reads the setup flag to pick the broadcast
 * action. The BigDecimal helpers turn the byte count into a percentage, and a static SHTApp flag
 * can end the copy loop early.
 */
package com.torvinex.yxz.service;

import android.app.IntentService;
import android.content.Intent;

import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.util.FileUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateIntentService extends IntentService 
{
    private static final int TIMEOUT = 10 * 1000;//设置超时10秒钟
	public UpdateIntentService() 
    {
        super("UpdateIntentService");
    }

    private String app_name, app_url;
    private boolean isFromSetUp;

    @Override
    protected void onHandleIntent(Intent intent) {
        app_name = intent.getStringExtra("name");
        app_url  = intent.getStringExtra("loadUrl");
        isFromSetUp  = intent.getBooleanExtra("isFromSetUp",false);
        FileUtil.createFile("com.bahl.lifepass");
        // Any failure in the download is only printed, so the service ends without a final
        // broadcast.
        try {
            downloadUpdateFile(app_url, FileUtil.updateFile.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 对下载的文件进行保存操作，并广播下载进度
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
        // Append is off, so each run overwrites the file and starts from byte zero.
        OutputStream fileOutputStream = new FileOutputStream(localPath, false);//true:断点续传
        //false:重新开始下载
        byte[] buffer = new byte[1024];
        int len = 0;
        int currentSize = 0;
        int basePercent = 0;
        // The loop ends at end of stream or once SHTApp.isStopUpdateThread is set; in that case
        // the return value is the bytes written so far.
        while (-1 != (len = inputStream.read(buffer)) && !SHTApp.isStopUpdateThread) {
            fileOutputStream.write(buffer, 0, len);
            currentSize += len;
            double perVal = mul(currentSize,100.0);
            // Example: 512 of 1024 bytes gives 51200.0 / 1024 = 50.0, minus 1 gives 49.0.
            double percent = sub(divide(perVal,contentLength),1);
            // The first chunk always broadcasts. Each later broadcast raises basePercent by one,
            // so the reported value climbs at most one step per chunk read.
            if(basePercent ==0 || percent >= basePercent){
                basePercent++;

            	Intent intent;
            	if(isFromSetUp){
            		intent = new Intent("com.update.huidiaoforsetup");
            	}else{
            		intent = new Intent("com.update.huidiao");
            	}
                intent.putExtra("data", basePercent);
                intent.putExtra("downloadCount", currentSize);
                intent.putExtra("totalSize",contentLength);
                sendBroadcast(intent);
            }
        }
        if (conn != null) {
            conn.disconnect();
        }
        inputStream.close();
        fileOutputStream.close();
        return currentSize;
    }
    
    /**
     * 两个Double数相除，并保留2位小数
     */
    public double divide(double v1, double v2) {
        // Double.toString keeps the short decimal form instead of the exact binary value of the
        // double.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 减法操作
     */
    public double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 乘法操作
     */
    public double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }
}
