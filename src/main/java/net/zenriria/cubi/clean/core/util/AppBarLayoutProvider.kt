/*
 * Lets a component hand its AppBarLayout to code that asks for it.
 */
package net.zenriria.cubi.clean.core.util

import com.google.android.material.appbar.AppBarLayout

interface AppBarLayoutProvider {
	fun provideAppBarLayout(): AppBarLayout
}
