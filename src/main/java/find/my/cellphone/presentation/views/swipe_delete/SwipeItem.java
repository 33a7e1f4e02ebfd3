package find.my.cellphone.presentation.views.swipe_delete;

/**
 * A list row that SwipeCallback can delete: the item it shows.
 */
public interface SwipeItem<T> {
    T getItem();
}
