/*
 * Runs one Bluetooth LE session per binding: onBind replaces any earlier CommThread with a new one
 * built from the intent extras and hands it out through MyBinder. Inside CommThread, the scan
 * callback, the GATT callback and the main-thread Runnables all funnel into synchronized methods.
 * The fields running, scanning, connecting and gatt gate each step of scan, connect, subscribe and
 * receive. Descriptor writes are queued in pendingDescriptors and drained one per completed write,
 * and all output reaches the client only through the IBthMsgCallback it sets.
 */
package com.obvetec.platform.bluetoothlib;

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
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.Locale;
import java.util.UUID;

/**
 * 蓝牙医疗设备通讯服务（血压计、体重秤）。
 * <p>
 * 界面用 bindService 绑定本服务，Intent 带 "BizCode"（2 体重秤，3 血压计）和 "Models"（型号，原样回传）。
 * 绑定得到 MyBinder，getThread() 返回本次绑定的通讯线程。线程 start() 后：
 * <ol>
 * <li>扫描BLE设备，广播名中含该业务设备型号（体重秤 ES651B4，血压计 EPA46B4）的即为目标设备；
 * 10秒内没有找到则回调 ACTION_GATT_FINISH_SEARCH 并停止；</li>
 * <li>找到后回调 ACTION_GATT_BEGIN_CONNECT 并连接，连上回调 ACTION_GATT_CONNECTED，发现服务后回调
 * ACTION_GATT_SERVICES_DISCOVERED，并订阅厂商服务（蓝牙联盟标准服务 0x18xx 之外）里所有可通知/指示的特征值；</li>
 * <li>设备每通知一帧数据，先回调 ACTION_DATA_AVAILABLE，再把每个字节按无符号十进制、单空格分隔交给 OnReceive；</li>
 * <li>设备断开时回调 ACTION_GATT_DISCONNECTED，1秒后重新扫描（之前找到过设备，就一直扫描下去，不再报"没有发现设备"）；
 * disConnect() 断开后不再扫描。解绑时静默断开，不再回调。</li>
 * </ol>
 * 扫描超时、重新扫描的计时都在主线程的 Handler 上，其余回调在蓝牙协议栈的线程上。
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BthCommService extends Service {

    private static final String TAG = BthCommService.class.getSimpleName();

    /**
     * These six strings are the only messages passed to OnMessage. Because they are private, a
     * client must compare against the same literal values.
     */
    private static final String ACTION_GATT_FINISH_SEARCH = "com.example.bluetooth.le.ACTION_GATT_FINISH_SEARCH";
    private static final String ACTION_GATT_BEGIN_CONNECT = "com.example.bluetooth.le.ACTION_GATT_BEGIN_CONNECT";
    private static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    private static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    private static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    private static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";

    /** 业务码：体重秤 */
    private static final int BIZ_WEIGHT = 2;
    /** 业务码：血压计 */
    private static final int BIZ_BLOOD_PRESSURE = 3;

    /** 每次扫描的时长 */
    private static final long SCAN_PERIOD = 10000;
    /** 设备断开后重新扫描前的等待 */
    private static final long RESCAN_DELAY = 1000;
    /** 蓝牙未打开时，打开后等待其就绪的次数（每次1秒） */
    private static final int ENABLE_WAIT_TIMES = 5;

    /** 客户端特征配置描述符，写入后设备才开始通知 */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * One binder serves every bind. getThread reads mThread at call time, so it returns whichever
     * CommThread the latest onBind created.
     */
    private final IBinder mBinder = new MyBinder();
    private CommThread mThread;

    public class MyBinder extends Binder {
        public IBleCommThread getThread() {
            return mThread;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The earlier thread is released silently before it is replaced. Its scan and connection
        // stop and its callback is dropped, so it sends nothing more.
        if (mThread != null) {
            mThread.release(false);
        }
        // Missing extras default to 0. BizCode 0 has no model name, so such a thread scans, never
        // matches a device, and reports ACTION_GATT_FINISH_SEARCH after the first scan period.
        mThread = new CommThread(intent.getIntExtra("BizCode", 0), intent.getIntExtra("Models", 0));
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (mThread != null) {
            mThread.release(false);
        }
        // Returning false asks the system not to call onRebind later.
        return false;
    }

    @Override
    public void onDestroy() {
        if (mThread != null) {
            // The same silent release as unbinding, covering destruction while a thread is still
            // active.
            mThread.release(false);
        }
        super.onDestroy();
    }

    /**
     * 业务码对应的设备型号，设备广播名中含有它（不区分大小写）。
     */
    private static String modelName(int bizCode) {
        // Any other code returns null, which makes onDeviceFound ignore every device.
        switch (bizCode) {
            case BIZ_WEIGHT:
                return "ES651B4";
            case BIZ_BLOOD_PRESSURE:
                return "EPA46B4";
            default:
                return null;
        }
    }

    /**
     * 是否蓝牙联盟的标准服务（0000180x..000018ff-0000-1000-8000-00805f9b34fb：通用访问、设备信息、电池等）。
     */
    private static boolean isStandardService(UUID uuid) {
        // Example: the battery service 0000180f-0000-1000-8000-00805f9b34fb has most significant
        // bits 0x0000180F00001000. shortUuid is therefore 0x180F and the low half is 0x00001000;
        // with the base suffix matching, it counts as standard and is skipped.
        long msb = uuid.getMostSignificantBits();
        long shortUuid = msb >>> 32;
        // Any UUID not built on the Bluetooth base suffix counts as vendor, whatever its leading
        // digits are.
        return uuid.getLeastSignificantBits() == 0x800000805F9B34FBL
                && (msb & 0xFFFFFFFFL) == 0x00001000L
                && shortUuid >= 0x1800 && shortUuid <= 0x18FF;
    }

    /**
     * 从广播数据中取设备名（AD类型 0x09 完整名称或 0x08 简称），没有时返回 null。
     */
    private static String nameFromScanRecord(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        // Advertising data is a run of structures, each one length byte followed by that many
        // bytes, the first of which is the AD type.
        int i = 0;
        while (i < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            // A zero length ends the significant data. i + length must stay inside the array
            // because the structure's last byte sits at index i + length.
            if (length == 0 || i + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            if (type == 0x09 || type == 0x08) {
                // The name is the length - 1 bytes after the type byte. For example, bytes 08 09
                // 41 42 43 44 45 46 47 give length 8, type 0x09 and the 7-byte name ABCDEFG.
                return new String(scanRecord, i + 2, length - 1, Charset.forName("UTF-8"));
            }
            // Skips the length byte plus length bytes to reach the next structure.
            i += length + 1;
        }
        return null;
    }

    /**
     * 每个字节按无符号十进制写出，单空格分隔，如 {0xFF, 0x12, 0x05} 得 "255 18 5"。
     */
    private static String toDecimalString(byte[] value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(value[i] & 0xFF);
        }
        return sb.toString();
    }

    /**
     * 一次绑定的通讯过程。状态都在本对象的锁内改变；回调只做转发，可以在锁内调用。
     */
    private class CommThread implements IBleCommThread {

        private final int bizCode;
        /**
         * Not interpreted here; it is handed back unchanged with every OnReceive.
         */
        private final int models;
        /**
         * Scan restart and timeout Runnables are posted here; release and stopScan cancel them
         * with removeCallbacks.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Filled by onServices, drained by writeNextDescriptor, and cleared on release, on
         * disconnect and before each new discovery.
         */
        private final LinkedList<BluetoothGattDescriptor> pendingDescriptors = new LinkedList<BluetoothGattDescriptor>();

        private IBthMsgCallback callback;
        private BluetoothAdapter adapter;
        private BluetoothGatt gatt;
        /** 正在连接、connectGatt 还没返回的设备 */
        private BluetoothDevice connecting;
        /** start() 之后、disConnect()/解绑/放弃扫描之前为 true */
        private boolean running;
        private boolean scanning;
        /** 本次绑定中是否找到过设备 */
        private boolean everFound;
        /**
         * Counts one-second waits for the adapter to turn on. It is reset to 0 by start and again
         * when a scan actually begins.
         */
        private int enableWaits;

        private final Runnable scanRunnable = new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        };

        private final Runnable scanTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                onScanTimeout();
            }
        };

        private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                onDeviceFound(device, scanRecord);
            }
        };

        /**
         * Each GATT event is forwarded together with the BluetoothGatt it came from, so the
         * handlers can drop events from a closed or replaced connection.
         */
        private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                onConnectionChange(g, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                onServices(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                writeNextDescriptor(g);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
                onData(g, characteristic.getValue());
            }

            // This overload receives the bytes as an argument; both overloads end in onData.
            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
                onData(g, value);
            }
        };

        CommThread(int bizCode, int models) {
            this.bizCode = bizCode;
            this.models = models;
        }

        @Override
        public synchronized void setBthCallBack(IBthMsgCallback callback) {
            this.callback = callback;
        }

        @Override
        public synchronized int init() {
            // Return codes: -2 means the platform is too old for BLE, -3 no Bluetooth adapter, -1
            // no BLE feature, and 0 ready. Every non-zero result leaves adapter null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return -2;
            }
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
            if (adapter == null) {
                return -3;
            }
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                adapter = null;
                return -1;
            }
            return 0;
        }

        @Override
        public synchronized void start() {
            // init runs here only while adapter is still null, so a client may call init itself
            // first. A failure returns without sending any message.
            if (adapter == null && init() != 0) {
                return;
            }
            // A second start while running does nothing, so repeated calls never stack scans.
            if (running) {
                return;
            }
            running = true;
            enableWaits = 0;
            startScan();
        }

        @Override
        public void disConnect() {
            // Unlike unbinding, this keeps the callback, so the client still hears
            // ACTION_GATT_DISCONNECTED.
            release(true);
        }

        /**
         * 停止扫描、断开设备。notify 为 true 时，若有连接则回调 ACTION_GATT_DISCONNECTED；
         * 为 false（解绑）时不再回调任何消息。
         */
        synchronized void release(boolean notify) {
            running = false;
            // Queued restarts are removed first so no scan can begin after release; stopScan also
            // cancels the timeout.
            handler.removeCallbacks(scanRunnable);
            stopScan();
            pendingDescriptors.clear();
            connecting = null;
            // gatt and connecting are cleared before disconnecting, so GATT callbacks from this
            // connection arriving later fail isCurrent and are ignored.
            BluetoothGatt g = gatt;
            gatt = null;
            if (g != null) {
                g.disconnect();
                g.close();
                if (notify) {
                    send(ACTION_GATT_DISCONNECTED);
                }
            }
            if (!notify) {
                callback = null;
            }
        }

        private synchronized void startScan() {
            // Returns once released, or while a connection is open or being opened, so restarts
            // that fire late do nothing.
            if (!running || adapter == null || gatt != null || connecting != null) {
                return;
            }
            if (!adapter.isEnabled()) {
                // adapter.enable is requested only on the first wait; later calls just poll
                // isEnabled.
                if (enableWaits == 0) {
                    adapter.enable();
                }
                // With ENABLE_WAIT_TIMES at 5, each of the first five failed checks schedules a
                // retry one second later. The sixth failed check, about five seconds after the
                // first, gives up.
                if (++enableWaits <= ENABLE_WAIT_TIMES) {
                    handler.postDelayed(scanRunnable, 1000);
                } else {
                    Log.w(TAG, "蓝牙未能打开");
                    running = false;
                    send(ACTION_GATT_FINISH_SEARCH);
                }
                return;
            }
            // Reset so a later Bluetooth shutdown triggers a fresh enable request with the full
            // wait budget.
            enableWaits = 0;
            // scanning records whether startLeScan accepted the request, and stopScan calls
            // stopLeScan only when it did.
            scanning = adapter.startLeScan(leScanCallback);
            if (scanning) {
                Log.i(TAG, "开始扫描 BizCode=" + bizCode);
                handler.postDelayed(scanTimeoutRunnable, SCAN_PERIOD);
            } else {
                Log.w(TAG, "无法开始扫描");
                running = false;
                send(ACTION_GATT_FINISH_SEARCH);
            }
        }

        private synchronized void stopScan() {
            // The timeout is cancelled even when no scan is running, so a stale timeout cannot
            // fire later.
            handler.removeCallbacks(scanTimeoutRunnable);
            if (scanning) {
                scanning = false;
                adapter.stopLeScan(leScanCallback);
            }
        }

        private synchronized void onScanTimeout() {
            // Covers a timeout Runnable that was already dequeued while onDeviceFound held the
            // lock and stopped the scan.
            if (!scanning) {
                return;
            }
            stopScan();
            // everFound never resets within a thread, so after one successful find the scan
            // repeats every SCAN_PERIOD until release.
            if (everFound) {
                // 已有过设备（如血压计测完后关机），继续等它再次出现
                startScan();
            } else {
                running = false;
                send(ACTION_GATT_FINISH_SEARCH);
            }
        }

        private synchronized void onDeviceFound(BluetoothDevice device, byte[] scanRecord) {
            // Scan results can still arrive after stopScan or while connecting. These checks drop
            // them, so each scan takes only the first matching device.
            if (!scanning || !running || gatt != null || connecting != null) {
                return;
            }
            String model = modelName(bizCode);
            String name = device.getName();
            // When the platform reports no name for the device, the advertised name is parsed from
            // scanRecord instead.
            if (name == null) {
                name = nameFromScanRecord(scanRecord);
            }
            // Matching is a substring test on the upper-cased name: for example, es651b4-0a12
            // becomes ES651B4-0A12 and matches BizCode 2.
            if (model == null || name == null || !name.toUpperCase(Locale.US).contains(model)) {
                return;
            }
            Log.i(TAG, "发现设备 " + name + " " + device.getAddress());
            stopScan();
            everFound = true;
            send(ACTION_GATT_BEGIN_CONNECT);
            // Marks the device whose connectGatt call is in progress, so that isCurrent can adopt
            // a callback with the same address while gatt is still null.
            connecting = device;
            BluetoothGatt g = device.connectGatt(BthCommService.this, false, gattCallback);
            if (connecting != device) {
                // 连接过程中已有回调认领了这个连接（或已断开），不再处理
                return;
            }
            // Otherwise the returned object becomes the current connection. A null return is
            // reported as a disconnect, and scanning resumes after RESCAN_DELAY.
            connecting = null;
            gatt = g;
            if (g == null) {
                send(ACTION_GATT_DISCONNECTED);
                handler.postDelayed(scanRunnable, RESCAN_DELAY);
            }
        }

        /**
         * 回调是否来自当前连接。connectGatt 还没返回时就来的回调（同一台设备）也算，并记下这个连接。
         */
        private boolean isCurrent(BluetoothGatt g) {
            // Called only from synchronized methods, so it changes gatt and connecting under the
            // object's lock.
            if (g == null) {
                return false;
            }
            if (g == gatt) {
                return true;
            }
            // Matching is by device address. Clearing connecting on adoption tells onDeviceFound
            // to keep this gatt instead of overwriting it with connectGatt's result.
            if (gatt == null && connecting != null && g.getDevice() != null
                    && connecting.getAddress().equals(g.getDevice().getAddress())) {
                gatt = g;
                connecting = null;
                return true;
            }
            return false;
        }

        private synchronized void onConnectionChange(BluetoothGatt g, int newState) {
            if (!isCurrent(g)) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                send(ACTION_GATT_CONNECTED);
                // The discovery result arrives in onServices. A false return is only logged,
                // leaving the connection open with no subscriptions.
                if (!g.discoverServices()) {
                    Log.w(TAG, "无法发现服务");
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // gatt is cleared first so any later callbacks from this closed connection fail
                // isCurrent.
                gatt = null;
                pendingDescriptors.clear();
                g.close();
                send(ACTION_GATT_DISCONNECTED);
                if (running) {
                    handler.postDelayed(scanRunnable, RESCAN_DELAY);
                }
            }
        }

        private synchronized void onServices(BluetoothGatt g, int status) {
            // A failed discovery is ignored without a message, so that connection stays
            // unsubscribed.
            if (!isCurrent(g) || status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            send(ACTION_GATT_SERVICES_DISCOVERED);
            // Cleared so that a repeated discovery does not queue descriptors twice.
            pendingDescriptors.clear();
            for (BluetoothGattService service : g.getServices()) {
                if (isStandardService(service.getUuid())) {
                    continue;
                }
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    int properties = characteristic.getProperties();
                    boolean notify = (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
                    boolean indicate = (properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
                    if (!notify && !indicate) {
                        continue;
                    }
                    // Enables local delivery of changes; the device itself starts sending only
                    // after the descriptor below is written.
                    g.setCharacteristicNotification(characteristic, true);
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                    if (descriptor != null) {
                        // A characteristic that supports both gets notifications, since notify is
                        // checked first.
                        descriptor.setValue(notify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        pendingDescriptors.add(descriptor);
                    }
                }
            }
            // Starts the chain: each onDescriptorWrite calls writeNextDescriptor again for the
            // next queued descriptor.
            writeNextDescriptor(g);
        }

        /**
         * GATT一次只能进行一个操作，描述符逐个写入：上一个写完（onDescriptorWrite）再写下一个。
         */
        private synchronized void writeNextDescriptor(BluetoothGatt g) {
            if (!isCurrent(g)) {
                return;
            }
            BluetoothGattDescriptor descriptor;
            // A descriptor whose write is refused is dropped and the next one is tried at once.
            // The loop stops at the first accepted write, whose completion callback continues the
            // queue.
            while ((descriptor = pendingDescriptors.poll()) != null) {
                if (g.writeDescriptor(descriptor)) {
                    break;
                }
            }
        }

        private synchronized void onData(BluetoothGatt g, byte[] value) {
            // Null or empty frames produce no message at all.
            if (!isCurrent(g) || value == null || value.length == 0) {
                return;
            }
            // For every frame, the status message goes out before OnReceive.
            send(ACTION_DATA_AVAILABLE);
            if (callback != null) {
                callback.OnReceive(toDecimalString(value), bizCode, models);
            }
        }

        /**
         * Not synchronized itself, but called only from synchronized methods, so callback is
         * always read under the lock.
         */
        private void send(String action) {
            if (callback != null) {
                callback.OnMessage(action);
            }
        }
    }
}
