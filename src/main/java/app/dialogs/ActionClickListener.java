package app.dialogs;

import android.view.View;

/**
 * Shared click handler for both buttons of ActionDialogFragment. Index 0 selects the first action
 * and any other index selects the second.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int index;
    public final ActionDialogFragment dialog;

    public ActionClickListener(ActionDialogFragment dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ActionDialogFragment dialog = this.dialog;
        switch (index){
            case 0:
                dialog.j(false, false, false);
                // Primary text takes priority over fallback text. When both are empty, no callback
                // runs, but the dialog call above still runs.
                if (!dialog.primaryText.isEmpty()) {
                    dialog.callback.onPrimaryFirstAction();
                } else if (!dialog.fallbackText.isEmpty()) {
                    dialog.callback.onFallbackFirstAction();
                }
                break;
            default:
                dialog.j(false, false, false);
                if (!dialog.primaryText.isEmpty()) {
                    dialog.callback.onPrimarySecondAction();
                } else if (!dialog.fallbackText.isEmpty()) {
                    dialog.callback.onFallbackSecondAction();
                }
                break;
        }
    }
}
