/*
 * Adds no members to BaseViewModel and only passes the application to its parent.
 */
package net.zenriria.cubi.views.activities.cubi.search

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel

class SearchViewModel(val application: CubiApplication): BaseViewModel(application) {
}
