/*
 * Fixed set of four search kinds: self, share, other and favorite.
 */
package net.zenriria.cubi.data.networking.user.model

enum class SearchType {
    SELF, SHARE, OTHER, FAVORITE
}
