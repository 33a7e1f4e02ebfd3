/*
 * Custom view that shows a permission prompt made of an icon, a title and two button texts. Every
 * constructor inflates its layout into the view and hides the main layout, so nothing appears
 * until fill runs. fill supplies the resources, shows the layout and starts a pulsing animation on
 * the accent text. The child views are looked up during construction, so fill can be called any
 * time after that.
 */
package find.my.cellphone.presentation.ui.intro;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class PermissionPreview extends ConstraintLayout {

    private int mAccentColorResId = 2131099673;

    private int mTitleIconResId;
    private int mTitleStringResId;
    private int mAccentButtonStringResId;
    private int mSecondaryButtonStringResId;

    private View mRoot;
    private ConstraintLayout mMainLayout;
    private ImageView mTitleImageView;
    private TextView mTitleTextView;
    private TextView mAccentTextView;
    private TextView mSecondaryTextView;

    public PermissionPreview(Context context) {
        super(context);
        initView(context);
    }

    public PermissionPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PermissionPreview(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PermissionPreview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Takes one drawable id and three string ids; the strings are resolved through the view's
     * context, so an unknown id throws when fill runs.
     */
    public void fill(int titleIconResId, int titleStringResId, int accentButtonStringResId, int secondaryButtonStringResId) {
        this.mTitleIconResId = titleIconResId;
        this.mTitleStringResId = titleStringResId;
        this.mAccentButtonStringResId = accentButtonStringResId;
        this.mSecondaryButtonStringResId = secondaryButtonStringResId;

        mTitleImageView.setImageResource(mTitleIconResId);
        mTitleTextView.setText(getContext().getString(mTitleStringResId));
        mAccentTextView.setText(getContext().getString(mAccentButtonStringResId));
        mSecondaryTextView.setText(getContext().getString(mSecondaryButtonStringResId));

        // Visibility changes only here, so a preview that is never filled stays invisible but
        // still takes up its space.
        mMainLayout.setVisibility(View.VISIBLE);

        animateAccentTextView();
    }

    private void animateAccentTextView() {
        // With a single target value the animator starts from the current scale: from 1.0 it grows
        // to 1.05 in 500 ms, then REVERSE shrinks it back in another 500 ms, giving a one-second
        // pulse that repeats forever.
        float scale = 1.05f;
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", scale);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", scale);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mAccentTextView, pvhX, pvhY);
        objectAnimator.setDuration(500);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.start();
    }

    private void initView(Context context) {
        // Passing this view as root attaches the inflated layout to it, and the call returns the
        // root, so the lookups below search its children.
        mRoot = inflate(context, 2131493084, this);
        mMainLayout = (ConstraintLayout) mRoot.findViewById(2131297680);
        // Hidden until fill runs, so an empty icon and empty texts are never shown.
        mMainLayout.setVisibility(View.INVISIBLE);

        mTitleImageView = mRoot.findViewById(2131297683);
        mTitleTextView = mRoot.findViewById(2131297684);
        mAccentTextView = mRoot.findViewById(2131297678);
        mSecondaryTextView = mRoot.findViewById(2131297681);
    }
}
