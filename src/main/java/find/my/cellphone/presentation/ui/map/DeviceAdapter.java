/*
 * Feeds a RecyclerView with an add tile followed by one row per device. Position 0 is always the
 * add tile and device rows are shifted down by one. Because of this, getItemCount is the device
 * count plus one and onBindViewHolder reads index position - 1. Each device row shows a
 * circle-cropped photo, the name, the location time and a battery icon tinted by level band. Taps
 * on either kind of row go to the ActionsListener given through setActionsListener.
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

import find.my.cellphone.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import devices.Device2;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any value
     * other than ADD_VIEW inflates a device row.
     */
    private static final int ADD_VIEW = 1;
    private static final int DEVICE_VIEW = 2;

    private List<Device2> mDeviceList;
    private ActionsListener mActionsListener;

    public DeviceAdapter(List<Device2> devices) {
        // Copies the list, so later changes to the caller's list do not show in the adapter.
        mDeviceList = new ArrayList<>(devices);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ADD_VIEW) {
            return new AddViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_device, parent, false));
        } else {
            return new DeviceViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: with two devices, positions 0, 1 and 2 bind the add tile, device 0 and device
        // 1.
        if (getItemViewType(position) == ADD_VIEW) {
            ((AddViewHolder) holder).bind();
        } else {
            ((DeviceViewHolder) holder).bind(mDeviceList.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // Includes one extra slot for the add tile, so an empty device list still shows one item.
        return mDeviceList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ADD_VIEW;
        } else {
            return DEVICE_VIEW;
        }
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout mLayout;

        private ImageView mDevicePhotoImageView;
        private TextView mDeviceNameTextView;
        private TextView mLocationTimeTextView;
        private TextView mBatteryValueTextView;
        private ImageView mBatteryImageView;

        /**
         * The device from the latest bind. The click handler reads this field, so a recycled
         * holder reports the device it currently shows.
         */
        private Device2 mDevice;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            mLayout = (ConstraintLayout) itemView;
            mDevicePhotoImageView = (ImageView) mLayout.findViewById(R.id.devicePhotoImageView);
            mDeviceNameTextView = (TextView) mLayout.findViewById(R.id.deviceNameTextView);
            mLocationTimeTextView = (TextView) mLayout.findViewById(R.id.locationTimeTextView);
            mBatteryValueTextView = (TextView) mLayout.findViewById(R.id.batteryValueTextView);
            mBatteryImageView = (ImageView) mLayout.findViewById(R.id.batteryImageView);
        }

        public void bind(Device2 device) {
            mDevice = device;

            // The placeholder shows while the photo loads or when photoUrl is null, and the loaded
            // image is circle-cropped.
            Glide.with(mLayout.getContext()).asDrawable().load(mDevice.photoUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.stub_profile_photo).transform(new CircleCrop()))
                    .into(mDevicePhotoImageView);

            mDeviceNameTextView.setText(mDevice.getName());
            // Long names and times are cut with an ellipsis at the end rather than wrapping.
            mDeviceNameTextView.setEllipsize(TextUtils.TruncateAt.END);
            mDeviceNameTextView.postInvalidate();

            mLocationTimeTextView.setText(mDevice.getLocationTime());
            mLocationTimeTextView.setEllipsize(TextUtils.TruncateAt.END);
            mLocationTimeTextView.postInvalidate();

            // The level is shown with a percent sign appended.
            mBatteryValueTextView.setText(mDevice.batteryLevel + "%");

            // The bands are 90 to 100 high, 70 up to 90 medium, 30 up to 70 medium-low, and 0 up
            // to 30 low, so 75 takes the second branch. A level outside 0 to 100 matches no
            // branch, and the icon keeps whatever this recycled view showed before.
            if(mDevice.batteryLevel >= 90 && mDevice.batteryLevel <= 100) {
                mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(mLayout.getContext(), R.drawable.ic_battery_high));
                mBatteryImageView.setColorFilter(ContextCompat.getColor(mLayout.getContext(), R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
            } else if (mDevice.batteryLevel >= 70 && mDevice.batteryLevel < 90) {
                mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(mLayout.getContext(), R.drawable.ic_battery_medium));
                mBatteryImageView.setColorFilter(ContextCompat.getColor(mLayout.getContext(), R.color.battery_dark_green), PorterDuff.Mode.SRC_IN);
            } else if(mDevice.batteryLevel >= 30 && mDevice.batteryLevel < 70){
                mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(mLayout.getContext(), R.drawable.ic_battery_medium_low));
                mBatteryImageView.setColorFilter(ContextCompat.getColor(mLayout.getContext(), R.color.battery_light_orange), PorterDuff.Mode.SRC_IN);
            } else if (mDevice.batteryLevel >= 0 && mDevice.batteryLevel < 30) {
                mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(mLayout.getContext(), R.drawable.ic_battery_low));
                mBatteryImageView.setColorFilter(ContextCompat.getColor(mLayout.getContext(), R.color.battery_red), PorterDuff.Mode.SRC_IN);
            }

            // Set on every bind; the listener reads mDevice when the tap happens.
            mLayout.setOnClickListener(v -> handleDeviceClick(v));
        }

        private void handleDeviceClick(View view) {
            // setActionsListener must have been called before any tap, or this call fails on a
            // null listener.
            mActionsListener.showDevice(mDevice);
        }
    }

    public class AddViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout mLayout;

        public AddViewHolder(View itemView) {
            super(itemView);
            mLayout = (ConstraintLayout) itemView;
        }

        public void bind() {
            // Only the click listener needs binding, since the add row carries no data.
            mLayout.setOnClickListener(v -> handleAddClick(v));
        }

        private void handleAddClick(View view) {
            // Like a device tap, this needs setActionsListener to have been called first.
            mActionsListener.addDevice();
        }
    }

    public void setActionsListener(ActionsListener actionsListener) {
        mActionsListener = actionsListener;
    }

    /**
     * Receives taps from device rows through showDevice and from the add tile through addDevice.
     */
    public interface ActionsListener {
        void showDevice(Device2 device);

        void addDevice();
    }
}
