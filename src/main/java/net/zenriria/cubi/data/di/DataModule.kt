/*
 * Declares four Koin modules that, as written, register no definitions.
 */
package net.zenriria.cubi.data.di

import org.koin.dsl.module

val serviceModule = module {
}

val repositoryModule = module {
}

val preferenceModule = module {
}

val cacheModule = module {
}
