/*
 * Routes clicks from the map screen's controls to MapFragment: the int given at construction
 * selects one of eight handlers, from the three navigation buttons to displayed content, map type,
 * zoom and my-location, and each click passes its view along.
 */
package find.my.cellphone.presentation.ui.map;

import android.view.View;

public final class MapClickListener implements View.OnClickListener {
    public final int action;
    public final MapFragment fragment;

    public MapClickListener(MapFragment mapFragment, int i) {
        this.action = i;
        this.fragment = mapFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.fragment.onFirstNavigationClick(view);
                return;
            case 1:
                this.fragment.onSecondNavigationClick(view);
                return;
            case 2:
                this.fragment.onThirdNavigationClick(view);
                return;
            case 3:
                this.fragment.onDisplayedContentButtonClick(view);
                return;
            case 4:
                this.fragment.onMapTypeClick(view);
                return;
            case 5:
                this.fragment.onZoomInClick(view);
                return;
            case 6:
                this.fragment.onZoomOutClick(view);
                return;
            // Reached by 7 and by any other value outside 0 to 6, so an unknown code acts as the
            // my-location button.
            default:
                this.fragment.onMyLocationClick(view);
                return;
        }
    }
}
