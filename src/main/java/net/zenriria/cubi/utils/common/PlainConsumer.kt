/*
 * Functional interface that takes one value and returns nothing; lambdas can implement it.
 */
package net.zenriria.cubi.utils.common

fun interface PlainConsumer<T> {
    fun accept(value: T)
}
