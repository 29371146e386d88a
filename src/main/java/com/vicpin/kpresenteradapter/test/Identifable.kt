package com.vicpin.kpresenteradapter.test

/**
 * A model that exposes an id.
 */
interface Identifable<out T> {
    /**
     * Declared out, so an Identifable<Int> can be used where an Identifable<Any> is expected.
     */
    val id: T
}
