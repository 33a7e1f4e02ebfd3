/*
 * Shows a list of chat messages in a RecyclerView, each row giving the message body and its time.
 * The constructor copies the given messages into the adapter's own list, and getItemCount and
 * onBindViewHolder work from that copy. onCreateViewHolder inflates a row, the holder looks up its
 * two text views once, and bind fills them for the row's message.
 */
package find.my.cellphone.presentation.ui.notification_details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import find.my.cellphone.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.ChatMessageItem;

public class DetailsAdapter extends RecyclerView.Adapter<DetailsAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout mLayout;
        private TextView mMessageTextView, mDateTextView;

        public void bind(ChatMessageItem chatMessageItem) {
            mMessageTextView.setText(chatMessageItem.body);
            // Reads the time as UTC+04:00 and shows it in the local time zone
            String serverDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(chatMessageItem.date) + " +0400";
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
            // If parsing fails this stays the current time, so the row shows now instead of
            // throwing.
            Date parsedDate = new Date();
            try {
                parsedDate = originalFormat.parse(serverDate);
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
            mDateTextView.setText(targetFormat.format(parsedDate));
        }

        public ViewHolder(View view) {
            super(view);
            mLayout = (ConstraintLayout) view;
            mMessageTextView = mLayout.findViewById(R.id.message_text);
            mDateTextView = mLayout.findViewById(R.id.date_text);
        }
    }

    private List<ChatMessageItem> mMessageList;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mMessageList.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_message, parent, false));
    }

    public DetailsAdapter(List<ChatMessageItem> messages) {
        // Because this is a copy, later changes to the caller's list do not reach the adapter.
        mMessageList = new ArrayList<>(messages);
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

}
