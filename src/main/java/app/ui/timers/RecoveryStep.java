package app.ui.timers;

/**
 * The password recovery screen's steps: ask for a code, check it, set the new password.
 */
public enum RecoveryStep {
    START,
    CHECK,
    FINISH
}
