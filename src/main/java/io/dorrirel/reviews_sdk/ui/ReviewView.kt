/*
 * A custom ConstraintLayout that holds a review form with separate idle, loading, success and
 * error sub-layouts. Construction inflates the layout, binds every child view, fixes the rating
 * bar to whole stars, attaches listener objects to the rating bar and both buttons, and posts an
 * initial state. Assigning styleConfig pushes texts, pixel sizes, colors and corner shapes onto
 * those bound children, so the assignment only works once construction has finished. State changes
 * go through showState, which queues a DeferredViewTask instead of changing visibility directly.
 * appConfig and reviewListener are lateinit and must be set from outside before anything reads
 * them.
 */
package io.dorrirel.reviews_sdk.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import io.dorrirel.reviews_sdk.R
import app.reviews.RatingChangeListener
import app.reviews.ReviewClickListener
import app.tasks.DeferredViewTask
import animation.AlphaAnimationActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import sdk.AppConfig
import sdk.ReviewListener
import sdk.StyleConfig

class ReviewView(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs, 0) {
    lateinit var appConfig: AppConfig
    /**
     * The initializer writes the backing field directly without running the setter, so this
     * default StyleConfig is never applied to the views. Only a later assignment restyles them,
     * and by then init has bound every lateinit child the setter touches.
     */
    var styleConfig: StyleConfig = StyleConfig()
        set(value) {
            field = value
            titleTextView.run {
                text = value.titleText
                // COMPLEX_UNIT_PX treats config sizes as raw pixels, so a size of 48f draws 48 px
                // text whatever the user's font scale is.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, value.titleStyleConfig.size)
                setTextColor(value.titleStyleConfig.color)
            }
            descriptionTextView.run {
                text = value.descriptionText
                setTextSize(TypedValue.COMPLEX_UNIT_PX, value.descriptionStyleConfig.size)
                setTextColor(value.descriptionStyleConfig.color)
            }
            reviewEditText.run {
                hint = value.reviewHintText
                setTextSize(TypedValue.COMPLEX_UNIT_PX, value.enterTextConfig.size)
                setTextColor(value.enterTextConfig.color)
                setHintTextColor(value.enterTextConfig.hintColor)
                background = GradientDrawable().apply {
                    // The enterTextConfig background color is used as an 8 px stroke around the
                    // field. No fill color is set, so only the outline shows that color.
                    setStroke(8, value.enterTextConfig.backgroundColor)
                    cornerRadius = value.enterTextConfig.cornerRadius
                }
            }
            cancelButton.run {
                text = value.cancelButtonText
                setTextSize(TypedValue.COMPLEX_UNIT_PX, value.cancelButtonConfig.titleTextSize)
                setTextColor(value.cancelButtonConfig.titleTextColor)
                backgroundTintList = ColorStateList.valueOf(value.cancelButtonConfig.backgroundColor)
                // The cast requires rr_rounded_corners to inflate as a GradientDrawable, or it
                // throws ClassCastException. The tint list set on the line above stays on the view
                // and is applied to this new background as well.
                background = (ContextCompat.getDrawable(this@ReviewView.context, R.drawable.rr_rounded_corners) as GradientDrawable).apply {
                    color = ColorStateList.valueOf(value.cancelButtonConfig.backgroundColor)
                    cornerRadius = value.cancelButtonConfig.cornerRadius
                }
            }
            confirmButton.run {
                text = value.confirmButtonText
                setTextSize(TypedValue.COMPLEX_UNIT_PX, value.confirmButtonConfig.titleTextSize)
                setTextColor(value.confirmButtonConfig.titleTextColor)
                backgroundTintList = ColorStateList.valueOf(value.confirmButtonConfig.backgroundColor)
                background = (ContextCompat.getDrawable(this@ReviewView.context, R.drawable.rr_rounded_corners) as GradientDrawable).apply {
                    color = ColorStateList.valueOf(value.confirmButtonConfig.backgroundColor)
                    cornerRadius = value.confirmButtonConfig.cornerRadius
                }
            }
            ratingBar.run {
                // progressTintList colors the filled stars and progressBackgroundTintList colors
                // the empty ones.
                this.progressTintList = ColorStateList.valueOf(value.ratingBarColor)
                this.progressBackgroundTintList = ColorStateList.valueOf(value.ratingBarEmptyColor)
            }
            progressBar.indeterminateTintList = ColorStateList.valueOf(value.progressBarColor)
            successIcon.imageTintList = ColorStateList.valueOf(value.successIconColor)
            successTextView.run {
                text = value.successText
                setTextSize(TypedValue.COMPLEX_UNIT_PX, value.successStyleConfig.size)
                setTextColor(value.successStyleConfig.color)
            }
            errorIcon.imageTintList = ColorStateList.valueOf(value.errorIconColor)
            errorTextView.run {
                this.text = value.errorText
                setTextSize(TypedValue.COMPLEX_UNIT_PX, value.errorStyleConfig.size)
                setTextColor(value.errorStyleConfig.color)
            }
        }

    lateinit var reviewListener: ReviewListener
    /**
     * Lets callers check before reading appConfig, which would otherwise throw
     * UninitializedPropertyAccessException.
     */
    val isAppConfigInitialized get() = this::appConfig.isInitialized

    private lateinit var root: View
    lateinit var idleLayout: ConstraintLayout
    private lateinit var titleTextView: TextView
    private lateinit var descriptionTextView: TextView
    lateinit var ratingBar: RatingBar
    lateinit var reviewEditText: EditText
    lateinit var cancelButton: Button
    lateinit var confirmButton: Button
    lateinit var successLayout: ConstraintLayout
    private lateinit var successIcon: ImageView
    private lateinit var successTextView: TextView
    lateinit var errorLayout: ConstraintLayout
    private lateinit var errorIcon: ImageView
    private lateinit var errorTextView: TextView
    lateinit var loadingLayout: ConstraintLayout
    private lateinit var progressBar: ProgressBar

    lateinit var scope: CoroutineScope
    init {
        // With this view passed as the parent, inflate attaches the layout's children to it and
        // returns this same view, so root is the ReviewView itself.
        root = inflate(context, R.layout.view_review, this)
        idleLayout = root.findViewById(R.id.view_review_idle_layout)
        titleTextView = root.findViewById(R.id.view_review_title_text_view)
        descriptionTextView = root.findViewById(R.id.view_review_description_text_view)

        ratingBar = root.findViewById(R.id.view_review_rating_bar)
        // With five stars, a max of 5 and a step of 1, the rating only takes whole values from 0
        // to 5.
        ratingBar.numStars = 5
        ratingBar.max = 5
        ratingBar.stepSize = 1f
        // The listener is given this view, so it can reach the public children and state from a
        // rating change.
        ratingBar.onRatingBarChangeListener = RatingChangeListener(this)

        reviewEditText = root.findViewById(R.id.view_review_edit_text)

        cancelButton = root.findViewById(R.id.view_review_cancel_button)
        // Both buttons use the same listener class, told apart only by the integer passed with
        // this view: 0 here and 1 for the confirm button.
        cancelButton.setOnClickListener(ReviewClickListener(this, 0))

        confirmButton = root.findViewById(R.id.view_review_send_button)
        confirmButton.setOnClickListener(ReviewClickListener(this, 1))

        successLayout = root.findViewById(R.id.view_review_success_layout)
        successIcon = root.findViewById(R.id.view_review_success_title_image_view)
        successTextView = root.findViewById(R.id.view_review_success_title_text_view)

        errorLayout = root.findViewById(R.id.view_review_error_layout)
        errorIcon = root.findViewById(R.id.view_review_error_title_image_view)
        errorTextView = root.findViewById(R.id.view_review_error_title_text_view)

        loadingLayout = root.findViewById(R.id.view_review_loading_layout)
        progressBar = root.findViewById(R.id.view_review_loading_progress_bar)

        // Called after every child is bound because the posted task receives this view and runs
        // later.
        showState(1)

        // Dispatchers.Main lets coroutines launched here touch views. The single Job lets them all
        // be cancelled together by cancelling the scope.
        scope = CoroutineScope(Dispatchers.Main + Job())
    }

    fun showState(state: Int) {
        val task = DeferredViewTask(this, state, 2)
        // post puts the task on the UI thread's message queue, so it runs after the current work.
        // Here that means after the constructor returns, and showState returns before the new
        // state is visible.
        post(task)
    }

    companion object {
        const val IDLE_STATE = 0

        /**
         * Nothing calls start(). The ViewPropertyAnimator starts on its own on the next frame,
         * fading to fully opaque or fully transparent. The start action runs as the fade begins
         * and the end action runs when it completes, with the flags 1 and 2 telling the two apart.
         */
        fun animateAlpha(view: View, isIn: Boolean) {
            view.animate()
                .alpha(if (isIn) 1f else 0f)
                .withStartAction(AlphaAnimationActions(view, isIn, 1))
                .withEndAction(AlphaAnimationActions(view, isIn, 2))
        }
    }
}
