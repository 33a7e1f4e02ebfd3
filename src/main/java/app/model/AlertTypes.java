/*
 * Maps each AlertType's ordinal to its constant, so 0 gives RATE and 4 gives STORE; other numbers
 * have no entry.
 */
package app.model;

import java.util.HashMap;
import java.util.Map;

import alerts.AlertType;

/**
 * The server's alert type numbers.
 */
public final class AlertTypes {
    public static final Map<Integer, AlertType> types = new HashMap<>();

    static {
        for (AlertType type : AlertType.values()) {
            types.put(type.ordinal(), type);
        }
    }

    private AlertTypes() {
    }
}
