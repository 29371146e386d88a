package net.zenriria.cubi.utils.extension

/**
 * Wraps a value so getContentIfNotHandled hands it out once; later calls return null.
 */
open class EventLiveData<out T>(private val content: T) {
    var hasBeenHandled = false
        private set // Allow external read but not write

    /**
     * Returns the content and prevents its use again.
     */
    fun getContentIfNotHandled(): T? {
        return if(hasBeenHandled){
            null
        }else{
            // The flag is set before returning, so any second reader sees null.
            hasBeenHandled = true
            content
        }
    }

    /**
     * Return the content, even if it's been handled.
     */
    fun peekContent(): T = content
}
