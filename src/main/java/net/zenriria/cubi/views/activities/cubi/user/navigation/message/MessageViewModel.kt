/*
 * View model for the message screen, adding nothing to BaseViewModel.
 */
package net.zenriria.cubi.views.activities.cubi.user.navigation.message

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel

class MessageViewModel(mBaseApplication: CubiApplication) : BaseViewModel(mBaseApplication) {

}
