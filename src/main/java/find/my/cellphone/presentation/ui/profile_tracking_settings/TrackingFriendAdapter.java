/*
 * Shows friends in a RecyclerView where tapping a row flips that friend's selected flag and its
 * check mark. The constructor copies the list but not the Friend objects inside it. Toggles
 * therefore change Friend instances shared with the caller, and getUserList returns the copied
 * list carrying those updated flags.
 */
package find.my.cellphone.presentation.ui.profile_tracking_settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import find.my.cellphone.R;
import friends.Friend;

public class TrackingFriendAdapter extends RecyclerView.Adapter<TrackingFriendAdapter.ViewHolder> {

    private List<Friend> mUserList;

    public TrackingFriendAdapter(List<Friend> mUserList) {
        // Because the list is copied, later adds or removes in the caller's list do not reach the
        // adapter. Item changes still show, since the Friend objects are shared.
        this.mUserList = new ArrayList<>(mUserList);
    }

    @NonNull
    @Override
    public TrackingFriendAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tracking_friend, parent, false);
        return new TrackingFriendAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TrackingFriendAdapter.ViewHolder holder, int position) {
        holder.bind(mUserList.get(position));
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    public List<Friend> getUserList() {
        return mUserList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;
        private CircleImageView mUserPhotoImageView;
        private CircleImageView mSelectedImageView;
        private TextView mUserNameTextView;

        private Friend mUser;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mLayout = (ConstraintLayout) itemView;
            this.mUserPhotoImageView = mLayout.findViewById(2131297345);
            this.mSelectedImageView = mLayout.findViewById(2131297346);
            this.mUserNameTextView = mLayout.findViewById(2131297344);
        }

        public void bind(Friend user) {
            this.mUser = user;
            int w = 2131099786;
            // Glide loads photoUrl asynchronously into the avatar view and shows the error
            // drawable if the load fails.
            Glide.with(mLayout.getContext()).asDrawable().error(w).load(mUser.photoUrl).into(mUserPhotoImageView);
            // Visibility is set on every bind because a recycled holder keeps whatever visibility
            // its previous friend left.
            int visibility = mUser.selected ? View.VISIBLE : View.GONE;
            mSelectedImageView.setVisibility(visibility);
            this.mUserNameTextView.setText(mUser.name);

            // The listener is reattached on each bind and acts through mUser. A recycled row
            // therefore toggles the friend it currently shows, not the one it showed before.
            this.mLayout.setOnClickListener(v -> toggleSelection(v));
        }

        private void toggleSelection(View view) {
            // Only the Friend and the check mark view change. The adapter is not notified, so the
            // row is not rebound.
            this.mUser.selected = !this.mUser.selected;
            int visibility = mUser.selected ? View.VISIBLE : View.GONE;
            this.mSelectedImageView.setVisibility(visibility);
        }
    }
}
