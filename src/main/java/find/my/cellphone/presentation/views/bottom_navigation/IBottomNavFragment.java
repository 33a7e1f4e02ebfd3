/*
 * Lets a fragment choose the bottom bar's scene layout and bind its views.
 */
package find.my.cellphone.presentation.views.bottom_navigation;

import android.view.View;

public interface IBottomNavFragment {
    void initListeners(View root);
    int getSceneId();
}
