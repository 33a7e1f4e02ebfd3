/*
 * Shows a tracked friend in a collapsible bottom sheet: showUser fills every view from the Friend,
 * geocodes its address, computes the distance from a given position and wires each control to a
 * private handler. Handlers report user actions through a BottomSheetCallback set by
 * setDialogCallback, which must be in place before any click or toggle. Location refreshes run per
 * friend: startLocationUpdateTimer and stopLocationUpdateTimer keep one timer per friend id in a
 * map, set the friend's isUpdating flag, and spin the update icon only while the friend on screen
 * is refreshing. Public static on* methods forward to the private handlers for callers outside the
 * class.
 */
package find.my.cellphone.presentation.ui.map;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import find.my.cellphone.R;
import find.my.cellphone.presentation.views.model_chip_group.ModelChipGroup;

import java.util.HashMap;
import java.util.List;

public class UserBottomSheet extends CoordinatorLayout {
	
	private View mRoot;
	private CircleImageView mPhotoImageView;
	
	private View mIsOnlineView;
	private TextView mIsOnlineTextView;
	
	private TextView mNameTextView;
	private TextView mAddressTextView;
	
	private TextView mLastTimeTextView;
	
	private ImageView mUpdateImageView;
	
	private CardView mLocationAccessCardView;
	private ImageView mBatteryImageView;
	private TextView mBatteryDescriptionTextView;
	private TextView mAccuracyDescriptionTextView;
	private TextView mSpeedDescriptionTextView;
	
	private CardView mBuildRouteCardView;
	private TextView mBuildRouteDescriptionTextView;
	
	private CardView mStatisticsCardView;
	
	private CardView mHistoryCardView;
	
	private ModelChipGroup<places.PlaceItem> mPlaceChipGroup;
	
	private SwitchCompat mTrackingStatusSwitch;
	
	private SwitchCompat mLowBatteryNotificationSwitch;
	
	private Geocoder mGeocoder;
	/**
	 * The friend last passed to showUser; null until then, and the handlers and timer methods all
	 * read it.
	 */
	private friends.Friend mUser;
	
	private BottomSheetBehavior mBottomSheetBehavior;
	BottomSheetCallback mBottomSheetCallback = null;
	
	/**
	 * Turns from 0 to -360 degrees about the view's centre (0.5 of its own width and height), one
	 * counterclockwise turn. Being static, this one Animation object is shared by every sheet
	 * instance.
	 */
	private static RotateAnimation mRotateAnimation =
			new RotateAnimation(
					0f,
					-360f,
					Animation.RELATIVE_TO_SELF,
					0.5f,
					Animation.RELATIVE_TO_SELF,
					0.5f);
	
	// Endless spin of the update icon while a location request is running
	static {
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setDuration(1500);
	}
	
	/**
	 * Running refresh timer per friend id; several friends can refresh at once, while only the one
	 * on screen drives the icon animation.
	 */
	private HashMap<String, CountDownTimer> mUserTimerHashMap = new HashMap<>();
	
	public UserBottomSheet(Context context) {
		super(context, null);
		initView(context);
	}
	
	public UserBottomSheet(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public UserBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	/**
	 * Called by all three constructors. Inflates dialog_map_friend into this layout, takes the
	 * bottom-sheet behaviour from its root and caches every child view so showUser can fill them
	 * without further lookups.
	 */
	private void initView(Context context) {
		mRoot = inflate(context, R.layout.dialog_map_friend, this);
		mBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.dialog_map_friend_layout_root));
		
		// Created once with the view's context and reused by showUser for every reverse geocode.
		mGeocoder = new Geocoder(getContext());
		
		mPhotoImageView = findViewById(R.id.dialog_map_friend_photo_imageview);
		mIsOnlineView = findViewById(R.id.dialog_map_friend_active_view);
		mIsOnlineTextView = findViewById(R.id.dialog_map_friend_active_textview);
		
		mNameTextView = findViewById(R.id.dialog_map_friend_display_name_textview);
		mAddressTextView = findViewById(R.id.dialog_map_friend_address_textview);
		
		mLastTimeTextView = findViewById(R.id.dialog_map_friend_update_textview);
		
		mUpdateImageView = findViewById(R.id.dialog_map_friend_update_imageview);
		
		mLocationAccessCardView = findViewById(R.id.dialog_map_friend_location_card_view);
		mBatteryImageView = findViewById(R.id.dialog_map_friend_battery_imageview);
		mBatteryDescriptionTextView = findViewById(R.id.dialog_map_friend_battery_level_textview);
		mAccuracyDescriptionTextView = findViewById(R.id.dialog_map_friend_accuracy_textview);
		mSpeedDescriptionTextView = findViewById(R.id.dialog_map_friend_speed_textview);
		
		mBuildRouteCardView = findViewById(R.id.dialog_map_friend_build_route_card_view);
		mBuildRouteDescriptionTextView = findViewById(R.id.dialog_map_friend_build_route_description_textview);
		
		mStatisticsCardView = findViewById(R.id.dialog_map_friend_statistics_card_view);
		
		mHistoryCardView = findViewById(R.id.dialog_map_friend_location_history_card_view);
		
		mPlaceChipGroup = findViewById(R.id.dialog_map_friend_place_chip_group);
		
		mTrackingStatusSwitch = findViewById(R.id.dialog_map_friend_tracking_status_switch);
		
		mLowBatteryNotificationSwitch = findViewById(R.id.dialog_map_friend_on_low_battery_notification_switch);
	}
	
	/**
	 * Each call builds a fresh, unstarted timer bound to this sheet and the friend; the caller
	 * starts it and stores it.
	 */
	private CountDownTimer getUserTimer(final friends.Friend user) {
		return new LocationUpdateTimer(this, user);
	}
	
	/**
	 * Null is ignored. Marks the friend as updating, starts its timer and keys it by id; a prior
	 * showUser is needed, since mUser.id is read here.
	 */
	public void startLocationUpdateTimer(friends.Friend user) {
		if (user != null) {
			user.isUpdating = true;
			CountDownTimer userTimer = getUserTimer(user);
			userTimer.start();
			mUserTimerHashMap.put(user.id, userTimer);
			
			// Only the friend currently shown gets the spinning icon; any other friend just keeps
			// its timer in the map.
			if (user.id.equals(mUser.id)) {
				setLocationUpdateAnimation(true);
			}
		}
	}
	
	/**
	 * Null is ignored. Clears isUpdating and cancels and drops the friend's timer if one is
	 * stored, so a second call only clears the flag again.
	 */
	public void stopLocationUpdateTimer(friends.Friend user) {
		if (user != null) {
			user.isUpdating = false;
			
			if (mUserTimerHashMap.get(user.id) != null) {
				mUserTimerHashMap.get(user.id).cancel();
				mUserTimerHashMap.remove(user.id);
			}
			
			// A push may stop a timer before any friend was shown.
			if (mUser != null && user.id.equals(mUser.id)) {
				setLocationUpdateAnimation(false);
			}
		}
	}
	
	/**
	 * Spinning means a black icon that cannot be clicked, so no second refresh can be asked for
	 * while one runs; idle restores the accent colour and clickability.
	 */
	private void setLocationUpdateAnimation(boolean isUpdating) {
		if (isUpdating) {
			mUpdateImageView.startAnimation(mRotateAnimation);
			mUpdateImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorBlack), PorterDuff.Mode.SRC_IN);
			mUpdateImageView.setClickable(false);
		} else {
			mUpdateImageView.setAnimation(null);
			mUpdateImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
			mUpdateImageView.setClickable(true);
		}
	}
	
	/**
	 * Fills the sheet for one friend and stores it in mUser. latLng is the position distance and
	 * routing are measured from; it may be null, which only turns the route text into the
	 * not-available message and makes the route click do nothing.
	 */
	public void showUser(LatLng latLng, friends.Friend user) {
		mUser = user;
		
		Glide.with(this).asDrawable().placeholder(R.drawable.img_user).load(mUser.photoUrl).into(mPhotoImageView);
		
		if (mUser.online) {
			mIsOnlineView.setBackgroundTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.colorGreen)));
			mIsOnlineTextView.setText(getContext().getString(R.string.dialog_map_friend_is_online));
		} else {
			mIsOnlineView.setBackgroundTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.colorDeepGray)));
			mIsOnlineTextView.setText(getContext().getString(R.string.dialog_map_friend_is_not_online));
		}
		
		mNameTextView.setText(mUser.name);
		mNameTextView.setEllipsize(TextUtils.TruncateAt.END);
		mNameTextView.postInvalidate();
		
		// Stays null, and so hides the address row, when the geocoder returns no results or a
		// blank first line; the not-available text appears only when the friend has no location or
		// the lookup throws.
		String addressMessage = null;
		if (mUser.getLocation() != null) {
			try {
				// Reverse-geocodes the friend's stored latitude and longitude, asking for at most
				// one match.
				List<Address> addresses = mGeocoder.getFromLocation(
						mUser.latitude,
						mUser.longitude, 1);
				
				if (!addresses.isEmpty() && addresses.get(0) != null) {
					if (addresses.get(0).getAddressLine(0) != null &&
							!addresses.get(0).getAddressLine(0).isEmpty()) {
						addressMessage = addresses.get(0).getAddressLine(0);
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				addressMessage = getContext().getString(R.string.dialog_map_friend_location_is_not_available);
			}
		} else {
			addressMessage = getContext().getString(R.string.dialog_map_friend_location_is_not_available);
		}
		
		if (addressMessage == null || addressMessage.isEmpty()) {
			mAddressTextView.setVisibility(GONE);
		} else {
			mAddressTextView.setVisibility(VISIBLE);
			mAddressTextView.setText(addressMessage);
			mAddressTextView.setEllipsize(TextUtils.TruncateAt.END);
			mAddressTextView.postInvalidate();
		}
		
		mLastTimeTextView.setText(mUser.getLastTime());
		mLastTimeTextView.setEllipsize(TextUtils.TruncateAt.END);
		mLastTimeTextView.postInvalidate();
		
		// Each call replaces the listeners, so they always act on the friend last shown.
		mUpdateImageView.setOnClickListener(v -> handleUpdateClick(v));
		
		// Restores the spinner from the friend's flag, so switching to a friend that is
		// mid-refresh shows it spinning.
		setLocationUpdateAnimation(mUser.isUpdating);
		
		// NO_ACCESS or WHILE_USING_APP show the location-access card and ALWAYS hides it; any
		// other value leaves the visibility set for the previous friend.
		if (mUser.locationAccess == app.model.LocationAccessMode.NO_ACCESS || mUser.locationAccess == app.model.LocationAccessMode.WHILE_USING_APP) {
			mLocationAccessCardView.setVisibility(VISIBLE);
		} else if (mUser.locationAccess == app.model.LocationAccessMode.ALWAYS) {
			mLocationAccessCardView.setVisibility(GONE);
		}
		
		// Bands: 90 to 100 full icon in blue, 70 to 89 the 80 icon in green, 30 to 69 the 50 icon
		// in yellow, 0 to 29 the 20 icon in red; for example 75 gives the green 80 icon. Outside 0
		// to 100 the text still shows but the icon keeps its previous look.
		mBatteryDescriptionTextView.setText(mUser.batteryLevel + "%");
		if (mUser.batteryLevel >= 90 && mUser.batteryLevel <= 100) {
			mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_battery_full));
			mBatteryImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorBatteryBlue), PorterDuff.Mode.SRC_IN);
		} else if (mUser.batteryLevel >= 70 && mUser.batteryLevel < 90) {
			mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_battery_80));
			mBatteryImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorBatteryGreen), PorterDuff.Mode.SRC_IN);
		} else if (mUser.batteryLevel >= 30 && mUser.batteryLevel < 70) {
			mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_battery_50));
			mBatteryImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorBatteryYellow), PorterDuff.Mode.SRC_IN);
		} else if (mUser.batteryLevel >= 0 && mUser.batteryLevel < 30) {
			mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_battery_20));
			mBatteryImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRed), PorterDuff.Mode.SRC_IN);
		}
		
		String accuracyMessage;
		// Null or any value not at least 0 reads as unavailable; otherwise the raw value goes into
		// the accuracy string.
		if (mUser.accuracy == null || !(mUser.accuracy >= 0)) {
			accuracyMessage = getContext().getString(R.string.dialog_map_friend_accuracy_is_not_available);
		} else {
			accuracyMessage = getContext().getString(R.string.dialog_map_friend_accuracy, String.valueOf(mUser.accuracy));
		}
		mAccuracyDescriptionTextView.setText(accuracyMessage);
		
		String speedMessage;
		// Null means unknown, a positive value is shown as is, and 0 or below reads as standing
		// still.
		if (mUser.speed == null) {
			speedMessage = getContext().getString(R.string.dialog_map_friend_speed_is_non_available);
		} else if (mUser.speed > 0) {
			speedMessage = getContext().getString(R.string.dialog_map_friend_speed, String.valueOf(mUser.speed));
		} else {
			speedMessage = getContext().getString(R.string.dialog_map_friend_stands_still);
		}
		mSpeedDescriptionTextView.setText(speedMessage);
		
		// The click handler re-checks both positions, so the card does nothing whenever the text
		// says routing is unavailable.
		mBuildRouteCardView.setOnClickListener(v -> handleBuildRouteClick(latLng, v));
		
		if (latLng == null || mUser.getLocation() == null) {
			mBuildRouteDescriptionTextView.setText(getContext().getString(R.string.dialog_map_build_route_is_not_available));
		} else {
			// getDistance supplies kilometres with two decimals, for example 1.23.
			mBuildRouteDescriptionTextView.setText(getContext().getString(R.string.dialog_map_build_route_description, getDistance(latLng)));
		}
		
		// Collapsed height ends at the route card's top, so the peek shows the rows above it;
		// every showUser starts the sheet collapsed again.
		mBottomSheetBehavior.setPeekHeight(mBuildRouteCardView.getTop());
		mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		
		mStatisticsCardView.setOnClickListener(v -> handleStatisticsClick(v));
		
		mHistoryCardView.setOnClickListener(v -> handleHistoryClick(v));
		
		// Chips only display the friend's places; the header chip opens place editing through the
		// callback.
		mPlaceChipGroup.setCheckable(false);
		mPlaceChipGroup.setModelList(mUser.places);
		mPlaceChipGroup.showHeaderChip(1, () -> handleEditPlacesClick());
		
		// The listener is detached before setChecked so showing a friend does not fire the toggle
		// handler and report an unchanged setting back through the callback; the same order is
		// kept for the low-battery switch.
		mTrackingStatusSwitch.setOnCheckedChangeListener(null);
		mTrackingStatusSwitch.setChecked(mUser.trackingEnabled);
		mTrackingStatusSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> handleTrackingToggled(compoundButton, isChecked));
		
		mLowBatteryNotificationSwitch.setOnCheckedChangeListener(null);
		mLowBatteryNotificationSwitch.setChecked(mUser.lowBatteryNotification);
		mLowBatteryNotificationSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> handleLowBatteryToggled(compoundButton, isChecked));
	}
	
	/**
	 * Static entry points that only forward to the private handlers; SheetClickListener uses
	 * onBuildRouteClicked to reach the route handler from outside.
	 */
	public static void onTrackingStatusChanged(UserBottomSheet sheet, CompoundButton compoundButton, boolean isChecked) {
		sheet.handleTrackingToggled(compoundButton, isChecked);
	}
	
	public static void onStatisticsClicked(UserBottomSheet sheet, View view) {
		sheet.handleStatisticsClick(view);
	}
	
	public static void onEditPlacesClicked(UserBottomSheet sheet) {
		sheet.handleEditPlacesClick();
	}
	
	public static void onLowBatteryNotificationChanged(UserBottomSheet sheet, CompoundButton compoundButton, boolean isChecked) {
		sheet.handleLowBatteryToggled(compoundButton, isChecked);
	}
	
	public static void onBuildRouteClicked(UserBottomSheet sheet, LatLng latLng, View view) {
		sheet.handleBuildRouteClick(latLng, view);
	}
	
	public static void onHistoryClicked(UserBottomSheet sheet, View view) {
		sheet.handleHistoryClick(view);
	}
	
	public static void onUpdateClicked(UserBottomSheet sheet, View view) {
		sheet.handleUpdateClick(view);
	}
	
	/**
	 * Only asks the callback to refresh the shown friend; the spinner is started by
	 * startLocationUpdateTimer, not here.
	 */
	private void handleUpdateClick(View view) {
		mBottomSheetCallback.update(mUser);
	}
	
	private void handleHistoryClick(View view) {
		mBottomSheetCallback.showHistory(mUser);
	}
	
	private void handleStatisticsClick(View view) {
		mBottomSheetCallback.showStatistics(mUser);
	}
	
	/**
	 * Routes only when both the viewer's position and the friend's location exist; otherwise the
	 * click is dropped.
	 */
	private void handleBuildRouteClick(LatLng currentLocation, View view) {
		if (currentLocation != null && mUser.getLocation() != null) {
			mBottomSheetCallback.buildRoute(mUser);
		}
	}
	
	private void handleEditPlacesClick() {
		mBottomSheetCallback.editPlaces(mUser);
	}
	
	/**
	 * Writes the new value into the friend before calling back, so the callback receives the
	 * updated object.
	 */
	private void handleTrackingToggled(CompoundButton compoundButton, boolean isChecked) {
		mUser.trackingEnabled = isChecked;
		mBottomSheetCallback.updateTrackingStatus(mUser);
	}
	
	/**
	 * Same order as tracking: flag first, then callback.
	 */
	private void handleLowBatteryToggled(CompoundButton compoundButton, boolean isChecked) {
		mUser.lowBatteryNotification = isChecked;
		mBottomSheetCallback.updateLowBatteryNotification(mUser);
	}
	
	/**
	 * Null gives an empty string. Otherwise Location.distanceTo, which returns metres, measures
	 * from the given point to the friend's stored coordinates.
	 */
	private String getDistance(LatLng firstPoint) {
		if (firstPoint == null) {
			return "";
		}
		
		Location firstLocation = new Location("Current position");
		firstLocation.setLatitude(firstPoint.latitude);
		firstLocation.setLongitude(firstPoint.longitude);
		
		Location secondLocation = new Location(mUser.name);
		secondLocation.setLatitude(mUser.latitude);
		secondLocation.setLongitude(mUser.longitude);
		
		// Distance in kilometres, rounded to two decimals
		double distance = firstLocation.distanceTo(secondLocation) * 0.001;
		// Example: 1234.5 m gives 1.2345 km, times 100 is 123.45, Math.round makes 123, and
		// dividing by 100 gives 1.23.
		distance = Math.round(distance * 100.0) / 100.0;
		
		// String.valueOf keeps Java's double format, so a whole distance prints as 5.0.
		return String.valueOf(distance);
	}
	
	public void setDialogCallback(BottomSheetCallback callback) {
		this.mBottomSheetCallback = callback;
	}
	
	/**
	 * Hides the sheet entirely rather than collapsing it; the next showUser brings it back
	 * collapsed.
	 */
	public void hide() {
		if (mBottomSheetBehavior != null) {
			mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
		}
	}
	
	/**
	 * Every method is an empty default, so a caller overrides only the events it needs; each
	 * receives the friend concerned.
	 */
	public static class BottomSheetCallback {
		public void update(friends.Friend user) { }
		
		public void timerFinished(friends.Friend mUser) { }
		
		public void buildRoute(friends.Friend mUser) { }
		
		public void showStatistics(friends.Friend mUser) { }
		
		public void showHistory(friends.Friend mUser) { }
		
		public void editPlaces(friends.Friend mUser) { }
		
		public void updateTrackingStatus(friends.Friend mUser) { }
		
		public void updateLowBatteryNotification(friends.Friend mUser) { }
	}
}
