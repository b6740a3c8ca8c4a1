package com.torvinex.yxz.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The Bluetooth LE link to a community door lock (a JDY serial module), bound by OpenDoorUtil.
 * It scans and reports each device found (ACTION_BLUETOOTH_DEVICE with name, address, rssi),
 * connects by address, and passes bytes both ways on the module's data characteristic (FFE1, hex
 * text in ACTION_DATA_AVAILABLE / sendText); FFE2 is the module's function characteristic.
 */
@SuppressLint("MissingPermission")
public class BluetoothLeService extends Service {

    /**
     * Every action is sent only to this app's own package (see broadcast), so only receivers
     * inside it get these intents.
     */
    public static final String ACTION_BLUETOOTH_DEVICE = "com.bahl.lifepass.ACTION_BLUETOOTH_DEVICE";
    public static final String ACTION_SCAN_FINISHED = "com.bahl.lifepass.ACTION_SCAN_FINISHED";
    public static final String ACTION_GATT_CONNECTED = "com.bahl.lifepass.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.bahl.lifepass.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.bahl.lifepass.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.bahl.lifepass.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.bahl.lifepass.EXTRA_DATA";

    private static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID DATA_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID FUNCTION_UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * Scan timeouts run on the main thread, and stopScan is removed before each new post so only
     * one timeout is ever pending.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private String address;
    private boolean scanning;

    /**
     * Each report is broadcast as soon as it arrives, with no filtering of repeats here. name can
     * be null for a device that gives none.
     */
    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Intent intent = new Intent(ACTION_BLUETOOTH_DEVICE);
            intent.putExtra("name", device.getName());
            intent.putExtra("address", device.getAddress());
            intent.putExtra("rssi", rssi);
            broadcast(intent);
        }
    };

    private final Runnable stopScan = new Runnable() {
        @Override
        public void run() {
            // The scan is stopped before listeners are told, so a receiver that starts a new scan
            // is not cut short by this stop.
            scanLeDevice(false);
            broadcast(new Intent(ACTION_SCAN_FINISHED));
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Service discovery starts right after the link comes up. Connecting and disconnecting
            // states are not reported.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(new Intent(ACTION_GATT_CONNECTED));
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // ACTION_GATT_SERVICES_DISCOVERED is sent only when discovery succeeds; on failure
            // nothing is broadcast.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Notifications come only after enable_JDY_ble(true). The bytes go out as hex text,
            // e.g. {0xEE, 0x0A} as "EE0A".
            Intent intent = new Intent(ACTION_DATA_AVAILABLE);
            intent.putExtra(EXTRA_DATA, toHex(characteristic.getValue()));
            broadcast(intent);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // When the last client unbinds, the GATT link is closed, so a later bind has to connect
        // again.
        disconnect(true);
        return super.onUnbind(intent);
    }

    /** False when the phone has no Bluetooth LE. */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    /** Turns Bluetooth on (or off); true when it is on afterwards or being switched on. */
    public boolean enableBluetooth(boolean enable) {
        if (adapter == null) {
            return false;
        }
        if (enable) {
            // enable() only starts switching Bluetooth on, so true here does not yet mean a scan
            // can run.
            return adapter.isEnabled() || adapter.enable();
        }
        // Switching off always returns false.
        adapter.disable();
        return false;
    }

    public boolean isScanning() {
        return scanning;
    }

    /** Starts a scan; with autoStop it ends by itself after period ms (ACTION_SCAN_FINISHED). */
    public void scanLeDevice(boolean enable, boolean autoStop, int period) {
        // Without autoStop, a timeout posted earlier stays pending; otherwise the scan runs until
        // scanLeDevice(false).
        if (enable && autoStop) {
            handler.removeCallbacks(stopScan);
            handler.postDelayed(stopScan, period);
        }
        scanLeDevice(enable);
    }

    public void scanLeDevice(boolean enable) {
        if (adapter == null) {
            return;
        }
        if (enable) {
            // scanning records whether startLeScan accepted the scan.
            scanning = adapter.startLeScan(scanCallback);
        } else {
            // Removing the timeout keeps a late stopScan from ending the next scan and sending a
            // stray ACTION_SCAN_FINISHED.
            handler.removeCallbacks(stopScan);
            scanning = false;
            adapter.stopLeScan(scanCallback);
        }
    }

    /** Connects to the lock at this address (reusing the link to the same lock). */
    public boolean connect(String deviceAddress) {
        if (adapter == null || deviceAddress == null) {
            return false;
        }
        // If a link to the same address is still held, it reconnects over that link instead of
        // opening a second one.
        if (gatt != null && deviceAddress.equals(address)) {
            return gatt.connect();
        }
        BluetoothDevice device;
        try {
            device = adapter.getRemoteDevice(deviceAddress);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Only one gatt is held, so the link to another lock is closed before the new one is
        // opened.
        if (gatt != null) {
            gatt.close();
        }
        // With autoConnect false, this is a direct attempt to reach the device now.
        gatt = device.connectGatt(this, false, gattCallback);
        address = deviceAddress;
        return gatt != null;
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /** Disconnects; with close the link is released, so the next connect starts afresh. */
    public void disconnect(boolean close) {
        // disconnect alone keeps gatt, so connect with the same address can reuse it. With close,
        // gatt is dropped and the next connect opens a new link.
        disconnect();
        if (close && gatt != null) {
            gatt.close();
            gatt = null;
            address = null;
        }
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        return gatt == null ? null : gatt.getServices();
    }

    /** How many of the module's two characteristics (data, function) the services offer. */
    public int get_connected_status(List<BluetoothGattService> services) {
        // 2 means both characteristics are present. The result is 0 before discovery has filled
        // the service list or when nothing matches FFE0.
        int found = 0;
        if (services == null) {
            return 0;
        }
        for (BluetoothGattService service : services) {
            if (!SERVICE_UUID.equals(service.getUuid())) {
                continue;
            }
            if (service.getCharacteristic(DATA_UUID) != null) {
                found++;
            }
            if (service.getCharacteristic(FUNCTION_UUID) != null) {
                found++;
            }
        }
        return found;
    }

    /** Turns the notifications of the data characteristic on (or off), so replies arrive. */
    public void enable_JDY_ble(boolean enable) {
        BluetoothGattCharacteristic characteristic = characteristic(DATA_UUID);
        if (characteristic == null) {
            return;
        }
        // Both steps are needed. setCharacteristicNotification only turns on delivery on the
        // phone; writing the 0x2902 descriptor tells the module to send.
        gatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
        if (descriptor != null) {
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // GATT operations run one at a time, so a write started before this descriptor write
            // completes may be refused.
            gatt.writeDescriptor(descriptor);
        }
    }

    /** Writes bytes to the module's function characteristic. */
    public void function_data(byte[] data) {
        write(FUNCTION_UUID, data);
    }

    /** Sends a hex text ("EEA1...ED") as bytes on the data characteristic. */
    public void sendText(String hex) {
        write(DATA_UUID, fromHex(hex));
    }

    private void write(UUID uuid, byte[] data) {
        BluetoothGattCharacteristic characteristic = characteristic(uuid);
        // A write with no link, no FFE0 service or no data is dropped without notice.
        if (characteristic == null || data == null) {
            return;
        }
        characteristic.setValue(data);
        gatt.writeCharacteristic(characteristic);
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        if (gatt == null) {
            return null;
        }
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    private void broadcast(Intent intent) {
        // The package restriction keeps the lock's data inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                // Masking gives 0–255, so each byte becomes two upper-case digits, e.g. {0x0A,
                // 0xFF} -> "0AFF".
                sb.append(String.format(Locale.US, "%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    static byte[] fromHex(String hex) {
        if (hex == null) {
            return null;
        }
        // Whitespace is removed and an odd length gets a leading 0: "A 1B" -> "A1B" -> "0A1B" ->
        // {0x0A, 0x1B}.
        String s = hex.replaceAll("\\s", "");
        if (s.length() % 2 != 0) {
            s = "0" + s;
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // A pair that is not hex throws NumberFormatException. Values 80–FF are stored as
            // negative bytes, which is how Java holds them.
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
