/*
 * Runs a Completable built by a subclass on a background scheduler and reports its end on the
 * Android main thread. execute first disposes any earlier run. It then runs a block that stores
 * onError, onComplete and finally closures, and a fresh observer reads those closures when the
 * Completable ends.
 */
package net.zenriria.cubi.data.domain.clean

import com.vicpinm.autosubscription.UnsubscribeListener
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers

abstract class CompletableUseCase: UnsubscribeListener {

    private var subscriber: DisposableCompletableObserver? = null

    abstract fun buildUseCase(): Completable

    /**
     * These fields are never cleared, so a closure set by an earlier execute still fires unless
     * the new block replaces it.
     */
    private var onError: ((Throwable) -> Unit)? = null
    private var onComplete: (() -> Unit)? = null
    private var finally: (() -> Unit)? = null

    open fun getSubscriptionThread(): Scheduler = Schedulers.io()

    fun execute(closure: (CompletableUseCase.() -> Unit)) {
        if (this.subscriber != null) {
            unsubscribe()
        }

        closure(this)
        // defer calls buildUseCase only at subscription, so it runs on getSubscriptionThread. The
        // block above has already run, so the callbacks are set before any result arrives.
        Completable.defer { buildUseCase() }
            .subscribeOn(getSubscriptionThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { it.printStackTrace() }
            .subscribe(getSubscriber())
    }

    fun onError(closure: (Throwable) -> Unit) {
        this.onError = closure
    }

    fun onComplete(closure: () -> Unit) {
        this.onComplete = closure
    }

    fun finally(closure: () -> Unit) {
        this.finally = closure
    }

    private fun getSubscriber(): DisposableCompletableObserver {
        if (this.subscriber?.isDisposed == true) {
            this.subscriber = null
        }

        if (this.subscriber == null) {
            this.subscriber = object: DisposableCompletableObserver() {
                // finally follows either onComplete or onError, but nothing runs if the observer
                // is disposed before the Completable ends.
                override fun onComplete() {
                    onComplete?.invoke()
                    finally?.invoke()
                }

                override fun onError(e: Throwable) {
                    onError?.invoke(e)
                    finally?.invoke()
                }
            }
        }

        return this.subscriber!!
    }

    fun unsubscribe() {
        try {
            subscriber?.dispose()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        subscriber = null
    }

    override fun onUnsubscribe() {
        unsubscribe()
    }
}
