/*
 * Callback contract that hands over a Bundle together with a String key in one call.
 */
package app.bundle;

import android.os.Bundle;

public interface BundleKeyCallback {
    void deliverWithKey(Bundle bundle, String key);
}
