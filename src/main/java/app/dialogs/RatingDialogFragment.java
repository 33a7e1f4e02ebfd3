package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import alerts.Alert;
import find.my.cellphone.R;
import find.my.cellphone.presentation.views.rating_view.SmileyRating;
import task.prerequisite.RatingCallback;

/**
 * Dialog for a rating prompt whose buttons and visible rating view depend on the alert type. The
 * caller assigns alert and callback before the view is created. A missing alert or alert type
 * makes it dismiss itself at once.
 */
public class RatingDialogFragment extends DialogFragment {

    public View rootView;
    public RatingCallback callback;
    public Alert alert;
    public SmileyRating ratingView;
    public TextView titleView;
    public TextView messageView;
    public Button positiveButton;
    public Button negativeButton;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_rating, container, false);

        titleView = rootView.findViewById(R.id.rating_title);
        messageView = rootView.findViewById(R.id.rating_message);
        positiveButton = rootView.findViewById(R.id.rating_positive);
        negativeButton = rootView.findViewById(R.id.rating_negative);
        ratingView = rootView.findViewById(R.id.rating_view);

        // Captions are set before the alert check, so every smiley has its text even on the
        // early-return path.
        ratingView.setTitle(SmileyRating.Type.TERRIBLE, getString(R.string.smiley_terrible));
        ratingView.setTitle(SmileyRating.Type.BAD, getString(R.string.smiley_bad));
        ratingView.setTitle(SmileyRating.Type.OKAY, getString(R.string.smiley_how_is_it));
        ratingView.setTitle(SmileyRating.Type.GOOD, getString(R.string.smiley_good));
        ratingView.setTitle(SmileyRating.Type.GREAT, getString(R.string.smiley_love));

        // With no alert or no type there is nothing to lay out, so it is dismissed and the bare
        // inflated view is returned.
        if (alert == null || alert.type == null) {
            dismiss();
            return rootView;
        }

        titleView.setText(alert.name);
        messageView.setText(alert.body);
        // The rating view starts hidden; only the ordinal-1 layout shows it again.
        ratingView.setVisibility(View.GONE);
        // DEFAULT_INDEX is 0, which is also the value of View.VISIBLE, so both buttons start
        // visible.
        negativeButton.setVisibility(DEFAULT_INDEX);
        positiveButton.setVisibility(DEFAULT_INDEX);

        // The negative button always sends action 0; only the positive button's action depends on
        // the alert type.
        negativeButton.setOnClickListener(new RatingClickListener(this, DEFAULT_INDEX));

        // The layout is chosen by the position of the alert type in its enum
        switch (alert.type.ordinal()) {
            // Inserting or reordering constants in the alert type enum shifts every case below.
            // Ordinals 0 and 1 share their texts and differ only in the rating view and the action
            // sent (1 versus 2).
            case 0:
                setCancelable(true);
                positiveButton.setText(R.string.rate_positive);
                negativeButton.setText(R.string.rate_negative);
                positiveButton.setOnClickListener(new RatingClickListener(this, 1));
                break;

            case 1:
                setCancelable(true);
                positiveButton.setText(R.string.rate_positive);
                negativeButton.setText(R.string.rate_negative);
                ratingView.setVisibility(View.VISIBLE);
                positiveButton.setOnClickListener(new RatingClickListener(this, 2));
                break;

            // Ordinals 2 and 3 share one layout. The negative button is hidden, so the positive
            // button with action 3 is the only button left.
            case 2:
            case 3:
                setCancelable(false);
                positiveButton.setText(R.string.rate_store);
                negativeButton.setVisibility(View.GONE);
                positiveButton.setOnClickListener(new RatingClickListener(this, 3));
                break;

            case 4:
                setCancelable(false);
                positiveButton.setText(R.string.rate_store_late);
                negativeButton.setVisibility(View.GONE);
                positiveButton.setOnClickListener(new RatingClickListener(this, 4));
                break;

            // Any ordinal above 4 is handled like a missing alert.
            default:
                dismiss();
                break;
        }

        return rootView;
    }
}
