/*
 * Forwards each observed Resource to one of four SearchUserFragment dispatch methods, along with
 * the stored fragment and text. Selectors 0 and 2 take email handlers, and 1 and all other values
 * take phone handlers.
 */
package searchuser;

import androidx.lifecycle.Observer;

import app.data.Resource;

import find.my.cellphone.presentation.ui.search_user.SearchUserFragment;

public final class SearchUserFragmentObserver implements Observer {
   public final int selector;
   public final SearchUserFragment fragment;
   public final String text;

   public SearchUserFragmentObserver(SearchUserFragment fragment, String text, int selector) {
      this.selector = selector;
      this.fragment = fragment;
      this.text = text;
   }

   @Override
   public final void onChanged(Object value) {
      int sel = selector;
      Resource resource = (Resource)value;
      switch (sel) {
         case 0:
            SearchUserFragment.dispatchEmailSearchResult(fragment, text, resource);
            return;
         case 1:
            SearchUserFragment.dispatchPhoneSearchResult(fragment, text, resource);
            return;
         case 2:
            SearchUserFragment.dispatchEmailSearchResultAlt(fragment, text, resource);
            return;
         // Selector 3, and any value outside 0 to 2, ends here with the alternate phone handler.
         default:
            SearchUserFragment.dispatchPhoneSearchResultAlt(fragment, text, resource);
      }
   }
}
