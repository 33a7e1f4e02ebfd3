/*
 * Feeds a RecyclerView with a fixed "add" row at position 0, followed by one row per place, so
 * every place position is offset by one. onCreateViewHolder picks the holder class from
 * getItemViewType, and onBindViewHolder casts to the matching holder before binding. Row clicks go
 * to the ActionsListener given through setActionsListener. Place rows call showPlace, and the add
 * row calls addPlace.
 */
package find.my.cellphone.presentation.ui.map;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import find.my.cellphone.R;

import places.PlaceItem;

import java.util.ArrayList;
import java.util.List;

public class PlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder; the two values only need to differ.
     */
    private final static int ADD_VIEW = 1;
    private final static int PLACE_VIEW = 2;

    /**
     * Holds the adapter's own copy of the places, so later changes to the caller's list are not
     * shown.
     */
    private List<PlaceItem> mPlaceList;

    private ActionsListener mActionsListener;

    public PlaceAdapter(List<PlaceItem> placeItems) {
        // Copies the given list; a null argument throws a NullPointerException in the ArrayList
        // constructor.
        this.mPlaceList = new ArrayList<>(placeItems);
    }

    @Override
    public int getItemCount() {
        // Adds one for the add row. An empty list gives a count of 1, so only the add row appears.
        return mPlaceList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With three places, positions run 0 to 3. Position 0 is the add row, and positions 1 to 3
        // are places.
        if (position == 0) {
            return ADD_VIEW;
        } else {
            return PLACE_VIEW;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ADD_VIEW) {
            bindAddHolder(holder);
        } else {
            bindPlaceHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ADD_VIEW) {
            return new AddViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.places_item_add, parent, false)
            );
        } else {
            return new PlaceViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.places_item, parent, false)
            );
        }
    }

    private void bindAddHolder(RecyclerView.ViewHolder holder) {
        AddViewHolder addViewHolder = (AddViewHolder) holder;
        addViewHolder.bind();
    }

    private void bindPlaceHolder(RecyclerView.ViewHolder holder, int position) {
        PlaceViewHolder placeViewHolder = (PlaceViewHolder) holder;
        // Subtracts one to skip the add row, so position 1 shows index 0 and the last position
        // shows the last place.
        placeViewHolder.bind(mPlaceList.get(position - 1));
    }

    public void setActionsListener(ActionsListener actionsListener) {
        this.mActionsListener = actionsListener;
    }

    public interface ActionsListener {
        void showPlace(PlaceItem placeItem);

        void addPlace();
    }

    public class PlaceViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout mLayout;

        private CircleImageView mPlacePhotoImageView;
        private TextView mPlaceNameTextView;
        private TextView mFollowersCountTextView;

        private PlaceItem mPlace;

        public PlaceViewHolder(View itemView) {
            super(itemView);

            mLayout = (ConstraintLayout) itemView;

            mPlacePhotoImageView = mLayout.findViewById(R.id.address_circle_image);
            mPlaceNameTextView = mLayout.findViewById(R.id.title_text_view);
            mFollowersCountTextView = mLayout.findViewById(R.id.fewer_account_text_view);
        }

        public void bind(PlaceItem placeItem) {
            mPlace = placeItem;

            Glide.with(mLayout.getContext()).asDrawable().placeholder(R.color.photo_placeholder)
                    .load(mPlace.photoUrl)
                    .into(mPlacePhotoImageView);

            mPlaceNameTextView.setText(mPlace.name);
            mPlaceNameTextView.setEllipsize(TextUtils.TruncateAt.END);
            mPlaceNameTextView.postInvalidate();

            // getQuantityString uses the follower count both to choose the plural form and as the
            // format argument. A null followers list throws a NullPointerException.
            mFollowersCountTextView.setText(mLayout
                    .getResources()
                    .getQuantityString(
                            R.plurals.followers_count,
                            mPlace.followers.size(),
                            mPlace.followers.size()
                    )
            );
            mFollowersCountTextView.setEllipsize(TextUtils.TruncateAt.END);
            mFollowersCountTextView.postInvalidate();

            // The listener is set again on every bind. A recycled holder then reports its current
            // mPlace, not a place from an earlier bind.
            mLayout.setOnClickListener(this::handlePlaceClick);
        }

        private void handlePlaceClick(View v) {
            // mActionsListener must be set before a row is clicked, or this call throws a
            // NullPointerException; the same holds for addPlace below.
            mActionsListener.showPlace(mPlace);
        }

    }

    public class AddViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout mLayout;

        public AddViewHolder(View itemView) {
            super(itemView);

            mLayout = (ConstraintLayout) itemView;
        }

        private void handleAddClick(View v) {
            mActionsListener.addPlace();
        }

        public void bind() {
            mLayout.setOnClickListener(this::handleAddClick);
        }

    }
}
