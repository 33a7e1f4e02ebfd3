/*
 * Packages a SearchUserFragment search start as a Runnable. The selector picks email or phone
 * search, each in a plain or retry form, and the stored fragment and text are passed through.
 */
package searchuser;

import find.my.cellphone.presentation.ui.search_user.SearchUserFragment;

public final class SearchUserFragmentRunnable implements Runnable {
   public final int selector;
   public final SearchUserFragment fragment;
   public final String text;

   public SearchUserFragmentRunnable(SearchUserFragment fragment, String text, int selector) {
      this.selector = selector;
      this.fragment = fragment;
      this.text = text;
   }

   @Override
   public final void run() {
      switch (selector) {
         case 0:
            SearchUserFragment.startEmailSearch(fragment, text);
            return;
         case 1:
            SearchUserFragment.startEmailSearchRetry(fragment, text);
            return;
         case 2:
            SearchUserFragment.startPhoneSearch(fragment, text);
            return;
         // Selector 3, and any value outside 0 to 2, runs the phone retry search.
         default:
            SearchUserFragment.startPhoneSearchRetry(fragment, text);
      }
   }
}
