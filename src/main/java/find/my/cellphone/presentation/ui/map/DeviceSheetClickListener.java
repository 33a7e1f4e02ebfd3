package find.my.cellphone.presentation.ui.map;

import android.view.View;

/**
 * Action codes: 0 edit note, 1 update, 2 statistics, 3 history.
 */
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
                DeviceBottomSheet.onEditNoteClick(this.sheet, view);
                return;
            case 1:
                DeviceBottomSheet.onUpdateClick(this.sheet, view);
                return;
            case 2:
                DeviceBottomSheet.onStatisticsClick(this.sheet, view);
                return;
            case 3:
                DeviceBottomSheet.onHistoryClick(this.sheet, view);
                return;
            // Any other code, not just 4, triggers removal.
            default:
                DeviceBottomSheet.onRemoveClick(this.sheet, view);
                return;
        }
    }
}
