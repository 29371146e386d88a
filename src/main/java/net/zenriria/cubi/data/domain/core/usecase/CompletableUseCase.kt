/*
 * Runs a Completable built by a subclass on a background scheduler and delivers the outcome on the
 * Android main thread to lambdas registered inside the execute closure. execute first disposes any
 * earlier run, then runs the closure so that onError, onComplete and finally store their lambdas,
 * then subscribes an observer from getSubscriber. That observer reads the stored lambdas when the
 * Completable ends. Lambdas that a later closure does not set keep their earlier values. A run can
 * be cancelled through unsubscribe or through the onUnsubscribe hook of UnsubscribeListener.
 */
package net.zenriria.cubi.data.domain.core.usecase

import com.vicpinm.autosubscription.UnsubscribeListener
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers

abstract class CompletableUseCase : UnsubscribeListener {

    abstract fun buildUseCase(): Completable
    private var subscriber: DisposableCompletableObserver? = null

    private var onErrorAction: ((Throwable) -> Unit)? = null
    private var onCompleteAction: (() -> Unit)? = null
    private var finallyAction: (() -> Unit)? = null

    /**
     * The order matters: unsubscribe clears the old observer first, the closure fills the callback
     * fields next, and only then is the chain subscribed.
     */
    fun execute(closure: CompletableUseCase.() -> Unit) {
        if (subscriber != null)
            unsubscribe() //Clear previous execute if in progress
        closure()
        // defer makes buildUseCase run on the subscription scheduler at subscribe time, not on the
        // calling thread.
        Completable.defer {
            buildUseCase()
        }.subscribeOn(getSubscriptionThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { e ->
                e.printStackTrace()
            }
            .subscribe(getSubscriber())
    }

    fun onError(closure: (error: Throwable) -> Unit) {
        onErrorAction = closure
    }

    fun onComplete(closure: () -> Unit) {
        onCompleteAction = closure
    }

    fun finally(closure: () -> Unit) {
        finallyAction = closure
    }

    private fun getSubscriber(): DisposableCompletableObserver {
        // A disposed observer cannot receive events again, so it is dropped here and a new one is
        // built below.
        if (subscriber?.isDisposed == true)
            subscriber = null

        if (subscriber == null)
            subscriber = object : DisposableCompletableObserver() {
                override fun onComplete() {
                    // On success, finallyAction runs after onCompleteAction.
                    onCompleteAction?.invoke()
                    finallyAction?.invoke()
                }

                override fun onError(e: Throwable) {
                    onErrorAction?.invoke(e)
                    finallyAction?.invoke()
                }
            }
        return subscriber!!
    }

    /**
     * Disposes the current run so that no callback fires afterwards, and clears the observer. The
     * stored lambdas are kept.
     */
    fun unsubscribe() {
        try {
            subscriber?.dispose()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        subscriber = null
    }

    override fun onUnsubscribe() {
        unsubscribe()
    }

    /**
     * Subclasses may override this to run buildUseCase on a different scheduler. The default is
     * the io pool.
     */
    open fun getSubscriptionThread(): Scheduler {
        return Schedulers.io()
    }
}
