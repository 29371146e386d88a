/*
 * Video share request whose target user and group identifiers default to empty strings when
 * omitted.
 */
package net.zenriria.cubi.data.networking.user.model.requestbody

data class ShareNowBody(
        var videoShareType: String,
        var targetUserUUID: String = "",
        var groupUUID: String  = ""
)
