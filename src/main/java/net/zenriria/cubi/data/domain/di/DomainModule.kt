/*
 * Declares the Koin module useCaseModule. Its body registers no definitions.
 */
package net.zenriria.cubi.data.domain.di

import org.koin.dsl.module

val useCaseModule = module {
}
