/*
 * Lists friends in a RecyclerView with an extra tile in front for adding a friend, and passes taps
 * to an ActionsListener. Position 0 is always the add tile, so adapter position p shows friend p −
 * 1 and the item count is one more than the list size. The adapter keeps its own copy of the list,
 * changed only through updateUserById, which replaces an entry in place and redraws every row.
 * setActionsListener must be called before any tap, since neither holder checks the listener for
 * null.
 */
package find.my.cellphone.presentation.ui.map;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import find.my.cellphone.R;
import friends.Friend;

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter {
    private static final int ADD_VIEW = 1;
    private static final int FRIEND_VIEW = 2;

    private ActionsListener mActionsListener;

    private List<Friend> mUserList;

    public FriendAdapter(List<Friend> userList) {
        // Copies the list, so later changes to the caller's list do not reach the adapter; an
        // empty list still yields one item, the add tile.
        mUserList = new ArrayList<>(userList);
    }

    @Override
    public int getItemCount() {
        return mUserList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ADD_VIEW : FRIEND_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ADD_VIEW) {
            return new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_item_add, parent, false));
        }
        return new FriendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the same position-based type that onCreateViewHolder used, so each cast
        // matches the holder created for that type.
        if (getItemViewType(position) == ADD_VIEW) {
            AddViewHolder addViewHolder = (AddViewHolder) holder;
            addViewHolder.bind();
        } else {
            FriendViewHolder friendViewHolder = (FriendViewHolder) holder;
            // Shifts by one for the add tile: position 1 binds the first friend.
            friendViewHolder.bind(mUserList.get(position - 1));
        }
    }

    public void setActionsListener(ActionsListener listener) {
        mActionsListener = listener;
    }

    // Returns the replaced user, or the given user when no user has that id
    public Friend updateUserById(String userId, Friend user) {
        // Starts as the given user so the method returns it when no id matches; in that case the
        // list stays unchanged and no refresh is made.
        Friend foundUser = user;
        for (Friend myUser : mUserList) {
            // Stops at the first matching id. set keeps the list size, so replacing the entry
            // inside the for-each loop does not disturb iteration before the break.
            if (myUser.id.equals(userId)) {
                foundUser = myUser;
                int position = mUserList.indexOf(myUser);
                mUserList.set(position, user);
                notifyDataSetChanged();
                break;
            }
        }
        return foundUser;
    }

    /**
     * Linear scan by id that returns true at the first match.
     */
    public boolean isUserExist(String userId) {
        for (Friend user : mUserList) {
            if (user.id.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Implemented by the host: addFriend comes from the add tile and showFriend from a friend row.
     */
    public interface ActionsListener {
        void addFriend();

        void showFriend(Friend device);
    }

    public class FriendViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;
        private CircleImageView mFriendPhotoImageView;
        private ImageView mBatteryImageView;
        private TextView mBatteryValueTextView;
        private TextView mLocationTimeTextView;
        private TextView mFriendNameTextView;

        /**
         * Holds the friend bound last, so a tap on a recycled row reports the friend the row shows
         * now.
         */
        private Friend mUser;

        public FriendViewHolder(View view) {
            super(view);
            mLayout = (ConstraintLayout) view;
            mFriendPhotoImageView = mLayout.findViewById(R.id.imageView_friend_photo);
            mFriendNameTextView = mLayout.findViewById(R.id.textView_friend_name);
            mLocationTimeTextView = mLayout.findViewById(R.id.textView_location_time);
            mBatteryValueTextView = mLayout.findViewById(R.id.textView_battery_value);
            mBatteryImageView = mLayout.findViewById(R.id.imageView_battery);
        }

        public void bind(Friend user) {
            mUser = user;

            Glide.with(mLayout.getContext()).asDrawable().placeholder(R.drawable.img_user)
                    .load(mUser.photoUrl).into(mFriendPhotoImageView);

            mFriendNameTextView.setText(mUser.name);
            mFriendNameTextView.setEllipsize(TextUtils.TruncateAt.END);
            mFriendNameTextView.postInvalidate();

            mLocationTimeTextView.setText(mUser.getLocationTime());
            mLocationTimeTextView.setEllipsize(TextUtils.TruncateAt.END);
            mLocationTimeTextView.postInvalidate();

            mBatteryValueTextView.setText(mUser.batteryLevel + "%");
            // Bands are 90–100 full, 70–89 good, 30–69 medium and 0–29 low. A level outside 0–100
            // keeps the icon from whichever friend this row showed before.
            if (mUser.batteryLevel >= 90 && mUser.batteryLevel <= 100) {
                mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(mLayout.getContext(), R.drawable.ic_round_battery_full_24));
                mBatteryImageView.setColorFilter(ContextCompat.getColor(mLayout.getContext(), R.color.batteryFull), PorterDuff.Mode.SRC_IN);
            } else if (mUser.batteryLevel >= 70 && mUser.batteryLevel < 90) {
                mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(mLayout.getContext(), R.drawable.ic_round_battery_6_bar_24));
                mBatteryImageView.setColorFilter(ContextCompat.getColor(mLayout.getContext(), R.color.batteryGood), PorterDuff.Mode.SRC_IN);
            } else if (mUser.batteryLevel >= 30 && mUser.batteryLevel < 70) {
                mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(mLayout.getContext(), R.drawable.ic_round_battery_4_bar_24));
                mBatteryImageView.setColorFilter(ContextCompat.getColor(mLayout.getContext(), R.color.batteryMedium), PorterDuff.Mode.SRC_IN);
            } else if (mUser.batteryLevel >= 0 && mUser.batteryLevel < 30) {
                mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(mLayout.getContext(), R.drawable.ic_round_battery_2_bar_24));
                mBatteryImageView.setColorFilter(ContextCompat.getColor(mLayout.getContext(), R.color.batteryLow), PorterDuff.Mode.SRC_IN);
            }

            // Set again on every bind; the handler reads mUser at tap time.
            mLayout.setOnClickListener(v -> handleFriendClick(v));
        }

        private void handleFriendClick(View v) {
            mActionsListener.showFriend(mUser);
        }
    }

    public class AddViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;

        public AddViewHolder(View view) {
            super(view);
            mLayout = (ConstraintLayout) view;
        }

        public void bind() {
            // The add tile carries no data, so binding only attaches its tap handler.
            mLayout.setOnClickListener(v -> handleAddClick(v));
        }

        private void handleAddClick(View v) {
            mActionsListener.addFriend();
        }
    }
}
