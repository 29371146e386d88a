/*
 * Lets the user pick a gallery image as the new avatar. setupView loads image paths from the view
 * model into a three-column grid and selects the first item after a delay; each selection stores
 * the file and previews it. The right toolbar action compresses the chosen file to JPEG, writes
 * the source path into the shared user data and hands the compressed file to the profile tab
 * through EditProfileCallback. It then shows the progress bar. observeViewModel hides that bar
 * when an avatar update result arrives, returning to the profile tab on success or showing a toast
 * on failure.
 */
package net.zenriria.cubi.views.activities.cubi.user.dialog.tab2_edit_avatar

import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.zelory.compressor.Compressor
import java.io.File
import net.zenriria.cropme.circle.PhotoView
import net.zenriria.cubi.R
import net.zenriria.cubi.base.mvvm.fragment.BaseFragment
import net.zenriria.cubi.ui.divider.GridItemDecoration
import net.zenriria.cubi.views.activities.cubi.user.dialog.EditProfileDialog
import net.zenriria.cubi.views.activities.cubi.user.dialog.EditProfileDialog.TabType
import net.zenriria.cubi.views.activities.cubi.user.dialog.tab2_edit_avatar.adapter.GridGalleryAdapter

/**
 * This fragment reads and writes callback.userData and switches tabs through openFragment, so the
 * dialog and the fragment share that state.
 */
class EditAvatarFragment(callback: EditProfileDialog.EditProfileCallback) :
    BaseFragment<EditAvatarViewModel>() {
    override fun getViewModelClass(): Class<EditAvatarViewModel> = EditAvatarViewModel::class.java
    override fun getLayoutResource(): Int = R.layout.fragment_edit_avatar
    private val editProfileCallback: EditProfileDialog.EditProfileCallback = callback
    var dataList: List<GridGalleryAdapter.Gallery> = emptyList<GridGalleryAdapter.Gallery>()
    /**
     * Stays empty until the first grid selection and is copied into userData.profileImageUrl on
     * confirm.
     */
    var imageSelectedPath: String = ""
    /**
     * Set only by onItemClick. The confirm handler checks ::file.isInitialized, so a tap before
     * any pick does nothing.
     */
    private lateinit var file: File
    /**
     * Assigned only in the confirm handler, after compression.
     */
    private lateinit var bitmapCompressor: File

    override fun setupView(view: View) {
        requireView().findViewById<TextView>(R.id.tvToolbarMiddle)
            .setText(getString(R.string.camera_roll))
        requireView().findViewById<TextView>(R.id.tvToolbarRight)
            .setText(getString(R.string.select_action))

        context?.let { context ->
            dataList = viewModel.getAllImagesPath()

            // The select action starts disabled when no images are found; a grid click enables it
            // again.
            requireView().findViewById<TextView>(R.id.tvToolbarRight)
                .isEnabled = dataList?.isNotEmpty() ?: false

            // define layout rv GRID
            val mLayoutManager: RecyclerView.LayoutManager =
                GridLayoutManager(context, 3)
            requireView().findViewById<RecyclerView>(R.id.rvGalleries).layoutManager =
                mLayoutManager

            requireView().findViewById<RecyclerView>(R.id.rvGalleries).addItemDecoration(
                GridItemDecoration(requireView().findViewById<RecyclerView>(R.id.rvGalleries).context,
                    3,
                    R.dimen.size_divider,
                    true
                )
            )

            val mAdapter = GridGalleryAdapter(context,
                glide,
                dataList,
                callBack())

            requireView().findViewById<RecyclerView>(R.id.rvGalleries).itemAnimator =
                DefaultItemAnimator()
            requireView().findViewById<RecyclerView>(R.id.rvGalleries).adapter = mAdapter

            // handler select first data
            Handler().postDelayed({ mAdapter.selectAt(0) }, 1000L)
        }
    }

    private fun callBack(): GridGalleryAdapter.Callback {
        return object :
            GridGalleryAdapter.Callback {
            override fun onItemClick(
                imgFile: GridGalleryAdapter.Gallery,
                position: Int
            ) {
                requireView().findViewById<TextView>(R.id.tvToolbarRight)?.isEnabled = true
                // file and imageSelectedPath are always set together. The path written to userData
                // therefore names the same file that gets compressed.
                file = imgFile.imgFile
                imageSelectedPath = file.absolutePath
                requireView().findViewById<PhotoView>(R.id.ivPhoto)
                    ?.setImageURI(Uri.fromFile(imgFile.imgFile))
            }
        }
    }

    override fun setupEvent() {
        requireView().findViewById<TextView>(R.id.tvToolbarLeft)
            .setOnClickListener {
                editProfileCallback.openFragment(
                    TabType.TAB1_EDIT_PROFILE,
                    ""
                )
            }
        requireView().findViewById<TextView>(R.id.tvToolbarMiddle)
            .setOnClickListener {

            }
        requireView().findViewById<TextView>(R.id.tvToolbarRight)
            .setOnClickListener {
                // A GONE progress bar acts as a guard. The bar is shown after a confirm and hidden
                // only when an update result arrives, so repeated taps while waiting are ignored.
                if (requireView().findViewById<ProgressBar>(R.id.pbLoading) != null) {
                    if (requireView().findViewById<ProgressBar>(R.id.pbLoading)
                            ?.visibility == View.GONE && ::file.isInitialized
                    ) {
                        // Compress image and then update avatar.
                        val compressedImageFile: Compressor =
                            Compressor(context)
                        // Quality is 75 on a 0 to 100 scale. The JPEG is written into the public
                        // Pictures directory.
                        compressedImageFile.setQuality(75)
                        compressedImageFile.setCompressFormat(Bitmap.CompressFormat.JPEG)
                        compressedImageFile.setDestinationDirectoryPath(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES
                            ).absolutePath
                        )
                        // compressToFile returns the finished file, so compression runs right here
                        // in the click handler.
                        bitmapCompressor = compressedImageFile.compressToFile(file)
                        // Integer division reports whole kilobytes; for example, 153600 bytes logs
                        // 150.
                        Log.e(
                            TAG,
                            "Compress file size: " + bitmapCompressor.length() / 1024
                        )
                        // Update iamgeSelected to EditProfileDialog
                        editProfileCallback.userData.profileImageUrl = (imageSelectedPath)
                        // The profile tab receives a File here but an empty string from the back
                        // action, so openFragment accepts either kind of value.
                        editProfileCallback.openFragment(
                            TabType.TAB1_EDIT_PROFILE,
                            bitmapCompressor
                        )
                        // Show circle loading
                        requireView().findViewById<ProgressBar>(R.id.pbLoading)
                            ?.visibility = View.VISIBLE
                    }
                }
            }
    }

    /**
     * The progress bar is hidden for every emission, including null. A null result leaves the tab
     * and the toast untouched.
     */
    override fun observeViewModel() {
        viewModel.observeUpdateAvatar()
            .observe(this, androidx.lifecycle.Observer { isUpdateAvatarSuccess ->
                requireView().findViewById<ProgressBar>(R.id.pbLoading)?.visibility =
                    View.GONE
                isUpdateAvatarSuccess?.let { isSuccess ->
                    if (isSuccess) {
                        // On success the profile tab is opened again with the same compressed file
                        // that was sent on confirm.
                        if (bitmapCompressor != null) editProfileCallback.openFragment(
                            TabType.TAB1_EDIT_PROFILE,
                            bitmapCompressor
                        )
                        else editProfileCallback.openFragment(
                            TabType.TAB1_EDIT_PROFILE,
                            ""
                        )
                    } else Toast.makeText(
                        context,
                        "Update failed!!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }
}
