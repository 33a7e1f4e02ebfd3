/*
 * Hosts ReviewView in a bottom-sheet dialog whose show listener expands the sheet. The caller must
 * set reviewListener, appConfig and styleConfig before the view is created, since onCreateView
 * reads them. The fragment puts its own listener on the view, so each outcome first dismisses the
 * dialog and then reaches the caller's listener.
 */
package app.reviews

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog as ReviewBottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseDialogFragment
import io.dorrirel.reviews_sdk.R
import io.dorrirel.reviews_sdk.ui.ReviewView
import sdk.AppConfig
import sdk.ReviewListener
import sdk.StyleConfig

class ReviewDialogFragment : BaseDialogFragment()
{
	private var dialogView : View? = null
	lateinit var reviewView : ReviewView
	lateinit var reviewListener : ReviewListener
	lateinit var appConfig : AppConfig
	lateinit var styleConfig : StyleConfig

	override fun onCreateDialog(savedInstanceState : Bundle?) : Dialog
	{
		val dialog = super.onCreateDialog(savedInstanceState) as ReviewBottomSheetDialog
		dialog.setOnShowListener(BottomSheetShowListener(0))
		return dialog
	}

	override fun onCreateView(
		inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?
	) : View?
	{
		dialogView = inflater.inflate(R.layout.review_dialog_view, container, false)
		if(dialogView != null)
		{
			reviewView = dialogView!!.findViewById(R.id.dialog_review_view)
			reviewView.appConfig = appConfig
			reviewView.styleConfig = styleConfig
			reviewView.reviewListener = object : ReviewListener
			{
				override fun onDismiss()
				{
					dismiss()
					reviewListener.onDismiss()
				}

				override fun onSuccess(rating : Int)
				{
					dismiss()
					reviewListener.onSuccess(rating)
				}

				override fun onError(message : String)
				{
					dismiss()
					reviewListener.onError(message)
				}
			}
		}
		else
		{
			// If inflation yields nothing, the caller still hears a dismissal.
			dismiss()
			reviewListener.onDismiss()
		}

		return dialogView
	}

	override fun onViewCreated(view : View, savedInstanceState : Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)
		// The parent is the container the dialog placed the inflated layout in; clearing its
		// background leaves only the layout's own background visible. This relies on onCreateView
		// having set dialogView.
		val parentView = dialogView!!.parent as View
		parentView.setBackgroundColor(Color.TRANSPARENT)
	}
}
