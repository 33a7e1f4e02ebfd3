/*
 * Shows one device's details in a map bottom sheet and forwards the user's taps to a
 * BottomSheetCallback. initView inflates the layout once and caches its views. showDevice then
 * fills them for one device: it resolves the address through Geocoder, measures the distance from
 * the user and resets every listener, so each tap reports the device shown last.
 * startLocationUpdateTimer and stopLocationUpdateTimer keep a per-device timer map and spin the
 * update icon only while the shown device is updating, so showDevice must run before them.
 * setDialogCallback must be called before any tap, since every handler calls the callback without
 * a null check.
 */
package find.my.cellphone.presentation.ui.map;

import android.content.Context;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import devices.Device2;
import find.my.cellphone.R;

import java.util.HashMap;
import java.util.List;

public class DeviceBottomSheet extends CoordinatorLayout {
    /**
     * A single rotation object is shared by every instance: one full counter-clockwise turn around
     * the view's centre, which the static block makes linear, endless and 1.5 seconds long.
     */
    private static RotateAnimation mRotateAnimation = new RotateAnimation(
            0f, -360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);

    /**
     * Receives every user action; it stays null until setDialogCallback is called.
     */
    BottomSheetCallback mBottomSheetCallback = null;

    private boolean mIsCurrentDevice = false;

    private View mRoot;
    private ImageView mPhotoImageView, mEditNoteImageView, mUpdateImageView, mBatteryImageView;
    private TextView mNameTextView, mAddressTextView, mLastTimeTextView;
    private TextView mBatteryDescriptionTextView, mAccuracyDescriptionTextView, mSpeedDescriptionTextView;
    private TextView mBuildRouteDescriptionTextView;
    private CardView mBuildRouteCardView, mStatisticsCardView, mHistoryCardView;
    private Button mRemoveFromAccountButton;

    private BottomSheetBehavior mBottomSheetBehavior;
    private SwitchCompat mIsPrimarySwitch;

    private Geocoder mGeocoder;

    /**
     * The device bound by the last showDevice call; the handlers and the timer methods compare
     * against it.
     */
    Device2 mDevice;

    /**
     * Running timers keyed by device id, so a timer can still be cancelled after the sheet has
     * switched to another device.
     */
    private HashMap<String, CountDownTimer> mDeviceTimerHashMap = new HashMap<>();

    static {
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setDuration(1500);
    }

    public DeviceBottomSheet(Context context) {
        super(context, null);
        initView(context);
    }

    public DeviceBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public DeviceBottomSheet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout to it, so the findViewById calls
        // below search the inflated views.
        mRoot = View.inflate(context, R.layout.bottom_sheet_map, this);

        // BottomSheetBehavior.from throws if the bottom_sheet view does not carry a
        // BottomSheetBehavior in its CoordinatorLayout params.
        mBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        mGeocoder = new Geocoder(getContext());

        mPhotoImageView = findViewById(R.id.imageView_device_photo);
        mEditNoteImageView = findViewById(R.id.imageView_edit_note);
        mNameTextView = findViewById(R.id.textView_name);
        mAddressTextView = findViewById(R.id.textView_address);
        mLastTimeTextView = findViewById(R.id.textView_last_time);
        mUpdateImageView = findViewById(R.id.imageView_update);
        mBatteryImageView = findViewById(R.id.imageView_battery);
        mBatteryDescriptionTextView = findViewById(R.id.textView_battery_description);
        mAccuracyDescriptionTextView = findViewById(R.id.textView_accuracy_description);
        mSpeedDescriptionTextView = findViewById(R.id.textView_speed_description);
        mBuildRouteCardView = findViewById(R.id.cardView_build_route);
        mBuildRouteDescriptionTextView = findViewById(R.id.textView_build_route_description);
        mStatisticsCardView = findViewById(R.id.cardView_statistics);
        mHistoryCardView = findViewById(R.id.cardView_history);
        mIsPrimarySwitch = findViewById(R.id.switch_primary);
        mRemoveFromAccountButton = findViewById(R.id.button_remove_from_account);
    }

    /**
     * Rebinds every view to the given device. userLocation may be null, in which case the route
     * card shows the no-connection text and ignores taps. Listeners are set again on each call so
     * the lambdas capture this call's userLocation and device.
     */
    public void showDevice(final LatLng userLocation, final Device2 device, boolean isCurrentDevice) {
        this.mDevice = device;
        mIsCurrentDevice = isCurrentDevice;

        Glide.with(this).asDrawable().load(mDevice.photoUrl)
                .apply(new RequestOptions().placeholder(R.drawable.img_user).transform(new CircleCrop()))
                .into(mPhotoImageView);

        mEditNoteImageView.setOnClickListener(v -> handleEditNote(v));

        mNameTextView.setText(mDevice.getName());
        mNameTextView.setEllipsize(TextUtils.TruncateAt.END);
        mNameTextView.postInvalidate();

        // Without a location, or when geocoding fails, a fallback text is shown instead of the address
        String address = null;
        if (mDevice.getLocation() == null) {
            address = getContext().getString(R.string.location_not_determined);
        } else if (mDevice.getLocation() != null) {
            try {
                // At most one result is requested. An empty list, or a first result without a
                // non-empty first address line, leaves address null, which hides the address view
                // below instead of showing the fallback text.
                List<Address> addresses = mGeocoder.getFromLocation(mDevice.latitude,
                        mDevice.longitude,
                        1);
                if (!addresses.isEmpty() &&
                        addresses.get(0) != null &&
                        addresses.get(0).getAddressLine(0) != null &&
                        !addresses.get(0).getAddressLine(0).isEmpty()) {
                    address = addresses.get(0).getAddressLine(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                address = getContext().getString(R.string.location_not_determined);
            }
        }
        if (address == null || address.isEmpty()) {
            mAddressTextView.setVisibility(View.GONE);
        } else {
            mAddressTextView.setVisibility(View.VISIBLE);
            mAddressTextView.setText(address);
            mAddressTextView.setEllipsize(TextUtils.TruncateAt.END);
            mAddressTextView.postInvalidate();
        }

        mLastTimeTextView.setText(mDevice.getLastTime());
        mLastTimeTextView.setEllipsize(TextUtils.TruncateAt.END);
        mLastTimeTextView.postInvalidate();

        mUpdateImageView.setOnClickListener(v -> handleUpdate(v));
        // Restores the spinning icon when the shown device already has a timer running, or stops a
        // spin left over from the previously shown device.
        setLocationUpdateAnimation(mDevice.isUpdating);

        // Bands are 90–100 full, 70–89 good, 30–69 medium and 0–29 low; for example, 45 gets the
        // medium icon. A level outside 0–100 matches no band and keeps whatever icon the view
        // already had.
        mBatteryDescriptionTextView.setText(mDevice.batteryLevel + "%");
        if (mDevice.batteryLevel >= 90 && mDevice.batteryLevel <= 100) {
            mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_round_battery_full_24));
            mBatteryImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.batteryFull), PorterDuff.Mode.SRC_IN);
        } else if (mDevice.batteryLevel >= 70 && mDevice.batteryLevel < 90) {
            mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_round_battery_6_bar_24));
            mBatteryImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.batteryGood), PorterDuff.Mode.SRC_IN);
        } else if (mDevice.batteryLevel >= 30 && mDevice.batteryLevel < 70) {
            mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_round_battery_4_bar_24));
            mBatteryImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.batteryMedium), PorterDuff.Mode.SRC_IN);
        } else if (mDevice.batteryLevel >= 0 && mDevice.batteryLevel < 30) {
            mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_round_battery_2_bar_24));
            mBatteryImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.batteryLow), PorterDuff.Mode.SRC_IN);
        }

        // The negated check treats a negative accuracy as unavailable; a value of 0 or more is
        // passed to the accuracy_description format.
        if (mDevice.accuracy == null || !(mDevice.accuracy >= 0)) {
            mAccuracyDescriptionTextView.setText(getContext().getString(R.string.accuracy_is_not_available));
        } else {
            mAccuracyDescriptionTextView.setText(getContext().getString(R.string.accuracy_description, String.valueOf(mDevice.accuracy)));
        }

        mSpeedDescriptionTextView.setText(getContext().getString(R.string.unavailable));

        mBuildRouteCardView.setOnClickListener(v -> handleBuildRouteClick(userLocation, v));
        if (userLocation == null || mDevice.getLocation() == null) {
            mBuildRouteDescriptionTextView.setText(getContext().getString(R.string.no_connection));
        } else {
            mBuildRouteDescriptionTextView.setText(getContext().getString(R.string.distance, getDistance(userLocation)));
        }

        // The collapsed sheet shows only the part of the layout above the route card.
        mBottomSheetBehavior.setPeekHeight(mBuildRouteCardView.getTop());
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        mStatisticsCardView.setOnClickListener(v -> handleStatistics(v));
        mHistoryCardView.setOnClickListener(v -> handleHistoryClick(v));

        // The listener is cleared before setChecked so that showing the stored value does not fire
        // handlePrimaryCheckedChange and send updatePrimary back. A primary device gets a disabled
        // switch, so the user can turn primary on from here but not off.
        mIsPrimarySwitch.setOnCheckedChangeListener(null);
        mIsPrimarySwitch.setChecked(mDevice.isPrimary);
        mIsPrimarySwitch.setEnabled(!mDevice.isPrimary);
        mIsPrimarySwitch.setOnCheckedChangeListener((buttonView, checked) -> handlePrimaryCheckedChange(buttonView, checked));

        // The device the app runs on cannot be removed from here. The button is hidden and its
        // listener dropped, so a listener bound for an earlier device does not stay attached.
        if (mIsCurrentDevice) {
            mRemoveFromAccountButton.setVisibility(GONE);
            mRemoveFromAccountButton.setOnClickListener(null);
        } else {
            mRemoveFromAccountButton.setVisibility(VISIBLE);
            mRemoveFromAccountButton.setOnClickListener(v -> handleRemoveFromAccount(v));
        }
    }

    void handleEditNote(View view) {
        mBottomSheetCallback.editNote(mDevice);
    }

    void handleUpdate(View view) {
        mBottomSheetCallback.update(mDevice);
    }

    /**
     * Repeats the check made when the description was set, so a card showing no_connection ignores
     * taps.
     */
    void handleBuildRouteClick(LatLng userLocation, View v) {
        if (userLocation == null || mDevice.getLocation() == null) return;
        mBottomSheetCallback.buildRoute(mDevice);
    }

    void handleStatistics(View v) {
        mBottomSheetCallback.showStatistics(mDevice);
    }

    void handleHistoryClick(View view) {
        mBottomSheetCallback.showHistory(mDevice);
    }

    void handleRemoveFromAccount(View v) {
        mBottomSheetCallback.removeFromAccount(mDevice);
    }

    /**
     * Disables the switch once it is on, matching showDevice, and writes the new state into the
     * shown device before handing it to the callback.
     */
    public void handlePrimaryCheckedChange(CompoundButton checkBox, boolean isChecked) {
        mIsPrimarySwitch.setEnabled(!isChecked);
        mDevice.isPrimary = isChecked;
        mBottomSheetCallback.updatePrimary(mDevice);
    }

    /**
     * Marks the device as updating and stores its started timer under its id. The icon spins only
     * when that device is the one shown, and mDevice must already be set because it is
     * dereferenced here.
     */
    public void startLocationUpdateTimer(Device2 device) {
        device.isUpdating = true;
        CountDownTimer timer = getUserTimer(device);
        timer.start();
        mDeviceTimerHashMap.put(device.id, timer);
        if (device.id.equals(mDevice.id)) {
            setLocationUpdateAnimation(true);
        }
    }

    /**
     * Works when no timer is stored for the id: then only the flag and, for the shown device, the
     * icon are reset.
     */
    public void stopLocationUpdateTimer(Device2 device) {
        device.isUpdating = false;
        if (mDeviceTimerHashMap.get(device.id) != null) {
            mDeviceTimerHashMap.get(device.id).cancel();
            mDeviceTimerHashMap.remove(device.id);
        }
        if (device.id.equals(mDevice.id)) {
            setLocationUpdateAnimation(false);
        }
    }

    /**
     * Each call builds a new timer bound to this sheet and the given device.
     */
    private CountDownTimer getUserTimer(final Device2 device) {
        return new DeviceSheetTimer(this, device);
    }

    /**
     * While spinning, the icon is tinted and made unclickable so a second update cannot be
     * requested. Stopping clears the animation and restores the grey tint and clickability.
     */
    private void setLocationUpdateAnimation(boolean needRotate) {
        if (needRotate) {
            mUpdateImageView.startAnimation(mRotateAnimation);
            mUpdateImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.yellow_lighter),
                    PorterDuff.Mode.SRC_IN);
            mUpdateImageView.setClickable(false);
        } else {
            mUpdateImageView.setAnimation(null);
            mUpdateImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorSecondaryText),
                    PorterDuff.Mode.SRC_IN);
            mUpdateImageView.setClickable(true);
        }
    }

    // Distance in kilometres, rounded to two decimals
    private String getDistance(LatLng userLocation) {
        if (userLocation == null) return "";

        Location startPoint = new Location("Current position");
        startPoint.setLatitude(userLocation.latitude);
        startPoint.setLongitude(userLocation.longitude);

        Location endPoint = new Location(mDevice.getName());
        endPoint.setLatitude(mDevice.latitude);
        endPoint.setLongitude(mDevice.longitude);

        // distanceTo gives metres. For example, 12345.6 m becomes 12.3456 km, times 100 is
        // 1234.56, rounding gives 1235, and dividing by 100.0 yields "12.35".
        return String.valueOf(Math.round(startPoint.distanceTo(endPoint) * 0.001 * 100.0) / 100.0);
    }

    public void hide() {
        if (mBottomSheetBehavior != null) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    public void setDialogCallback(BottomSheetCallback callback) {
        mBottomSheetCallback = callback;
    }

    /**
     * A class with empty methods rather than an interface, so a caller overrides only the actions
     * it handles and every other action is ignored.
     */
    public static class BottomSheetCallback {
        public void showStatistics(Device2 device) {

        }

        public void showHistory(Device2 device) {

        }

        public void buildRoute(Device2 device) {

        }

        public void update(Device2 device) {

        }

        public void removeFromAccount(Device2 device) {

        }

        public void editNote(Device2 device) {

        }

        public void updatePrimary(Device2 device) {

        }

        public void timerFinished(Device2 device) {

        }
    }
}
