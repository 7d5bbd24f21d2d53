// Stand-in for firebase-jobdispatcher's JobParameters (com.firebase:firebase-jobdispatcher, which no registry serves): the member the app's job services call.
package com.firebase.jobdispatcher;

public interface JobParameters {
    /** The tag the job was scheduled under; a job service tells its jobs apart by it. */
    String getTag();
}
