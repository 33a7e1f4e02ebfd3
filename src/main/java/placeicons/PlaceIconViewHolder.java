/*
 * Holds one row of PlaceIconAdapter: its root view, the circular imageView looked up once here,
 * and a back reference to the adapter. The holder never sets item, so it stays null until
 * assigned.
 */
package placeicons;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import find.my.cellphone.R;
import find.my.cellphone.presentation.ui.add_edit_place.PlaceIconAdapter;

/**
 * Holder for one icon of PlaceIconAdapter (layout place_icon_item); item is the icon it shows.
 */
public final class PlaceIconViewHolder extends RecyclerView.ViewHolder {
    public final PlaceIconAdapter adapter;
    public final View view;
    public final CircleImageView image;
    public PlaceIcon item;

    public PlaceIconViewHolder(PlaceIconAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        view = itemView;
        // findViewById gives null if the row's layout has no view with this id.
        image = itemView.findViewById(R.id.imageView);
    }
}
