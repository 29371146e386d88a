/*
 * Keeps the country list for the forgot-password flow and loads it through a CountryCodeCase built
 * on the application's user repository. Callers observe getListCountry and then call
 * doGetCountryCode. A call made while a load is still running returns at once. On success the list
 * holds the response's countries. On failure it holds null, so observers must accept a null list.
 * Factory builds the model with the application for ViewModelProvider.
 */
package net.zenriria.cubi.views.activities.login.forgot_password

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.data.domain.user.CountryCodeCase
import net.zenriria.cubi.data.networking.user.model.countrycode.Country

class ForgotPasswordViewModel
constructor(private val application: CubiApplication) : BaseViewModel(application)
{

    private val mutableListCountry: MutableLiveData<List<Country>> = MutableLiveData()
    private val countryCodeCase = CountryCodeCase(application.userRepository)
    val applicationInstance = application

    internal fun getListCountry() : LiveData<List<Country>>
    {
        return mutableListCountry
    }

    internal fun doGetCountryCode(){
        // This guard stops repeated taps from starting overlapping loads, because a second call
        // while the case reports work in progress is dropped.
        if(countryCodeCase.isInProgress()) {
            return
        }
        Log.e("signUp", "getCountries is called!!")
        countryCodeCase.execute {
            onComplete {
                Log.e("signUp", "getCountries response!!")
                // postValue hands the value to the main thread, so the callbacks may run off it.
                mutableListCountry.postValue(it.countries)
            }
            onError {
                Log.e("signUp", "throwable = "+it.localizedMessage)
                // Null, not an empty list, marks a failed load.
                mutableListCountry.postValue(null)
            }
        }
    }

    class Factory(private val mApplication: CubiApplication) : ViewModelProvider.NewInstanceFactory(){
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // This returns a ForgotPasswordViewModel for every requested modelClass.
            return ForgotPasswordViewModel(mApplication) as T
        }
    }
}
