/*
 * Listener that ignores selections; the selector's default until a caller sets one.
 */
package find.my.cellphone.presentation.views.friends_category_selector;

public final class NoOpFriendsCategoryListener implements FriendsCategorySelectorView.Listener {
    @Override public final void onCategorySelected(FriendsCategorySelectorView.Category category) {}
}
