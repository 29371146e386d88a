/*
 * Fetches the country list for the edit-profile dialog through CountryCodeCase and exposes it as
 * read-only LiveData; the dialog starts each fetch and observes the result.
 */
package net.zenriria.cubi.views.activities.cubi.user.dialog

import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.data.domain.user.CountryCodeCase
import net.zenriria.cubi.data.networking.user.model.countrycode.Country
import net.zenriria.cubi.data.networking.user.model.responsebody.register.ConfirmationResponse

class EditProfileDialogViewModel(application: CubiApplication) : AndroidViewModel(application) {
    private val countryCodeCase: CountryCodeCase = CountryCodeCase(application.userRepository);
    private val listCountry: MutableLiveData<List<Country>?> = MutableLiveData<List<Country>?>()
    private var responseConfirm: MutableLiveData<ConfirmationResponse> = MutableLiveData<ConfirmationResponse>()

    internal fun getListCountry(): LiveData<List<Country>?> {
        return listCountry
    }

    internal fun doGetCountryCode() {
        Log.e("signUp", "getCountries is called!!")
        // Both handlers use postValue, so they may run off the main thread; a failure posts null,
        // which observers must treat as no data.
        countryCodeCase.execute {
            onComplete {
                Log.e("signUp", "getCountries response!!")
                listCountry.postValue(it.countries);
            }
            onError { e ->
                Log.e("signUp", "throwable = " + e.localizedMessage)
                listCountry.postValue(null)
            }
        }

    }



    /**
     * NewInstanceFactory cannot pass constructor arguments, so this factory supplies the
     * application; it builds this view model whatever class is requested.
     */
    class Factory(private val mApplication: CubiApplication) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return EditProfileDialogViewModel(
                    mApplication) as T
        }
    }
}
