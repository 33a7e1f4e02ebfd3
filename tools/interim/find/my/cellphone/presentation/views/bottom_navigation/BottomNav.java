package find.my.cellphone.presentation.views.bottom_navigation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Interim signature of the first-commit BottomNav, which is excluded until the four tab screens it
 * names compile: BaseFragment and MainActivity compile against it. tools/stage-sources.sh uses it
 * only while src/main/java's BottomNav.java is on the exclude list; it goes with that entry.
 */
public class BottomNav extends ConstraintLayout {
    public BottomNav(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
