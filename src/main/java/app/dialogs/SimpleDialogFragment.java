/*
 * Builds a frameless message dialog whose only wired control is the buy button. That button's
 * clicks go to a ViewClickListener created with this fragment and code 23.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import clicks.ViewClickListener;
import find.my.cellphone.R;

public class SimpleDialogFragment extends DialogFragment {

    public View rootView;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With STYLE_NO_FRAME, the dialog_simple_message layout supplies the whole appearance of
        // the dialog.
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_simple_message, container, false);

        Button buy = rootView.findViewById(R.id.dialog_action_buy);
        // This is the only listener set in this fragment. Any reaction to the buy button comes
        // from ViewClickListener.
        buy.setOnClickListener(new ViewClickListener(this, 23));

        return rootView;
    }
}
