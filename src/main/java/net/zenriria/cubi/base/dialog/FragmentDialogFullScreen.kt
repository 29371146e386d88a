/*
 * Hosts a nested fragment inside a full-screen dialog and gives it a view model. onViewCreated
 * runs setupViewModel, initView, addEvent and registerViewModel in that order, so viewModel is
 * already set when the overridable hooks run. initView puts the subclass's nested fragment into
 * the container view.
 */
package net.zenriria.cubi.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.base.HostFragment
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel

abstract class FragmentDialogFullScreen<ViewModel : BaseViewModel, F : HostFragment> : BaseDialogFullScreen() {

    protected lateinit var viewModel: ViewModel
    /**
     * This id must exist in the layout returned by containerLayout(), because initView places the
     * nested fragment into that view.
     */
    val containerNestedId = R.id.containerNested

    open fun containerLayout() = R.layout.fragment_simple

    protected abstract fun getViewModelClass(): Class<ViewModel>
    abstract fun createFragmentNested(arguments: Bundle?): F

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(containerLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
        initView(view)
        addEvent()
        registerViewModel()
    }

    open fun initView(view: View) {
        // replace removes any fragment already in the container, and the dialog's own arguments
        // bundle, which may be null, is handed to the nested fragment.
        childFragmentManager.beginTransaction()
            .replace(containerNestedId, createFragmentNested(arguments)).commit()
    }

    private fun setupViewModel() {
        // The factory is built with the application instance, and the instance is scoped to this
        // dialog, so it lasts as long as the dialog's lifecycle.
        viewModel = ViewModelProviders.of(
            this,
            BaseViewModel.Factory(CubiApplication.instance, getViewModelClass())
        )
            .get(getViewModelClass())
    }

    open fun addEvent() {

    }

    open fun registerViewModel() {

    }
}
