/*
 * Three-tab selector for map content in which each tab is a clickable row with an icon and a
 * label. selectCategory stores the chosen category and tints the selected row's icon and label
 * dark blue. It colours the other rows with the main text colour, then tells the listener.
 * Construction selects FRIENDS while the listener is still the no-op default. Setting a listener
 * later does not replay that selection.
 */
package find.my.cellphone.presentation.views.map_category_selector;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import find.my.cellphone.R;

public class MapCategorySelectorView extends ConstraintLayout {
    public enum Category { DEVICES, FRIENDS, PLACES }

    public interface Listener {
        void onCategorySelected(Category category);
    }

    private ConstraintLayout mDevicesConstraintLayout;
    private ImageView mDevicesImageView;
    private TextView mDevicesTextView;

    private ConstraintLayout mFriendsConstraintLayout;
    private ImageView mFriendsImageView;
    private TextView mFriendsTextView;

    private ConstraintLayout mPlacesConstraintLayout;
    private ImageView mPlacesImageView;
    private TextView mPlacesTextView;

    private Category mSelectedCategory = Category.FRIENDS;
    /**
     * The no-op default is assigned before init runs, so the initial FRIENDS selection made at
     * construction reaches no caller.
     */
    private Listener mListener = new NoOpMapCategoryListener();

    private View mRoot;

    public MapCategorySelectorView(Context context) {
        super(context);
        init(context);
    }

    public MapCategorySelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapCategorySelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mRoot = View.inflate(context, R.layout.fragment_map_category_selector, this);

        mDevicesConstraintLayout = mRoot.findViewById(R.id.devices);
        mDevicesImageView = mRoot.findViewById(R.id.devices_icon);
        mDevicesTextView  = mRoot.findViewById(R.id.devices_text_view);
        // Only the row layout gets a click handler; the icon and label views are just restyled by
        // selectCategory.
        mDevicesConstraintLayout.setOnClickListener(this::selectDevices);

        mFriendsConstraintLayout = mRoot.findViewById(R.id.friends);
        mFriendsImageView = mRoot.findViewById(R.id.friends_icon);
        mFriendsTextView  = mRoot.findViewById(R.id.friends_text_view);
        mFriendsConstraintLayout.setOnClickListener(this::selectFriends);

        mPlacesConstraintLayout = mRoot.findViewById(R.id.places);
        mPlacesImageView = mRoot.findViewById(R.id.places_icon);
        mPlacesTextView  = mRoot.findViewById(R.id.places_text_view);
        mPlacesConstraintLayout.setOnClickListener(this::selectPlaces);

        selectCategory(Category.FRIENDS);
    }

    private void selectDevices(View view) {
        selectCategory(Category.DEVICES);
    }

    private void selectFriends(View view) {
        selectCategory(Category.FRIENDS);
    }

    private void selectPlaces(View view) {
        selectCategory(Category.PLACES);
    }

    private void selectCategory(Category category) {
        mSelectedCategory = category;

        int selectedColor   = getContext().getResources().getColor(R.color.blue_dark);
        int unselectedColor = getContext().getResources().getColor(R.color.main_text);

        // ColorStateList.valueOf gives one colour for every state, so pressed or disabled states
        // keep the same tint as the normal state.
        mDevicesImageView.setImageTintList(ColorStateList.valueOf(mSelectedCategory  == Category.DEVICES ? selectedColor : unselectedColor));
        mDevicesTextView.setTextColor(mSelectedCategory  == Category.DEVICES ? selectedColor : unselectedColor);

        mFriendsImageView.setImageTintList(ColorStateList.valueOf(mSelectedCategory  == Category.FRIENDS ? selectedColor : unselectedColor));
        mFriendsTextView.setTextColor(mSelectedCategory  == Category.FRIENDS ? selectedColor : unselectedColor);

        mPlacesImageView.setImageTintList(ColorStateList.valueOf(mSelectedCategory  == Category.PLACES ? selectedColor : unselectedColor));
        mPlacesTextView.setTextColor(mSelectedCategory  == Category.PLACES ? selectedColor : unselectedColor);

        // Runs on every call, including repeats of the current category and the selection made in
        // init.
        mListener.onCategorySelected(mSelectedCategory);
    }

    public Category getSelectedCategory() {
        return mSelectedCategory;
    }

    /**
     * This neither reselects nor notifies. A new listener learns the current category only through
     * getSelectedCategory or the next tap. A null listener would fail on the next selection.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }
}
