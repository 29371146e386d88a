/*
 * Builds a list of gallery entries for the avatar picker by querying the device's external image
 * store. Rows are sorted by modification date, newest first, and each row's file path becomes a
 * GridGalleryAdapter.Gallery. It also holds avatar use cases built on the application's user
 * repository, and exposes a Boolean LiveData for observers of avatar updates.
 */
package net.zenriria.cubi.views.activities.cubi.user.dialog.tab2_edit_avatar

import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.File
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.data.domain.user.profile.GetAvatarUrlCase
import net.zenriria.cubi.data.domain.user.profile.NotifyAvatarChangeCase
import net.zenriria.cubi.data.domain.user.profile.PutAvatarToUrlCase
import net.zenriria.cubi.views.activities.cubi.user.dialog.tab2_edit_avatar.adapter.GridGalleryAdapter

class EditAvatarViewModel(mBaseApplication: CubiApplication) : BaseViewModel(mBaseApplication) {

    /**
     * Kept private and mutable so only this view model can post values; the UI observes it
     * read-only through observeUpdateAvatar.
     */
    private var updateAvatar: MutableLiveData<Boolean> = MutableLiveData()
    internal fun observeUpdateAvatar(): LiveData<Boolean> = updateAvatar

    private val avatarCase: GetAvatarUrlCase = GetAvatarUrlCase(mBaseApplication.userRepository)
    private val putAvatarCase: PutAvatarToUrlCase = PutAvatarToUrlCase(mBaseApplication.userRepository)
    private val notifyAvatarChange: NotifyAvatarChangeCase = NotifyAvatarChangeCase(mBaseApplication.userRepository)

    /**
     * Returns an empty list when the resolver gives a null cursor, otherwise one entry per row in
     * cursor order.
     */
    internal fun getAllImagesPath(): MutableList<GridGalleryAdapter.Gallery> {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val listOfAllImages = mutableListOf<GridGalleryAdapter.Gallery>()
        val projection = arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
        // Null selection and arguments request every image row; the sort clause puts the most
        // recently modified image at index 0.
        val cursor = getApplication<CubiApplication>().contentResolver.query(uri, projection, null, null, "${MediaStore.Images.Media.DATE_MODIFIED} DESC")
        var data: String
        // use closes the cursor once the loop ends, even if a row read throws.
        cursor?.use {
            val columnIndexData = it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
            // Fails early if the bucket column is missing
            it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            while (it.moveToNext()) {
                // DATA holds the image's file-system path, which is wrapped directly in a File.
                data = it.getString(columnIndexData)
                listOfAllImages.add(GridGalleryAdapter.Gallery(File(data)))
            }
        }
        return listOfAllImages
    }
}
