package lists;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list's row as a dialog about it needs it: the list's adapter, the screen showing it and the
 * row's item.
 */
public final class ListHolder {
    public final RecyclerView.Adapter<?> adapter;
    public final Fragment fragment;
    public final Object item;

    public ListHolder(RecyclerView.Adapter<?> adapter, Fragment fragment, Object item) {
        this.adapter = adapter;
        this.fragment = fragment;
        this.item = item;
    }
}
