package net.zenriria.cubi.base.mvvm.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.appbar.AppBarLayout

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.HostFragment
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.clean.core.util.AppBarLayoutProvider
import net.zenriria.cubi.clean.core.util.AppBarStateChangeListener

/**
 * Subclasses supply layoutResource and viewModelClass. The view model is built in onCreateView, so
 * it exists before onViewCreated calls setupView and then setupEvent.
 */
abstract class BaseFragment<T : BaseViewModel>  : HostFragment() {
    /**
     * Lazy Tag. It may be used to log action in a fragment
     */
    val TAG: String by lazy {
        // The tag comes from the view model class, not the fragment. For example, a fragment using
        // EmptyViewModel logs as "EmptyViewModel", and fragments sharing a view model class share
        // a tag.
        getViewModelClass().simpleName
    }
    /**
     * Protected application to get small information
     * about other part in application
     */
    protected lateinit var baseApplication: CubiApplication

    /** VIEW MODEL SECTION **/
    /**
     * The view model, initialized in onCreateView
     */
    lateinit var viewModel: T
        protected set


    /**
     * Listener of fragment, which mean listener to response some action in host when
     * something occurs in current fragment
     */
    private var mListener: OnFragmentListener? = null


    /**
     * Abstract layout resource ( layout xml source )
     */
    @LayoutRes
    protected abstract fun getLayoutResource(): Int


    /**
     * The class of the view model used by this fragment
     */
    protected abstract fun getViewModelClass(): Class<T>


    /**
     * The app bar state change listener
     */
    var appBarStateChangeListener: AppBarStateChangeListener? = null


    /** INIT SECTION **/

    /**
     * Inflates the layout, keeps the application and sets up the view model.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(getLayoutResource(), container, false)
        // This cast throws if the fragment has no activity or the application is not a
        // CubiApplication. It must run before setupViewModel, because the factory needs it.
        baseApplication = activity?.applicationContext as CubiApplication

        // observeViewModel is called here, inside onCreateView, so it runs before setupView.
        setupViewModel()

        return rootView
    }


    /**
     * Setup view when view is not null
     */
    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupView(view)

        setupEvent()
    }


    /** VIEW MODEL  */

    /**
     * Call this method to setup view model.
     */
    @Suppress("UNCHECKED_CAST")
    private fun setupViewModel() {
        val viewModelFactory = BaseViewModel.Factory(baseApplication, getViewModelClass())
        // Scoped to this fragment, so the same instance survives configuration changes. The
        // factory is only used when no instance exists yet.
        viewModel = ViewModelProviders.of(this as Fragment, viewModelFactory as ViewModelProvider.Factory)
            .get(this.getViewModelClass())

        observeViewModel()
    }


    /**
     * Observe your view model after init with it
     */
    protected abstract fun observeViewModel()


    /**
     * Setup view, all action must be init on main thread
     */
    protected abstract fun setupView(view: View)

    /**
     * Setup event listener, auto call of onViewCreated method life cycle. Call after setupView
     */
    protected abstract fun setupEvent()


    /** EVENT SECTION  */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host listener is optional. A host that does not implement OnFragmentListener leaves
        // mListener null.
        if (context is OnFragmentListener) {
            mListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the detached fragment does not keep a reference to the host.
        mListener = null
    }


    /**
     * Notifies that some event occur in fragment.
     */
    interface OnFragmentListener {
        /**
         * Call this method to notify some event if needed.
         */
        fun onFragmentInteraction()
    }


    /**
     * Set AppBar state change listener.
     *
     * @param addListener true to add the listener. Otherwise, remove listener only.
     *
     * @return true if the parent fragment provides an app bar layout
     */
    protected open fun setCollapsingToolbarLayoutListener(addListener: Boolean): Boolean {
        var amLauoutOfParent: AppBarLayout? = null

        if (parentFragment != null) {
            amLauoutOfParent = (parentFragment as? AppBarLayoutProvider)?.provideAppBarLayout()
        }

        if (amLauoutOfParent != null) {
            // The old listener is kept so it can be removed. A new listener is created on every
            // call, even when only removing.
            val previousListener = appBarStateChangeListener
            appBarStateChangeListener = object : AppBarStateChangeListener() {
                override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                    // Refresh is enabled only when fully expanded. Any other state disables it.
                    enableRefreshLayout(state == State.EXPANDED)
                }
            }

            if (addListener) {
                // Removing the previous listener first keeps repeated calls from stacking
                // listeners on the app bar.
                amLauoutOfParent.removeOnOffsetChangedListener(previousListener)
                amLauoutOfParent.addOnOffsetChangedListener(appBarStateChangeListener)
            } else {
                amLauoutOfParent.removeOnOffsetChangedListener(previousListener)
            }

            return true
        }

        // Returns false when there is no parent fragment, the parent is not an
        // AppBarLayoutProvider, or it provides no app bar.
        return false
    }


    protected open fun enableRefreshLayout(enable: Boolean) {

    }
}
