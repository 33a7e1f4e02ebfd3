/*
 * Receives the two outcomes of the confirmation dialog: onConfirm for its positive button and
 * onCancel for its neutral one.
 */
package app.dialogs;

public interface ConfirmationCallback {

    void onConfirm();

    void onCancel();
}
