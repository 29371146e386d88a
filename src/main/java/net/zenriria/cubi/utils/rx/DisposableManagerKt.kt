/*
 * Null-tolerant helpers: shouldNew is true for a null or disposed composite, and addQueue and
 * removeQueue pass only non-null disposables on to a DisposableManager.
 */
@file:JvmName("DisposableManagerKt")

package net.zenriria.cubi.utils.rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

fun CompositeDisposable?.shouldNew(): Boolean {
    return this == null || this.isDisposed
}

fun Disposable?.addQueue(subscription: DisposableManager): Disposable? {
    return apply {
        if (this != null) {
            subscription.add(this)
        }
    }
}

fun Disposable?.removeQueue(subscription: DisposableManager) {
    if (this != null) {
        subscription.remove(this)
    }
}
