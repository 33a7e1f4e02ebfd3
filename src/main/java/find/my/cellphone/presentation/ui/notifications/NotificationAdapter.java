/*
 * Lists the user's dialogs, each row showing the other user's photo, name, last message and its
 * time. The holder keeps the bound DialogItem, so its click handlers, and the swipe code through
 * getItem, act on the row's current item. A photo click calls the listener's showUser and a row
 * click calls its showNotification. remove drops an item from the adapter's own copy of the list
 * and redraws.
 */
package find.my.cellphone.presentation.ui.notifications;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.DialogItem;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    public interface ActionsListener {
        void showUser(String userId);

        void showNotification(DialogItem dialogItem);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements SwipeItem<DialogItem> {

        private ConstraintLayout mLayout;
        private CircleImageView mUserPhotoImageView;
        private TextView mUserNameTextView, mLastMessageTextView, mMessageDateTextView;
        /**
         * This is null until the first bind, and it is replaced each time the holder is recycled
         * for another row.
         */
        private DialogItem mDialog;

        public void bind(DialogItem dialog) {
            mDialog = dialog;
            // The photo is loaded into the view, the not-connected drawable where it fails
            Glide.with(mLayout.getContext()).asDrawable().error(R.drawable.img_not_connected)
                    .load(mDialog.picUrl).into(mUserPhotoImageView);
            mUserNameTextView.setText(mDialog.username);
            mLastMessageTextView.setText(mDialog.lastMessage);
            // Reads the time as UTC+04:00 and shows it in the local time zone
            String serverDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(mDialog.lastTime) + " +0400";
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
            // If parsing fails this stays the current time.
            Date parsedDate = new Date();
            try {
                parsedDate = originalFormat.parse(serverDate);
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
            mMessageDateTextView.setText(targetFormat.format(parsedDate));

            // The lambdas read mDialog and mActionsListener when clicked, not when bound. They
            // therefore follow the latest bind, and setActionsListener must have been called
            // before any click, or they throw.
            mUserPhotoImageView.setOnClickListener(v -> mActionsListener.showUser(mDialog.userId));
            mLayout.setOnClickListener(v -> mActionsListener.showNotification(mDialog));
        }

        @Override
        public DialogItem getItem() {
            return mDialog;
        }

        public ViewHolder(View view) {
            super(view);
            mLayout = (ConstraintLayout) view;
            mUserPhotoImageView = mLayout.findViewById(R.id.user_photo_imageview);
            mUserNameTextView = mLayout.findViewById(R.id.user_name_textview);
            mLastMessageTextView = mLayout.findViewById(R.id.last_message_textview);
            mMessageDateTextView = mLayout.findViewById(R.id.message_date_textview);
        }
    }

    private List<DialogItem> mDialogList;
    private ActionsListener mActionsListener;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mDialogList.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog, parent, false));
    }

    public NotificationAdapter(List<DialogItem> dialogs) {
        // Because this is a copy, remove changes only the adapter's list and not the caller's.
        mDialogList = new ArrayList<>(dialogs);
    }

    @Override
    public int getItemCount() {
        return mDialogList.size();
    }

    public void setActionsListener(ActionsListener actionsListener) {
        mActionsListener = actionsListener;
    }

    public void remove(DialogItem item) {
        // Removes the first element equal to item by its equals, and nothing changes if none is
        // found. The full refresh then rebinds every visible row.
        mDialogList.remove(item);
        notifyDataSetChanged();
    }
}
