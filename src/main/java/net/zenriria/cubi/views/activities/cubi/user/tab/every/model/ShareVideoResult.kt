/*
 * Holds the outcome of sharing one video; the helpers treat null and empty text alike.
 */
package net.zenriria.cubi.views.activities.cubi.user.tab.every.model

data class ShareVideoResult(
    val videoUUID: String,
    val groupId: String?,
    val success: Boolean,
    val message: String?
) {
    fun hasMessage() = message.isNullOrEmpty().not()
    fun hasOnGroup() = groupId.isNullOrEmpty().not()
}
