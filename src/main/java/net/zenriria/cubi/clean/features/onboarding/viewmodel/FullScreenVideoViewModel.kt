/*
 * Empty ViewModel with no state or behavior beyond its base class.
 */
package net.zenriria.cubi.clean.features.onboarding.viewmodel

import androidx.lifecycle.ViewModel

class FullScreenVideoViewModel : ViewModel() {

}
