/*
 * Backs the group settings dialog by running three group use cases (member list, leaving, editing)
 * against the application's groupFriendRepository and publishing their outcomes through LiveData.
 * Each operation posts its payload to its own LiveData and also posts a ReplyFromAPI to one shared
 * LiveData. Because postValue is used, the use-case callbacks can deliver results from a
 * background thread. Views read the data through the post* getters, and Factory builds the model
 * with the CubiApplication.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_setting_dialog

import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.data.domain.group_friend.group.EditGroupFriendCase
import net.zenriria.cubi.data.domain.group_friend.group.ExitGroupFriendCase
import net.zenriria.cubi.data.domain.group_friend.group.GetListMemberOfGroupCase
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.EditGroupFriendResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListMemberOfGroupResponse
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI

class GroupSettingViewModel
/**
 * Constructor
 *
 * @param mApplication
 */
(mApplication: CubiApplication) : AndroidViewModel(mApplication)
{
    val application = mApplication

    private var listMemberOfGroupLiveData: MutableLiveData<ArrayList<GetListMemberOfGroupResponse.MemberOfGroup>> = MutableLiveData()
    private var replyFromAPILiveData: MutableLiveData<ReplyFromAPI> = MutableLiveData()
    private var leaveGroupLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private var editGroupLiveData: MutableLiveData<EditGroupFriendResponse.UpdateGroupResult> = MutableLiveData()

    /**
     * get list members this group
     */
    fun doGetListMemberOfGroup(userUUID: String, groupUUID: String, page: Int, size: Int) {
        // page and size go to the use case unchanged, and each result replaces the posted list
        // rather than appending to it.
        GetListMemberOfGroupCase(application.groupFriendRepository, userUUID, groupUUID, page, size).execute {
            onComplete { response ->
                if (response.data != null) {
                    // A response counts as success only when data is non-null, and the member list
                    // is posted before the success reply.
                    listMemberOfGroupLiveData.postValue(response.data!!.listMemberOfGroup)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    // A response with null data and no exception is reported as failure with an
                    // empty message.
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }
            onError { error ->
                Log.d("****" + TAG, error.localizedMessage ?: error.toString())
                // The error's localized message is passed to the view, or an empty string when the
                // error has none.
                replyFromAPILiveData.postValue(ReplyFromAPI(false, error.localizedMessage ?: ""))
            }
        }
    }

    /**
     * Leave Group
     */
    fun doLeaveGroup(userUUID: String, groupUUID: String) {
        // This use case takes its IDs through properties rather than constructor arguments, so
        // both must be set before execute.
        val egfc = ExitGroupFriendCase(application.groupFriendRepository)
        egfc.userUUID = userUUID
        egfc.groupUUID = groupUUID
        egfc.execute {
            onComplete { response ->
                if (response.data != null) {
                    // This LiveData only ever receives true; a failed leave shows up only on the
                    // shared reply LiveData.
                    leaveGroupLiveData.postValue(true)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }
            onError { error ->
                Log.d("****" + TAG, error.localizedMessage ?: error.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, error.localizedMessage ?: ""))
            }
        }
    }

    /**
     * Edit group
     */
    fun editGroup(userUUID: String, groupUUID: String, listAdd: Array<String>, listDelete: Array<String>, newName: String) {
        EditGroupFriendCase(application.groupFriendRepository, userUUID, groupUUID, listAdd, listDelete, newName).execute {
            onComplete { response ->
                if (response.error == null) {
                    editGroupLiveData.postValue(response.data?.updateGroupResult)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }
            onError { error ->
                Log.d("****" + TAG, error.localizedMessage ?: error.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, error.localizedMessage ?: ""))
            }
        }
    }

    fun postListMemberOfGroup(): LiveData<ArrayList<GetListMemberOfGroupResponse.MemberOfGroup>> {
        return listMemberOfGroupLiveData
    }

    // All three operations share this LiveData, so an observer cannot tell from a reply alone
    // which request produced it.
    fun postReplayFromAPI(): LiveData<ReplyFromAPI> {
        return replyFromAPILiveData
    }

    fun postLeaveGroup(): LiveData<Boolean> {
        return leaveGroupLiveData
    }

    fun postEditGroup(): LiveData<EditGroupFriendResponse.UpdateGroupResult> {
        return editGroupLiveData
    }

    companion object {

        val TAG = GroupSettingViewModel::class.java.simpleName
    }

    // Whatever modelClass is requested, create builds a GroupSettingViewModel with the stored
    // application.
    class Factory(private val mApplication: CubiApplication) : ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return GroupSettingViewModel(mApplication) as T
        }
    }
}
