package net.zenriria.cubi.base.mvvm.viewmodel

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.data.networking.base.ErrorResponse

/**
 * The BaseViewModel
 */
open class BaseViewModel(/**
                         * The application
                         */
    mBaseApplication: CubiApplication
) : AndroidViewModel(mBaseApplication) {


    /**
     * Global error
     */
    protected val _globalError = MutableLiveData<ErrorResponse>()

    /**
     * The global error of this view model
     */
    fun globalError(): LiveData<ErrorResponse> {
        return _globalError
    }


    /**
     * Called when there is some error.
     */
    fun gotGlobalError(throwable: Throwable): Boolean {
        // Setting value must happen on the main thread. Each call replaces the previous error, so
        // observers only see the latest one.
        _globalError.value = ErrorResponse.from(throwable)

        return true
    }


    /**
     * Factory to create the child view model with the application.
     */
    class Factory<E : BaseViewModel> constructor(
        /**
         * The base application
         */
        private val mApplication: CubiApplication,
        /**
         * The child class
         */
        private val childClass: Class<E>
    ) : ViewModelProvider.NewInstanceFactory() {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The child class must declare a constructor taking only CubiApplication, or this
            // throws. modelClass is ignored, so childClass is always what gets built.
            val constructor = childClass.getDeclaredConstructor(CubiApplication::class.java)
            return constructor.newInstance(mApplication) as T
        }
    }
}
