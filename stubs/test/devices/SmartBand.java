/* Stands in for the smart band (model EP61B4): answers the app's 20-byte commands (0x80 0x11 cmd ...) with its day's sleep and sport packets and shows the caller's number it is sent. */
package devices;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.Collections;
import java.util.List;

/**
 * A9 (sleep, package count, index): B9 in two packages, the second with the sleep's start and end time;
 * A5 (sport): B5 with steps, distance (m), calories and sleep minutes as 16-bit big-endian values;
 * AC (phone number): shown on the band; every other command is taken without an answer.
 */
public class SmartBand extends Peripheral {

    private final int steps;
    private final int meters;
    private final int calories;
    private final int sleepFrom;
    private final int sleepTo;
    private volatile String shownNumber;

    /** Its day: steps, distance in m, calories, and the sleep from and to (minutes of the day, quarter hours). */
    public SmartBand(int steps, int meters, int calories, int sleepFrom, int sleepTo) {
        super("C8:0F:10:61:B4:04", "BTL-EP61B4");
        this.steps = steps;
        this.meters = meters;
        this.calories = calories;
        this.sleepFrom = sleepFrom;
        this.sleepTo = sleepTo;
    }

    /** The caller's number on the band's screen, or null. */
    public String shownNumber() {
        return shownNumber;
    }

    @Override
    protected List<BluetoothGattService> services() {
        return Collections.singletonList(service("FFF0",
                characteristic("FFF1", BluetoothGattCharacteristic.PROPERTY_WRITE, false),
                characteristic("FFF2", BluetoothGattCharacteristic.PROPERTY_NOTIFY, true)));
    }

    @Override
    protected void onWrite(byte[] v) {
        if (v.length != 20 || v[0] != (byte) 0x80 || v[1] != 0x11) {
            return;
        }
        switch (v[2] & 0xFF) {
            case 0xA9:
                send(sleepPackage(v[3] == 1 ? 1 : 2));
                break;
            case 0xA5:
                byte[] p = packet(0xB5);
                put16(p, 3, steps);
                put16(p, 5, meters);
                put16(p, 7, calories);
                put16(p, 9, sleepTo - sleepFrom);
                send(p);
                break;
            case 0xAC:
                shownNumber = new String(v, 7, v[6]);
                break;
            default:
                break;
        }
    }

    private byte[] sleepPackage(int index) {
        byte[] p = packet(0xB9);
        p[3] = 2;
        p[4] = (byte) index;
        for (int i = 5; i < (index == 1 ? 20 : 14); i++) {
            p[i] = 0x55;
        }
        if (index == 2) {
            p[14] = (byte) (sleepFrom / 60);
            p[15] = (byte) (sleepFrom % 60);
            p[16] = (byte) (sleepTo / 60);
            p[17] = (byte) (sleepTo % 60);
        }
        return p;
    }

    private static byte[] packet(int head) {
        byte[] p = new byte[20];
        p[0] = (byte) 0x81;
        p[1] = 0x11;
        p[2] = (byte) head;
        return p;
    }

    private static void put16(byte[] p, int at, int value) {
        p[at] = (byte) (value >> 8);
        p[at + 1] = (byte) value;
    }
}
