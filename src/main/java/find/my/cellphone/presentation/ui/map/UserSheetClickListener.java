/*
 * Routes clicks in the user bottom sheet to its static handlers, passing the sheet and the clicked
 * view: kind 0 calls onUpdateClicked, kind 1 onStatisticsClicked and any other kind
 * onHistoryClicked.
 */
package find.my.cellphone.presentation.ui.map;

import android.view.View;

public final class UserSheetClickListener implements View.OnClickListener {
    /**
     * Set once in the constructor, so a listener always routes to the same handler.
     */
    public final int kind;
    public final UserBottomSheet sheet;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                UserBottomSheet.onUpdateClicked(this.sheet, view);
                return;
            case 1:
                UserBottomSheet.onStatisticsClicked(this.sheet, view);
                return;
            default:
                UserBottomSheet.onHistoryClicked(this.sheet, view);
                return;
        }
    }

    public UserSheetClickListener(UserBottomSheet userBottomSheet, int i) {
        this.kind = i;
        this.sheet = userBottomSheet;
    }
}
