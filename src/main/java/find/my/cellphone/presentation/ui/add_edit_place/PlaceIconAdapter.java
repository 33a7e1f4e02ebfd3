/*
 * Feeds a RecyclerView with a leading "add" cell followed by place icons, where at most one icon
 * is marked selected. The list starts with four preset icons on a configurable host, plus the
 * place's current icon first when it is not one of the presets. A picked bitmap is inserted at the
 * front through addIcon and becomes the selection. Adapter position 0 is always the add cell, and
 * position n shows list item n - 1.
 */
package find.my.cellphone.presentation.ui.add_edit_place;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import find.my.cellphone.R;

import clicks.ViewClickListener;
import placeicons.PlaceIcon;
import placeicons.PlaceIconViewHolder;

public class PlaceIconAdapter extends RecyclerView.Adapter {

    // The host of the preset icons: a setting, which the start command and the tests point at the
    // replacement server.
    public static final String ICONS_URL_PROPERTY = "icons.url";
    /**
     * When the system property is unset, the default host is used, and every preset URL below is
     * built on it.
     */
    private static final String ICONS_URL = System.getProperty(ICONS_URL_PROPERTY, "https://icons.example/");
    private static final String ICON_URL_HOME = ICONS_URL + "_default_icons/Home@3x.png";
    private static final String ICON_URL_OFFICE = ICONS_URL + "_default_icons/Office@3x.png";
    private static final String ICON_URL_SCHOOL = ICONS_URL + "_default_icons/School@3x.png";
    private static final String ICON_URL_ANY_PLACE = ICONS_URL + "_default_icons/Places@3x.png";

    private static final int ADD_VIEW_TYPE = 0;
    private static final int ICON_VIEW_TYPE = 1;
    /**
     * Owns the selection state: setSelected rewrites every item's selected flag, and
     * getSelectedIcon reads it back.
     */
    private List<PlaceIcon> mPlaceIconList;

    public PlaceIconAdapter(String defaultUrl) {
        mPlaceIconList = prepareIconList(defaultUrl);
    }

    /**
     * Matching uses exact string equality against the preset URLs. With null, Home is selected and
     * the list has four items. With the Office URL, four items with Office selected. With any
     * other URL, that URL comes first and selected, giving five items.
     */
    private List<PlaceIcon> prepareIconList(String defaultUrl) {
        List<PlaceIcon> list = new ArrayList<>();

        if (defaultUrl != null && !ICON_URL_HOME.equals(defaultUrl) && !ICON_URL_OFFICE.equals(defaultUrl) && !ICON_URL_SCHOOL.equals(defaultUrl) && !ICON_URL_ANY_PLACE.equals(defaultUrl)) {
            list.add(new PlaceIcon(defaultUrl, true));
        }

        list.add(new PlaceIcon(ICON_URL_HOME, ICON_URL_HOME.equals(defaultUrl) || defaultUrl == null));

        list.add(new PlaceIcon(ICON_URL_OFFICE, ICON_URL_OFFICE.equals(defaultUrl)));

        list.add(new PlaceIcon(ICON_URL_SCHOOL, ICON_URL_SCHOOL.equals(defaultUrl)));

        list.add(new PlaceIcon(ICON_URL_ANY_PLACE, ICON_URL_ANY_PLACE.equals(defaultUrl)));

        return list;
    }

    @Override
    public int getItemCount() {
        // The extra one is the add cell at position 0.
        return mPlaceIconList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ADD_VIEW_TYPE : ICON_VIEW_TYPE;
    }

    /**
     * The empty iconName makes onBindViewHolder take the bitmap branch for this item. setSelected
     * then deselects every other item and refreshes the list.
     */
    public void addIcon(Bitmap bitmap) {
        PlaceIcon placeIcon = new PlaceIcon();
        placeIcon.iconName = "";
        placeIcon.image = bitmap;
        mPlaceIconList.add(0, placeIcon);

        setSelected(placeIcon);
    }

    /**
     * Returns the first selected item, or null if none is selected.
     */
    public PlaceIcon getSelectedIcon() {
        for (PlaceIcon icon: mPlaceIconList) {
            if (icon.selected) return icon;
        }
        return null;
    }

    public ActionListener mActionListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; only the holder class differs.
        if (viewType == ADD_VIEW_TYPE) {
            return new AddIconViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.place_icon_item, parent, false));
        } else {
            return new PlaceIconViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.place_icon_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ADD_VIEW_TYPE) {
            AddIconViewHolder itemViewHolder = (AddIconViewHolder) holder;

            itemViewHolder.layout.setOnClickListener(new ViewClickListener(itemViewHolder, 26));
        } else  if (getItemViewType(position) == ICON_VIEW_TYPE) {
            PlaceIconViewHolder itemViewHolder = (PlaceIconViewHolder) holder;

            // The adapter position 0 is the "add" item, icons start at 1
            itemViewHolder.item = mPlaceIconList.get(position - 1);

            View itemView = itemViewHolder.view;
            // A selected icon gets the accent border and every other icon gets the hint colour, so
            // each bind reflects the current flags.
            int color = ContextCompat.getColor(itemView.getContext(),
                    itemViewHolder.item.selected ? R.color.colorAccent : R.color.dark_text_hint);
            itemViewHolder.image.setBorderColor(color);

            Context context = itemView.getContext();

            // A non-empty URL wins over a bitmap. An item with neither keeps whatever image the
            // recycled view last showed.
            if (!itemViewHolder.item.iconName.isEmpty()) {
                // Load the icon from its URL
                Glide.with(context).asDrawable().placeholder(R.color.photo_placeholder)
                        .load(itemViewHolder.item.iconName).into(itemViewHolder.image);
            } else if (itemViewHolder.item.image != null) {
                // Load the icon from the picked bitmap; bitmap loads use a different cache
                // strategy from URL loads.
                Glide.with(context).asDrawable().placeholder(R.color.photo_placeholder).load(itemViewHolder.item.image)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(itemViewHolder.image);
            }
            itemView.setOnClickListener(new ViewClickListener(itemViewHolder, 27));
        }
    }

    /**
     * Compares each item with equals, so every equal item is marked selected. notifyDataSetChanged
     * rebinds all cells so the borders update.
     */
    public final void setSelected(PlaceIcon placeIcon) {
        for (PlaceIcon icon : mPlaceIconList) {
            icon.selected = icon.equals(placeIcon);
        }
        notifyDataSetChanged();
    }


    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }


    /**
     * Callback for the add cell, stored in the public mActionListener field.
     */
    public interface ActionListener {
        void addIcon();
    }
}
