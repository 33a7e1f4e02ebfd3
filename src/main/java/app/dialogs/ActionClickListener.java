/*
 * Sends the result of ActionDialogFragment's two buttons to its ContactUtils callback, choosing
 * the phone-number or the email callbacks by which of the dialog's two texts is filled.
 */
package app.dialogs;

import android.view.View;

/**
 * Shared click handler for both buttons of ActionDialogFragment. Index 0 cancels and any other
 * index confirms.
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
                dialog.dismiss();
                // The dialog is dismissed first, then the phone path wins when primaryText is set;
                // the email path runs only when primaryText is empty and fallbackText is not, and
                // nothing is called when both are empty.
                if (!dialog.primaryText.isEmpty()) {
                    dialog.callback.onPhoneNumberCancel();
                } else if (!dialog.fallbackText.isEmpty()) {
                    dialog.callback.onEmailCancel();
                }
                break;
            default:
                dialog.dismiss();
                // Same choice as the cancel branch, e.g. an empty primaryText with a set
                // fallbackText leads to onEmailConfirm.
                if (!dialog.primaryText.isEmpty()) {
                    dialog.callback.onPhoneNumberConfirm();
                } else if (!dialog.fallbackText.isEmpty()) {
                    dialog.callback.onEmailConfirm();
                }
                break;
        }
    }
}
