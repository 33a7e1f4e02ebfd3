/*
 * Gives a device a 20-second window with one-second ticks that do nothing; on finishing it first
 * stops the sheet's update timer for that device, then tells the sheet's callback the time ran
 * out.
 */
package find.my.cellphone.presentation.ui.map;

import android.os.CountDownTimer;

import devices.Device2;

public final class DeviceSheetTimer extends CountDownTimer {
    public final Device2 device;
    public final DeviceBottomSheet sheet;

    public DeviceSheetTimer(DeviceBottomSheet deviceBottomSheet, Device2 device) {
        super(20000, 1000);
        this.sheet = deviceBottomSheet;
        this.device = device;
    }

    @Override
    public final void onFinish() {
        this.sheet.stopLocationUpdateTimer(this.device);
        this.sheet.mBottomSheetCallback.timerFinished(this.device);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
