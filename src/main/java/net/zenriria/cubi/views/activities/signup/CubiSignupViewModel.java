/*
 * Loads the country-code list through CountryCodeCase and exposes it to the sign-up activity as
 * LiveData. The list is published with postValue, and null is posted on error so that observers
 * can tell a failure from a result. Factory passes in the CubiApplication, whose user repository
 * both use cases are built from.
 */
package net.zenriria.cubi.views.activities.signup;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.data.domain.user.CountryCodeCase;
import net.zenriria.cubi.data.domain.user.RegisterCase;
import net.zenriria.cubi.data.networking.user.model.countrycode.Country;

public class CubiSignupViewModel extends AndroidViewModel {

  private CountryCodeCase countryCodeCase;
  private RegisterCase registerCase;
  private MutableLiveData<List<Country>> listCountry = new MutableLiveData<>();

  public CubiSignupViewModel(CubiApplication application) {
    super(application);
    this.registerCase = new RegisterCase(application.getUserRepository());
    this.countryCodeCase = new CountryCodeCase(application.getUserRepository());
  }

  LiveData<List<Country>> getListCountry() {
    return listCountry;
  }

  void doGetCountryCode() {
    Log.e("signUp","getCountries is called!!");
    // Registers the completion and error handlers on the callback; postValue lets them run on any
    // thread.
    countryCodeCase.execute(suc -> {
      suc.onComplete(data -> {
        Log.e("signUp","getCountries response!!");
        listCountry.postValue(data.getCountries());
        return null;
      });

      suc.onError(e -> {
        Log.e("signUp","throwable = " + e.getLocalizedMessage());
        // Posting null signals failure, and the activity's observer skips it.
        listCountry.postValue(null);
        return null;
      });

      return null;
    });
  }

  /**
   * Always returns a CubiSignupViewModel, cast to whatever class was requested, so it is correct
   * only when that class is requested.
   */
  static class Factory extends ViewModelProvider.NewInstanceFactory {
    private final CubiApplication mApplication;

    public Factory(CubiApplication app){
      mApplication = app;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
      //noinspection unchecked
      return (T) new CubiSignupViewModel(mApplication);
    }
  }
}
