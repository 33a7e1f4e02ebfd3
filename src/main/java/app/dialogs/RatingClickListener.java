/*
 * Routes clicks from RatingDialogFragment by an index fixed at construction. The dialog's callback
 * supplies a MapFragment, used to open the alert's link, to format a support message or to reach
 * the fragment manager. Case 2 reads the selected smiley: below 4 it opens a support dialog with
 * the alert body, app version, OS release, device model and support email, while 4 or more opens
 * the alert link.
 */
package app.dialogs;

import android.os.Build;
import android.view.View;

import app.data.Resource;
import alerts.Alert;
import config.AppConfig;
import task.prerequisite.RatingCallback;
import find.my.cellphone.R;
import find.my.cellphone.presentation.ui.map.MapFragment;
import utils.ContactUtils;

/**
 * Indexes 0 to 3 dismiss the dialog first. The default index opens the app URL without it.
 */
public final class RatingClickListener implements View.OnClickListener {
    public final int index;
    public final RatingDialogFragment dialog;

    public RatingClickListener(RatingDialogFragment dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        RatingDialogFragment dialog = this.dialog;
        switch (index){
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                // callback.fragment must be a MapFragment and alert must be non-null, or this
                // throws.
                final MapFragment marketFragment = (MapFragment) dialog.callback.fragment;
                marketFragment.openUrlInBrowser(dialog.alert.href);
                break;
            case 2:
                dialog.dismiss();

                final RatingCallback callbackInfo = dialog.callback;
                final String appUrl = dialog.alert.href;
                // A smiley must be selected here, e.g. a rating of 3 leads to the support dialog
                // and a rating of 4 to the browser.
                final int rating = dialog.ratingView.getSelectedSmiley().getRating();
                final MapFragment mapFragment = (MapFragment) callbackInfo.fragment;
                if (rating < 4) {
                    final String subtitle = mapFragment.getString(2131886767);
                    final String title = mapFragment.getString(2131886113);
                    final String supportEmailInfo = AppConfig.settings.supportEmail;
                    // callbackInfo.resource must be a Resource whose data is an Alert, or the
                    // casts throw; the arguments fill the support_message placeholders in this
                    // order.
                    final String message = mapFragment.getString(R.string.support_message, ((Alert) ((Resource) callbackInfo.resource).data).body, "2.5.7", Build.VERSION.RELEASE, Build.MODEL, supportEmailInfo);
                    ContactUtils.showSupportDialog(mapFragment.getContext(), subtitle, title, message);
                } else {
                    mapFragment.openUrlInBrowser(appUrl);
                    break;
                }
                break;
            case 3:
                // Make the dialog cancelable again before dismissing it
                dialog.setCancelable(true);
                dialog.dismiss();

                final RatingCallback callbackStats = dialog.callback;
                final SimpleDialogFragment dialogStats = new SimpleDialogFragment();
                MapFragment mapFragmentStats = (MapFragment) callbackStats.fragment;
                // The follow-up dialog is shown only while the fragment is attached to an
                // activity; otherwise the click just closes the rating dialog.
                if (mapFragmentStats.getActivity() != null && mapFragmentStats.getActivity().getSupportFragmentManager() != null) {
                    dialogStats.show(mapFragmentStats.getActivity().getSupportFragmentManager(), "w6.v");
                }
                break;
            default:
                // This case skips dismiss, so the rating dialog stays open while the link opens.
                final MapFragment browserFragment = (MapFragment) dialog.callback.fragment;
                browserFragment.openUrlInBrowser(dialog.alert.href);
                break;
        }
    }
}
