/*
 * Shows dates as round cells, tracks which one is selected, and reports taps to an
 * ActionsListener. The constructor wraps each Date in an unselected DayItem. onBindViewHolder then
 * tells each holder whether it is locked, which happens when a subscription is needed, for every
 * cell but the last. Tapping a locked cell asks for a premium account. Tapping an open one selects
 * that date across the whole list and then reports it. setActionsListener must be called before
 * any tap, since the click handler uses the listener unchecked.
 */
package find.my.cellphone.presentation.ui.user_location_history;

import android.view.LayoutInflater;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import find.my.cellphone.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	public interface ActionsListener {
		void showDate(Date pDate);
		void needPremiumAccount();
	}
	
	private List<DayItem> mDayList;
	private ActionsListener mActionsListener;
	/**
	 * When true, every day except the newest (last) position is drawn and handled as locked.
	 */
	private boolean mIsNeedSubscription;
	
	public DayAdapter(boolean pIsNeedSubscription,final List<Date> pDayList) {
		mIsNeedSubscription = pIsNeedSubscription;
		mDayList = new ArrayList<>();
		for (int i = 0; i < pDayList.size(); i++) {
			Date day = pDayList.get(i);
			DayItem dayItem = new DayItem();
			dayItem.date = day;
			dayItem.selected = false;
			mDayList.add(dayItem);
		}
	}
	
	public class DateViewHolder extends RecyclerView.ViewHolder {
		
		private ConstraintLayout mLayout;
		private TextView mDayTextView;
		private TextView mMonthYearTextView;
		private DayItem mDay;
		private CircleImageView mBackgroundImageView;
		
		public DateViewHolder(final View pView) {
			super(pView);
			mLayout = (ConstraintLayout) pView;
			mBackgroundImageView = mLayout.findViewById(R.id.my_days_cell_view);
			mDayTextView = mLayout.findViewById(R.id.my_days_date_text_view);
			mMonthYearTextView = mLayout.findViewById(R.id.my_days_month_year_text_view);
		}
		
		/**
		 * Rebuilds the whole cell each bind, because holders are recycled and may carry another
		 * day's colours and click handler.
		 */
		public void bind(final boolean pIsShowLock, final DayItem pDay) {
			mDay = pDay;
			// Selection wins over lock: a selected cell gets the main colour even if locked,
			// otherwise locked cells get their own colour.
			mBackgroundImageView.setCircleBackgroundColorResource(mDay.selected ? R.color.color_access_main : pIsShowLock ? R.color.color_day_locked : R.color.color_access_alpha);
			mDayTextView.setTextColor(ContextCompat.getColor(mLayout.getContext(), mDay.selected || pIsShowLock ? R.color.color_access_strong : R.color.color_access));
			mMonthYearTextView.setTextColor(ContextCompat.getColor(mLayout.getContext(), mDay.selected || pIsShowLock ? R.color.color_access_strong : R.color.color_access));
			// Two-digit day of month, and abbreviated month with four-digit year, both in the
			// default locale.
			DateFormat dayFormatter = new SimpleDateFormat("dd");
			DateFormat monthYearFormatter = new SimpleDateFormat("MMM, yyyy");
			mDayTextView.setText(dayFormatter.format(mDay.date));
			mDayTextView.setEllipsize(TextUtils.TruncateAt.END);
			mDayTextView.postInvalidate();
			mMonthYearTextView.setText(monthYearFormatter.format(mDay.date));
			mMonthYearTextView.setEllipsize(TextUtils.TruncateAt.END);
			mMonthYearTextView.postInvalidate();
			mLayout.setOnClickListener(pView -> {
				if (pIsShowLock) {
					mActionsListener.needPremiumAccount();
				}
				else {
					// Selection is updated before the listener is told, so the list is already
					// redrawn with the new highlight when the fragment reacts.
					setSelected(pDay.date);
					mActionsListener.showDate(pDay.date);
				}
			});
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup pViewGroup, int pPosition) {
		// The int argument is the view type, not a position; one layout serves every row.
		return new DateViewHolder(LayoutInflater.from(pViewGroup.getContext()).inflate(R.layout.post_my_days, pViewGroup, false));
	}

	/**
	 * Marks only days whose Date equals pDate to the millisecond, clearing all others, so at most
	 * one stays selected unless the list holds duplicates; an unknown date clears every cell.
	 * Every row is refreshed because the previous selection's position is not tracked.
	 */
	public void setSelected(final Date pDate) {
		for (DayItem day : mDayList) {
			day.selected = day.date.equals(pDate);
		}

		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		return mDayList.size();
	}
	
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder pViewHolder, int pPosition) {
		DateViewHolder viewHolder = (DateViewHolder) pViewHolder;
		// With 5 days and a subscription needed, positions 0 to 3 are locked and position 4 stays
		// open; with no subscription needed, none is locked.
		viewHolder.bind(mIsNeedSubscription && pPosition != mDayList.size() - 1, mDayList.get(pPosition));
	}
	
	public void setActionsListener(final ActionsListener pListener) {
		mActionsListener = pListener;
	}
}
