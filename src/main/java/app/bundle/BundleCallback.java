/*
 * Callback contract that hands a single Bundle to its implementer through deliver.
 */
package app.bundle;

import android.os.Bundle;

public interface BundleCallback {
    void deliver(Bundle bundle);
}
