/*
 * Holds one integer request code shared between permission requests and their result handling.
 */
package net.zenriria.cubi.utils.common

object ConstPermission {
    const val REQUEST_READ_PHONE_STATE = 123
}
