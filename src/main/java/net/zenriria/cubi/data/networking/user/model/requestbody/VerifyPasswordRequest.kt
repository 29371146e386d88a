/*
 * Sends only the current password, under the oldPassword JSON key.
 */
package net.zenriria.cubi.data.networking.user.model.requestbody

import com.google.gson.annotations.SerializedName

data class VerifyPasswordRequest(@SerializedName("oldPassword") var oldPassword: String)
