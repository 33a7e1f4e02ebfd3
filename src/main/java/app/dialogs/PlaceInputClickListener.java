/*
 * Handles the two buttons of PlaceInputDialogFragment. Action 0 passes the field's current text,
 * or null when it is empty, to selectionCallback.saveNote and then dismisses the dialog. Any other
 * action only dismisses it.
 */
package app.dialogs;

import android.view.View;

public final class PlaceInputClickListener implements View.OnClickListener {

    public final int action;
    public final PlaceInputDialogFragment owner;

    public PlaceInputClickListener(PlaceInputDialogFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // An empty field gives a null note, which saveNote deletes.
                if (owner.inputField.getText() != null && owner.inputField.getText().length() > 0) {
                    // Only length is tested, so whitespace counts as content. For example, a field
                    // holding "  " is saved as "  ", not as null.
                    String customName = owner.inputField
                            .getText()
                            .toString();
                    owner.selectionCallback
                            .saveNote(customName);
                } else {
                    owner.selectionCallback
                            .saveNote(null);
                }
                // The note is handed to selectionCallback before the dialog is dismissed.
                owner.dismiss();
                break;

            default:
                // selectionCallback is not called here, so any existing note stays as it was.
                owner.dismiss();
                break;
        }
    }
}
