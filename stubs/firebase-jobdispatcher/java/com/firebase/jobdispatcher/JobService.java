// Stand-in for firebase-jobdispatcher's JobService (com.firebase:firebase-jobdispatcher, which no registry serves).
// There is no Play services scheduler on this host: a job is run when the service is started with
// the job's tag as the intent's "tag" extra, and a finished job stops the service.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    public static final String EXTRA_TAG = "tag";

    /** Returns true when the job goes on in the background and calls jobFinished later. */
    public abstract boolean onStartJob(JobParameters job);

    /** Returns true when the stopped job is to be run again. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String tag = intent == null ? null : intent.getStringExtra(EXTRA_TAG);
        JobParameters job = () -> tag;
        if (!onStartJob(job)) {
            jobFinished(job, false);
        }
        return START_NOT_STICKY;
    }

    /** Ends a job that onStartJob left running; with needsReschedule it is started again. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (needsReschedule) {
            startService(new Intent(this, getClass()).putExtra(EXTRA_TAG, job.getTag()));
        } else {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
