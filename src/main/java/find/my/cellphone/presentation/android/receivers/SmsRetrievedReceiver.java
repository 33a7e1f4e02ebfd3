/*
 * Handles the SMS retriever's broadcast for the verification fragment it was built with. When the
 * broadcast carries a successful status, the consent intent inside it is started through the
 * fragment, and the result is observed for the fragment's view lifecycle. A broadcast with another
 * action or with no extras is ignored.
 */
package find.my.cellphone.presentation.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;


import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import app.listeners.ScreenObserver;
import find.my.cellphone.presentation.ui.sign_up_verification.SignUpVerificationFragment;
import task.prerequisite.FragmentHolder;

/**
 * Receives the SMS retriever's broadcast on the verification screen: an SMS came, and its consent
 * screen asks the user to share it; the answer goes back to the screen.
 */
public final class SmsRetrievedReceiver extends BroadcastReceiver {
    public final SignUpVerificationFragment fragment;
    public final int kind;

    public SmsRetrievedReceiver(SignUpVerificationFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || extras == null) {
            return;
        }
        // A missing status comes back as null, and any code other than SUCCESS, such as a timeout,
        // stops here with nothing passed on.
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
            Intent consent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
            // Observing with the view lifecycle owner stops delivery once the fragment's view is
            // destroyed, and getViewLifecycleOwner throws if the fragment has no view at this
            // time.
            fragment.startForResult(consent).observe(fragment.getViewLifecycleOwner(),
                    new ScreenObserver(new FragmentHolder(8, fragment, null), 8));
        }
    }
}
