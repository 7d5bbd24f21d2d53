// Stand-in for androidx.datastore:datastore-rxjava3 (no registry serves it): the members the app calls, handed on to the served DataStore and kotlinx-coroutines-rx3.
package androidx.datastore.rxjava3

import androidx.datastore.core.DataStore

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.rx3.asFlowable
import kotlinx.coroutines.rx3.asSingle
import kotlinx.coroutines.rx3.await

/** A [DataStore] seen through RxJava 3: its data as a Flowable, and updates as a Single. */
class RxDataStore<T : Any> internal constructor(
    private val delegate: DataStore<T>,
    private val scope: CoroutineScope,
) {
    // Rx builders take the scope's dispatcher; a subscription's Disposable, not the scope's Job, ends them.
    private val context = scope.coroutineContext.minusKey(Job)

    fun data(): Flowable<T> = delegate.data.asFlowable(context)

    /** The update starts at once, in the scope, whether or not the Single is subscribed to. */
    fun updateDataAsync(transform: Function<T, Single<T>>): Single<T> =
        scope.async { delegate.updateData { transform.apply(it).await() } }.asSingle(context)

    companion object {
        fun <T : Any> create(delegate: DataStore<T>, scope: CoroutineScope) = RxDataStore(delegate, scope)
    }
}
