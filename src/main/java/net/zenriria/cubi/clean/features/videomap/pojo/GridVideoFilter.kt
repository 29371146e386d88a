/*
 * Lists the two grid video filter modes, POPULAR and RECENT.
 */
package net.zenriria.cubi.clean.features.videomap.pojo

enum class GridVideoFilter {
    POPULAR, RECENT
}
