/*
 * Turns a list of friends into one section of the contacts list: row 0 is the title and each shown
 * user follows it. filter swaps the shown list, and getItemCount, getItemViewType and
 * onBindViewHolder all read that same list, so they agree after each filter. Row clicks go to the
 * listener from setOnItemClickListener, and empty-row clicks go to the action from
 * setEmptyListInfo.
 */
package find.my.cellphone.presentation.ui.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import find.my.cellphone.R;
import find.my.cellphone.presentation.views.swipe_delete.SwipeItem;
import friends.Friend;

/**
 * One list of the contacts tab: its title, then a row per user. An empty list shows its title and
 * its empty-list info only when showWhenEmpty, and nothing otherwise.
 */
public class AppFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(Friend friend);
    }

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_USER = 2;

    private final int mTitle;
    private final boolean mShowWhenEmpty;
    private final List<Friend> mFriends;
    /**
     * Starts as the very list passed in; filter replaces it with a new list, so mFriends stays
     * whole for later queries.
     */
    private List<Friend> mShown;
    private OnItemClickListener mListener;
    private int mEmptyTitle;
    private int mEmptyText;
    private Runnable mEmptyAction;

    public AppFriendAdapter(@StringRes int title, boolean showWhenEmpty, List<Friend> friends) {
        mTitle = title;
        mShowWhenEmpty = showWhenEmpty;
        mFriends = friends;
        mShown = friends;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setEmptyListInfo(@StringRes int title, @StringRes int text, Runnable action) {
        mEmptyTitle = title;
        mEmptyText = text;
        mEmptyAction = action;
    }

    /** Shows the users whose name holds the query, in any case; an empty query shows them all. */
    public void filter(String query) {
        // The needle and the names are both lower-cased with Locale.ROOT, so case never matters.
        // An empty needle matches every name, but users whose name is null are left out even then.
        String needle = query.trim().toLowerCase(Locale.ROOT);
        mShown = new ArrayList<>();
        for (Friend friend : mFriends) {
            if (friend.name != null && friend.name.toLowerCase(Locale.ROOT).contains(needle)) {
                mShown.add(friend);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (!mShown.isEmpty()) {
            return mShown.size() + 1;
        }
        // With no users shown, the result is 0 rows when showWhenEmpty is false. Otherwise it is 2
        // rows (title and empty row) when an empty action is set, else 1 row, the title alone. So
        // the empty row, which runs mEmptyAction on click, only exists when that action is set.
        return !mShowWhenEmpty ? 0 : mEmptyAction != null ? 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TITLE : mShown.isEmpty() ? TYPE_EMPTY : TYPE_USER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_USER) {
            return new UserViewHolder(inflater.inflate(R.layout.item_contact, parent, false));
        }
        View view = inflater.inflate(viewType == TYPE_TITLE ? R.layout.item_contacts_title : R.layout.item_contacts_empty, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // User rows are offset by one for the title: position 3 binds mShown.get(2).
        if (holder instanceof UserViewHolder) {
            ((UserViewHolder) holder).bind(mShown.get(position - 1));
        } else if (position == 0) {
            ((TextView) holder.itemView).setText(mTitle);
        } else {
            ((TextView) holder.itemView.findViewById(R.id.contactsEmptyTitleTextView)).setText(mEmptyTitle);
            ((TextView) holder.itemView.findViewById(R.id.contactsEmptyTextView)).setText(mEmptyText);
            holder.itemView.setOnClickListener(v -> mEmptyAction.run());
        }
    }

    public class UserViewHolder extends RecyclerView.ViewHolder implements SwipeItem<Friend> {
        private final ImageView mPhotoImageView;
        private final TextView mNameTextView;
        private Friend mUser;

        UserViewHolder(View view) {
            super(view);
            mPhotoImageView = view.findViewById(R.id.contactPhotoImageView);
            mNameTextView = view.findViewById(R.id.contactNameTextView);
            // mUser is read at click time, so a recycled row reports the user bound to it now;
            // mListener must be set before any row is clicked.
            view.setOnClickListener(v -> mListener.onItemClick(mUser));
        }

        void bind(Friend user) {
            mUser = user;
            // Glide shows img_user while loading, and a new load into the same view replaces the
            // request for the row's earlier user.
            Glide.with(itemView.getContext()).asDrawable().placeholder(R.drawable.img_user)
                    .load(user.photoUrl).into(mPhotoImageView);
            mNameTextView.setText(user.name);
        }

        @Override
        public Friend getItem() {
            return mUser;
        }
    }
}
