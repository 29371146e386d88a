/*
 * Settings screen that shows the user's configuration flags on four switches and sends the user's
 * toggles back to the view model. Data comes in through two LiveData streams: dataList fills every
 * switch and the distance unit label, and dataChanged updates a single switch. Updates made from
 * code set lockChanged so that switchListener ignores them, and only real taps reach changeData.
 * getData is requested in onActivityCreated, and both the back image and the back press replace
 * the container with UserInforFragment.
 */
package net.zenriria.cubi.views.activities.cubi.user.navigation.preference

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import net.zenriria.cubi.R
import net.zenriria.cubi.base.mvvm.fragment.BaseFragment
import net.zenriria.cubi.data.networking.user.model.configurations.DistanceUnitType
import net.zenriria.cubi.data.networking.user.model.configurations.UserConfigurations
import net.zenriria.cubi.data.networking.user.model.responsebody.configurations.UserConfigResponseType
import net.zenriria.cubi.ui.CubiSwitchButton
import net.zenriria.cubi.utils.extension.reObserve
import net.zenriria.cubi.views.activities.cubi.user.UserInforFragment
import net.zenriria.cubi.views.activities.cubi.user.navigation.preference.distance.UnitOfDistanceFragment
import net.zenriria.cubi.views.activities.cubi.user.navigation.preference.model.PreferenceChanged

class PreferenceFragment : BaseFragment<PreferenceViewModel>() {

    /**
     * Taps counted in the current quick sequence on the title.
     */
    private var numClickDev = 0
    /**
     * Time in ms of the previous title tap; a tap within 1000 ms of it continues the sequence.
     */
    private var lastTimeDev: Long = 0

    override fun getLayoutResource(): Int = R.layout.fragment_preference

    override fun getViewModelClass(): Class<PreferenceViewModel> = PreferenceViewModel::class.java

    // Suppresses switch callbacks while the switches are updated from data
    private val lockChanged = AtomicBoolean(false)

    /**
     * All four switches share this listener. It finds the sender by comparing it with each switch
     * looked up from the view and maps it to a config type. A view that matches none gives null,
     * and nothing is sent.
     */
    private val switchListener = CubiSwitchButton.OnCheckedChangeListener { view, isChecked ->
        if(!lockChanged.get()){
            val type  = when(view){
                requireView().findViewById<CubiSwitchButton>(R.id.switchAutoUpload) -> {
                    UserConfigResponseType.IS_AUTO_UPLOAD_WIFI
                }
                requireView().findViewById<CubiSwitchButton>(R.id.switchUploadLTE) -> {
                    UserConfigResponseType.IS_UPLOAD_OVER_LTE
                }
                requireView().findViewById<CubiSwitchButton>(R.id.switchStablilization) -> {
                    UserConfigResponseType.IS_VIDEO_STABILIZATION
                }
                requireView().findViewById<CubiSwitchButton>(R.id.switchSaveVideoGallery) -> {
                    UserConfigResponseType.IS_AUTO_SAVE_LIBRARY
                }
                else -> {
                    null
                }
            }
            type?.let { viewModel.changeData(it, isChecked) }
        }
    }

    override fun setupView(view: View) {
        // Locks the current orientation so the screen does not rotate while it is open.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED

        // Region ID read from shared preferences; the label's visibility is toggled by the title
        // taps below.
        requireView().findViewById<TextView>(R.id.tvRegionServer).text = "Region Server: ${baseApplication.sharedPreference.regionId}"
        requireView().findViewById<ImageView>(R.id.imgBack).bringToFront()
    }

    override fun setupEvent() {
        addSwitchListeners()

        requireView().findViewById<LinearLayout>(R.id.lnUnitOfDistance).setOnClickListener {
            // No addToBackStack, so returning is done by replacing the container explicitly, as
            // the back image and onBackPressConsumed do.
            fragmentManager?.beginTransaction()?.replace(R.id.main_container, UnitOfDistanceFragment())?.commit()
        }
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            fragmentManager?.beginTransaction()?.replace(R.id.main_container, UserInforFragment())?.commit()
        }
        // Five quick taps on the title toggle the region server label
        requireView().findViewById<TextView>(R.id.tvTitle).setOnClickListener {
            // Example: taps at 0, 400, 800, 1200 and 1600 ms count 1 to 5, and the fifth (count >
            // 4) toggles the label and resets the count to 0. A gap over one second restarts the
            // count at 1, which is also what happens on the very first tap, since lastTimeDev
            // starts at 0.
            if(lastTimeDev + 1000 > System.currentTimeMillis()){
                numClickDev++
                if(numClickDev > 4){
                    numClickDev = 0
                    if(requireView().findViewById<TextView>(R.id.tvRegionServer).visibility == View.INVISIBLE){
                        requireView().findViewById<TextView>(R.id.tvRegionServer).visibility = View.VISIBLE
                    }else{
                        requireView().findViewById<TextView>(R.id.tvRegionServer).visibility = View.INVISIBLE
                    }

                }
            }else{
                numClickDev = 1
            }
            // Updated on every tap, so the one-second limit applies between consecutive taps, not
            // from the first tap.
            lastTimeDev = System.currentTimeMillis()
        }
    }

    private fun addSwitchListeners(){
        requireView().findViewById<CubiSwitchButton>(R.id.switchAutoUpload).setOnCheckedChangeListener(switchListener)
        requireView().findViewById<CubiSwitchButton>(R.id.switchUploadLTE).setOnCheckedChangeListener(switchListener)
        requireView().findViewById<CubiSwitchButton>(R.id.switchStablilization).setOnCheckedChangeListener(switchListener)
        requireView().findViewById<CubiSwitchButton>(R.id.switchSaveVideoGallery).setOnCheckedChangeListener(switchListener)
    }

    private fun updateDataChanged(type: UserConfigResponseType, newValue: Boolean){
        // Raised before setChecked so the callback it fires is ignored and the value is not echoed
        // back to changeData.
        lockChanged.lazySet(true)
        when(type){
            UserConfigResponseType.IS_AUTO_UPLOAD_WIFI -> {
                requireView().findViewById<CubiSwitchButton>(R.id.switchAutoUpload).setChecked(newValue)
            }
            UserConfigResponseType.IS_AUTO_SAVE_LIBRARY -> {
                requireView().findViewById<CubiSwitchButton>(R.id.switchSaveVideoGallery).setChecked(newValue)
            }
            UserConfigResponseType.IS_UPLOAD_OVER_LTE ->{
                requireView().findViewById<CubiSwitchButton>(R.id.switchUploadLTE).setChecked(newValue)
            }
            UserConfigResponseType.IS_VIDEO_STABILIZATION -> {
                requireView().findViewById<CubiSwitchButton>(R.id.switchStablilization).setChecked(newValue)
            }
            else -> {}
        }
        // Cleared afterwards so later user taps are handled again.
        lockChanged.lazySet(false)
    }

    private fun updateDistanceUnit(distanceUnitType: DistanceUnitType?){
        // An absent or unknown unit gives null, which clears the label.
        requireView().findViewById<TextView>(R.id.tvDistanceUnit).text = when(distanceUnitType){
            DistanceUnitType.UNIT_KM -> "km"
            DistanceUnitType.UNIT_MILE -> "mile"
            else -> null
        }
    }

    override fun observeViewModel() {
        // A null configuration leaves the switches as they are; otherwise each flag goes through
        // updateDataChanged, which locks and unlocks the listener each time.
        viewModel.dataList.reObserve(this@PreferenceFragment, Observer<UserConfigurations>{
            if(it != null){
                updateDataChanged(UserConfigResponseType.IS_AUTO_UPLOAD_WIFI, it.isUploadViaWifi)
                updateDataChanged(UserConfigResponseType.IS_UPLOAD_OVER_LTE, it.isUploadViaLTE)
                updateDataChanged(UserConfigResponseType.IS_VIDEO_STABILIZATION, it.isVideoStabilization)
                updateDataChanged(UserConfigResponseType.IS_AUTO_SAVE_LIBRARY, it.isVideoSaveGallery)
                updateDistanceUnit(it.getDistanceUnit())
            }
        })
        viewModel.dataChanged.reObserve(this@PreferenceFragment, Observer<PreferenceChanged>{
            it?.let {
                // Only Boolean values are applied; the smart cast lets it.value be passed as a
                // Boolean.
                if(it.value is Boolean){
                    updateDataChanged(it.type, it.value)
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts the load; the result arrives through the dataList observer.
        viewModel.getData()
    }

    /**
     * Returning true marks the back press as handled after navigating to UserInforFragment.
     */
    override fun onBackPressConsumed(): Boolean {
        fragmentManager?.beginTransaction()?.replace(R.id.main_container, UserInforFragment())?.commit()
        return true
    }
}
