/*
 * Shares one click listener class across several SearchUserFragment buttons. The selector chooses
 * the static handler, which receives the fragment and the clicked view.
 */
package searchuser;

import android.view.View;

import find.my.cellphone.presentation.ui.search_user.SearchUserFragment;

public final class SearchUserClickListener implements View.OnClickListener {
   public final int selector;
   public final SearchUserFragment fragment;

   public SearchUserClickListener(SearchUserFragment fragment, int selector) {
      this.selector = selector;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      switch (selector) {
         case 0:
            SearchUserFragment.onBackClicked(fragment, view);
            return;
         case 1:
            SearchUserFragment.onSubmitClicked(fragment, view);
            return;
         case 2:
            SearchUserFragment.showPhoneInputState(fragment, view);
            return;
         // Any selector other than 0, 1 or 2 shows the email input state.
         default:
            SearchUserFragment.showEmailInputState(fragment, view);
      }
   }
}
