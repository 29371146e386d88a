/*
 * Holds state for the create-event tab. Its Factory supplies the CubiApplication that
 * AndroidViewModel needs at construction.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_plus_dialog.create_event

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import net.zenriria.cubi.CubiApplication

class TabCreateEventViewModel(application: CubiApplication) : AndroidViewModel(application) {

    class Factory(private val mApplication: CubiApplication) :
        ViewModelProvider.NewInstanceFactory() {
        /**
         * Ignores modelClass and returns this view model through an unchecked cast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return TabCreateEventViewModel(mApplication) as T
        }
    }
}
