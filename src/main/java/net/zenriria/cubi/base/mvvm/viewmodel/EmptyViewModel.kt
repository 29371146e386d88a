package net.zenriria.cubi.base.mvvm.viewmodel

import net.zenriria.cubi.CubiApplication

/**
 * The empty view model, which is used in fragment that does not need any view model.
 */
class EmptyViewModel(application: CubiApplication) : BaseViewModel(application)
