/*
 * Stand-in for the DH Bluetooth lock SDK's com.dh.bluelock.object.LEDevice (Bluetooth lock device, not served by Maven
 * Central). Plain stand-in: a lock found by a scan (id, type, address, name, signal strength).
 */
package com.dh.bluelock.object;

public class LEDevice {

    private String deviceId;
    private String deviceType;
    private String deviceAddr;
    private String deviceName;
    private int rssi;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceAddr() {
        return deviceAddr;
    }

    public void setDeviceAddr(String deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
