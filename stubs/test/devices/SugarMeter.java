/* Stands in for the blood-sugar meter: service FFE0, characteristic FFE1 notifying without a descriptor write; on connection it waits for blood, measures and notifies the result. */
package devices;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.Collections;
import java.util.List;

/**
 * Frames of 14 bytes, [5] the state: 0x03 waiting for blood, 0x0A measuring, 0x04 result with [6..8] year (2 digits),
 * month, day of the measurement and [11..12] the value in tenths of mmol/L, big-endian.
 */
public class SugarMeter extends Peripheral {

    public static final String ADDRESS = "A4:C1:38:FF:E0:03";
    private final int tenths;
    private final int year;
    private final int month;
    private final int day;

    /** The reading it will give (mmol/L, one decimal) and the date the meter's clock shows. */
    public SugarMeter(double mmol, int year, int month, int day) {
        super(ADDRESS, "BTL-SUGAR");
        tenths = (int) Math.round(mmol * 10);
        this.year = year % 100;
        this.month = month;
        this.day = day;
    }

    @Override
    protected List<BluetoothGattService> services() {
        return Collections.singletonList(service("FFE0",
                characteristic("FFE1", BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ, false)));
    }

    @Override
    protected void onReady() {
        send(frame(0x03), frame(0x0A), frame(0x04));
    }

    private byte[] frame(int state) {
        byte[] f = new byte[14];
        f[0] = 0x55;
        f[5] = (byte) state;
        if (state == 0x04) {
            f[6] = (byte) year;
            f[7] = (byte) month;
            f[8] = (byte) day;
            f[11] = (byte) (tenths >> 8);
            f[12] = (byte) tenths;
        }
        return f;
    }
}
