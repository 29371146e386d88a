/*
 * Supplies a view model for the member picker that holds no state, plus a factory that builds it
 * with the CubiApplication instance.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.zenriria.cubi.CubiApplication

class SelectMemberViewModel(cubiApplication: CubiApplication) :
    AndroidViewModel(cubiApplication) {

    class Factory(private val mApplication: CubiApplication) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Ignores modelClass and always returns a SelectMemberViewModel through an unchecked
            // cast.
            return SelectMemberViewModel(mApplication) as T
        }
    }
}
