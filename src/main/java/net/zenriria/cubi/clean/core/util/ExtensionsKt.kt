/*
 * Extension and top-level helpers for loading fragments, drawing a drawable into a bitmap,
 * checking connectivity, managing the app's gallery folder and pulling CloudFront cookie values
 * out of a header string.
 */
@file:JvmName("ExtensionsKt")

package net.zenriria.cubi.clean.core.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.os.Environment
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import java.io.File

import kotlin.text.substringAfter
import kotlin.text.substringBefore

fun AppCompatActivity.loadFragment(fragment: Fragment, container: Int, addToBackStack: Boolean = false, tag: String? = null) {
  // With addToBackStack, the fragment is added on top and recorded under tag, so Back removes it;
  // otherwise it replaces the container's contents without a back-stack entry.
  val transaction: FragmentTransaction = if (addToBackStack) {
    supportFragmentManager.beginTransaction().add(container, fragment).addToBackStack(tag)
  } else supportFragmentManager.beginTransaction().replace(container, fragment)

  // Commits even after the activity has saved its state, at the cost of the change being lost if
  // that state is restored.
  transaction.commitAllowingStateLoss()
}

fun Context.getBitmap(drawableRes: Int): Bitmap {
  // The drawable must resolve and must have a positive intrinsic size, because createBitmap
  // rejects widths or heights of zero or less.
  val drawable = ContextCompat.getDrawable(this, drawableRes)!!
  val canvas = Canvas()
  val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
  canvas.setBitmap(bitmap)
  drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
  drawable.draw(canvas)
  return bitmap
}

fun Context.hasConnectivity(): Boolean {
  val connectivityManager =
    this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
  // True only when an active network exists and reports itself connected.
  if (connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo.isConnected) {
    return true
  }

  return false
}

/**
 * Returns the Cubi directory under the external storage root, creating it first if it is missing.
 */
fun getGalleryFolder(): File {
  val root = Environment.getExternalStorageDirectory().toString()
  val myDir = File("$root/Cubi")
  if (!myDir.exists()) {
    myDir.mkdirs()
  }
  return myDir
}

/**
 * Takes the text after the first `from` and before the next `until`, and keeps it only if its
 * length is at most the receiver's length minus both delimiter lengths. For example,
 * "CloudFront-Policy=abc;" has length 22: the result "abc" has length 3, the limit is 22 - 18 - 1
 * = 3, so "abc" is returned.
 */
fun String.extract(from: String, until: String): String? =
  substringAfter(from).substringBefore(until).takeIf { it.length <= length - from.length - until.length }

/**
 * Rebuilds a cookie string from the three CloudFront signed-cookie values found in the receiver,
 * each ending in ";".
 */
fun String.toCloudFrontCookieHeader() =
  "CloudFront-Policy=${extract("CloudFront-Policy=", ";")};" +
    "CloudFront-Signature=${extract("CloudFront-Signature=", ";")};" +
    "CloudFront-Key-Pair-Id=${extract("CloudFront-Key-Pair-Id=", ";")};"

fun Context.updatePhotoGallery() {
  // The folder's files are rescanned so saved images show in gallery apps. A null MIME list lets the
  // scanner infer types.
  MediaScannerConnection.scanFile(
    this,
    getGalleryFolder().listFiles()?.filter { it.isFile }?.map { it.absolutePath }?.toTypedArray() ?: emptyArray<String>(),
    null
  ) { path, uri -> Log.d("Extensions-Test", "scanned: $path") }
}
