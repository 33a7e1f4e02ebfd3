package compat;

import java.util.Locale;

/**
 * A list of locales in priority order, over the platform list it wraps.
 */
public interface LocaleListCompat {
   Object getWrapped();

   Locale get(int index);

   boolean isEmpty();

   int size();

   String getLanguageTags();
}
