/*
 * Defines one shared protobuf map-entry descriptor for string keys and preference Value messages,
 * with an empty key and the default Value as entry defaults.
 */
package app.prefs.schema;

import androidx.datastore.preferences.PreferencesProto;
import androidx.datastore.preferences.protobuf.MapEntryLite;
import androidx.datastore.preferences.protobuf.WireFormat;

public abstract class MapEntryMetadata {
    public static final MapEntryLite<String, PreferencesProto.Value> metadata =
            MapEntryLite.newDefaultInstance(
                    WireFormat.FieldType.STRING, "",
                    WireFormat.FieldType.MESSAGE,
                    PreferencesProto.Value.getDefaultInstance());
}
