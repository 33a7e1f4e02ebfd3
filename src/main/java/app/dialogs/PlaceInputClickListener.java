package app.dialogs;

import android.view.View;

/**
 * Saves or discards the note typed in PlaceInputDialogFragment.
 */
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
                // A null Editable gives a null note. An empty field gives an empty string, not
                // null. Both reach saveNote.
                if (owner.inputField.getText() != null) {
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
                owner.dismiss();
                break;
        }
    }
}
