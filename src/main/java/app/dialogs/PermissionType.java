/*
 * Names the four cases PermissionExplanationFragment chooses its texts by.
 */
package app.dialogs;

public enum PermissionType {
    LOCATION,
    BACKGROUND_LOCATION,
    BATTERY_OPTIMIZATION,
    SAMSUNG_SMART_MANAGER
}
