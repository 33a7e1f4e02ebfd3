/*
 * Shows a bottom sheet for a user found by search, or for a search text that matched no user.
 * onCreateView hides all three action groups, then shows at most one: friend actions for a friend,
 * add-friend for a non-friend, or the pending group when user is null, with the status text
 * following the same choice. All four buttons go to SearchUserClickListener with indexes 0 to 3,
 * which reads user, query and fragmentHolder at click time. onCreateDialog adds a
 * BottomSheetShowListener with code 2 and onViewCreated clears the sheet container's color.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.reviews.BottomSheetShowListener;
import holders.AccountSettingsHolder;
import friends.Friend;
import friends.FriendState;
import find.my.cellphone.R;

public class UserProfileDialogFragment extends BottomSheetDialogFragment {

    public View rootView;
    public CircleImageView avatarView;
    public TextView nameView, subtitleView, statusView;
    public ConstraintLayout friendActionsLayout, addFriendLayout, pendingLayout;

    public static final int DEFAULT_VALUE = 0;
    /**
     * user and query must be set before the view is created; a null user means query is the text
     * with no matching account.
     */
    public Friend user;
    public AccountSettingsHolder fragmentHolder;
    /**
     * Null when the user was not reached through search text; onCreateView then hides the subtitle
     * and shows no action group.
     */
    public String query = null;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new BottomSheetShowListener(2));

        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initiate layout and containers:
        rootView = inflater.inflate(2131492945, container, false);

        // Initialize views:
        avatarView = (CircleImageView) rootView.findViewById(2131296774);
        nameView = (TextView) rootView.findViewById(2131296777);
        subtitleView = (TextView) rootView.findViewById(2131296775);
        statusView = (TextView) rootView.findViewById(2131296768);
        friendActionsLayout = (ConstraintLayout) rootView.findViewById(2131296769);
        ((Button) rootView.findViewById(2131296776)).setOnClickListener(new SearchUserClickListener(this, 0));
        addFriendLayout = (ConstraintLayout) rootView.findViewById(2131296773);
        ((Button) rootView.findViewById(2131296767)).setOnClickListener(new SearchUserClickListener(this, 1));
        pendingLayout = (ConstraintLayout) rootView.findViewById(2131296772);
        ((Button) rootView.findViewById(2131296771)).setOnClickListener(new SearchUserClickListener(this, 2));
        ((Button) rootView.findViewById(2131296770)).setOnClickListener(new SearchUserClickListener(this, 3));

        // Configure views:
        friendActionsLayout.setVisibility(View.GONE);
        addFriendLayout.setVisibility(View.GONE);
        pendingLayout.setVisibility(View.GONE);

        if (user != null) {
            // Load user avatar:
            Glide.with(this).asDrawable().error(R.drawable.img_user).load(user.photoUrl).into(avatarView);

            // Prefers the name and falls back to the login when the name is null or empty.
            final String name = user.name != null && !user.name.isEmpty() ? user.name : user.login;
            nameView.setText(name);

            // Shown by default and hidden again below when query is null, so the subtitle appears
            // only with a search text.
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(query);

            // With no query a single status is set whatever friendState holds, and no action group
            // is shown.
            if (query == null) {
                statusView.setText(getString(2131886325));
                subtitleView.setVisibility(View.GONE);
            } else {
                // e.g. FRIEND shows the friend actions group, NOT_FRIEND the add-friend group, and
                // either request state only changes the status text.
                if (user.friendState == FriendState.FRIEND) {
                    friendActionsLayout.setVisibility(View.VISIBLE);
                    statusView.setText(getString(2131886326));
                } else if (user.friendState == FriendState.NOT_FRIEND) {
                    addFriendLayout.setVisibility(View.VISIBLE);
                    statusView.setText(getString(2131886331));
                } else if (user.friendState == FriendState.INCOMING_REQUEST) {
                    statusView.setText(getString(2131886328));
                } else if (user.friendState == FriendState.OUTGOING_REQUEST) {
                    statusView.setText(getString(2131886332));
                }
            }
        } else {
            // Without a user the search text stands in as the name, and the pending group is shown
            // so it can be invited by phone or email.
            nameView.setText(query);
            subtitleView.setVisibility(View.GONE);
            statusView.setText(getString(2131886330));
            // Loads the placeholder drawable directly, so no error fallback is needed.
            Glide.with(this).asDrawable().load(R.drawable.img_user).into(avatarView);
            pendingLayout.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so rootView is set; clearing its parent's color lets the
        // layout's own background show through the sheet.
        View parentSheet = (View) rootView.getParent();
        parentSheet.setBackgroundColor(Color.TRANSPARENT);
    }

}
