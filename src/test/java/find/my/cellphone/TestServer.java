package find.my.cellphone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import api.ApiDefaults;
import find.my.cellphone.data.api.ApiSelector;
import find.my.cellphone.presentation.ui.add_edit_place.PlaceIconAdapter;
import stubserver.ReplacementServer;
import stubserver.Store;

/**
 * The replacement server for the tests: one per test sandbox, on 127.0.0.1 and a free port, which
 * the app's API and place icon settings point at.
 */
public final class TestServer {
    private static ReplacementServer server;

    private TestServer() {
    }

    public static synchronized ReplacementServer get() {
        if (server == null) {
            server = new ReplacementServer();
            try {
                System.setProperty(ApiSelector.API_URL_PROPERTY, server.start(0));
                System.setProperty(PlaceIconAdapter.ICONS_URL_PROPERTY, server.store.filesUrl);
                System.setProperty(ApiDefaults.BASE_URL_PROPERTY, System.getProperty(ApiSelector.API_URL_PROPERTY));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server;
    }

    /** A user the server knows, with the given sign. */
    public static Store.User addUser(String name, String sign) {
        Store.User user = new Store.User();
        user.id = ReplacementServer.newUserId();
        user.name = name;
        user.sign = sign;
        user.password = "secret";
        synchronized (get().store) {
            server.store.users.put(user.id, user);
        }
        return user;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition reached in time", done.getAsBoolean());
    }

    /** The screen the activity's main graph shows, once it is the given one and has its view. */
    public static <T extends Fragment> T await(FragmentActivity activity, Class<T> screen) {
        Supplier<Fragment> shown = () -> ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment))
                .getChildFragmentManager().getPrimaryNavigationFragment();
        idleUntil(() -> screen.isInstance(shown.get()) && shown.get().getView() != null);
        return screen.cast(shown.get());
    }

    // Taps the row of a list that shows the given name, as a user opens an item's sheet.
    public static void tap(View root, int listId, String name) {
        RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        list.findContainingItemView(found.get(0)).performClick();
    }

    /** Whether the view, or one inside it, is a TextView whose text holds the given one. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
