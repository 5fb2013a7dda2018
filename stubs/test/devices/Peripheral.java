/* Stands in for a Bluetooth LE peripheral near the phone (the base of the meter, scale and band stand-ins); Robolectric's Bluetooth shadows are the radio. */
package devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * While on, it advertises once to every LE scan the phone starts, accepts the app's GATT connection, offers its
 * services, hears what the app writes (onWrite) and notifies frames one after another, each after the app has
 * taken the one before.
 */
public abstract class Peripheral {

    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    private final Handler air = new Handler(Looper.getMainLooper());
    private final Object app = RuntimeEnvironment.getApplication();
    private final Set<BluetoothAdapter.LeScanCallback> heard = Collections.newSetFromMap(new IdentityHashMap<BluetoothAdapter.LeScanCallback, Boolean>());
    private final LinkedList<byte[]> outbox = new LinkedList<byte[]>();
    private boolean on;
    private boolean sending;
    protected BluetoothGatt gatt;
    protected BluetoothGattCallback appCallback;
    protected BluetoothGattCharacteristic notifyChannel;

    /** The phone's side: Bluetooth LE present and Bluetooth switched on. */
    public static void phoneWithBluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter()).setEnabled(true);
    }

    /**
     * A start script's line after "device": the phone's Bluetooth on and that device switched on near it:
     * "bp 128 84 72" | "scale 68.5" | "sugar 6.2 2026 5 3" | "band 4321 3100 180 60 510" (sleep from/to in minutes).
     */
    public static Peripheral turnOn(String line) {
        String[] a = line.trim().split("\\s+");
        phoneWithBluetoothOn();
        switch (a[0]) {
            case "bp":
                return new BloodPressureMeter(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])).turnOn();
            case "scale":
                return new Scale(Double.parseDouble(a[1])).turnOn();
            case "sugar":
                return new SugarMeter(Double.parseDouble(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])).turnOn();
            case "band":
                return new SmartBand(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]), Integer.parseInt(a[5])).turnOn();
            default:
                throw new IllegalArgumentException("no such device " + a[0]);
        }
    }

    static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    protected Peripheral(String address, String name) {
        device = adapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** The services it offers, built fresh for each connection. */
    protected abstract List<BluetoothGattService> services();

    /** The app has discovered the services (and subscribed): a device that measures by itself starts here. */
    protected void onReady() {
    }

    /** A command the app wrote. */
    protected void onWrite(byte[] value) {
    }

    /** Switched on: from now on every scan of the phone hears it. */
    public Peripheral turnOn() {
        on = true;
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (!on || RuntimeEnvironment.getApplication() != app) {
                    return false;
                }
                advertise();
                return true;
            }
        });
        advertise();
        return this;
    }

    /** Switched off: gone from scans, the connection dropped. */
    public void turnOff() {
        on = false;
        if (gatt != null && shadowOf(gatt).isConnected()) {
            shadowOf(gatt).notifyDisconnection(device.getAddress());
        }
    }

    private void advertise() {
        List<BluetoothAdapter.LeScanCallback> scans = new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter()).getLeScanCallbacks());
        heard.retainAll(scans);
        for (BluetoothAdapter.LeScanCallback scan : scans) {
            if (heard.add(scan)) {
                scan.onLeScan(device, -60, new byte[0]);
            }
        }
    }

    private void accept(BluetoothGatt g) {
        gatt = g;
        final ShadowBluetoothGatt s = shadowOf(g);
        appCallback = s.getGattCallback();
        notifyChannel = null;
        for (BluetoothGattService service : services()) {
            s.addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    s.allowCharacteristicNotification(c);
                    notifyChannel = c;
                }
            }
        }
        s.setGattCallback(new Link());
        air.post(() -> {
            if (on && !s.isConnected()) {
                s.notifyConnection(device.getAddress());
            }
        });
    }

    /** Queues frames to notify on the data channel, in order. */
    protected synchronized void send(byte[]... frames) {
        Collections.addAll(outbox, frames);
        if (!sending) {
            sending = true;
            air.post(this::sendNext);
        }
    }

    private void sendNext() {
        byte[] frame;
        synchronized (this) {
            frame = outbox.poll();
            sending = frame != null;
        }
        if (frame == null || gatt == null || !shadowOf(gatt).isConnected()) {
            return;
        }
        notifyChannel.setValue(frame);
        appCallback.onCharacteristicChanged(gatt, notifyChannel, frame);
        air.post(this::sendNext);
    }

    static BluetoothGattCharacteristic characteristic(String uuid16, int properties, boolean cccd) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(uuid16), properties, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if (cccd) {
            c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return c;
    }

    static BluetoothGattService service(String uuid16, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService s = new BluetoothGattService(uuid(uuid16), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : characteristics) {
            s.addCharacteristic(c);
        }
        return s;
    }

    static UUID uuid(String uuid16) {
        return UUID.fromString("0000" + uuid16 + "-0000-1000-8000-00805f9b34fb");
    }

    /** The air between the app and this device: passes the shadow's GATT events on to the app, hears its writes. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            appCallback.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            appCallback.onServicesDiscovered(g, status);
            air.post(Peripheral.this::onReady);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            appCallback.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue().clone();
            appCallback.onCharacteristicWrite(g, c, status);
            onWrite(value);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            appCallback.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            appCallback.onReadRemoteRssi(g, rssi, status);
        }
    }
}
