/*
 * Keeps one GATT connection to a band for clients bound in the same process. connect creates or
 * reuses that connection. The platform's callbacks go through mGattCallback into synchronized
 * handlers that update shared state: connection state, command characteristic, ready flag and a
 * short RSSI history. Each handler first asks isCurrent whether the callback belongs to the live
 * connection and drops it otherwise. initialize must succeed before connect, and writes go out
 * only after service discovery and the notification descriptor write have finished. Unbinding or
 * destroying the service closes the connection and clears that state.
 */
package com.veltedor.lib.bluetooth;

import android.annotation.TargetApi;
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
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.LinkedList;
import java.util.Locale;
import java.util.UUID;

/**
 * 智能手环的BLE连接服务（BTLinkerUtils 绑定它，用 connect(mac) 连接手环）。
 * <p>
 * 连上后发现服务，在厂商服务（蓝牙联盟标准服务 0x18xx 之外）中取第一个可写的特征值作为命令通道，
 * 取第一个可通知/指示的特征值（优先与命令通道同一服务）作为数据通道并打开通知。数据通道就绪后 isConnected() 为 true，
 * WriteToDevice 才会写出命令。
 * <p>
 * 广播（全局）：
 * <ul>
 * <li>com.example.bluetooth.le.ACTION_GATT_CONNECTED / ACTION_GATT_DISCONNECTED / ACTION_GATT_SERVICES_DISCOVERED；</li>
 * <li>com.example.bluetooth.le.ACTION_DATA_AVAILABLE，附 com.example.bluetooth.le.EXTRA_DATA：
 * 手环发来的数据，每字节两位大写十六进制、单空格分隔，如 "81 11 B5 ..."；</li>
 * <li>BTLinkerUtils.BTLINKER_UTILS_RECEIVER，附 "Action" 为 "connected" 或 "disconnected"。</li>
 * </ul>
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothLeService extends Service {

    private final static String TAG = BluetoothLeService.class.getSimpleName();

    private static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    private static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    private static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    private static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    private static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /** 没有连接时 GetRSSI 的返回值（BTLinkerUtils 取负后为1000，即"断开"） */
    private static final int RSSI_NO_LINK = -1000;
    /** GetRSSI 取最近几次读数的平均值 */
    private static final int RSSI_AVERAGE_COUNT = 5;

    /** 客户端特征配置描述符，写入后手环才开始通知 */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder mBinder = new LocalBinder();

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private String mBluetoothDeviceAddress;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Mirrors the link as this service sees it. It becomes CONNECTING in connect, CONNECTED or
     * DISCONNECTED only from the GATT callback, and DISCONNECTED in close.
     */
    private int mConnectionState = STATE_DISCONNECTED;
    /** 命令通道 */
    private BluetoothGattCharacteristic mWriteCharacteristic;
    /** 数据通道已打开通知 */
    private boolean mReady;
    /**
     * Up to RSSI_AVERAGE_COUNT recent successful readings, oldest first. It is cleared on each new
     * connection and by InitRSSI.
     */
    private final LinkedList<Integer> mRssiHistory = new LinkedList<Integer>();

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // 解绑后不再使用这个连接，释放它
        close();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }

    /**
     * 取得蓝牙适配器。
     *
     * @return 手机有蓝牙时为 true
     */
    public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        // The adapter is fetched again on every call, even when the manager is cached.
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * 连接指定地址的手环，结果由 onConnectionStateChange 异步报告。
     *
     * @return 已发起连接时为 true；没有适配器、地址为空或无效时为 false
     */
    public synchronized boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // 同一台手环且连接还在，直接重连
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            // When already connected it returns true without calling connect again; otherwise it
            // reconnects through the existing object.
            if (mConnectionState == STATE_CONNECTED) {
                return true;
            }
            mConnectionState = STATE_CONNECTING;
            if (mBluetoothGatt.connect()) {
                return true;
            }
            mConnectionState = STATE_DISCONNECTED;
            return false;
        }

        BluetoothDevice device;
        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed address, which is
            // turned into false. A lower-case address passes once upper-cased.
            device = mBluetoothAdapter.getRemoteDevice(address.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Invalid address " + address);
            return false;
        }
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // 换了手环，先释放原来的连接
        if (mBluetoothGatt != null) {
            BluetoothGatt old = mBluetoothGatt;
            // The field is cleared before closing, so late callbacks from the old device no longer
            // pass isCurrent.
            mBluetoothGatt = null;
            old.close();
        }
        // Channel and ready flag are reset, so isConnected stays false until the new connection
        // finishes discovery.
        mWriteCharacteristic = null;
        mReady = false;
        mBluetoothDeviceAddress = address;
        mConnectionState = STATE_CONNECTING;
        Log.d(TAG, "Trying to create a new connection.");
        // autoConnect false requests a direct connection; a null result leaves the state back at
        // DISCONNECTED.
        BluetoothGatt gatt = device.connectGatt(this, false, mGattCallback);
        if (gatt == null) {
            mConnectionState = STATE_DISCONNECTED;
            return false;
        }
        mBluetoothGatt = gatt;
        return true;
    }

    /**
     * 断开手环，断开结果由 onConnectionStateChange 异步报告；连接对象留待重连或解绑时释放。
     */
    public synchronized void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // Only requests the disconnect. mConnectionState changes when the callback reports it, and
        // the object is kept for connect to reuse with the same address.
        mBluetoothGatt.disconnect();
    }

    /**
     * 手环已连上且数据通道已打开，可以收发命令。
     */
    public synchronized boolean isConnected() {
        return mBluetoothGatt != null && mConnectionState == STATE_CONNECTED && mReady && mWriteCharacteristic != null;
    }

    /**
     * 向手环写一条命令（20字节）。
     *
     * @return 命令已交给蓝牙协议栈时为 true
     */
    public synchronized boolean WriteToDevice(byte[] value) {
        if (value == null || !isConnected()) {
            return false;
        }
        int properties = mWriteCharacteristic.getProperties();
        // Write-without-response is used only when the characteristic lacks plain write but has
        // that type. If both are supported, or neither, the default acknowledged write is used.
        if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0
                && (properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
            mWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        } else {
            mWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
        mWriteCharacteristic.setValue(value);
        // Returns false when the stack refuses the request, for example while another GATT
        // operation is pending. The command is not retried.
        return mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
    }

    /**
     * 当前信号强度（dBm，负数）：最近几次读数的平均值，同时请求一次新的读数。
     * 没有连接时返回 -1000。
     */
    public synchronized int GetRSSI() {
        if (mBluetoothGatt == null || mConnectionState != STATE_CONNECTED) {
            return RSSI_NO_LINK;
        }
        // The reading comes back asynchronously in onRssi, so it only affects later calls, not the
        // value returned now.
        mBluetoothGatt.readRemoteRssi();
        if (mRssiHistory.isEmpty()) {
            // 0 means connected but no reading has arrived yet, unlike -1000 for no link.
            return 0;
        }
        int sum = 0;
        for (int rssi : mRssiHistory) {
            sum += rssi;
        }
        // Integer division truncates toward zero: readings -60, -62 and -65 sum to -187 and give
        // -62.
        return sum / mRssiHistory.size();
    }

    /**
     * 重新开始统计信号强度：清掉以前的读数，并请求一次新的读数。
     */
    public synchronized void InitRSSI() {
        mRssiHistory.clear();
        if (mBluetoothGatt != null && mConnectionState == STATE_CONNECTED) {
            mBluetoothGatt.readRemoteRssi();
        }
    }

    /**
     * 按对数距离路径损耗模型由信号强度估算距离：d = 10 ^ ((|rssi| - iMin) / iK)。
     *
     * @param iMin  距手环1米处信号强度的绝对值（dBm）
     * @param iK    环境衰减系数的10倍（空旷处约20，室内约30~40）
     * @param iRSSI 信号强度（dBm，正负均可）
     * @return 估算的距离，米（四舍五入）；iK 不大于0时返回 -1
     */
    public int ConvertRSSI2Distance(int iMin, int iK, int iRSSI) {
        if (iK <= 0) {
            return -1;
        }
        // Both inputs are taken as absolute values, so their signs don't matter. For example, iMin
        // 60, iK 20 and iRSSI -80 give (80 - 60) / 20 = 1 and 10^1 = 10 metres. A signal at -50
        // gives power -0.5, about 0.32, which rounds to 0.
        double power = (Math.abs(iRSSI) - Math.abs(iMin)) / (double) iK;
        return (int) Math.round(Math.pow(10, power));
    }

    /**
     * Clears the connection state before releasing the object, so afterwards isConnected is false
     * and callbacks from that object fail isCurrent. The device address is kept.
     */
    private synchronized void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        BluetoothGatt gatt = mBluetoothGatt;
        mBluetoothGatt = null;
        mConnectionState = STATE_DISCONNECTED;
        mWriteCharacteristic = null;
        mReady = false;
        gatt.close();
    }

    /**
     * 是否蓝牙联盟的标准服务（0x1800~0x18FF：通用访问、设备信息、电池等）。
     */
    private static boolean isStandardService(UUID uuid) {
        long msb = uuid.getMostSignificantBits();
        // The 16-bit short UUID sits in the top 32 bits of a base-UUID value. For example,
        // 0000180f-0000-1000-8000-00805f9b34fb has msb 0x0000180F00001000, so shortUuid is 0x180F
        // and the low half is 0x00001000, which gives true.
        long shortUuid = msb >>> 32;
        return uuid.getLeastSignificantBits() == 0x800000805F9B34FBL
                && (msb & 0xFFFFFFFFL) == 0x00001000L
                && shortUuid >= 0x1800 && shortUuid <= 0x18FF;
    }

    /**
     * 回调是否来自当前连接。连接对象还没从 connectGatt 返回时就来的回调（同一台手环）也算，并记下这个连接。
     */
    private boolean isCurrent(BluetoothGatt gatt) {
        if (gatt == null) {
            return false;
        }
        if (gatt == mBluetoothGatt) {
            return true;
        }
        // The address comparison ignores case. Once adopted, later callbacks from this connection
        // match by identity on the line above.
        if (mBluetoothGatt == null && mConnectionState == STATE_CONNECTING && gatt.getDevice() != null
                && gatt.getDevice().getAddress().equalsIgnoreCase(mBluetoothDeviceAddress)) {
            mBluetoothGatt = gatt;
            return true;
        }
        return false;
    }

    private static boolean canWrite(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0;
    }

    private static boolean canNotify(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0;
    }

    private synchronized void onConnectionChange(BluetoothGatt gatt, int newState) {
        if (!isCurrent(gatt)) {
            return;
        }
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            mConnectionState = STATE_CONNECTED;
            // Connected does not mean ready: isConnected stays false until discovery and the
            // descriptor write finish.
            mReady = false;
            mRssiHistory.clear();
            broadcastUpdate(ACTION_GATT_CONNECTED);
            broadcastLinker("connected");
            // discoverServices only reports whether the request started; the outcome arrives in
            // onServices.
            Log.i(TAG, "Connected to GATT server. Attempting to start service discovery:" + gatt.discoverServices());
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // The GATT object is kept here so connect can reuse it; only close releases it.
            mConnectionState = STATE_DISCONNECTED;
            mReady = false;
            mWriteCharacteristic = null;
            Log.i(TAG, "Disconnected from GATT server.");
            broadcastUpdate(ACTION_GATT_DISCONNECTED);
            broadcastLinker("disconnected");
        }
    }

    private synchronized void onServices(BluetoothGatt gatt, int status) {
        if (!isCurrent(gatt)) {
            return;
        }
        // On failure nothing is assigned, so the link stays connected while isConnected stays
        // false.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.w(TAG, "onServicesDiscovered received: " + status);
            return;
        }
        BluetoothGattCharacteristic write = null;
        BluetoothGattCharacteristic notify = null;
        // Standard services are skipped. The first service holding both a writable and a
        // notifiable characteristic wins outright. Otherwise the first writable and the first
        // notifiable found anywhere are combined, even if they come from different services.
        for (BluetoothGattService service : gatt.getServices()) {
            if (isStandardService(service.getUuid())) {
                continue;
            }
            BluetoothGattCharacteristic serviceWrite = null;
            BluetoothGattCharacteristic serviceNotify = null;
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if (serviceWrite == null && canWrite(characteristic)) {
                    serviceWrite = characteristic;
                }
                if (serviceNotify == null && canNotify(characteristic)) {
                    serviceNotify = characteristic;
                }
            }
            if (serviceWrite != null && serviceNotify != null) {
                // 同一服务里既能写又能通知的，就是手环的通讯服务
                write = serviceWrite;
                notify = serviceNotify;
                break;
            }
            if (write == null) {
                write = serviceWrite;
            }
            if (notify == null) {
                notify = serviceNotify;
            }
        }
        mWriteCharacteristic = write;
        // Set even when no notify characteristic exists. isConnected still needs a write
        // characteristic, so a device without one stays unusable.
        mReady = true;
        if (notify != null) {
            // Enables local delivery of changes; the band starts sending only after the descriptor
            // write below.
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor != null) {
                boolean isNotify = (notify.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
                descriptor.setValue(isNotify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                // 描述符写完（onDescriptorWrite）才算就绪，免得命令和它同时进行
                mReady = false;
                if (!gatt.writeDescriptor(descriptor)) {
                    // If the write cannot be queued, readiness is restored so that commands are
                    // not blocked while waiting for a callback.
                    mReady = true;
                }
            }
        }
        Log.i(TAG, "services discovered, write=" + (write == null ? null : write.getUuid())
                + " notify=" + (notify == null ? null : notify.getUuid()));
        broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
    }

    private synchronized void onDescriptorWritten(BluetoothGatt gatt) {
        if (isCurrent(gatt)) {
            // Readiness is set whatever status the descriptor write reports.
            mReady = true;
        }
    }

    private synchronized void onRssi(BluetoothGatt gatt, int rssi, int status) {
        if (!isCurrent(gatt) || status != BluetoothGatt.GATT_SUCCESS) {
            return;
        }
        mRssiHistory.add(rssi);
        // Keeps a sliding window of the last five readings, dropping the oldest first.
        while (mRssiHistory.size() > RSSI_AVERAGE_COUNT) {
            mRssiHistory.removeFirst();
        }
    }

    private void onData(BluetoothGatt gatt, byte[] value) {
        // Only the ownership check holds the lock; formatting and broadcasting run outside it.
        synchronized (this) {
            if (!isCurrent(gatt)) {
                return;
            }
        }
        if (value == null || value.length == 0) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder(value.length * 3);
        for (byte byteChar : value) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(' ');
            }
            // Masking turns the signed byte into 0..255. Without it, byte 0x81 (value -127) would
            // print as FFFFFF81 instead of 81. Two bytes 0x81 and 0x0A become "81 0A".
            stringBuilder.append(String.format("%02X", byteChar & 0xFF));
        }
        final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        intent.putExtra(EXTRA_DATA, stringBuilder.toString());
        sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action) {
        sendBroadcast(new Intent(action));
    }

    private void broadcastLinker(String action) {
        Intent intent = new Intent(BTLinkerUtils.BTLINKER_UTILS_RECEIVER);
        intent.putExtra("Action", action);
        sendBroadcast(intent);
    }

    /**
     * Each override forwards to a synchronized handler, so callbacks on the Bluetooth thread do
     * not interleave with the public methods that read the same state.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            onConnectionChange(gatt, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            onServices(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            onDescriptorWritten(gatt);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            onRssi(gatt, rssi, status);
        }

        // Overloads for both callback styles are overridden: those that read the value from the
        // characteristic and those that are given the array. Both lead to onData, and reads are
        // forwarded only on success.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onData(gatt, characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onData(gatt, value);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onData(gatt, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            onData(gatt, value);
        }
    };
}
