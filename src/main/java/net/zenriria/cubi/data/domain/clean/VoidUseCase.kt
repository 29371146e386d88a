/*
 * Base for an operation that only has side effects and produces no value: a subclass implements
 * buildUseCase, and execute wraps it in a Completable that completes when it returns or errors
 * when it throws. The run is subscribed on getSubscriptionThread, and its outcome reaches the
 * onComplete or onError callback on the Android main thread, followed by finally_. Calling execute
 * again disposes the previous observer first.
 */
package net.zenriria.cubi.data.domain.clean

import com.vicpinm.autosubscription.UnsubscribeListener
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers

abstract class VoidUseCase: UnsubscribeListener {

    private var subscriber: DisposableCompletableObserver? = null
    private var onError: ((Throwable) -> Unit)? = null
    private var onComplete: (() -> Unit)? = null
    private var finally_: (() -> Unit)? = null


    fun execute(closure: VoidUseCase.() -> Unit) {
        if (subscriber != null) {
            unsubscribe()
        }

        // Callbacks from an earlier execute stay registered unless this block replaces them.
        closure()

        Completable.defer { createCompletable() }
                .subscribeOn(getSubscriptionThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Throwable::printStackTrace)
                .subscribe(getSubscriber())

    }

    fun onError(closure: (Throwable) -> Unit) {
        this.onError = closure
    }

    fun onComplete(closure: () -> Unit) {
        this.onComplete = closure
    }

    fun finally_(closure: () -> Unit) {
        this.finally_ = closure
    }

    private fun createCompletable(): Completable{

        // buildUseCase runs synchronously inside the emitter; a normal return completes, while any
        // Exception it throws is printed and passed to onError, then printed again by doOnError in
        // execute.
        return Completable.create({ emitter ->
            try {
                buildUseCase()
                emitter.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(e)
            }
        })
    }

    // Reuses the current subscriber unless it has been disposed
    private fun getSubscriber(): DisposableCompletableObserver {
        if (subscriber != null && subscriber!!.isDisposed) {
            subscriber = null
        }
        if (subscriber == null) {
            subscriber = object : DisposableCompletableObserver() {
                override fun onComplete() {
                    onComplete?.invoke()
                    finally_?.invoke()
                }

                override fun onError(t: Throwable) {
                    onError?.invoke(t)
                    finally_?.invoke()
                }
            }
        }
        return subscriber!!
    }

    /**
     * Runs on getSubscriptionThread, which is the io scheduler unless a subclass overrides it, so
     * it runs off the main thread by default.
     */
    abstract fun buildUseCase()

    open fun getSubscriptionThread(): Scheduler {
        return Schedulers.io()
    }

    override fun onUnsubscribe() {
        unsubscribe()
    }

    fun unsubscribe() {
        try {
            if (subscriber != null) {
                subscriber!!.dispose()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Cleared even if dispose threw, so the next getSubscriber creates a new observer.
        subscriber = null
    }
}
