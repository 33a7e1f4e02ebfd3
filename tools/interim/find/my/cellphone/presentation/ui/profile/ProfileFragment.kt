package find.my.cellphone.presentation.ui.profile

import androidx.fragment.app.Fragment

/**
 * Interim signature of the first-commit ProfileFragment, excluded until its screen compiles: BottomNav
 * names it and the main graph shows it as a tab. tools/stage-sources.sh uses it only while
 * src/main/java's ProfileFragment.kt is on the exclude list; it goes with that entry.
 */
class ProfileFragment : Fragment()
