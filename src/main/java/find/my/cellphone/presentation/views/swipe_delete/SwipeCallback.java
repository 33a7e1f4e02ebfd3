/*
 * Lets RecyclerView rows be swiped left to delete them, painting a colored strip and a delete
 * label in the space the row uncovers. The constructor sets left swipe with no drag, and initUi
 * prepares colors, paint and text bounds once so that each frame in onChildDraw only computes
 * positions. getMovementFlags turns gestures off for holders that are not SwipeItem. onSwiped
 * hands the row's item to the ActionsListener, and moving rows is always refused.
 */
package find.my.cellphone.presentation.views.swipe_delete;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import find.my.cellphone.R;

public class SwipeCallback<I> extends ItemTouchHelper.SimpleCallback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A row whose holder is no SwipeItem, as my places' add row, can be neither dragged nor swiped
        if (!(viewHolder instanceof SwipeItem))
            return 0;
        return ItemTouchHelper.Callback.makeMovementFlags(getDragDirs(recyclerView, viewHolder), getSwipeDirs(recyclerView, viewHolder));
    }

    private Context mContext;
    private ActionsListener<I> mActionsListener;
    private ColorDrawable mBackgroundDrawable;
    private String mDeleteText;
    private Rect mDeleteTextRect;
    private int mBackgroundColor;
    private Paint mDeleteTextPaint;

    private Paint clearPaint = new Paint();

    public SwipeCallback(Context context, ActionsListener<I> actionsListener) {
        // Zero drag directions and left swipe only; getMovementFlags reads these back through
        // getDragDirs and getSwipeDirs.
        super(0, ItemTouchHelper.LEFT);
        this.mContext = context;
        this.mActionsListener = actionsListener;
        // initUi reads resources through mContext, so it must run after the assignment above.
        initUi();
    }

    private void clearCanvas(Canvas c, float left, float top, float right, float bottom) {
        c.drawRect(left, top, right, bottom, clearPaint);
    }

    private void initUi() {
        mBackgroundDrawable = new ColorDrawable();
        mBackgroundColor = mContext.getResources().getColor(R.color.background);
        mDeleteTextPaint = new Paint();
        mDeleteTextPaint.setAntiAlias(true);
        mDeleteTextPaint.setColor(mContext.getResources().getColor(R.color.text_color_primary));
        mDeleteTextPaint.setTextSize(mContext.getResources().getDimension(R.dimen.recycler_view_text_size));
        mDeleteTextRect = new Rect();


        mDeleteText = mContext.getString(R.string.delete);
        // Measured once here; onChildDraw uses this rectangle's height and width to center the
        // label.
        mDeleteTextPaint.getTextBounds(mDeleteText, 0, mDeleteText.length(), mDeleteTextRect);


        clearPaint.setColor(mContext.getResources().getColor(R.color.background));

    }


    @Override
    public void onChildDraw(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        if(viewHolder instanceof SwipeItem) {
            View itemView = viewHolder.itemView;
            int height = itemView.getBottom() - itemView.getTop();
            // A row resting at offset zero with no finger on it gets no background or label, only
            // the base drawing.
            if (dX == 0 && !isCurrentlyActive) {
                clearCanvas(c, itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                return;
            }

            mBackgroundDrawable.setColor(mBackgroundColor);
            // dX is negative on a left swipe, so the strip spans from right + dX to right, e.g.
            // right 1080 and dX -300 give 780 to 1080.
            mBackgroundDrawable.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            mBackgroundDrawable.draw(c);

            // drawText takes a baseline, so adding half of height plus text height centers the
            // text, e.g. height 120 and text 30 put the baseline 75 below the top.
            int deleteTextTop = itemView.getTop() + (((height + mDeleteTextRect.height()) / 2));
            // The right inset equals the vertical gap around the text, e.g. (120 - 30) / 2 = 45.
            int margin = (height - mDeleteTextRect.height()) / 2;
            int deleteTextLeft = itemView.getRight() - margin - mDeleteTextRect.width();
            int deleteTextRight = itemView.getRight();
            int deleteTextBottom = deleteTextTop + mDeleteTextRect.height();

            c.drawText(mDeleteText, deleteTextLeft, deleteTextTop, mDeleteTextPaint);

            // The base implementation moves the row by dX; without it the row would not follow the
            // finger.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Dragging is disabled in the constructor, so no move is ever accepted.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // If reading or delivering the item throws, the listener is called again with null, so it
        // must accept a null item.
        try {
            if(viewHolder instanceof SwipeItem) {
                SwipeItem item = (SwipeItem) viewHolder;
                mActionsListener.onSwiped((I) item.getItem());
            }
        } catch (Exception e) {
            mActionsListener.onSwiped(null);
            e.printStackTrace();
        }
    }

    public interface ActionsListener<I> {
        void onSwiped(I item);
    }
}
