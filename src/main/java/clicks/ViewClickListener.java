package clicks;

import android.view.View;

import app.dialogs.ImageViewerFragment;
import app.dialogs.PermissionExplanationFragment;
import app.dialogs.SimpleDialogFragment;

/**
 * The taps of small dialogs, by code: 23 the "buy" button, 24 the image, 25 a permission
 * explanation's action.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final Object owner;
    public final int code;

    public ViewClickListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        switch (code) {
            case 23:
                ((SimpleDialogFragment) owner).dismiss();
                return;
            case 24:
                ((ImageViewerFragment) owner).dismiss();
                return;
            default:
                PermissionExplanationFragment explanation = (PermissionExplanationFragment) owner;
                explanation.dismiss();
                if (explanation.mapFragmentHolder != null) {
                    explanation.mapFragmentHolder.handleResult(explanation.permission);
                }
        }
    }
}
