package com.google.firebase.crashlytics.internal.common;

import java.io.File;

/**
 * Stand-in for a Crashlytics report sent to the transport (Crashlytics is not here): its session
 * and the file it was read from.
 */
public abstract class CrashlyticsReportWithSessionId {
    public abstract String getSessionId();

    public abstract File getReportFile();
}
