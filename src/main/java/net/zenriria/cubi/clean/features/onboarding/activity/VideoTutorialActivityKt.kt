/*
 * Package-level state that VideoTutorialActivity sets in onCreate and reads later.
 */
package net.zenriria.cubi.clean.features.onboarding.activity

import android.content.SharedPreferences

internal var fromSettings: Boolean = false

internal lateinit var prefs: SharedPreferences
