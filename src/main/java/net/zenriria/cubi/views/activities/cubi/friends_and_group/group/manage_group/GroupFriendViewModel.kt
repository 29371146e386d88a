/*
 * Runs group-friend use cases against the application's group friend repository and reports their
 * outcomes to observers through LiveData. Each do method starts a use case whose onComplete and
 * onError callbacks publish with postValue, which may be called from any thread. The list,
 * favorite, toggle and exit methods also post a ReplyFromAPI to one shared reply stream. Avatar
 * lookups keep a per-group map that supplies a fallback list when a lookup fails. Views read
 * results through the post accessors and create instances through Factory.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.manage_group

import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.data.domain.group_friend.group.ExitGroupFriendCase
import net.zenriria.cubi.data.domain.group_friend.group.GetListFavoriteGroupFriendCase
import net.zenriria.cubi.data.domain.group_friend.group.GetListGroupFriendCase
import net.zenriria.cubi.data.domain.group_friend.group.GetListMemberAvatarCase
import net.zenriria.cubi.data.domain.group_friend.group.ToggleFavoriteGroupFriendCase
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse.GroupFriendInfo
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListMemberAvatarResponse.GroupProfileImage
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI

/**
 * Keeps the application typed as CubiApplication, so its groupFriendRepository is reachable
 * without casting getApplication().
 */
class GroupFriendViewModel(private val application: CubiApplication) : AndroidViewModel(application) {
    companion object {
        val TAG = GroupFriendViewModel::class.java.simpleName
    }

    val application_2: CubiApplication
        get() = application

    /**
     * Shared by four do methods and their error paths, so an observer cannot tell which call
     * produced a value. The message is empty except when an exception's localized message is
     * available.
     */
    internal val replyFromAPILiveData = MutableLiveData<ReplyFromAPI>()

    private val createGroupLiveData = MutableLiveData<Array<String>>()
    /**
     * These fields are var, so an observer holds whichever object the accessor returned when it
     * subscribed.
     */
    internal var listGroupLiveData = MutableLiveData<ArrayList<GroupFriendInfo>>()
    internal var listFavoriteGroupLiveData = MutableLiveData<ArrayList<GroupFriendInfo>>()
    internal var toggleFavoriteGroupLiveData = MutableLiveData<Boolean>()
    internal var exitGroupLiveData = MutableLiveData<Boolean>()
    internal var listMemberAvatarLiveData = MutableLiveData<ArrayList<GroupProfileImage>>()
    /**
     * The list and exit cases are built once and reused across calls. The other cases are created
     * new for each call.
     */
    private val getListGroupFriendCase: GetListGroupFriendCase
    private val exitGroupFriendCase: ExitGroupFriendCase

    // Member avatars cached per group UUID
    val groupMapAvatar = HashMap<String, ArrayList<GroupProfileImage>>()

    init {
        this.getListGroupFriendCase =
            GetListGroupFriendCase(application.groupFriendRepository)
        this.exitGroupFriendCase =
            ExitGroupFriendCase(application.groupFriendRepository)
    }

    /**
     * Sets the user on the shared case through with() before execute. When data is null, only a
     * failed reply is posted, and listGroupLiveData keeps its previous value.
     */
    fun doGetListGroup(userUUID: String) {
        getListGroupFriendCase.with(userUUID).execute {
            onComplete {
                if (it.data != null) {
                    listGroupLiveData.postValue(it.data?.groups)
                    Log.d("****" + TAG + "-Group", it.data?.groups.toString())
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }

            onError {
                Log.e("****" + TAG, it.localizedMessage ?: it.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, it.localizedMessage ?: ""))
            }
        }
    }

    /**
     * Follows the same pattern as doGetListGroup. Success depends on data being non-null, and the
     * groups posted come from that data.
     */
    fun doGetListFavoriteGroup(userUUID: String) {
        GetListFavoriteGroupFriendCase(
            application.groupFriendRepository,
            userUUID
        ).execute {
            onComplete {
                if (it.data != null) {
                    listFavoriteGroupLiveData.postValue(it.data!!.groups)
                    Log.d("****" + TAG + "-Fav", it.data?.groups.toString())
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }

            onError {
                Log.e("****" + TAG, it.localizedMessage ?: it.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, it.localizedMessage ?: ""))
            }
        }
    }

    /**
     * Success here is judged by error being null rather than by data. An exception reaches
     * onError, which posts only the reply and leaves toggleFavoriteGroupLiveData unchanged.
     */
    fun doToggleFavorite(userUUID: String, groupUUID: String, newStatus: Boolean) {
        ToggleFavoriteGroupFriendCase(
            application.groupFriendRepository,
            userUUID,
            groupUUID,
            newStatus
        ).execute {
            onComplete {
                if (it.error == null) {
                    toggleFavoriteGroupLiveData.postValue(true)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    toggleFavoriteGroupLiveData.postValue(false)
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }

            onError {
                Log.e("****" + TAG, it.localizedMessage ?: it.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, it.localizedMessage ?: ""))
            }
        }
    }

    /**
     * Both UUIDs are written onto the shared case before execute. Because the fields are
     * overwritten on each call, a second call made before the first one reads them would replace
     * them.
     */
    fun doExitGroup(userUUID: String, groupUUID: String) {
        exitGroupFriendCase.userUUID = userUUID
        exitGroupFriendCase.groupUUID = groupUUID

        exitGroupFriendCase.execute {
            // Success requires non-null data. Observers of exitGroupLiveData get false on a
            // null-data reply and nothing when an exception occurs.
            onComplete {
                if (it.data != null) {
                    exitGroupLiveData.postValue(true)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    exitGroupLiveData.postValue(false)
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }

            onError {
                Log.e("****" + TAG, it.localizedMessage ?: it.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, it.localizedMessage ?: ""))
            }
        }
    }

    /**
     * Does not post to replyFromAPILiveData. Observers learn the outcome only through
     * listMemberAvatarLiveData.
     */
    fun doGetListMemberAvatar(userUUID: String, groupUUID: String) {
        GetListMemberAvatarCase(
            application.groupFriendRepository,
            userUUID,
            groupUUID
        ).execute {
            onComplete {
                if (it.error == null) {
                    // A successful reply with null data caches and posts an empty list. Example: a
                    // reply with three images stores those three under groupUUID.
                    groupMapAvatar[groupUUID] = it.data?.listImage ?: ArrayList()
                    listMemberAvatarLiveData.postValue(
                        it.data?.listImage ?: ArrayList()
                    )
                    Log.d("****" + TAG, it.data?.listImage.toString())
                } else {
                    Log.e("****" + TAG, it.error?.detailMessage ?: it.error.toString())
                    // A failed reply posts the cached avatars too, so the one-at-a-time chain goes on.
                    listMemberAvatarLiveData.postValue(groupMapAvatar[groupUUID] ?: ArrayList())
                }
            }

            onError {
                Log.d(TAG, it.localizedMessage ?: it.toString())
                // Uses the same fallback as the error-reply branch. For example, if group g1
                // previously returned three images, those three are posted. If g1 has no cache
                // entry, an empty list is posted.
                listMemberAvatarLiveData.postValue(groupMapAvatar[groupUUID] ?: ArrayList())
            }
        }
    }

    /**
     * Each accessor returns the current mutable field typed as read-only LiveData, so callers can
     * observe but not post.
     */
    fun postListGroup(): LiveData<ArrayList<GroupFriendInfo>> {
        return listGroupLiveData
    }

    fun postReplyFromAPI(): LiveData<ReplyFromAPI> {
        return replyFromAPILiveData
    }

    fun postCreateGroup(): LiveData<Array<String>> {
        return createGroupLiveData
    }

    fun postExitGroup(): LiveData<Boolean> {
        return exitGroupLiveData
    }

    fun postListFavoriteGroup(): LiveData<ArrayList<GroupFriendInfo>> {
        return listFavoriteGroupLiveData
    }

    fun postToggleFavoriteGroup(): LiveData<Boolean> {
        return toggleFavoriteGroupLiveData
    }

    fun postListMemberAvatar(): LiveData<ArrayList<GroupProfileImage>> {
        return listMemberAvatarLiveData
    }

    class Factory(private val mApplication: CubiApplication) : ViewModelProvider.NewInstanceFactory() {

        /**
         * Ignores modelClass and always builds a GroupFriendViewModel. The unchecked cast fails
         * only at the use site if another class was requested.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return GroupFriendViewModel(mApplication) as T
        }
    }
}
