/*
 * Feeds a RecyclerView with a leading add row followed by one row per place. Position 0 is always
 * the add row and place i sits at position i + 1, so the count is the list size plus one and
 * binding subtracts one. Clicks on either row type are forwarded to the ActionListener given to
 * setActionListener. PlaceViewHolder implements SwipeItem by returning the place it last bound,
 * and remove drops a place from the adapter's list and redraws it.
 */
package find.my.cellphone.presentation.ui.profile_places;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import find.my.cellphone.R;
import find.my.cellphone.presentation.views.swipe_delete.SwipeItem;

import places.PlaceItem;

import java.util.ArrayList;
import java.util.List;

public class PlaceAdapter extends RecyclerView.Adapter {

    /**
     * View types shared by getItemViewType and onCreateViewHolder; only position 0 gets
     * ADD_VIEW_TYPE.
     */
    private static final int ADD_VIEW_TYPE = 0;
    private static final int PLACE_VIEW_TYPE = 1;

    private List<PlaceItem> mPlaceList;
    private ActionListener mActionListener;

    public PlaceAdapter(List<PlaceItem> placeList) {
        // The list is copied, so later changes to the caller's list do not reach the adapter, and
        // remove edits only this copy.
        mPlaceList = new ArrayList<>(placeList);
    }

    @Override
    public int getItemCount() {
        // One extra row holds the add button, so an empty place list still shows one row.
        return mPlaceList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ADD_VIEW_TYPE;
        }
        return PLACE_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout resource and wraps it in the matching holder.
        if (viewType == ADD_VIEW_TYPE) {
            View rootLayout = LayoutInflater.from(parent.getContext())
                    .inflate(2131492998, parent, false);
            return new AddViewHolder(rootLayout);
        }
        View rootLayout = LayoutInflater.from(parent.getContext())
                .inflate(2131492997, parent, false);
        return new PlaceViewHolder(rootLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With three places, positions 1 to 3 bind the places at indexes 0 to 2.
        if (getItemViewType(position) == ADD_VIEW_TYPE) {
            ((AddViewHolder) holder).bind();
        } else {
            ((PlaceViewHolder) holder).bind(mPlaceList.get(position - 1));
        }
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * List.remove matches by PlaceItem.equals, and if no place matches, nothing is removed but
     * every row is still rebound.
     */
    public void remove(PlaceItem place) {
        mPlaceList.remove(place);
        notifyDataSetChanged();
    }

    public class PlaceViewHolder extends RecyclerView.ViewHolder implements SwipeItem<PlaceItem> {

        private ConstraintLayout mLayout;
        private PlaceItem mPlace;
        private CircleImageView mPhotoImageView;
        private TextView mNameTextView;

        public PlaceViewHolder(View itemView) {
            super(itemView);
            mLayout = (ConstraintLayout) itemView;
            mPhotoImageView = mLayout.findViewById(R.id.photo_image_view);
            mNameTextView = mLayout.findViewById(R.id.name_text_view);
        }

        public void bind(PlaceItem place) {
            // Keeping the place in a field lets the click listener and getItem use whatever item
            // was last bound to this recycled holder.
            mPlace = place;

            // The photo is loaded into the view, the placeholder colour where it fails
            Glide.with(mLayout.getContext()).asDrawable().error(R.color.photo_placeholder)
                    .load(mPlace.photoUrl).into(mPhotoImageView);

            mNameTextView.setText(mPlace.name);

            // mActionListener is read at click time, so setActionListener can be called after rows
            // are bound.
            mLayout.setOnClickListener(view -> {
                mActionListener.showPlace(mPlace);
            });
        }

        /**
         * Returns the place last bound here, or null before the first bind.
         */
        @Override
        public PlaceItem getItem() {
            return mPlace;
        }
    }

    public class AddViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout mLayout;

        public AddViewHolder(View itemView) {
            super(itemView);
            mLayout = (ConstraintLayout) itemView;
        }

        public void bind() {
            // The add row carries no data, so bind only attaches the click handler.
            mLayout.setOnClickListener(view -> onAddClick(view));
        }

        private void onAddClick(View view) {
            mActionListener.addPlace();
        }
    }

    public interface ActionListener {

        void addPlace();

        void showPlace(PlaceItem place);
    }
}
