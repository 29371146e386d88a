package net.zenriria.cubi.base.mvvm.viewmodel

/**
 * The resource list, which represents for a list of resources.
 *
 * @param data is the list of resources
 * @param forceUpdate indicates whether you should update the whole list from you resource list
 */
class ResourceList<T> constructor(val data: List<T>?, val forceUpdate: Boolean)
{

    /**
     * set, push and update differ only in forceUpdate: set uses true, push uses false, and update
     * takes it from the caller.
     */
    companion object {

        /**
         * Create an empty list.
         *
         * @param forceUpdate indicates whether you should update the whole list from you resource list
         */
        fun <K> empty(forceUpdate: Boolean): ResourceList<K> {
            // Gives a non-null empty list, unlike unset, so observers can tell "no items" apart
            // from "no list".
            return ResourceList(ArrayList(), forceUpdate)
        }

        /**
         * Set the list, replacing the whole current list
         */
        fun <K> set(data: List<K>?): ResourceList<K> {
            return ResourceList(data, true)
        }

        /**
         * Push the items without forcing a full update
         */
        fun <K> push(data: List<K>?): ResourceList<K> {
            return ResourceList(data, false)
        }

        /**
         * Update the list with the given force update flag
         */
        fun <K> update(data: List<K>?, forceUpdate: Boolean): ResourceList<K> {
            return ResourceList(data, forceUpdate)
        }

        /**
         * Unset the list, without any data
         */
        fun <K> unset(): ResourceList<K> {
            // Data is null and forceUpdate is false.
            return ResourceList(null, false)
        }
    }
}
