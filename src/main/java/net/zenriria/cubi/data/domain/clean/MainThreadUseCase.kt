/*
 * Subscribes to a Flowable built by a subclass on the Android main thread and forwards each item,
 * error and completion to callbacks given to execute. Each execute disposes the previous
 * subscription and replaces all three callbacks. unsubscribe is reachable only through
 * onUnsubscribe or a new execute.
 */
package net.zenriria.cubi.data.domain.clean

import com.vicpinm.autosubscription.UnsubscribeListener
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subscribers.DisposableSubscriber

abstract class MainThreadUseCase<T> : UnsubscribeListener {

    private var subscriber: DisposableSubscriber<T>? = null

    abstract fun buildUseCase(): Flowable<T>

    private var onNext: ((T) -> Unit)? = null
    private var onError: ((Throwable) -> Unit)? = null
    private var onComplete: (() -> Unit)? = null

    /**
     * Omitted callbacks default to null and overwrite the stored ones, so a later execute without
     * onError drops an earlier error handler.
     */
    fun execute(
        onNext: ((T) -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null,
        onComplete: (() -> Unit)? = null
    ) {
        if (this.subscriber != null) {
            unsubscribe()
        }

        this.onNext = onNext
        this.onError = onError
        this.onComplete = onComplete

        // Both subscription and delivery use the main thread, so buildUseCase is called on the
        // main thread at subscription time.
        Flowable.defer { buildUseCase() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { it.printStackTrace() }
            .subscribe(getSubscriber())
    }

    /**
     * Creates a subscriber when none exists or the old one is disposed. Its methods look up the
     * callback fields each time they fire, not when the subscriber is created.
     */
    private fun getSubscriber(): DisposableSubscriber<T> {
        if (this.subscriber?.isDisposed == true) {
            this.subscriber = null
        }

        if (this.subscriber == null) {
            this.subscriber = object: DisposableSubscriber<T>() {
                override fun onComplete() {
                    this@MainThreadUseCase.onComplete?.invoke()
                }

                override fun onError(e: Throwable) {
                    this@MainThreadUseCase.onError?.invoke(e)
                }

                override fun onNext(t: T) {
                    this@MainThreadUseCase.onNext?.invoke(t)
                }
            }
        }

        return this.subscriber!!
    }

    private fun unsubscribe() {
        try {
            this.subscriber?.dispose()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        this.subscriber = null
    }

    override fun onUnsubscribe() {
        unsubscribe()
    }
}
