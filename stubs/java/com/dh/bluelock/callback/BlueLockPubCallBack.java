/*
 * Stand-in for the DH Bluetooth lock SDK's com.dh.bluelock.callback.BlueLockPubCallBack (Bluetooth lock device, not served
 * by Maven Central). Plain stand-in: the answers of a BlueLockPub; result 0 means success.
 */
package com.dh.bluelock.callback;

import com.dh.bluelock.object.LEDevice;

import java.util.List;

public interface BlueLockPubCallBack {

    void onBleInit(int result);

    void scanDeviceCallBack(LEDevice device, int result, int rssi);

    void scanDeviceEndCallBack(int result);

    void configServerCallBack(int result);

    void configWifiCallBack(int result);

    void configWifiHeartBeatCallBack(int result);

    void connectingDeviceCallBack(int result);

    void connectDeviceCallBack(int result, int connect_state);

    void disconnectDeviceCallBack(int result, int connect_state);

    void servicefoundCallBack(int result, int connect_state);

    void setClockCallBack(int result);

    void readClockCallBack(int result, int year, int mon, int day, int hour, int min, int sec);

    void registeDeviceCallBack(int result);

    void readDeviceInfoCallBack(int result, String dInfo, int cardtype);

    void resetDeviceCallBack(int result);

    void delLockRecordCallBack(int result);

    void setGPRSAPNCallBack(int result);

    void readGPRSAPNCallBack(int result, String apn);

    void addPaswdAndCardKeyCallBack(int result);

    void deletePaswdAndCardKeyCallBack(int result);

    void modifyDevicePasswordCallBack(int result);

    void readPaswdAndCardKeyCallBack(int result, int keylen, int total_count, String keylistString, int keytype);

    void readLockRecordCallBack(int result, int sum_len, int currept_len, List recordList);

    void readDeviceUnitCallBack(int result, String unitID, String keybrdCD);

    void readDeviceUnitCallBack(int result, String unitID, String keybrdCD, String hardwareVersion, String gwSoftVersion, String lcSoftVersion);

    void setCustomCallBack(int result);

    void openCloseDeviceCallBack(int result, int channelnum, String... openOrClose);

    void flashAddKeyCallBack(int result);

    void flashDeleteKeyCallBack(int result);

    void setDefaultDeviceCallBack(int result);

    void readDeviceConfigCallBack(int result, int sysInitStatus, int autoCheckTime, int openDoorInactiveTime, int openDoorAlarmTime);

    void initLockCallBack(int result, int count, String... values);

    void setDeviceConfigCallBack(int result);

    void initDevicePasswordCallBack(int result);

    void confDeviceIdAndUnitCallBack(int result);

    void readInputStatusCallBack(int result, int inputStatus);

    void modifyDeviceNamCallBack(int result);

    void adjustSensitivityCallBack(int result);

    void factoryTestCallBack(int result);

    void readDeviceConfigCallBack(int result, int sysInitStatus, int autoCheckTime, int openDoorInactiveTime, int openDoorAlarmTime, int extraConfig);

    void readVerInfoCallBack(int result, String softVerInfo, String infoType, int infoSize);

    void readLoraLockConfCallBack(int result, int onlock_voice, int offlock_voice, int screen_style, int input_style, int removeMotion_alrm);

    void confCommunityUnitCallBack(int result);

    void readCommunityUnitCallBack(int result, int id_type, int id_starting_num, List unitSegments);

    void delCommunityUnitCallBack(int result);

    void setLoraLockConfCallBack(int result);

    void setLoraSlaveListCallBack(int result);

    void flashReadKeyWithIndexCallBack(int result);
}
