package find.my.cellphone.presentation.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import utils.DrawableUtils;

/**
 * Every broadcast this receiver gets is handed to DrawableUtils.handleBoot; the intent itself is
 * ignored.
 */
public class BootUpReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        DrawableUtils.handleBoot(context);
    }

}
