/*
 * Turns Firebase Cloud Messaging pushes and token refreshes into app notifications and in-process
 * RxBus events. onCreate must run first because it fills the two lateinit fields that every
 * notification post reads. A data message is routed by its "type" key: three types load the
 * sender's avatar through Glide and then post a custom RemoteViews notification, and two
 * video-result types only publish an RxBus event. Each notification kind uses a pair of overloads:
 * the String-avatar overload starts the async image load, and its callback calls the Bitmap
 * overload that builds and posts the notification.
 */
package net.zenriria.cubi.core.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.utils.common.FuncUtils
import net.zenriria.cubi.utils.common.ImageHelper
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent
import net.zenriria.cubi.views.activities.cubi.CubiActivity
import net.zenriria.cubi.views.activities.liveviewing.LiveViewingActivity

class MyFirebaseMessagingService: FirebaseMessagingService() {

    companion object {
        const val TAG = "MyFirebaseMessagingService"
    }

    /**
     * Set in onCreate and passed to every NotificationCompat.Builder, so all notifications go to
     * the channel created there; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var CHANEL_ID: String
    lateinit var notifycationManager: NotificationManager

    /**
     * Stores the new FCM token and the instance id in shared preferences, then publishes the token
     * on RxBus so in-process subscribers learn of it without re-reading preferences.
     */
    override fun onNewToken(token: String) {
        (applicationContext as CubiApplication).sharedPreference.firebaseToken = token

        // This is the Firebase instance id, a different value from the token stored above.
        val deviceId: String = FirebaseInstanceId.getInstance().id
        (applicationContext as CubiApplication).sharedPreference.deviceId = deviceId
        Log.d("****deviceId", deviceId)
        RxBus.publish(RxEvent.EventFirebaseTokenUpdate(token))
    }

    override fun onCreate() {
        super.onCreate()
        CHANEL_ID = getString(R.string.default_notification_channel_id)
        notifycationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Notification channels exist only from API 26; on older versions the builder ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_HIGH lets these notifications appear as heads-up. onCreate runs on each
            // service start, and re-creating an existing channel does not reset the user's own
            // importance setting.
            val channel = NotificationChannel(
                CHANEL_ID,
                "Cubi",
                NotificationManager.IMPORTANCE_HIGH
            )
            // Turning badges off here goes together with BADGE_ICON_NONE on each builder.
            channel.setShowBadge(false)
            notifycationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Messages with a data payload take the typed path below. While the app is in the background,
     * notification-only messages are shown by the system and never reach this method.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        if (remoteMessage.data.isNotEmpty()) {
            onNotificationWithData(remoteMessage, remoteMessage.data)
        } else {
            onNotificationWithoutData(remoteMessage, remoteMessage.notification!!)
        }
    }

    private fun onNotificationWithData(remoteMessage: RemoteMessage, data: Map<String, String>) {
        Log.d("****FCM", data.toString())
        // The when has no else branch, so a missing or unknown type is dropped without any
        // notification or event.
        when (data["type"]) {
            "LIVE_STREAM" -> {
                // A missing required key drops the message, and a missing avatar URL posts
                // without an image.
                val link = data["link"] ?: return
                val userName = data["username"] ?: return
                val avatar = data["profileImageUrl"] ?: ""
                this.postNotifyNewLiveStream(link, userName, avatar)
            }

            "CREATE_GROUP_LIVE" -> {
                val groupUUID = data["groupUUID"] ?: return
                val userName = data["username"] ?: return
                val avatar = data["profileImageUrl"] ?: ""
                this.postNotifyGroupLiveStream(groupUUID, userName, avatar)
            }

            "CREATE_GROUP_EVENT" -> {
                // An event notification needs all three keys; if any one is missing, nothing is
                // posted.
                val eventUUID = data["eventUUID"] ?: return
                val groupUUID = data["groupUUID"] ?: return
                val userName = data["username"] ?: return
                val avatar = data["profileImageUrl"] ?: ""
                this.postNotifyNewEvent(eventUUID, groupUUID, userName, avatar)
            }

            "CREATE_EVENT_VIDEO_FAIL" -> {
                val eventUUID = data["eventUUID"] ?: return
                // The two video-result types post no notification; they only publish the event
                // UUID with a success flag, false here and true below.
                RxBus.publish(RxEvent.EventMakeVideo(eventUUID, false))
            }

            "CREATE_EVENT_VIDEO_COMPLETE" -> {
                val eventUUID = data["eventUUID"] ?: return
                RxBus.publish(RxEvent.EventMakeVideo(eventUUID, true))
            }
        }
    }

    private fun onNotificationWithoutData(remoteMessage: RemoteMessage, notification: RemoteMessage.Notification) {
    }

    /**
     * Loading through the application context keeps the request from being tied to any Activity
     * lifecycle. Exactly one of the two callbacks runs, so exactly one notification is posted per
     * call.
     */
    private fun postNotifyNewLiveStream(link: String, userName: String, avatar: String? = "") {
        Glide.with(this@MyFirebaseMessagingService.applicationContext)
            .asBitmap()
            .load(avatar)
            .into(object: SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The avatar is scaled to a 40 dp square, then its corners are rounded with a
                    // 20 dp radius, which is half the side length.
                    val resizedBitmap = ImageHelper.getResizedBitmap(resource,
                        FuncUtils.convertDpToPx(40f, this@MyFirebaseMessagingService.applicationContext),
                        FuncUtils.convertDpToPx(40f, this@MyFirebaseMessagingService.applicationContext))
                    val roundedCornerBitmap = ImageHelper.getRoundedCornerBitmap(resizedBitmap,
                        FuncUtils.convertDpToPx(20f, this@MyFirebaseMessagingService.applicationContext))
                    // avatar is the String URL, not the bitmap; the only caller passes a non-null
                    // string, so the !! holds.
                    this@MyFirebaseMessagingService.postNotifyNewLiveStream(link, userName, roundedCornerBitmap, avatar!!)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // A failed load still posts the notification, only with no bitmap for the
                    // avatar view.
                    this@MyFirebaseMessagingService.postNotifyNewLiveStream(link, userName, null, avatar!!)
                }
            })
    }

    /**
     * The URL is passed along as well as the bitmap so that LiveViewingActivity receives it as the
     * profileImageUrl extra.
     */
    private fun postNotifyNewLiveStream(link: String, userName: String, avatar: Bitmap?, linkAvatar: String) {
        val intent = Intent(this, LiveViewingActivity::class.java)
        intent.putExtra("link", link)
        intent.putExtra("username", userName)
        intent.putExtra("profileImageUrl", linkAvatar)

        // With request code 0 and FLAG_UPDATE_CURRENT, a later PendingIntent for the same activity
        // reuses this one and replaces its extras with the newest ones.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val detailIntent = PendingIntent.getActivity(this, 0, Intent(), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Both live-stream kinds share this layout, and only its tvJoin button opens the target
        // screen.
        val remoteView = RemoteViews(packageName, R.layout.notification_live_stream)
        remoteView.setOnClickPendingIntent(io.n3n.cubicam.R.id.tvJoin, pendingIntent)
        remoteView.setTextViewText(R.id.tvUserName, userName)
        remoteView.setImageViewBitmap(io.n3n.cubicam.R.id.imgAvatar, avatar)
        // DecoratedCustomViewStyle keeps the system header and small icon around the custom view,
        // and the same RemoteViews fills both the collapsed and the expanded layouts.
        val builder = NotificationCompat.Builder(this, CHANEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher_foreground)
            .setAutoCancel(true)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(remoteView)
            .setCustomBigContentView(remoteView)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
        // Tapping the notification body fires detailIntent; only the Join button carries the
        // live-stream extras.
        builder.setContentIntent(detailIntent)
        // With the fixed id 1002, a new live-stream notification replaces any earlier one that is
        // still shown.
        notifycationManager.notify(1002, builder.build())
    }

    /**
     * Follows the same load-then-post flow as the single live stream, but it targets a group.
     */
    private fun postNotifyGroupLiveStream(groupUUID: String, userName: String, avatar: String? = "") {
        Glide.with(this@MyFirebaseMessagingService.applicationContext)
            .asBitmap()
            .load(avatar)
            .into(object: SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val resizedBitmap = ImageHelper.getResizedBitmap(resource,
                        FuncUtils.convertDpToPx(40f, this@MyFirebaseMessagingService.applicationContext),
                        FuncUtils.convertDpToPx(40f, this@MyFirebaseMessagingService.applicationContext))
                    val roundedCornerBitmap = ImageHelper.getRoundedCornerBitmap(resizedBitmap,
                        FuncUtils.convertDpToPx(20f, this@MyFirebaseMessagingService.applicationContext))
                    this@MyFirebaseMessagingService.postNotifyGroupLiveStream(groupUUID, userName, roundedCornerBitmap, avatar!!)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    this@MyFirebaseMessagingService.postNotifyGroupLiveStream(groupUUID, userName, null, avatar!!)
                }
            })
    }

    private fun postNotifyGroupLiveStream(groupUUID: String, userName: String, avatar: Bitmap?, linkAvatar: String) {
        // Opens CubiActivity on the group tab; HOME_START_TAB carries a menu resource id, not an
        // index.
        val intent = Intent(this, CubiActivity::class.java)
        intent.putExtra("HOME_START_TAB", R.id.navigation_group)
        intent.putExtra("groupUUID", groupUUID)
        intent.putExtra("eventUUID", groupUUID)
        intent.putExtra("username", userName)

        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val detailIntent = PendingIntent.getActivity(this, 0, Intent(), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val remoteView = RemoteViews(packageName, R.layout.notification_live_stream)
        remoteView.setOnClickPendingIntent(io.n3n.cubicam.R.id.tvJoin, pendingIntent)
        remoteView.setTextViewText(R.id.tvUserName, userName)
        remoteView.setImageViewBitmap(io.n3n.cubicam.R.id.imgAvatar, avatar)
        val builder = NotificationCompat.Builder(this, CHANEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher_foreground)
            .setAutoCancel(true)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(remoteView)
            .setCustomBigContentView(remoteView)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
        builder.setContentIntent(detailIntent)
        // Id 1003 is also used by postNotifyNewEvent, so a group-live notification and an event
        // notification replace each other.
        notifycationManager.notify(1003, builder.build())
    }

    /**
     * Unlike the two live-stream loaders, this one does not forward the avatar URL, so its
     * callbacks need no !!.
     */
    private fun postNotifyNewEvent(eventUUID: String, groupUUID: String, userName: String, avatar: String? = "") {
        Glide.with(this@MyFirebaseMessagingService.applicationContext)
            .asBitmap()
            .load(avatar)
            .into(object: SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val resizedBitmap = ImageHelper.getResizedBitmap(resource,
                        FuncUtils.convertDpToPx(40f, this@MyFirebaseMessagingService.applicationContext),
                        FuncUtils.convertDpToPx(40f, this@MyFirebaseMessagingService.applicationContext))
                    val roundedCornerBitmap = ImageHelper.getRoundedCornerBitmap(resizedBitmap,
                        FuncUtils.convertDpToPx(20f, this@MyFirebaseMessagingService.applicationContext))
                    this@MyFirebaseMessagingService.postNotifyNewEvent(eventUUID, groupUUID, userName, roundedCornerBitmap)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // Post without an avatar image
                    this@MyFirebaseMessagingService.postNotifyNewEvent(eventUUID, groupUUID, userName, null as Bitmap?)
                }
            })
    }

    /**
     * Uses the make-event layout, whose tvView button carries the event and group UUIDs to
     * CubiActivity.
     */
    private fun postNotifyNewEvent(eventUUID: String, groupUUID: String, userName: String, avatar: Bitmap?) {
        val intent = Intent(this, CubiActivity::class.java)
        intent.putExtra("HOME_START_TAB", R.id.navigation_group)
        intent.putExtra("eventUUID", eventUUID)
        intent.putExtra("groupUUID", groupUUID)
        intent.putExtra("username", userName)

        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val detailIntent = PendingIntent.getActivity(this, 0, Intent(), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val remoteView = RemoteViews(packageName, R.layout.notification_make_event)
        remoteView.setOnClickPendingIntent(R.id.tvView, pendingIntent)
        remoteView.setTextViewText(R.id.tvUserName, userName)
        remoteView.setImageViewBitmap(io.n3n.cubicam.R.id.imgAvatar, avatar)
        val builder = NotificationCompat.Builder(this, CHANEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher_foreground)
            .setAutoCancel(true)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(remoteView)
            .setCustomBigContentView(remoteView)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
        builder.setContentIntent(detailIntent)
        // Shares id 1003 with group-live notifications, so whichever is posted last is the one
        // shown.
        notifycationManager.notify(1003, builder.build())
    }

}
