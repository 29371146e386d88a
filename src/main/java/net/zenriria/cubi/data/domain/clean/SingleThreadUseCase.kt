/*
 * Runs a Single built by a subclass on Schedulers.single() by default and delivers its value or
 * error on the Android main thread. That scheduler is one shared thread, so subscriptions from
 * instances that keep this default are queued on it one at a time. execute disposes any earlier
 * run, runs a block that registers callbacks, then subscribes. isInProgress reports whether a
 * built Single is still awaiting its result.
 */
package net.zenriria.cubi.data.domain.clean

import com.vicpinm.autosubscription.UnsubscribeListener
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

abstract class SingleThreadUseCase<T>: UnsubscribeListener {

    private var subscriber: DisposableSingleObserver<T>? = null

    abstract fun buildUseCase(): Single<T>

    /**
     * Never cleared between runs, so a closure set by an earlier execute remains unless the new
     * block sets another.
     */
    private var onError: ((Throwable) -> Unit)? = null
    private var onComplete: ((T) -> Unit)? = null
    private var finally: (() -> Unit)? = null
    
    /**
     * Set to true inside defer, on the scheduler thread, when the Single is built. It goes back to
     * false only when onSuccess or onError reaches the observer on the main thread.
     */
    private var inProgress = false
    
    open fun getSingleThread(): Scheduler = Schedulers.single()
    
    fun execute(closure: (SingleThreadUseCase<T>.() -> Unit)) {
        if (this.subscriber != null) {
            unsubscribe()
        }
        
        closure(this)
        Single.defer {
            inProgress = true
            buildUseCase()
        }
        .subscribeOn(getSingleThread())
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
                override fun onError(e: Throwable) {
                    inProgress = false
                    this@SingleThreadUseCase.onError?.invoke(e)
                    this@SingleThreadUseCase.finally?.invoke()
                }

                // The flag is cleared before the callbacks, so isInProgress reads false inside
                // onComplete and finally. finally runs after either outcome.
                override fun onSuccess(t: T) {
                    inProgress = false
                    this@SingleThreadUseCase.onComplete?.invoke(t)
                    this@SingleThreadUseCase.finally?.invoke()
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
    
    fun isInProgress(): Boolean = inProgress

    override fun onUnsubscribe() {
        unsubscribe()
    }
}
