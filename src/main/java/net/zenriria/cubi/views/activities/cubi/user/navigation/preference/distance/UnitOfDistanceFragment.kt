/*
 * Lets the user pick kilometres or miles as the distance unit, with a check icon beside the
 * selected option. A tap moves the check at once and passes the choice to the view model. Whenever
 * the view model's data LiveData emits, the check is redrawn from it, and null values are skipped.
 * Loading starts in onActivityCreated. The back arrow and the system back press both replace the
 * main container with PreferenceFragment.
 */
package net.zenriria.cubi.views.activities.cubi.user.navigation.preference.distance

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import net.zenriria.cubi.R
import net.zenriria.cubi.base.mvvm.fragment.BaseFragment
import net.zenriria.cubi.data.networking.user.model.configurations.DistanceUnitType
import net.zenriria.cubi.utils.extension.reObserve
import net.zenriria.cubi.views.activities.cubi.user.navigation.preference.PreferenceFragment

class UnitOfDistanceFragment : BaseFragment<UnitOfDistanceViewModel>(), View.OnClickListener {
    override fun getViewModelClass(): Class<UnitOfDistanceViewModel> {
        return UnitOfDistanceViewModel::class.java
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_unit_of_distance
    }

    override fun setupView(view: View) {
    }

    override fun setupEvent() {
        // view is force-unwrapped, so setupEvent must only run while the fragment's view exists.
        view!!.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            fragmentManager!!.beginTransaction().replace(
                R.id.main_container,
                PreferenceFragment()
            ).commit()
        }

        view!!.findViewById<TextView>(R.id.tvKm).setOnClickListener(this)

        view!!.findViewById<TextView>(R.id.tvMile).setOnClickListener(this)
    }

    override fun observeViewModel() {
        viewModel.data.reObserve(this, Observer { data ->
            data ?: return@Observer
            // Stored or fetched data can overwrite a check the user set by tapping if it arrives
            // later.
            setChecked(data.getDistanceUnit())
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvKm -> {
                // The check is drawn before changeData runs, so the screen shows the choice
                // without waiting for the view model.
                setChecked(DistanceUnitType.UNIT_KM)
                viewModel.changeData(DistanceUnitType.UNIT_KM)
            }

            R.id.tvMile -> {
                setChecked(DistanceUnitType.UNIT_MILE)
                viewModel.changeData(DistanceUnitType.UNIT_MILE)
            }
        }
    }

    /**
     * Puts ic_check_on in the end (right) compound drawable slot of the chosen TextView and clears
     * the other one, where 0 means no drawable; any other unit clears both.
     */
    private fun setChecked(distance: DistanceUnitType) {
        when (distance) {
            DistanceUnitType.UNIT_KM -> {
                view!!.findViewById<TextView>(R.id.tvKm).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_on, 0)
                view!!.findViewById<TextView>(R.id.tvMile).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            DistanceUnitType.UNIT_MILE -> {
                view!!.findViewById<TextView>(R.id.tvKm).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                view!!.findViewById<TextView>(R.id.tvMile).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_on, 0)
            }
            else -> {
                view!!.findViewById<TextView>(R.id.tvKm).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                view!!.findViewById<TextView>(R.id.tvMile).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.getData_2()
    }

    override fun onBackPressConsumed(): Boolean {
        // Performs the same navigation as the back arrow in setupEvent and then returns true to
        // report that the back press was handled.
        fragmentManager!!.beginTransaction().replace(
            R.id.main_container,
            PreferenceFragment()
        ).commit()
        return true
    }
}
