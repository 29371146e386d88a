/*
 * Runs a Single built by a subclass on the IO scheduler by default and delivers its value or error
 * on the Android main thread through callbacks. execute disposes any earlier run, then runs a
 * block that registers onError, onComplete and finally. It then subscribes a fresh observer that
 * reads those fields when the Single ends.
 */
package net.zenriria.cubi.data.domain.clean

import com.vicpinm.autosubscription.UnsubscribeListener
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

abstract class SingleUseCase<T>: UnsubscribeListener {

    private var subscriber: DisposableSingleObserver<T>? = null

    abstract fun buildUseCase(): Single<T>

    private var onError: ((Throwable) -> Unit)? = null
    private var onComplete: ((T) -> Unit)? = null
    private var finally: (() -> Unit)? = null
    
    /**
     * Becomes true when defer builds the Single on the subscription thread and false only once
     * onSuccess or onError runs, so isInProgress covers both building and waiting.
     */
    private var inProgress = false

    open fun getSubscriptionThread(): Scheduler = Schedulers.io()
    
    fun execute(closure: (SingleUseCase<T>.() -> Unit)) {
        if (this.subscriber != null) {
            unsubscribe()
        }
        
        closure(this)
        // Because defer runs at subscription, setting the flag and calling buildUseCase both
        // happen on getSubscriptionThread, after the block above has stored the callbacks.
        Single.defer {
            inProgress = true
            buildUseCase()
        }
        .subscribeOn(getSubscriptionThread())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnError { it.printStackTrace() }
        .subscribe(getSubscriber())
    }
    
    fun onError(closure: (Throwable) -> Unit) {
        this.onError = closure
    }
    
    fun onComplete(closure: (T) -> Unit) {
        this.onComplete = closure
    }
    
    fun finally(closure: () -> Unit) {
        this.finally = closure
    }

    private fun getSubscriber(): DisposableSingleObserver<T> {
        if (this.subscriber?.isDisposed == true) {
            this.subscriber = null
        }

        if (this.subscriber == null) {
            this.subscriber = object: DisposableSingleObserver<T>() {
                // Clearing the flag first means a callback that calls execute again sees
                // isInProgress as false. finally follows either outcome.
                override fun onError(e: Throwable) {
                    inProgress = false
                    this@SingleUseCase.onError?.invoke(e)
                    this@SingleUseCase.finally?.invoke()
                }

                override fun onSuccess(t: T) {
                    inProgress = false
                    this@SingleUseCase.onComplete?.invoke(t)
                    this@SingleUseCase.finally?.invoke()
                }

            }
        }

        return this.subscriber!!
    }

    /**
     * Disposing stops delivery, so no callback or finally runs for the cancelled Single.
     */
    fun unsubscribe() {
        try {
            subscriber?.dispose()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        subscriber = null
    }
    
    fun isInProgress(): Boolean = inProgress

    override fun onUnsubscribe() {
        unsubscribe()
    }
}
