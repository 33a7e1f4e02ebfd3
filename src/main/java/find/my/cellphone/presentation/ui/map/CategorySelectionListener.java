/*
 * Reacts to the map's category selector by subscribing the fragment to the matching view-model
 * stream: devices, friends or places. Each branch pairs its stream with a MapObserver built with
 * its own kind number, and every subscription is bound to the fragment's view lifecycle.
 */
package find.my.cellphone.presentation.ui.map;

import androidx.lifecycle.LiveData;

import find.my.cellphone.presentation.views.map_category_selector.MapCategorySelectorView;

public final class CategorySelectionListener implements MapCategorySelectorView.Listener {
    public final MapFragment fragment;

    @Override // find.my.cellphone.presentation.views.map_category_selector.MapCategorySelectorView.Listener
    public final void onCategorySelected(MapCategorySelectorView.Category category) {
        LiveData devices;
        androidx.lifecycle.LifecycleOwner viewLifecycleOwner;
        MapObserver mapObserver;
        if (category == MapCategorySelectorView.Category.DEVICES) {
            devices = this.fragment.mViewModel.getDevices();
            viewLifecycleOwner = this.fragment.getViewLifecycleOwner();
            mapObserver = new MapObserver(this.fragment, 13);
        } else if (category == MapCategorySelectorView.Category.FRIENDS) {
            devices = this.fragment.mViewModel.getFriends();
            viewLifecycleOwner = this.fragment.getViewLifecycleOwner();
            mapObserver = new MapObserver(this.fragment, 14);
        } else {
            // Any category other than the three handled returns here, so no observer is registered
            // for it.
            if (category != MapCategorySelectorView.Category.PLACES) {
                return;
            }
            devices = this.fragment.mViewModel.getPlaces();
            viewLifecycleOwner = this.fragment.getViewLifecycleOwner();
            mapObserver = new MapObserver(this.fragment, 15);
        }
        // Binding to the view lifecycle owner lets LiveData drop the observer once the fragment's
        // view is destroyed; each selection registers a new observer.
        devices.observe(viewLifecycleOwner, mapObserver);
    }

    public CategorySelectionListener(MapFragment mapFragment) {
        this.fragment = mapFragment;
    }
}
