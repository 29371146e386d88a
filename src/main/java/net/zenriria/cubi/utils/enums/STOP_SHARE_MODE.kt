/*
 * Names the three modes for showing stop-share and delete options.
 */
package net.zenriria.cubi.utils.enums

 enum class STOP_SHARE_MODE {
    ONLY_STOP_SHARE, NOT_SHOW_STOP_SHARE, SHOW_DELETE_AND_STOP_SHARE_BOTH
}
