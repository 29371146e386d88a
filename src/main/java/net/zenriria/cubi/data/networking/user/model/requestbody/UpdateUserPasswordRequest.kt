/*
 * Pairs the current and new passwords, serialized under the keys oldPassword and newPassword.
 */
package net.zenriria.cubi.data.networking.user.model.requestbody

import com.google.gson.annotations.SerializedName

data class UpdateUserPasswordRequest(@SerializedName("oldPassword") var oldPassword: String,
                                     @SerializedName("newPassword") var newPassword: String)
