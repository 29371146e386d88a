/*
 * View model for the place-search screen that keeps the application it was built with as
 * cubiApplication.
 */
package net.zenriria.cubi.views.activities.cubi.search.place

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel

class SearchPlaceViewModel(application: CubiApplication): BaseViewModel(application) {
    val cubiApplication = application
}
