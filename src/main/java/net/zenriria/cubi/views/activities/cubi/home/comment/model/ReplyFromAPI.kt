/*
 * Holds a completion flag and an error message, defaulting to false and an empty string.
 */
package net.zenriria.cubi.views.activities.cubi.home.comment.model

data class ReplyFromAPI(
    var isComplete: Boolean = false,
    var messageError: String = ""
)
