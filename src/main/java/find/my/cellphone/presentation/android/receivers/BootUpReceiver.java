package find.my.cellphone.presentation.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import utils.LocationServiceStarter;

/**
 * Every broadcast is handed to LocationServiceStarter.handleBoot; the intent itself is
 * ignored.
 */
public class BootUpReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        LocationServiceStarter.handleBoot(context);
    }

}
