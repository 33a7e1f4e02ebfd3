package find.my.cellphone.presentation.ui.main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import find.my.cellphone.R;
import find.my.cellphone.presentation.android.firebase.FirebaseService;
import find.my.cellphone.presentation.ui.map.MapFragment;
import find.my.cellphone.presentation.views.bottom_navigation.BottomNav;
import find.my.cellphone.presentation.views.top_alert.TopAlert;
import app.listeners.ScreenObserver;
import friends.FriendInfo;
import push.PushType;

/**
 * The signed-in host: the main graph in its NavHostFragment (the primary navigation fragment), with
 * the bottom bar set for each screen it shows.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getNavHost().getChildFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(@NonNull FragmentManager manager, @NonNull Fragment fragment,
                                                      @NonNull View view, Bundle savedInstanceState) {
                        getBottomNav().attachToFragment(fragment);
                    }
                }, false);
        FirebaseService.pushLiveData.observe(this, new ScreenObserver(this, 4));
    }

    private Fragment getNavHost() {
        return getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    public BottomNav getBottomNav() {
        return findViewById(R.id.bottom_nav);
    }

    /**
     * A location push that arrives while another screen than the map is shown is told in a top
     * alert; the map handles its own.
     */
    public static void onPushReceived(MainActivity activity, FriendInfo info) {
        Fragment shown = activity.getNavHost().getChildFragmentManager().getPrimaryNavigationFragment();
        if (info.type == PushType.LOCATION_UPDATED && !info.handled && !(shown instanceof MapFragment)) {
            info.handled = true;
            TopAlert.showAlert(activity, activity.getString(R.string.user_location_updated_text, info.name));
        }
    }
}
