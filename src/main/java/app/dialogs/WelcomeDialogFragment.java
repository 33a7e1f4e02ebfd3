/*
 * Shows a frameless welcome dialog that greets the user by name when one is set, with a close icon
 * and three buttons bound to MapOptionClickListener with indexes 0 to 3. show is overridden to add
 * the fragment through commitAllowingStateLoss and to log an IllegalStateException to Crashlytics
 * rather than throw it, so showing after the host saved its state does not crash.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import navigation.MapFragmentHolder;

public class WelcomeDialogFragment extends DialogFragment {

    public View rootView;

    public static final int DEFAULT_VALUE = 0;
    /**
     * May stay null; MapOptionClickListener then only dismisses the dialog.
     */
    public MapFragmentHolder fragmentHolder;
    /**
     * Empty by default, giving the greeting without a name; null is treated the same in
     * onCreateView.
     */
    public String name = "";

    @Override
    public final void show(FragmentManager manager, String tag) {
        try {
            // commitAllowingStateLoss lets the add go through after the activity has saved its
            // state, at the cost that the dialog may not come back when that state is restored.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().log("WelcomeDialog.show exception: " + e.getLocalizedMessage());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initiate layout and containers:
        rootView = inflater.inflate(2131492946, container, false);

        // Configure action buttons:
        ((ImageView) rootView.findViewById(2131296780)).setOnClickListener(new MapOptionClickListener(this, 0));
        final TextView welcomeText = (TextView) rootView.findViewById(2131296785);
        // A non-empty name fills the named greeting string; an empty or null name picks the plain
        // one.
        welcomeText.setText(this.name != null && !this.name.isEmpty() ? getString(2131886339, this.name) : getString(2131886338));
        ((Button) rootView.findViewById(2131296779)).setOnClickListener(new MapOptionClickListener(this, 1));
        ((Button) rootView.findViewById(2131296782)).setOnClickListener(new MapOptionClickListener(this, 2));
        ((Button) rootView.findViewById(2131296783)).setOnClickListener(new MapOptionClickListener(this, 3));

        return rootView;
    }

}
