package app.dialogs;

import android.view.View;

/**
 * Action 0 calls onConfirm, action 1 calls onCancel, and any other value calls neither. The
 * callback always runs before the dialog is dismissed. dialogCallback must be non-null for actions 0 and 1.
 */
public final class ConfirmClickListener implements View.OnClickListener {

    public final int action;
    public final ConfirmDialogFragment owner;

    public ConfirmClickListener(ConfirmDialogFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                owner.dialogCallback
                        .onConfirm();
                owner.dismiss();
                break;
            case 1:
                owner.dialogCallback
                        .onCancel();
                owner.dismiss();
                break;
            default:
                owner.dismiss();
                break;
        }
    }
}
