/*
 * Turns a list of dates into RecyclerView items, each showing the two-digit day and the month with
 * year, coloured by whether it is selected. The constructor wraps each date in an unselected Day.
 * Clicking an item first calls setSelected, which flags matching days, clears the rest and rebinds
 * every item. It then passes the date to the ActionsListener, which must be set before any click
 * because it is called without a null check.
 */
package find.my.cellphone.presentation.ui.device_location_history;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import find.my.cellphone.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DayAdapter extends RecyclerView.Adapter {

    /**
     * Receives the clicked date only after the selection has already moved to it.
     */
    public interface ActionsListener {
        void showDate(Date date);
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout mLayout;
        private TextView mDayTextView;
        private TextView mMonthYearTextView;
        private CircleImageView mBackgroundImageView;

        /**
         * The day this holder currently shows; bind replaces it when the holder is reused, so the
         * click handler reports the day on screen.
         */
        private Day mDay;

        public DateViewHolder(View view) {
            super(view);

            // The inflated item root must be a ConstraintLayout, or this cast throws.
            mLayout = (ConstraintLayout) view;
            mBackgroundImageView = mLayout.findViewById(2131297298);
            mDayTextView = mLayout.findViewById(2131297299);
            mMonthYearTextView = mLayout.findViewById(2131297300);
        }

        public void bind(Day day) {
            this.mDay = day;

            // Both colours depend on the same flag, so a selected day switches background and text
            // colour together.
            int backgroundResId = mDay.selected ? 2131099673 : 2131099685;
            int textColorResId = mDay.selected ? 2131100485 : 2131100484;

            mBackgroundImageView.setCircleBackgroundColorResource(backgroundResId);
            mDayTextView.setTextColor(ContextCompat.getColor(mLayout.getContext(), textColorResId));
            mMonthYearTextView.setTextColor(ContextCompat.getColor(mLayout.getContext(), textColorResId));

            // Both formatters use the default locale and time zone; day five of a month renders as
            // 05.
            SimpleDateFormat dayFormatter = new SimpleDateFormat("dd");
            SimpleDateFormat monthYearFormatter = new SimpleDateFormat("MMM, yyyy");

            mDayTextView.setText(dayFormatter.format(mDay.date));
            mDayTextView.setEllipsize(TextUtils.TruncateAt.END);
            mDayTextView.postInvalidate();

            mMonthYearTextView.setText(monthYearFormatter.format(mDay.date));
            mMonthYearTextView.setEllipsize(TextUtils.TruncateAt.END);
            mMonthYearTextView.postInvalidate();

            // The listener is set again on every bind because a recycled holder may have shown
            // another day before.
            mLayout.setOnClickListener(this::handleDayClick);
        }

        private void handleDayClick(View view) {
            // Selection is updated before the listener runs, so the list already shows the new
            // highlight when the listener reacts.
            setSelected(mDay.date);
            mActionsListener.showDate(mDay.date);
        }
    }

    private List<Day> mDayList = new ArrayList<>();

    private ActionsListener mActionsListener;

    /**
     * Only the dates are copied into new Day objects, all unselected; later changes to the passed
     * list do not reach the adapter.
     */
    public DayAdapter(List<Date> list) {

        for (int i = 0; i < list.size(); i++) {
            Date date = list.get(i);
            Day day = new Day();
            day.date = date;
            day.selected = false;
            mDayList.add(day);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.post_my_days, parent, false));
    }

    /**
     * Date.equals compares exact millisecond times, so only days holding that same instant are
     * flagged and all others are cleared. Equal duplicates are all flagged, and null clears every
     * day. notifyDataSetChanged then rebinds every item.
     */
    public void setSelected(Date selected) {
        for (Day day : mDayList) {
            day.selected = day.date.equals(selected);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDayList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates DateViewHolder.
        DateViewHolder viewHolder = (DateViewHolder) holder;
        viewHolder.bind(mDayList.get(position));
    }

    public void setActionsListener(ActionsListener actionsListener) {
        this.mActionsListener = actionsListener;
    }
}
