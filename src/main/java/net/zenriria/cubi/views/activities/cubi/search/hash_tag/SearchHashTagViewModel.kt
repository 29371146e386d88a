/*
 * Adds no members to BaseViewModel. The constructor only passes the application to its parent.
 */
package net.zenriria.cubi.views.activities.cubi.search.hash_tag

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel

class SearchHashTagViewModel(val appication: CubiApplication): BaseViewModel(appication) {
}
