/*
 * Shows a follow or following label for one target user and keeps every attached instance in sync
 * through the default EventBus. setFollow stores the target and state, redraws the label, hides
 * the view for an empty target or the current user, and can post a FollowMessageEvent. An attached
 * instance whose stored target matches the event's UUID reapplies that state and then calls its
 * optional listener. Instances get events only between attach and detach.
 */
package net.zenriria.cubi.ui

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmStatic
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.utils.extension.color
import net.zenriria.cubi.utils.extension.plus
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class CubiFollowTextView : AppCompatTextView {

	/**
	 * Read lazily on the first visibility check, so the current user's UUID is captured once per
	 * view and not refreshed afterwards.
	 */
	private val selfUUID by lazy { CubiApplication.instance.sharedPreference.userUUID }

	private var userUUID: String? = null
	var followed: Boolean? = null; private set
	val middle_dot = "·"
	val middle_dot_spacing = "${middle_dot}  "

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		init()
	}

	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

	private fun init() {
	}

	// UUID of user want to follow/-ed
	@JvmOverloads
	fun setFollow(followed: Boolean, userUUID: String?, notify: Boolean = false) {
		this.userUUID = userUUID
		this.followed = followed
		changeFollowLabel(followed)
		checkSelfVisible(userUUID)
		// If this view is attached it receives its own event, but onEvent calls setFollow without
		// notify, so nothing is reposted.
		if (notify) notifyChanged(followed, userUUID)
	}

	open fun changeFollowLabel(asFollowed: Boolean) {
		val color = ContextCompat.getColor(context, if (asFollowed) R.color.text_color_primary else R.color.blue_lighter)
		val label = context.getString(if (asFollowed) R.string.menu_following else R.string.action_follow)
		// The text is a black dot plus two spaces, then the label tinted primary when followed or
		// light blue otherwise.
		text = SpannableString("") + color(ContextCompat.getColor(context, R.color.black), middle_dot_spacing) + color(color, label)
	}

	// Hidden when there is no target or the target is the current user
	private fun checkSelfVisible(uuid: String?) {
		// INVISIBLE keeps the view's layout space; a null or empty target UUID also hides it.
		visibility = if (!TextUtils.isEmpty(uuid) && selfUUID != uuid) View.VISIBLE else View.INVISIBLE
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		EventBus.getDefault().register(this)
	}

	override fun onDetachedFromWindow() {
		EventBus.getDefault().unregister(this)
		super.onDetachedFromWindow()
	}

	private var changeListener: OnFollowMessageChangeListener? = null
	fun registerFollowChange(listener: OnFollowMessageChangeListener) {
		this.changeListener = listener
	}

	interface OnFollowMessageChangeListener {
		fun onFollowChanged(followed: Boolean, userUUID: String)
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	open fun onEvent(event: FollowMessageEvent) {
		if (this.userUUID == event.userUUID) {
			setFollow(event.followed, event.userUUID)
			changeListener?.onFollowChanged(event.followed, event.userUUID)
		}
	}

	class FollowMessageEvent(val followed: Boolean, val userUUID: String)

	companion object {
		@JvmStatic
		fun notifyChanged(followed: Boolean, userUUID: String?) {
			// Null or empty UUIDs post nothing, since the event needs a non-null target.
			if (userUUID.isNullOrEmpty()) return
			EventBus.getDefault().post(FollowMessageEvent(followed = followed, userUUID = userUUID))
		}
	}
}
