package app.reviews

import android.content.DialogInterface
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetDialog as ReviewBottomSheetDialog

/**
 * Both variants expand the sheet; only the code path differs. The dialog must be a
 * BottomSheetDialog containing design_bottom_sheet, or this throws.
 */
class BottomSheetShowListener(private val variant : Int) : DialogInterface.OnShowListener
{
	override fun onShow(dialog : DialogInterface)
	{
		when(variant)
		{
			0 -> {
				val bottomSheet =
					(dialog as ReviewBottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
				val behavior = BottomSheetBehavior.from<FrameLayout>(bottomSheet!!)
				behavior.state = BottomSheetBehavior.STATE_EXPANDED
			}

			else -> BottomSheetBehavior.from<FrameLayout>(
				(dialog as ReviewBottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
			).state = BottomSheetBehavior.STATE_EXPANDED
		}
	}
}
