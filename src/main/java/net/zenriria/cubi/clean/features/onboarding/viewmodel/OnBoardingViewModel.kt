/*
 * Sets the onboarding preference for one origin, then signals the dialog to dismiss. init must run
 * before setShowOnBoarding, because both fields are lateinit and reading them earlier throws.
 */
package net.zenriria.cubi.clean.features.onboarding.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import net.zenriria.cubi.clean.features.onboarding.fragment.OnboardingType
import net.zenriria.cubi.data.networking.preferences.UserPreferences

class OnBoardingViewModel : ViewModel() {

    private val _dismissDialog = MutableLiveData<Boolean>()
    val dismissDialog: LiveData<Boolean> get() = _dismissDialog
    private lateinit var userPreferences: UserPreferences
    private lateinit var type: String

    fun init(
        type: String,
        userPreferences: UserPreferences
    ) {
        this.type = type
        this.userPreferences = userPreferences
    }

    fun setShowOnBoarding() {
        // Compares the raw string with each enum constant's name. For example, "FROM_RECORD" calls
        // setShowOnBoardingCamera. A string that matches none calls no setter, but the dialog is
        // still dismissed.
        when (type) {
            OnboardingType.FROM_MAP.name -> {
                userPreferences.setShowOnBoardingHome()
            }
            OnboardingType.FROM_RECORD.name -> {
                userPreferences.setShowOnBoardingCamera()
            }
            OnboardingType.FROM_PROFILE.name -> {
                userPreferences.setShowOnBoardingProfile()
            }
        }
        _dismissDialog.postValue(true)
    }
}
