package find.my.cellphone.presentation.ui.add_edit_place;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import find.my.cellphone.R;

import cache.CacheStrategy;
import images.ErrorHandler;
import listeners.ViewClickListener;
import options.ImageOptions;
import placeicons.PermissionCallback;
import placeicons.PlaceIcon;
import placeicons.PlaceIconViewHolder;
import util.ColorUtils;

/**
 * Shows an "add" tile at adapter position 0, then the icons in list order. Selection is held in
 * each PlaceIcon's selected flag.
 */
public class PlaceIconAdapter extends RecyclerView.Adapter {

    private static final String ICON_URL_HOME = "https://icons.example/_default_icons/Home@3x.png";
    private static final String ICON_URL_OFFICE = "https://icons.example/_default_icons/Office@3x.png";
    private static final String ICON_URL_SCHOOL = "https://icons.example/_default_icons/School@3x.png";
    private static final String ICON_URL_ANY_PLACE = "https://icons.example/_default_icons/Places@3x.png";

    private static final int ADD_VIEW_TYPE = 0;
    private static final int ICON_VIEW_TYPE = 1;
    private List<PlaceIcon> mPlaceIconList;

    public PlaceIconAdapter(String defaultUrl) {
        mPlaceIconList = prepareIconList(defaultUrl);
    }

    /**
     * A custom URL goes first and is selected, followed by the four defaults. If defaultUrl is the
     * Office URL, the list is [Home, Office*, School, Places]. A custom URL gives [custom*, Home,
     * Office, School, Places], which is 5 entries and 6 adapter items. If defaultUrl is null, Home
     * is selected.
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
        // The extra item is the "add" tile. The list itself never holds it.
        return mPlaceIconList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the "add" tile. Every other position maps to list index position - 1.
        return position == 0 ? ADD_VIEW_TYPE : ICON_VIEW_TYPE;
    }

    /**
     * The url is set to empty so onBindViewHolder takes the bitmap branch. Inserting at index 0
     * puts the new icon right after the "add" tile. setSelected then clears the previous
     * selection.
     */
    public void addIcon(Bitmap bitmap) {
        PlaceIcon placeIcon = new PlaceIcon();
        placeIcon.url = "";
        placeIcon.bitmap = bitmap;
        mPlaceIconList.add(0, placeIcon);

        setSelected(placeIcon);
    }

    /**
     * Returns the first selected entry, or null if none is selected. That happens if setSelected
     * was given an icon not in the list.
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
        if (viewType == ADD_VIEW_TYPE) {
            return new AddIconViewHolder(this, android.support.v4.media.session.a_2.f(parent, R.layout.place_icon_item, parent, false));
        } else {
            return new PlaceIconViewHolder(this, android.support.v4.media.session.a_2.f(parent, R.layout.place_icon_item, parent, false));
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
            int color = ColorUtils.getColor(itemView.getContext(),
                    itemViewHolder.item.selected ? R.color.colorAccent : R.color.dark_text_hint);
            itemViewHolder.image.setBorderColor(color);

            Context context = itemView.getContext();

            // The url is checked before the bitmap, so a non-empty url wins even if a bitmap is
            // set. The url must not be null here. An empty url with a null bitmap loads nothing.
            if (!itemViewHolder.item.url.isEmpty()) {
                RequestBuilder request = ErrorHandler.prepare(2131099786, Glide.with(context).k());
                // Load the icon from its URL
                request.F = itemViewHolder.item.url;
                request.G = true;

                request.w(new PermissionCallback(itemViewHolder, 0));
            } else if (itemViewHolder.item.bitmap != null) {
                RequestBuilder requestBuilder = ErrorHandler.prepare(2131099786, Glide.with(context).k());
                // Load the icon from the picked bitmap
                requestBuilder.F = itemViewHolder.item.bitmap;
                requestBuilder.G = true;

                // Bitmap loads use a different cache strategy from URL loads.
                RequestBuilder request = requestBuilder.a((ImageOptions) new ImageOptions().cacheStrategy(CacheStrategy.FOR_BITMAP));

                request.w(new PermissionCallback(itemViewHolder, 1));
            }
            itemView.setOnClickListener(new ViewClickListener(itemViewHolder, 27));
        }
    }

    /**
     * Matches by equals. Every other icon is deselected, including all of them when the argument
     * is not in the list.
     */
    public final void setSelected(PlaceIcon placeIcon) {
        for (PlaceIcon icon : mPlaceIconList) {
            icon.selected = icon.equals(placeIcon);
        }
        // A full refresh, because both the old and the new selection need their border color
        // redrawn.
        notifyDataSetChanged();
    }


    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }


    public interface ActionListener {
        void addIcon();
    }
}
