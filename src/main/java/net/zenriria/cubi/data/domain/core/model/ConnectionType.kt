/*
 * Maps connection states to integer codes; getTypeFromValue reads a code back and turns any
 * unknown value, such as 5, into NO_CONNECTION.
 */
package net.zenriria.cubi.data.domain.core.model

enum class ConnectionType(var value: Int) {
    NO_CONNECTION(0),
    WIFI(1),
    MOBILE_DATA(2);

    companion object {
        fun getTypeFromValue(value: Int): ConnectionType {
            return when (value) {
                1 -> WIFI
                2 -> MOBILE_DATA
                else -> NO_CONNECTION
            }
        }
    }
}
