/*
 * Forwards a click, with its view, to one of five DeviceBottomSheet handlers chosen by the int
 * fixed at construction, so one listener class serves every button of the device sheet.
 */
package find.my.cellphone.presentation.ui.map;

import android.view.View;

public final class DeviceSheetClickListener implements View.OnClickListener {
    public final int action;
    public final DeviceBottomSheet sheet;

    public DeviceSheetClickListener(DeviceBottomSheet deviceBottomSheet, int i) {
        this.action = i;
        this.sheet = deviceBottomSheet;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.sheet.handleEditNote(view);
                return;
            case 1:
                this.sheet.handleUpdate(view);
                return;
            case 2:
                this.sheet.handleStatistics(view);
                return;
            case 3:
                this.sheet.handleHistoryClick(view);
                return;
            // Every code other than 0 to 3 lands here, not only 4.
            default:
                this.sheet.handleRemoveFromAccount(view);
                return;
        }
    }
}
