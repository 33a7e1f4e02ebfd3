package app.prefs.schema;

import androidx.datastore.preferences.protobuf.K_2;
import androidx.datastore.preferences.protobuf.y0_2;

public abstract class MapEntryMetadata {
    public static final K_2 metadata =
            new K_2(
                    y0_2.STRING,
                    y0_2.MESSAGE,
                    SearchQueryListener.q());
}
