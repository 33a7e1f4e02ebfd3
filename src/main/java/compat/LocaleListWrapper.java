/*
 * Adapts an Android LocaleList to the LocaleListCompat interface by delegating each query to the
 * wrapped list. The constructor casts its argument, so a non-null value other than a LocaleList
 * fails there with ClassCastException.
 */
package compat;

import android.os.LocaleList;

import androidx.core.util.ObjectsCompat;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListCompat {

   public final LocaleList localeList;

   public LocaleListWrapper(Object llist) {
      this.localeList = (LocaleList)llist;
   }

   @Override
   public final boolean equals(Object obj) {
      LocaleList list = this.localeList;
      // Equality compares the wrapped platform lists, which keeps it consistent with hashCode; the
      // argument is expected to be a LocaleListCompat.
      Object other = ((LocaleListCompat)obj).getWrapped();
      return ObjectsCompat.equals(other, list);
   }

   @Override
   public final Locale get(int location) {
      return localeList.get(location);
   }

   @Override
   public final int hashCode() {
      return localeList.hashCode();
   }

   @Override
   public final boolean isEmpty() {
      return localeList.isEmpty();
   }

   @Override
   public final String getLanguageTags() {
      return localeList.toLanguageTags();
   }

   @Override
   public final Object getWrapped() {
      return localeList;
   }

   @Override
   public final int size() {
      return localeList.size();
   }

   @Override
   public final String toString() {
      return localeList.toString();
   }
}
