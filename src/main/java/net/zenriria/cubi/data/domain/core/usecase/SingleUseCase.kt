/*
 * Same flow as the Completable variant, but for a Single whose value of type T is handed to the
 * onComplete lambda. execute disposes any earlier run, runs the closure to store the callbacks,
 * then subscribes. Work runs on the subscription scheduler and results arrive on the Android main
 * thread. An inProgress flag is set once the deferred build starts. Each terminal callback clears
 * the flag before the user lambdas run, so isInProgress reads false inside them.
 */
package net.zenriria.cubi.data.domain.core.usecase

import com.vicpinm.autosubscription.UnsubscribeListener
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

abstract class SingleUseCase<T> : UnsubscribeListener {

    abstract fun buildUseCase(): Single<T>
    private var subscriber: DisposableSingleObserver<T>? = null

    /**
     * The error callback is a public property, so it can be assigned directly as well as through
     * onError(closure) below.
     */
    var onError: ((error: Throwable) -> Unit)? = null
    private var onCompleteAction: ((T) -> Unit)? = null
    private var finallyAction: (() -> Unit)? = null
    /**
     * Only onSuccess and onError reset this flag. unsubscribe leaves it unchanged.
     */
    private var inProgress: Boolean = false

    fun execute(closure: SingleUseCase<T>.() -> Unit) {
        if (subscriber != null)
            unsubscribe() //Clear previous execute if in progress
        closure()
        Single.defer {
            // This is set at subscribe time on the subscription thread, just before buildUseCase
            // is called.
            inProgress = true
            buildUseCase()
        }.subscribeOn(getSubscriptionThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { e ->
                e.printStackTrace()
            }
            .subscribe(getSubscriber())
    }

    fun onError(closure: (error: Throwable) -> Unit) {
        onError = closure
    }

    fun onComplete(closure: (T) -> Unit) {
        onCompleteAction = closure
    }

    fun finally(closure: () -> Unit) {
        finallyAction = closure
    }

    private fun getSubscriber(): DisposableSingleObserver<T> {
        if (subscriber?.isDisposed == true)
            subscriber = null

        if (subscriber == null)
            subscriber = object : DisposableSingleObserver<T>() {
                override fun onError(e: Throwable) {
                    // The flag is cleared first so that the callbacks below see the run as
                    // finished.
                    inProgress = false
                    onError?.invoke(e)
                    finallyAction?.invoke()
                }

                override fun onSuccess(data: T) {
                    inProgress = false
                    onCompleteAction?.invoke(data)
                    finallyAction?.invoke()
                }
            }
        return subscriber!!
    }

    /**
     * Disposes and clears the observer. Callbacks and inProgress are left unchanged.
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

    open fun getSubscriptionThread(): Scheduler {
        return Schedulers.io()
    }

    /**
     * Returns true from the start of the deferred build until a success or error is delivered.
     */
    fun isInProgress(): Boolean = inProgress
}
