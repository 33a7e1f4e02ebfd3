/*
 * Passes true to animateAlpha for the review text whenever the rating is below 4 (e.g. 3.5), and
 * false otherwise.
 */
package app.reviews

import android.widget.RatingBar
import io.dorrirel.reviews_sdk.ui.ReviewView

class RatingChangeListener(private val reviewView : ReviewView) :
	RatingBar.OnRatingBarChangeListener
{
	override fun onRatingChanged(
		ratingBar : RatingBar?, rating : Float, fromUser : Boolean
	)
	{
		ReviewView.animateAlpha(reviewView.reviewEditText, rating < 4f)
	}
}
