package net.zenriria.cubi.utils.rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds one CompositeDisposable, created lazily and recreated whenever it is missing or already
 * disposed, so calls after dispose() or detach() still get a usable container.
 */
class DisposableManager {
    private var subscriptions: CompositeDisposable? = null

    /**
     * Add the disposable object
     *
     * @param disposable disposable object param
     */
    fun add(disposable: Disposable) {
        getSubscriptions().add(disposable)
    }

    /**
     * Remove the disposable object
     *
     * @param disposable disposable object param
     */
    fun remove(disposable: Disposable) {
        getSubscriptions().remove(disposable)
    }

    /**
     * Disposable all subscription
     */
    fun dispose() {
        getSubscriptions().dispose()
    }

    /**
     * Clear and Reset subscription
     */
    fun clear() {
        getSubscriptions().clear()
    }

    /**
     * Get sub object
     */
    private fun getSubscriptions(): CompositeDisposable {
        // check if this object disposed.
        if (subscriptions.shouldNew()) {
            // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one
            // is swapped in instead.
            subscriptions = CompositeDisposable()
        }

        return subscriptions as CompositeDisposable
    }

    //region life
    /**
     * Attach method - call when open life
     */
    fun attach() {
        if (subscriptions.shouldNew()) {
            subscriptions = CompositeDisposable()
        }
        // Disposes anything still registered but keeps the container usable for new adds.
        subscriptions?.clear()
    }

    /**
     * Detach method - call when destroy life
     */
    fun detach() {
        if (subscriptions != null) {
            dispose()
        }
        // Dropping the reference lets attach() or the next add() start with a new container.
        subscriptions = null
    }
    //endregion
}
