// Stand-in for androidx.datastore:datastore-rxjava3 (no registry serves it): the members the app calls, handed on to the served DataStore and kotlinx-coroutines-rx3.
package androidx.datastore.rxjava3

import androidx.datastore.core.DataStore

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx3.asFlowable
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle

/** A [DataStore] seen through RxJava 3: its data as a Flowable, and updates as a Single. */
class RxDataStore<T : Any> internal constructor(
    private val delegate: DataStore<T>,
    private val scope: CoroutineScope,
) {
    fun data(): Flowable<T> = delegate.data.asFlowable(scope.coroutineContext)

    fun updateDataAsync(transform: Function<T, Single<T>>): Single<T> =
        rxSingle(scope.coroutineContext) { delegate.updateData { transform.apply(it).await() } }

    companion object {
        fun <T : Any> create(delegate: DataStore<T>, scope: CoroutineScope) = RxDataStore(delegate, scope)
    }
}
