/*
 * Provides a bottom-sheet view for one place. The layout is inflated into this CoordinatorLayout,
 * and its sheet is driven through a BottomSheetBehavior. showPlace loads the photo and name, and
 * looks up a street address for the place's coordinates with the platform Geocoder. It then fills
 * a non-checkable chip group with the place's followers and collapses the sheet to a peek height.
 * hide moves the sheet to the hidden state.
 */
package find.my.cellphone.presentation.ui.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import de.hdodenhof.circleimageview.CircleImageView;

import find.my.cellphone.R;
import find.my.cellphone.presentation.views.model_chip_group.ModelChipGroup;

import friends.Friend;

import places.PlaceItem;

import java.util.List;

public class PlaceBottomSheet extends CoordinatorLayout {

    private Geocoder mGeocoder;

    private BottomSheetBehavior mBottomSheetBehavior;
    private CircleImageView mPhotoImageView;
    private TextView mNameTextView;
    private TextView mAddressTextView;

    private CardView mNotificationsCardView;

    private ModelChipGroup<Friend> mUserChipGroup;

    private View mRoot;

    private PlaceItem mPlace;

    private BottomSheetCallback mBottomSheetCallback;

    private boolean mIsBottomSheetOpened = false;

    public PlaceBottomSheet(Context context) {
        super(context, null);
        mBottomSheetCallback = null;

        initView(context);
    }

    public PlaceBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBottomSheetCallback = null;

        initView(context);
    }

    public PlaceBottomSheet(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        mBottomSheetCallback = null;

        initView(context);
    }

    /**
     * Called from every constructor. Inflating with this as the root attaches the layout, so the
     * findViewById calls that follow can find its children.
     */
    private void initView(Context context) {
        mRoot = View.inflate(context, R.layout.bottom_sheet_place, this);

        // BottomSheetBehavior.from throws an IllegalArgumentException if the view is not a
        // CoordinatorLayout child carrying a BottomSheetBehavior.
        mBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.places_bottom_sheet_root));

        mGeocoder = new Geocoder(getContext());

        mPhotoImageView = findViewById(R.id.place_avatar_sheet_image);
        mNameTextView = findViewById(R.id.place_name_text_view);
        mAddressTextView = findViewById(R.id.place_address_text_view);

        mNotificationsCardView = findViewById(R.id.place_notifications);
        mUserChipGroup = findViewById(R.id.users_chips_group);
    }

    public void setDialogCallback(BottomSheetCallback callback) {
        mBottomSheetCallback = callback;
    }

    public void hide() {
        if (mBottomSheetBehavior != null) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    public void showPlace(PlaceItem placeItem) {
        this.mPlace = placeItem;

        Glide.with(this).asDrawable().placeholder(R.color.photo_placeholder)
                .load(mPlace.photoUrl)
                .into(mPhotoImageView);

        mNameTextView.setText(mPlace.name);
        mNameTextView.setEllipsize(TextUtils.TruncateAt.END);
        mNameTextView.postInvalidate();

        String address = null;

        // A non-null getAddress() only decides whether to geocode; the lookup uses latitude and
        // longitude and asks for at most one result. getFromLocation runs synchronously on the
        // calling thread. If the first result has a non-empty first address line, that line is
        // used. An empty result leaves address null, so the text view is hidden.
        if (mPlace.getAddress() != null) {
            try {
                List<Address> addresses = mGeocoder.getFromLocation(mPlace.latitude, mPlace.longitude, 1);
                if (!addresses.isEmpty() && addresses.get(0) != null && addresses.get(0).getAddressLine(0) != null && !addresses.get(0).getAddressLine(0).isEmpty()) {
                    address = addresses.get(0).getAddressLine(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                address = getContext().getString(R.string.place_address_is_not_available);
            }
        } else {
            address = getContext().getString(R.string.place_address_is_not_available);
        }
        // Hides the address view when no line was found. A place shown earlier therefore cannot
        // leave stale text visible.
        if (address != null && !address.isEmpty()) {
            mAddressTextView.setVisibility(VISIBLE);
            mAddressTextView.setText(address);
            mAddressTextView.setEllipsize(TextUtils.TruncateAt.END);
            mAddressTextView.postInvalidate();
        } else {
            mAddressTextView.setVisibility(GONE);
        }

        // The peek height equals the notifications card's top offset in pixels within its parent.
        // The collapsed sheet then shows everything above that card.
        mBottomSheetBehavior.setPeekHeight(mNotificationsCardView.getTop());
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // Chips are display-only here; the followers list is handed to the chip group as is.
        mUserChipGroup.setCheckable(false);
        mUserChipGroup.setModelList(mPlace.followers);
    }

    /**
     * Has a no-op addUsers, so a caller subclasses it and overrides only what it needs.
     */
    public static class BottomSheetCallback {
        public void addUsers(PlaceItem placeItem) {
        }
    }

}
