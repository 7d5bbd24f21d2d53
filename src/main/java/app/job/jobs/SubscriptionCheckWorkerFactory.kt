package app.job.jobs

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters

/**
 * Creates [SubscriptionCheckWorker]s with the shared [CheckSubscriptionJob]. Returns null for any
 * other worker, so the delegating factory can ask the next one.
 */
class SubscriptionCheckWorkerFactory(
    private val checkSubscriptionJob: CheckSubscriptionJob,
) : WorkerFactory() {

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters,
    ): ListenableWorker? {
        return if (workerClassName == SubscriptionCheckWorker::class.qualifiedName) {
            SubscriptionCheckWorker(appContext, workerParameters, checkSubscriptionJob)
        } else {
            null
        }
    }
}
