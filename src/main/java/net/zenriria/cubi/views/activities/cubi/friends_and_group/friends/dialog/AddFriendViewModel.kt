/*
 * Looks up country codes and sends add-friend requests, by user name or by phone number, through
 * use-case objects, then publishes each outcome to LiveData that the UI observes through the post*
 * getters. Every add request, whether it succeeds or fails, posts a ReplyFromAPI carrying a
 * success flag and a message, alongside its own result LiveData. postValue is used throughout, so
 * the callbacks may run off the main thread.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.friends.dialog

import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.data.domain.group_friend.friend.AddFriendByPhoneNumberCase
import net.zenriria.cubi.data.domain.group_friend.friend.AddFriendByUserNameCase
import net.zenriria.cubi.data.domain.user.CountryCodeCase
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.AddFriendFromContactResponse
import net.zenriria.cubi.data.networking.user.model.countrycode.Country
import net.zenriria.cubi.data.networking.user.model.requestbody.AddFriendRequest
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI

import retrofit2.HttpException

class AddFriendViewModel(val cubiApplication: CubiApplication) : AndroidViewModel(cubiApplication) {
    companion object {
        val TAG = AddFriendViewModel::class.java.simpleName
    }

    /**
     * Built once with the user repository and reused for every doGetListCountryCode call, unlike
     * the add-friend cases, which are created per request.
     */
    private var countryCodeCase: CountryCodeCase = CountryCodeCase(cubiApplication.userRepository)


    private val listCountryLiveData = MutableLiveData<List<Country>?>()
    private val addFriendByPhoneNumberLiveData = MutableLiveData<AddFriendFromContactResponse.Data?>()
    private val addFriendByUserNameLiveData = MutableLiveData<Boolean?>()

    private val replyFromAPILiveData = MutableLiveData<ReplyFromAPI?>()


    // Each entry is comma separated; returns the first field of the entry whose trimmed second field equals codeIsIn.
    fun findCountryCode(codeIsIn: String, arrContryCode: Array<String>): String? {
        var codeOut: String? = null
        for (contry in arrContryCode) {
            // Splitting drops trailing empty fields, so an entry needs at least two fields or
            // ss[1] throws; for example, "X, 7" with codeIsIn "7" yields "X", and if nothing
            // matches the result stays null.
            val ss = contry.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (ss[1].trim { it <= ' ' } == codeIsIn) {
                codeOut = ss[0]
                break
            }
        }
        return codeOut
    }




    fun doGetListCountryCode() {
        // On failure the list LiveData receives null, so observers must treat null as an error
        // rather than as an empty list.
        countryCodeCase.execute {
            this.onComplete {
                listCountryLiveData.postValue(it.countries)
            }

            this.onError {
                listCountryLiveData.postValue(null)
            }
        }
    }


    fun doAddFriendByUserName(userUUID: String, userName: String, isoAlpha2: String) {
        AddFriendByUserNameCase(cubiApplication.friendRepository, userUUID, userName, isoAlpha2).execute {
            this.onComplete {
                // A completed call can still carry an error object; a null error means success,
                // and the detailMessage is shown otherwise.
                if (it.error == null) {
                    addFriendByUserNameLiveData.postValue(true)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    addFriendByUserNameLiveData.postValue(false)
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, it.error!!.detailMessage))
                }


            }

            this.onError {
                Log.e("****" + TAG, it.localizedMessage ?: it.toString())
                try {
                    // The cast throws for non-HTTP failures, and a missing body or a null message
                    // makes the parse or the !! throw; all of these fall to the catch, which uses
                    // the throwable's own message or "".
                    val errorBody = (it as HttpException).response().errorBody()?.string()
                    val error = Gson().fromJson(errorBody, AddFriendFromContactResponse::class.java)
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, error.message!!))
                } catch (e: Exception) {
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, it.message ?: ""))
                }
            }
        }
    }

    /**
     * Wraps the single contact in a one-element list, since the case takes a list of contacts;
     * email defaults to "".
     */
    fun doAddFriendByPhoneNumber(userUUID: String, phoneNumber: String, name: String, email: String = "", isoAlpha2: String) {

        val requestContact = arrayListOf(AddFriendRequest.Contact(email, name, phoneNumber))
        AddFriendByPhoneNumberCase(
                cubiApplication.friendRepository,
                cubiApplication.eventVideoRepository,
                requestContact, userUUID, isoAlpha2
        ).execute {
            this.onComplete {
                if (it.error == null) {
                    // it.data may itself be null, so a null value here does not by itself mean
                    // failure; pair it with the ReplyFromAPI flag.
                    addFriendByPhoneNumberLiveData.postValue(it.data)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true,""))
                } else {
                    addFriendByPhoneNumberLiveData.postValue(null)
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, it.error!!.detailMessage))
                }

            }

            this.onError {
                Log.e("****" + TAG, it.localizedMessage ?: it.toString())
                try {
                    val errorBody = (it as HttpException).response().errorBody()?.string()
                    val error = Gson().fromJson(errorBody, AddFriendFromContactResponse::class.java)
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, error.message!!))
                } catch (e: Exception) {
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, it.message ?: ""))
                }
            }
        }


    }

    /**
     * The getters hand out the mutable fields typed as read-only LiveData, so only this view model
     * posts values.
     */
    fun postListCountryCode(): LiveData<List<Country>?> {
        return listCountryLiveData
    }

    fun postAddFriendByPhoneNumber(): LiveData<AddFriendFromContactResponse.Data?> {
        return addFriendByPhoneNumberLiveData
    }

    fun postAddFriendByUserName(): LiveData<Boolean?> {
        return addFriendByUserNameLiveData
    }

    fun postReplyFromAPI(): LiveData<ReplyFromAPI?> {
        return replyFromAPILiveData
    }

    class Factory(private val mApplication: CubiApplication) : ViewModelProvider.NewInstanceFactory() {
        /**
         * modelClass is ignored and the result is an unchecked cast, so this factory is only
         * usable for AddFriendViewModel.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return AddFriendViewModel(mApplication) as T
        }
    }
}
