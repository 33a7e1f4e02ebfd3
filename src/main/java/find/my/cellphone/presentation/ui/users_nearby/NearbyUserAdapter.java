/*
 * Lists nearby users with avatar, name and distance, and reports taps on a row's add icon to an
 * ActionListener. The constructor copies the given list, so later changes to the caller's list do
 * not reach the adapter. Each bind loads the avatar with Glide and fills the texts. It also
 * attaches a click handler that reads the holder's current user when the tap happens.
 * setActionListener must be called before the first tap, since the listener is used unchecked.
 */
package find.my.cellphone.presentation.ui.users_nearby;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import find.my.cellphone.R;

import java.util.ArrayList;
import java.util.List;

import model.NearbyUser;

public class NearbyUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	public interface ActionListener {
		void addFriend(final NearbyUser pUser);
	}

	public class UserViewHolder extends RecyclerView.ViewHolder {

		private ConstraintLayout mLayout;
		private CircleImageView mPhotoImageView;
		private TextView mNameTextView;
		private TextView mDistanceTextView;
		private ImageView mAddImageView;
		private NearbyUser mUserNearby;


		public UserViewHolder(final View pView) {
			super(pView);
			mLayout = (ConstraintLayout) pView;
			mPhotoImageView = mLayout.findViewById(R.id.nearby_photo_image_view);
			mNameTextView = mLayout.findViewById(R.id.nearby_name_text_view);
			mDistanceTextView = mLayout.findViewById(R.id.nearby_distance_text_view);
			mAddImageView = mLayout.findViewById(R.id.nearby_add_circle_image_view);
		}

		public void bind(final NearbyUser pUser) {
			mUserNearby = pUser;
			// The colour placeholder shows until the image loads; Glide replaces any earlier load
			// on a recycled view.
			Glide.with(mLayout.getContext()).asDrawable().placeholder(R.color.color_secondary_alpha)
					.load(mUserNearby.avatarUrl).into(mPhotoImageView);
			mNameTextView.setText(mUserNearby.name);
			// distanceMeters fills the format argument of the nearby_distance string resource.
			mDistanceTextView.setText(mLayout.getResources().getString(R.string.nearby_distance, mUserNearby.distanceMeters));
			mAddImageView.setOnClickListener(view -> notifyAddFriend(view));
		}

		/**
		 * Reads mUserNearby at tap time, so a recycled row reports the user it was last bound to.
		 */
		private void notifyAddFriend(final View pView) {
			mActionListener.addFriend(mUserNearby);
		}


	}
	
	private List<NearbyUser> mUserList;
	private ActionListener mActionListener;

	public NearbyUserAdapter(final List<NearbyUser> pUserList) {
		mUserList = new ArrayList<>(pUserList);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup pViewGroup, int pPosition) {
		return new UserViewHolder(LayoutInflater.from(pViewGroup.getContext()).inflate(R.layout.post_nearby, pViewGroup, false));
	}
	
	@Override
	public int getItemCount() {
		return mUserList.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder pViewHolder, int pPosition) {
		UserViewHolder viewHolder = (UserViewHolder) pViewHolder;
		viewHolder.bind(mUserList.get(pPosition));
	}
	
	public void setActionListener(final ActionListener pListener) {
		mActionListener = pListener;
	}
}
