/*
 * Listener that ignores selections; the map selector's default until a caller sets one.
 */
package find.my.cellphone.presentation.views.map_category_selector;

public final class NoOpMapCategoryListener implements MapCategorySelectorView.Listener {
    @Override public final void onCategorySelected(MapCategorySelectorView.Category category) {}
}
