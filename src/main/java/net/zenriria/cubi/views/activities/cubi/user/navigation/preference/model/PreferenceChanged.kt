/*
 * Pairs a configuration key with its new value, which may be of any type.
 */
package net.zenriria.cubi.views.activities.cubi.user.navigation.preference.model

import net.zenriria.cubi.data.networking.user.model.responsebody.configurations.UserConfigResponseType

data class PreferenceChanged(
        val type: UserConfigResponseType,
        val value: Any
)
