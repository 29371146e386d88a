/*
 * Turns a loose distance unit string into an enum constant by matching it against each constant's
 * type text, ignoring case, and falls back to UNKNOWN.
 */
package net.zenriria.cubi.data.networking.user.model.configurations

enum class DistanceUnitType(val type: String){
    UNIT_KM("KM"),
    UNIT_MILE("MILE"),
    UNKNOWN("UNKNOWN");

    fun compare(value: String?) : Boolean {
        if (value?.toLowerCase() == type.toLowerCase()) {
            return true
        }
        return false
    }

    companion object {
        fun fromValueOf(value: String?): DistanceUnitType {
            // Null or empty input skips the scan and yields UNKNOWN.
            if (!value.isNullOrEmpty()) {
                for(unit in values()) {
                    if (unit.compare(value)) return unit
                }
            }
            return UNKNOWN
        }
    }
}
