/*
 * Base for an operation that emits a stream of items: a subclass supplies a Flowable through
 * buildUseCase, and callers pass execute a block that registers the onNext, onError, onComplete
 * and finally_ callbacks. execute disposes any earlier run, then subscribes on
 * getSubscriptionThread and observes on the Android main thread, so the stored callbacks run
 * there. inProgress rises when the stream is built and falls in each subscriber callback or in
 * unsubscribe.
 */
package net.zenriria.cubi.data.domain.clean

import com.vicpinm.autosubscription.UnsubscribeListener
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

abstract class UseCase<T>: UnsubscribeListener{

    private var subscriber: DisposableSubscriber<T>? = null
    /**
     * Callbacks persist across runs: an execute block that does not set one keeps the closure
     * registered by an earlier block.
     */
    private var onNext: ((T) -> Unit)? = null
    private var onError: ((Throwable) -> Unit)? = null
    private var onComplete: (() -> Unit)? = null
    private var finally_: (() -> Unit)? = null
    private var inProgress: Boolean = false


    fun execute(closure: UseCase<T>.() -> Unit ){

        if (subscriber != null) {
            unsubscribe()
        }

        closure()

        // defer builds the stream only at subscription, so inProgress turns true on the
        // subscription thread rather than when execute returns.
        Flowable.defer<T> {
            inProgress = true
            buildUseCase() }
                .subscribeOn(getSubscriptionThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Throwable::printStackTrace)
                .subscribe(getSubscriber())

    }

    fun onNext(closure: (T) -> Unit){
        this.onNext = closure
    }

    fun onError(closure: (Throwable) -> Unit){
        this.onError = closure
    }
    fun onComplete(closure: () -> Unit){
        this.onComplete = closure
    }
    fun finally_(closure: () -> Unit){
        this.finally_ = closure
    }

    // Reuses the current subscriber unless it has been disposed
    private fun getSubscriber(): DisposableSubscriber<T>{

        if (subscriber != null && subscriber!!.isDisposed)
            subscriber = null
        if(subscriber == null){
            subscriber = object : DisposableSubscriber<T>() {
                override fun onComplete() {
                    onComplete?.invoke()
                    finally_?.invoke()
                    inProgress = false
                }

                // finally_ runs and inProgress clears after every item, so a stream of three items
                // calls finally_ three times, and once more on completion.
                override fun onNext(t: T) {
                    onNext?.invoke(t)
                    finally_?.invoke()
                    inProgress = false
                }

                override fun onError(t: Throwable) {
                    onError?.invoke(t)
                    finally_?.invoke()
                    inProgress = false
                }

            }
        }
        return subscriber!!
    }

    abstract fun buildUseCase(): Flowable<T>

    open fun getSubscriptionThread(): Scheduler {
        return Schedulers.io()
    }

    /**
     * Called by the autosubscription library through UnsubscribeListener, which disposes the
     * current run.
     */
    override fun onUnsubscribe() {
        unsubscribe()
    }

    fun unsubscribe() {
        try {
            if (subscriber != null) {
                subscriber!!.dispose()
            }
            inProgress = false
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Cleared even if dispose threw, so the next getSubscriber builds a fresh subscriber.
        subscriber = null
    }

    fun isInProgress(): Boolean {
        return inProgress
    }
}
