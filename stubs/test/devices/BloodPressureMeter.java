/* Stands in for the blood-pressure meter (model EPA46B4): on connection it measures, notifying the cuff pressure as it rises and then the result. */
package devices;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.Collections;
import java.util.List;

/**
 * Frames, one byte a value: while measuring {0x20, cuff pressure}; the result
 * {0xFD, 0, systolic, 0, diastolic, 0, 0, 0, pulse}.
 */
public class BloodPressureMeter extends Peripheral {

    private final int systolic;
    private final int diastolic;
    private final int pulse;

    /** The reading it will give (mmHg, mmHg, beats a minute). */
    public BloodPressureMeter(int systolic, int diastolic, int pulse) {
        super("A4:C1:38:46:B4:01", "BTL-EPA46B4");
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.pulse = pulse;
    }

    @Override
    protected List<BluetoothGattService> services() {
        return Collections.singletonList(service("FFF0",
                characteristic("FFF4", BluetoothGattCharacteristic.PROPERTY_NOTIFY, true)));
    }

    @Override
    protected void onReady() {
        send(new byte[]{0x20, (byte) 60}, new byte[]{0x20, (byte) (systolic + 20)},
                new byte[]{(byte) 0xFD, 0, (byte) systolic, 0, (byte) diastolic, 0, 0, 0, (byte) pulse});
    }
}
