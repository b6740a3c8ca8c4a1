/*
 * Runs a shake-to-open door flow: it loads the user's lock list, binds a BLE service and the
 * BlueLockPub SDK, and gathers nearby devices that match a listed lock into a map ordered by
 * signal strength. One shared instance holds the lock list, device map, target address and
 * password, and the broadcast receiver, the handler and the SDK callbacks all read them.
 * getDoorList must run first, because it sets contextNew, which binding, receiver registration and
 * toasts depend on. On a shake a broadcast is sent, and positive() then opens the strongest
 * device. Type "03" devices go through a GATT exchange driven by delayed handler messages, while
 * other types go through the SDK's oneKeyOpenDevice. Both paths report through OpenDoorStatus
 * events.
 */
package com.torvinex.yxz.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.ble.BluetoothLeService;
import com.torvinex.yxz.events.OpenDoorStatus;
import com.torvinex.yxz.events.ShowOpenDoorImg;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.LockModel;
import com.torvinex.yxz.store.GPSStore;
import com.torvinex.yxz.userdefineview.ShakeListener;

import de.greenrobot.event.EventBus;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OpenDoorUtil implements BlueLockPubCallBack, ShakeListener.OnShakeListener {
    private static final String TAG = "getDoorListNew";
    /**
     * Created on the first getInstance call and reused after that, so every caller shares the same
     * lock list and device map.
     */
    private static OpenDoorUtil openDoorUtil = null;
    /**
     * Passed as the duration argument of scanLeDevice each time scanDevice starts a scan.
     */
    private static final int scanTime = 10000;
    /**
     * What mHandler handles; the handler also reacts to the bare codes 40, 66, 69, 70, 71, 100 and
     * 101.
     */
    private static final int STOPSCAN = 1,STARTSHAKE = 2,TIMEOUT = 3,RESCAN = 5;
    private ActionUtil actionUtil;
    /**
     * context is the application context taken in the constructor and used for toasts from
     * positive and onShake; contextNew is set by getDoorList and used for binding, receiver
     * registration and the Toast helper.
     */
    private Context context,contextNew;
    private ShakeListener mShakeListener = null;
    private GPSStore gpsStore;
    // 是否可以摇一摇的
    private boolean isOpenAutoLock;
    public boolean isPause = false;
    /**
     * Delays in milliseconds: TIMEREACT is the wait before shaking is re-armed, and
     * TIMEOUTTIMEREACT is the wait before an unanswered SDK open posts a failure.
     */
    private static final int TIMEREACT = 5000, TIMEOUTTIMEREACT = 7000;
    private BlueLockPub blueLockPub;
    /**
     * Set by the GATT connected and disconnected broadcasts; displayGattServices uses it to choose
     * message 70 or 71.
     */
    boolean connect_status_bit = false;
    private BluetoothLeService mBleService;
    private boolean mIsBind;
    /**
     * Address of the device being opened on the GATT path; openDoor sets it, and messages 66, 70,
     * 100 and 101 read it.
     */
    String macStringNew;
    /**
     * Becomes true once the bound service has initialized; after that, initShackAndBlueLock only
     * triggers a scan instead of binding again.
     */
    boolean isBindService = false;
    /**
     * Keyed by RSSI and sorted descending, so the first key is the strongest signal: -45 comes
     * before -80. Two devices with the same RSSI share one entry, and the later one replaces the
     * earlier.
     */
    private Map<Integer, LEDevice> LEDeviceMap = new TreeMap<Integer, LEDevice>(
            new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return rhs - lhs;// 降序排列
                }
            });
    /**
     * Filled from the server response; isExit, getPassWord and getDeviceId match scanned ids
     * against its door_device_id values.
     */
    public List<LockModel> lockList;
    /**
     * Scratch fields that updateDeviceMap and positive both overwrite while they walk LEDeviceMap.
     */
    private LEDevice mLEDevice;
    private String mLEDeviceId;
    /**
     * Password of the selected lock. Messages 69, 70 and 71 read its first 8 characters one at a
     * time, so a shorter value throws there.
     */
    private String passWordString;
	private static final boolean DEBUG_ENABLED = true;

    public OpenDoorUtil() {
        // Called before applicationContext is read so that the application singleton is in place;
        // GPSStore is built on that same context.
        SHTApp.getInstance();
        context = SHTApp.applicationContext;
        actionUtil = ActionUtil.getInstance();
        gpsStore = new GPSStore(context);
    }

    public static OpenDoorUtil getInstance() {
        if (openDoorUtil == null) {
            openDoorUtil = new OpenDoorUtil();
        }
        return openDoorUtil;
    }
    /**
     * Hands back the live map, so callers see later scan updates and any changes they make affect
     * positive and onShake.
     */
    public Map getMap(){
        return LEDeviceMap;
    }

    public void initShackAndBlueLock() {
        // Each call creates a fresh SDK instance and shake listener and registers this object as
        // the callback for both.
        blueLockPub = BlueLockPub.bleLockInit(context);
        blueLockPub.setResultCallBack(this);

        mShakeListener = new ShakeListener(context);
        mShakeListener.setOnShakeListener(this);

        // The first call binds the service, and scanning starts in onServiceConnected. Once
        // binding has succeeded, a scan is started directly.
        if (!isBindService) {
            doBindService();
        }else {
            scanDevice();
        }
    }
    private void scanDevice(){
        // Does nothing while the service is unbound or a scan is already running, so repeated
        // RESCAN messages or shakes don't restart a scan in progress.
        if(null != mBleService) {
            if (!mBleService.isScanning()) {
                mBleService.scanLeDevice(true, true, scanTime);
            }
        }
    }
    public void getDoorList(Context ctx){
        // Must be set before initShackAndBlueLock runs, since doBindService and
        // registerBoradcastReceiver use contextNew.
        this.contextNew = ctx.getApplicationContext();
        isOpenAutoLock = gpsStore.getBoolean("isOpenAutoLock", true);
        // A list that is already loaded lets the open-door image show at once, before the refresh
        // finishes.
        if (lockList != null && lockList.size() != 0) {
            EventBus.getDefault().post(new ShowOpenDoorImg());
        }
        // Lock data is requested only while a non-empty ticket exists; otherwise lockList keeps
        // its previous value.
        if (SHTApp.ticket!=null&&!SHTApp.ticket.equals("")){
            actionUtil.getLockList();
            actionUtil.setLanYa(new InterFaces.interGetListForLanYa() {
                // On success the list is replaced, the image flag is set and the BLE setup runs
                // again; faild leaves all state unchanged.
                @Override
                public void success(List list) {
                    lockList = list;
                    SHTApp.isShowOpenDoorImg = true;
                    initShackAndBlueLock();
                    EventBus.getDefault().post(new ShowOpenDoorImg());
                }
                @Override
                public void faild() {
                }
            });
        }
    }




    long lastRequestTime;

    /**
     * Records the start time and cancels any queued request with the same tag before adding a new
     * one, so only the latest response replaces lockList. The form fields come from getParams.
     */
    private void getDoorListNew() {
        lastRequestTime = System.currentTimeMillis();
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                UrlUtil.getLockList(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                lockList = ParserUtil.getLockList(response);
                initShackAndBlueLock();
                EventBus.getDefault().post(new ShowOpenDoorImg());

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("ticket", SHTApp.ticket);
                return map;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to BluetoothLeService.LocalBinder, so this only works for the
            // in-process service bound in doBindService.
            mBleService = ((BluetoothLeService.LocalBinder) service).getService();
            // 初始化及打开蓝牙
            if (mBleService.initialize()) {
                // A scan starts only when enableBluetooth reports success. isBindService is still
                // set either way, so a later initShackAndBlueLock just tries scanDevice.
                if (mBleService.enableBluetooth(true)) {
                    scanDevice();
                }
                isBindService = true;
            } else {
                // On init failure isBindService stays false, so the next initShackAndBlueLock
                // attempts to bind again.
                Toast("该设备不支持ble蓝牙！");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // isBindService is left as it was, so later setup calls go to scanDevice, which does
            // nothing until the service reconnects.
            mBleService = null;
            mIsBind = false;
        }
    };

    private void doBindService() {
        // BIND_AUTO_CREATE creates the service if needed. The receiver is registered in the same
        // step so scan and GATT broadcasts are caught from the start.
        Intent gattServiceIntent = new Intent(contextNew, BluetoothLeService.class);
        contextNew.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        registerBoradcastReceiver();
    }

    public void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("com.bahl.lifepass.ACTION_BLUETOOTH_DEVICE");
        intentFilter.addAction("com.bahl.lifepass.ACTION_GATT_DISCONNECTED"); // 蓝牙断开了
        intentFilter.addAction("com.bahl.lifepass.ACTION_SCAN_FINISHED");

        intentFilter.addAction("ERRORMAC");
        intentFilter.addAction("com.bahl.lifepass.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.bahl.lifepass.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.bahl.lifepass.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.bahl.lifepass.ACTION_DATA_AVAILABLE");

        // From API 33 the receiver is registered as not exported, so only this app can reach it;
        // earlier versions instead require senders to hold SHTApp.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            contextNew.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            contextNew.registerReceiver(mBroadcastReceiver, intentFilter, SHTApp.RECEIVER_PERMISSION, null);
        }
    }
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Builds an LEDevice from the name, address and rssi extras of a scan result and keeps
            // it only when the name matches one of two patterns.
            if (intent.getAction().equals("com.bahl.lifepass.ACTION_BLUETOOTH_DEVICE")) {
                LEDevice device = new LEDevice();
                String name = intent.getStringExtra("name");
                String addr = intent.getStringExtra("address");
                // Default id is the address without colons plus "BLOCK": "AA:BB:CC:DD:EE:FF"
                // becomes "AABBCCDDEEFFBLOCK". Type "03" devices keep this id.
                device.setDeviceId(addr.replaceAll(":", "") + "BLOCK");
                if (!TextUtils.isEmpty(name)) {
                    // Names starting "05" or "0C" become type "05", with the id cut from the name
                    // by getId. A name shorter than 10 characters gives no id and the device is
                    // dropped.
                    if(name.startsWith("05") || name.startsWith("0C")){//门禁
                        device.setDeviceType("05");
                        // 获取设备识别码
                        String id = getId(name);
                        if (TextUtils.isEmpty(id)) return;
                        device.setDeviceId(id);
                    }else if(name.length() == 17 && name.contains("BLOCK") ){
                        device.setDeviceType("03");
                    }else {
                        // Any other name is ignored, and so is an empty name, because the whole
                        // block is skipped.
                        return;
                    }
                    device.setDeviceAddr(addr);
                    device.setDeviceName(name);
                    device.setRssi(intent.getIntExtra("rssi", 0));
                    // updateDeviceMap still filters the device against lockList, so unlisted
                    // devices never reach the map.
                    updateDeviceMap(device,intent.getIntExtra("rssi", 0));
                }
            } else if ("com.bahl.lifepass.ACTION_GATT_CONNECTED".equals(action)) {
                connect_status_bit = true;
            } else if ("com.bahl.lifepass.ACTION_GATT_DISCONNECTED".equals(action)) {
                connect_status_bit = false;
            } else if ("com.bahl.lifepass.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Service discovery is the step that moves the GATT open path forward, through
                // displayGattServices.
                displayGattServices(mBleService.getSupportedGattServices());
            } else if ("com.bahl.lifepass.ACTION_DATA_AVAILABLE".equals(action)) {
                // The lock's replies arrive here and decide success or retry in displayData.
                displayData(intent.getStringExtra("com.bahl.lifepass.EXTRA_DATA"));
            }
        }
    };
    /**
     * Counts "EEB200" replies for the current attempt; openDoor resets it to 0.
     */
    private int openTimes = 0;
    /**
     * Takes messages from positive's worker thread, the receiver, displayData, displayGattServices
     * and the SDK callback, and sequences both open paths.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // With nothing matched, shaking is switched off as well, since there would be
                // nothing to open.
                case STOPSCAN:
                    if (mBleService != null) {
                        mBleService.scanLeDevice(false);
                    }
                    if (LEDeviceMap.isEmpty()) {
                        if (mShakeListener != null) {
                            mShakeListener.stop();
                        }
                    }
                    break;
                // Sent after each attempt or prompt, so shaking comes back TIMEREACT ms later.
                case STARTSHAKE:
                    if (mShakeListener != null) {
                        mShakeListener.start();
                    }
                    break;
                // Fires only if openCloseDeviceCallBack has not removed it first, and reports -1
                // as the open result.
                case TIMEOUT:
                    EventBus.getDefault().post(new OpenDoorStatus(-1, null));
                    break;
                case RESCAN:
                    scanDevice();
                    break;
                // displayData removes this message when the door reports success.
                case 40:
                    Toast("开门超时，请重试!");
                    mBleService.disconnect();
                    break;
                case 66:
                    mBleService.connect(macStringNew);
                    break;
                // openDoor schedules this 2 s after the first connect; it retries and queues 101 a
                // second later. Message 70 and displayGattServices remove 100 and 101 once
                // services are found.
                case 100:
                    mBleService.connect(macStringNew);
                    sendEmptyMessageDelayed(101,1000);
                    break;
                case 101:
                    mBleService.connect(macStringNew);
                    mBleService.connect(macStringNew);
                    break;
                // Puts a "0" before each of the first 8 password characters, so "12345678" becomes
                // "0102030405060708". It then sends "EEA1", that string twice, and "00ED". Unlike
                // 70 and 71 it does not reschedule itself.
                case 69:
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < 8; i++) {
                        sb.append("0");
                        sb.append(passWordString.substring(i, i + 1));
                    }
                    if (mBleService != null) {
                        String sendMessage = "EEA1" + sb.toString() + sb.toString() + "00ED";
                        mBleService.sendText(sendMessage);
                    }
                    break;
                // Runs once services are found while connected. It enables the link, writes two
                // raw bytes, then sends "EEA2", the colon-free address, the padded password and a
                // fixed tail. The 100 ms sleeps block the handler's thread between these writes.
                case 70://开门
                    removeMessages(100);
                    mBleService.enable_JDY_ble(true);
                    try {
                        Thread.currentThread().sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    byte[] data = {(byte) 0xE7, (byte) 0xF6};
                    mBleService.function_data(data);
                    try {
                        Thread.currentThread().sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < 8; i++) {
                        stringBuffer.append("0");
                        stringBuffer.append(passWordString.substring(i, i + 1));
                    }
                    if (mBleService != null) {
                        mBleService.sendText("EEA2" + macStringNew.replaceAll(":", "") + stringBuffer + "091015ED");
                    }
                    // If no success reply clears the queue, the "EEA1" frame follows 2 s later.
                    this.sendEmptyMessageDelayed(69, 2000);
                    break;
                // Used when services are found without the connected flag set: the "EEA1" frame is
                // sent now and again through 69 two seconds later.
                case 71:
                    StringBuffer sb1 = new StringBuffer();
                    for (int i = 0; i < 8; i++) {
                        sb1.append("0");
                        sb1.append(passWordString.substring(i, i + 1));
                    }
                    if (mBleService != null) {
                        String sendMessage = "EEA1" + sb1.toString() + sb1.toString() + "00ED";
                        mBleService.sendText(sendMessage);
                    }
                    this.sendEmptyMessageDelayed(69, 2000);
                    break;
                default:
                    break;
            }
        }

    };
    private void displayData(String data) {
        // On "EEB201" every pending message is dropped, including any queued 69, TIMEOUT or
        // STARTSHAKE. The link is closed, a rescan is queued and status 0 is posted.
        if (data.contains("EEB201")) {
            mHandler.removeMessages(40);
            mHandler.removeMessages(69);
            mHandler.removeCallbacksAndMessages(null);
            mBleService.disconnect(true);
            mHandler.sendEmptyMessageDelayed(RESCAN, 500);
            EventBus.getDefault().post(new OpenDoorStatus(0, null));
        } else if (data.contains("EEB200")) {
            // Each "EEB200" raises openTimes until it reaches 2: replies take it 0→1, 1→2, and the
            // third disconnects.
            if(openTimes > 1){
                mBleService.disconnect();
            }else{
                openTimes++;
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < 8; i++) {
                    stringBuffer.append("0");
                }
            }
        }
    }
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        // Acts only on a non-empty service list that the service rates at level 2 or higher; the
        // 500 ms delay gives the link time before the next writes.
        if (gattServices.size() > 0 && (mBleService.get_connected_status(gattServices) >= 2)) {
            if (connect_status_bit) {
                mHandler.removeMessages(100);
                mHandler.removeMessages(101);
                mHandler.sendEmptyMessageDelayed(70, 500);
            } else {
               mHandler.sendEmptyMessageDelayed(71, 500);
            }
        }

    }
    private void Toast(String msg) {
        Toast.makeText(contextNew, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Returns the first listed door_device_id that appears inside the given name, or null when
     * none does.
     */
    public String getDeviceId(String name) {
        if (lockList.size() != 0) {
            for (LockModel model : lockList) {
                if (name.contains(model.door_device_id)) {
                    return model.door_device_id;
                }
            }
        }
        return null;
    }
    private String getId(String name) {
        // Returns the 8 characters at indexes 2 to 9, so "0C1234ABCDxx" gives "1234ABCD". Null or
        // short names give null.
        if (name != null && name.length() >= 10) {
            return name.substring(2, 10);
        }
        return null;
    }

    @Override
    public void onBleInit(int result) {
    }

    @Override
    public void scanDeviceCallBack(LEDevice device, int result, int rssi) {
        // SDK scan results are kept only for type "05"; type "03" devices come from the service
        // broadcasts instead.
        if(!device.getDeviceType().equals("05")){
            return;
        }

        updateDeviceMap(device,rssi);
    }
    private boolean isExit(LEDevice device) {
        // False for an empty list or a null device. Otherwise a device matches when any listed
        // door_device_id contains its id, so a server id longer than the scanned id still matches.
        if (lockList == null || lockList.size() == 0) return false;
        if (device == null) return false;
        boolean isOK = false;
        for (LockModel model : lockList) {
            device.getDeviceId();
            if (model.door_device_id.contains(device.getDeviceId())) {
                isOK = true;
                break;
            }
        }
        return isOK;
    }

    @Override
    public void scanDeviceEndCallBack(int result) {

    }

    /**
     * 更新扫描到的门禁设备信息
     *
     * @param device
     * @param rssi
     */
    private synchronized void updateDeviceMap(LEDevice device, int rssi) {
        // Unlisted devices are dropped. A device already present under an old RSSI, matched by its
        // id ending with the new id, is removed first so it keeps only one entry.
        boolean isExit = isExit(device);
        if (!isExit) return;
        for (Integer mLEDeviceKey : LEDeviceMap.keySet()) {

            mLEDevice = LEDeviceMap.get(mLEDeviceKey);
            if (mLEDevice == null)
                continue;
            mLEDeviceId = mLEDevice.getDeviceId();
            if (mLEDeviceId.endsWith(device.getDeviceId())) {//相同id且存在设备
                LEDeviceMap.remove(mLEDeviceKey);
                // Stopping here keeps the loop from going on over the key set after it was
                // changed; at most one old entry is removed.
                break;
            }
        }
        // The new RSSI becomes the key, replacing any other device that had exactly that value.
        LEDeviceMap.put(rssi, device);

    }

    @Override
    public void configServerCallBack(int result) {

    }

    @Override
    public void configWifiCallBack(int result) {

    }

    @Override
    public void configWifiHeartBeatCallBack(int result) {

    }

    @Override
    public void connectingDeviceCallBack(int result) {

    }

    @Override
    public void connectDeviceCallBack(int result, int connect_state) {

    }

    @Override
    public void disconnectDeviceCallBack(int result, int connect_state) {
    }

    @Override
    public void servicefoundCallBack(int result, int connect_state) {

    }

    @Override
    public void setClockCallBack(int result) {

    }

    @Override
    public void readClockCallBack(int result, int year, int mon, int day,
                                  int hour, int min, int sec) {

    }

    @Override
    public void registeDeviceCallBack(int result) {

    }

    @Override
    public void readDeviceInfoCallBack(int result, String dInfo, int cardtype) {

    }

    @Override
    public void resetDeviceCallBack(int result) {

    }

    @Override
    public void delLockRecordCallBack(int result) {

    }

    @Override
    public void setGPRSAPNCallBack(int result) {

    }

    @Override
    public void readGPRSAPNCallBack(int result, String apn) {

    }

    @Override
    public void addPaswdAndCardKeyCallBack(int result) {

    }

    @Override
    public void deletePaswdAndCardKeyCallBack(int result) {

    }

    @Override
    public void modifyDevicePasswordCallBack(int result) {

    }

    @Override
    public void readPaswdAndCardKeyCallBack(int result, int keylen,
                                            int total_count, String keylistString, int keytype) {

    }

    @Override
    public void readLockRecordCallBack(int result, int sum_len, int currept_len,
                                       List recordList) {

    }

    @Override
    public void readDeviceUnitCallBack(int result, String unitID, String keybrdCD) {

    }

    @Override
    public void readDeviceUnitCallBack(int result, String unitID, String keybrdCD,
                                       String hardwareVersion, String gwSoftVersion, String lcSoftVersion) {

    }

    @Override
    public void setCustomCallBack(int result) {

    }

    @Override
    public void openCloseDeviceCallBack(int result, int channelnum,
                                        String... openOrClose) {
        // The SDK answered, so the pending TIMEOUT is cancelled. A result of 0 queues a rescan in
        // 500 ms, and every result is posted as the open status.
        mHandler.removeMessages(TIMEOUT);
        if (result == 0) {
            mHandler.sendEmptyMessageDelayed(RESCAN, 500);
        }
        EventBus.getDefault().post(new OpenDoorStatus(result, null));
    }

    @Override
    public void flashAddKeyCallBack(int result) {

    }

    @Override
    public void flashDeleteKeyCallBack(int result) {

    }

    @Override
    public void setDefaultDeviceCallBack(int result) {

    }

    @Override
    public void readDeviceConfigCallBack(int result, int sysInitStatus,
                                         int autoCheckTime, int openDoorInactiveTime, int openDoorAlarmTime) {

    }

    @Override
    public void initLockCallBack(int result, int count,
                                 String... values) {

    }

    @Override
    public void setDeviceConfigCallBack(int result) {

    }

    @Override
    public void initDevicePasswordCallBack(int result) {

    }

    @Override
    public void confDeviceIdAndUnitCallBack(int result) {

    }

    @Override
    public void readInputStatusCallBack(int result, int inputStatus) {

    }

    @Override
    public void modifyDeviceNamCallBack(int result) {

    }

    @Override
    public void adjustSensitivityCallBack(int result) {

    }

    @Override
    public void factoryTestCallBack(int result) {

    }

    @Override
    public void readDeviceConfigCallBack(int result, int sysInitStatus,
                                         int autoCheckTime, int openDoorInactiveTime, int openDoorAlarmTime,
                                         int extraConfig) {

    }

    @Override
    public void readVerInfoCallBack(int result, String softVerInfo, String infoType,
                                    int infoSize) {

    }

    @Override
    public void readLoraLockConfCallBack(int result, int onlock_voice,
                                         int offlock_voice, int screen_style, int input_style,
                                         int removeMotion_alrm) {

    }

    @Override
    public void confCommunityUnitCallBack(int result) {

    }

    @Override
    public void readCommunityUnitCallBack(int result, int id_type,
                                          int id_starting_num, List unitSegments) {

    }

    @Override
    public void delCommunityUnitCallBack(int result) {

    }

    @Override
    public void setLoraLockConfCallBack(int result) {

    }

    @Override
    public void setLoraSlaveListCallBack(int result) {

    }

    @Override
    public void flashReadKeyWithIndexCallBack(int result) {

    }

    public void positive() {
        // Runs off the main thread, so the handler and the main-looper toast are used for all
        // timed and UI work.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Iterator it = LEDeviceMap.keySet().iterator();
                // The first key is the strongest RSSI, so the nearest matched device is the one
                // opened.
                if (it.hasNext()) {
                    Integer mLEDeviceKey = (Integer) it.next();
                    if (LEDeviceMap.isEmpty())
                        return;
                    mLEDevice = LEDeviceMap.get(mLEDeviceKey);
                    if (mLEDevice != null) {
                        mLEDeviceId = mLEDevice.getDeviceId();
                        passWordString = getPassWord(mLEDeviceId);
                        // If no password is found, it returns without queuing STARTSHAKE, so
                        // shaking is not re-armed here.
                        if (passWordString == null) return;

                        // Type "03" uses the GATT path in openDoor; others go to the SDK, which
                        // gets a TIMEOUT after TIMEOUTTIMEREACT ms.
                        if (mLEDevice.getDeviceType().equals("03")) {
                            openDoor(mLEDevice);
                            mHandler.sendEmptyMessageDelayed(STARTSHAKE, TIMEREACT);
                        } else {
                            // Message 0 matches no case, so the handler takes the default branch
                            // and does nothing.
                            mHandler.sendEmptyMessageDelayed(0, 100);
                            blueLockPub.oneKeyOpenDevice(mLEDevice, mLEDevice.getDeviceId(), passWordString);
                            mHandler.sendEmptyMessageDelayed(STARTSHAKE, TIMEREACT);
                            mHandler.sendEmptyMessageDelayed(TIMEOUT, TIMEOUTTIMEREACT);
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(STARTSHAKE, TIMEREACT);
                    }
                } else {
                    mHandler.sendEmptyMessageDelayed(STARTSHAKE, TIMEREACT);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "未扫描到设备！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 从门禁列表中获取门禁的密码
     *
     * @param lockId
     * @return String
     */
    private String getPassWord(String lockId) {
        // Returns door_psword of the first lock whose door_device_id contains lockId, and records
        // its door_id in SHTApp as a side effect. Null when nothing matches.
        if (lockList == null || lockList.size() == 0) return null;
        String keys = null;
        int counts = lockList.size();
        for (int i = 0; i < counts; i++) {
            LockModel lockModel = lockList.get(i);
            if (lockModel.door_device_id.contains(lockId)) {
                keys = lockModel.door_psword;
                SHTApp.door_id = lockModel.door_id;
                return keys;
            }
        }
        return keys;
    }

    public void nagative() {
        // Only re-arms shaking after TIMEREACT ms; the device map and connections stay untouched.
        mHandler.sendEmptyMessageDelayed(STARTSHAKE, TIMEREACT);
    }

    /**
     * 摇一摇的时候如果查看到在附近将执行一次打开门禁
     *
     * @see ShakeListener.OnShakeListener#onShake()
     */
    @Override
    public void onShake() {
        // The setting is read again on every shake with a default of true, so a change takes
        // effect without reinitializing.
        if (isPause == true) {
            return;
        }
        isOpenAutoLock = gpsStore.getBoolean("isOpenAutoLock", true);
        if (!isOpenAutoLock)
            return;
        // With no matched device, it rescans, warns, and stops the listener until STARTSHAKE
        // re-arms it 5 s later.
        if (LEDeviceMap.isEmpty()) {
            scanDevice();
            Toast.makeText(context, "未发现门禁设备！", Toast.LENGTH_SHORT).show();
            mShakeListener.stop();
            mHandler.sendEmptyMessageDelayed(STARTSHAKE, TIMEREACT);
            return;
        } else {
            Intent intent;
            // The action sent depends on SHTApp.isComeFromCommunity. The listener stays stopped
            // until positive or nagative queues STARTSHAKE.
            if (SHTApp.isComeFromCommunity) {
                intent = new Intent("com.bahl.lifepass.opendooor.huidiaoforcommunity");
            } else {
                intent = new Intent("com.bahl.lifepass.opendoor.huidiao");
            }
            mShakeListener.stop();
            context.sendBroadcast(intent);
        }
    }
    public void openDoor(LEDevice ledevice){
        // openTimes is reset for the new attempt. After connecting, progress comes from the
        // connected and services-discovered broadcasts, while message 100 retries the connection
        // if discovery is slow.
        macStringNew = ledevice.getDeviceAddr();
        openTimes = 0;
        mBleService.connect(macStringNew);
        mHandler.sendEmptyMessageDelayed(100, 2000);
    }
}
