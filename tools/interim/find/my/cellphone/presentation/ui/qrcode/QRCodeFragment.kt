package find.my.cellphone.presentation.ui.qrcode

import androidx.fragment.app.Fragment

/**
 * Interim signature of the first-commit QRCodeFragment, excluded until its screen compiles: BottomNav
 * names it and the main graph shows it as a tab. tools/stage-sources.sh uses it only while
 * src/main/java's QRCodeFragment.kt is on the exclude list; it goes with that entry.
 */
class QRCodeFragment : Fragment()
