// Stand-in for Google Analytics v4's ExceptionParser (play-services-analytics-impl, not served).
package com.google.android.gms.analytics;

public interface ExceptionParser {
    String getDescription(String threadName, Throwable throwable);
}
