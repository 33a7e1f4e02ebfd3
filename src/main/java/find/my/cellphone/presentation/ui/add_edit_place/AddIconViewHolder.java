/*
 * Holds the leading "add icon" cell of PlaceIconAdapter, keeping the adapter and the root layout
 * so onBindViewHolder can attach its click listener to the layout.
 */
package find.my.cellphone.presentation.ui.add_edit_place;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import find.my.cellphone.R;

public final class AddIconViewHolder extends RecyclerView.ViewHolder {
    public final PlaceIconAdapter adapter;
    public final ConstraintLayout layout;

    public AddIconViewHolder(PlaceIconAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        // The inflated item's root view must be a ConstraintLayout, or this cast throws.
        layout = (ConstraintLayout) itemView;
        CircleImageView image = layout.findViewById(R.id.imageView);
        ImageView img = layout.findViewById(R.id.imageViewSelect);
    }
}
