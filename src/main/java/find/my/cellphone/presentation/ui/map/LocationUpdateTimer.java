/*
 * Counts down a friend's location refresh, doing nothing on ticks; when it ends it calls the
 * sheet's stopLocationUpdateTimer for that friend and then the sheet callback's timerFinished.
 */
package find.my.cellphone.presentation.ui.map;

import android.os.CountDownTimer;

import friends.Friend;

public final class LocationUpdateTimer extends CountDownTimer {
    public final UserBottomSheet sheet;
    public final Friend user;

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        UserBottomSheet userBottomSheet = this.sheet;
        Friend friend = this.user;
        userBottomSheet.stopLocationUpdateTimer(friend);
        userBottomSheet.mBottomSheetCallback.timerFinished(friend);
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
    }

    public LocationUpdateTimer(UserBottomSheet userBottomSheet, Friend friend) {
        // 20000 ms in total with a 1000 ms interval, so onFinish runs about 20 seconds after
        // start() and onTick about once per second until then.
        super(20000L, 1000L);
        this.sheet = userBottomSheet;
        this.user = friend;
    }
}
