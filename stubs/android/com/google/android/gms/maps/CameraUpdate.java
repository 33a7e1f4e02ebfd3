package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for the maps SDK's camera move (see GoogleMap): the camera it leads to from a given one.
 */
public interface CameraUpdate {
    CameraPosition apply(CameraPosition camera);
}
