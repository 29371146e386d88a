/*
 * Declares an empty Koin module for view models; it currently registers nothing.
 */
package net.zenriria.cubi.di

import org.koin.dsl.module

val viewModelModule = module {
}
