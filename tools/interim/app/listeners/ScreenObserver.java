package app.listeners;

import androidx.lifecycle.Observer;

import app.data.Resource;
import find.my.cellphone.R;
import find.my.cellphone.presentation.ui.profile.ProfileFragment;
import find.my.cellphone.presentation.ui.profile_account_settings.ProfileAccountSettingsFragment;
import find.my.cellphone.presentation.views.top_alert.TopAlert;
import holders.AccountSettingsHolder;

/**
 * Interim form of the first-commit ScreenObserver, excluded until every screen it names compiles:
 * the cases that compiled files construct (6 logout, 7 password change), as the real file has them.
 * It goes with that file's exclude-list entry.
 */
public final class ScreenObserver implements Observer {
    public final int actionId;
    public final Object target;

    public ScreenObserver(Object obj, int i) {
        this.actionId = i;
        this.target = obj;
    }

    @Override
    public void onChanged(Object obj) {
        Resource resource = (Resource) obj;
        AccountSettingsHolder holder = (AccountSettingsHolder) this.target;
        if (actionId == 6 && resource.status == 2) {
            ProfileFragment profileFragment = (ProfileFragment) holder.fragment;
            profileFragment.navigate(R.id.firstConnectionActivity);
            profileFragment.requireActivity().finish();
        } else if (actionId == 7 && resource.status == 2) {
            TopAlert.showSuccess(holder.fragment.getActivity(), holder.fragment.getString(R.string.password_changed_successfully));
        } else if (resource.status == 4) {
            TopAlert.showError(holder.fragment.getActivity(), resource.message);
        }
    }
}
