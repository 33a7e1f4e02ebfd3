package placeicons;

import android.graphics.Bitmap;

/**
 * An icon a place can take: a picture at a URL (iconName), or a photo the user picked (image),
 * with an empty iconName until it is uploaded.
 */
public class PlaceIcon {
    public String iconName;
    public Bitmap image;
    public boolean selected;

    public PlaceIcon() {
    }

    public PlaceIcon(String iconName, boolean selected) {
        this.iconName = iconName;
        this.selected = selected;
    }
}
