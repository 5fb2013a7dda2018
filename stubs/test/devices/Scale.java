/* Stands in for the weighing scale (model ES651B4): on connection it notifies the weight as it settles, then the final weight with the end marker. */
package devices;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.Collections;
import java.util.List;

/**
 * Frames, one byte a value: {state, 0x10 | high nibble of weight x 10, low byte of weight x 10}; state 0xCA while
 * settling, 0xFF for the final weight (the end of the measurement).
 */
public class Scale extends Peripheral {

    private final int tenthsOfKg;

    /** The weight it will show, in kg (one decimal). */
    public Scale(double kg) {
        super("A4:C1:38:65:1B:02", "BTL-ES651B4");
        tenthsOfKg = (int) Math.round(kg * 10);
    }

    @Override
    protected List<BluetoothGattService> services() {
        return Collections.singletonList(service("FFB0",
                characteristic("FFB2", BluetoothGattCharacteristic.PROPERTY_NOTIFY, true)));
    }

    @Override
    protected void onReady() {
        send(frame(0xCA, tenthsOfKg - 12), frame(0xFF, tenthsOfKg));
    }

    private static byte[] frame(int state, int tenths) {
        return new byte[]{(byte) state, (byte) (0x10 | (tenths >> 8)), (byte) tenths};
    }
}
