/*
 * Shows the profile-edit dialog as a full screen. setupView asks the view model to fetch the
 * current user, and observeViewModel reacts to each posted value. A null value closes the
 * activity; a user places an EditProfileDialog in R.id.container. The dialog's callback gives it
 * that user. On update, the activity returns RESULT_OK with Constants.SUCCESS_EDIT_PROFILE set to
 * true and finishes; on cancel it finishes without setting a result.
 */
package net.zenriria.cubi.views.activities.cubi.user.dialog.tab1_edit_profile

import android.content.Intent
import androidx.lifecycle.Observer
import net.zenriria.cubi.R
import net.zenriria.cubi.base.mvvm.activity.BaseActivity
import net.zenriria.cubi.data.networking.user.model.infor.User
import net.zenriria.cubi.utils.common.Constants
import net.zenriria.cubi.views.activities.cubi.user.dialog.EditProfileDialog

class EditProfileActivity : BaseActivity<EditProfileActivityViewModel>() {
    override fun getLayoutResource(): Int = R.layout.activity_edit_profile
    override fun getViewModelClass(): Class<EditProfileActivityViewModel> = EditProfileActivityViewModel::class.java

    /**
     * Back presses are ignored, so this activity closes only through the dialog's onUpdate or
     * onCancel, or when the user cannot be fetched.
     */
    override fun onBackPressed() {}

    override fun setupView() {
        // The user arrives later through userLiveData; nothing here waits for it, so the screen
        // stays empty until a value is posted.
        viewModel.doGetCubiUser()
    }

    override fun observeViewModel() {
        viewModel.userLiveData?.observe(this, object : Observer<User?> {
            override fun onChanged(user: User?) {
                // The view model posts null when the fetch fails, so a failed fetch closes the
                // activity.
                if (user == null) {
                    finish()
                    return
                }
                // commitAllowingStateLoss lets the replace go through even if the value arrives
                // after the activity state was saved. Each new posted user swaps in a fresh
                // dialog.
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.container,
                        EditProfileDialog(false, object : EditProfileDialog.UpdateCallback {
                            override fun getUserData(): User {
                                return user!!
                            }

                            override fun onUpdate() {
                                val intent = Intent()
                                intent.putExtra(Constants.SUCCESS_EDIT_PROFILE, true)
                                // The caller can tell a saved edit from a cancel only by this
                                // result and extra, since onCancel leaves the result unset.
                                setResult(RESULT_OK, intent)
                                finish()
                            }

                            override fun onCancel() {
                                finish()
                            }
                        })
                    )
                    .commitAllowingStateLoss()
            }
        })
    }

    override fun setupEvent() {

    }
}
