/*
 * Backs a video recording screen with three LiveData streams: the last video path, a list of
 * events, and the setup state of a live broadcast. Events come from two sources. Local storage is
 * filtered by expiry, and stale rows are deleted. The cloud is paged through a counter that
 * advances only when a page has items. Starting a live broadcast chains three asynchronous calls
 * in order: create the broadcast, fetch a Cognito identity, then build an S3 client. Loading,
 * Created and CreatedError are posted through liveState along the way. Every use case must be
 * supplied through init before any other method runs.
 */
package net.zenriria.cubi.views.activities.videorecording

import android.content.res.Configuration
import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import net.zenriria.cameraengine.models.CameraFacing
import net.zenriria.cameraengine.models.CameraOrientation
import net.zenriria.cubi.data.database.model.EventStore
import net.zenriria.cubi.data.domain.clean.features.events.AddEventsStoredCase
import net.zenriria.cubi.data.domain.clean.features.events.DeleteEventStoredCase
import net.zenriria.cubi.data.domain.clean.features.events.GetEventStoredCase
import net.zenriria.cubi.data.domain.clean.features.live.CreateS3ClientCase
import net.zenriria.cubi.data.domain.clean.features.video.GetLastVideoPathCase
import net.zenriria.cubi.data.domain.user.aws.GetCognitoIdentityCase
import net.zenriria.cubi.data.domain.video.controller.GetLiveStreamViewerCase
import net.zenriria.cubi.data.domain.video.event.GetEventListCase
import net.zenriria.cubi.data.domain.video.live.CreateLiveBroadcastCase
import net.zenriria.cubi.data.domain.video.live.UpdateLiveBroadcastStatusCase
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse
import net.zenriria.cubi.data.networking.user.model.responsebody.aws.CognitoIdentityResponse
import net.zenriria.cubi.data.networking.user.repository.UserRepository
import net.zenriria.cubi.data.networking.video.model.request.live.LiveBroadcastRequest
import net.zenriria.cubi.data.networking.video.model.request.live.UpdateLiveStatusRequest
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetEventListResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.live.LiveBroadcastResponse
import net.zenriria.cubi.utils.common.JsonUntils
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShareType
import net.zenriria.cubi.views.activities.videorecording.pojo.LiveBroadcastConfigure

import timber.log.Timber

class VideoRecordingViewModel : ViewModel() {

    /**
     * Each lateinit use case is assigned only in init, so calling a loading or live method first
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var getEventListCase: GetEventListCase
    private lateinit var getLastVideoPathCase: GetLastVideoPathCase
    private lateinit var getCognitoIdentityCase: GetCognitoIdentityCase
    private lateinit var updateLiveBroadcastStatusCase: UpdateLiveBroadcastStatusCase
    private lateinit var createLiveBroadcastCase: CreateLiveBroadcastCase
    private lateinit var createS3ClientCase: CreateS3ClientCase
    private lateinit var getLiveStreamViewerCase: GetLiveStreamViewerCase
    private lateinit var getEventStoredCase: GetEventStoredCase
    private lateinit var deleteEventStoredCase: DeleteEventStoredCase
    private lateinit var addEventsStoredCase: AddEventsStoredCase

    /**
     * These mutable holders are internal, so other code in the module can post to them directly.
     * Outside the module, observers get only the read-only views below.
     */
    internal val _lastVideoThumbnail = MutableLiveData<String>()
    internal val _liveState = MutableLiveData<LiveState>()
    internal val _eventsState = MutableLiveData<EventsState>()

    val lastVideoThumbnail: LiveData<String> get() = _lastVideoThumbnail
    val liveState: LiveData<LiveState> get() = _liveState
    val eventsState: LiveData<EventsState> get() = _eventsState

    fun init(
        getEventListCase: GetEventListCase,
        getLastVideoPathCase: GetLastVideoPathCase,
        getCognitoIdentityCase: GetCognitoIdentityCase,
        updateLiveBroadcastStatusCase: UpdateLiveBroadcastStatusCase,
        createLiveBroadcastCase: CreateLiveBroadcastCase,
        getLiveStreamViewerCase: GetLiveStreamViewerCase,
        getEventStoredCase: GetEventStoredCase,
        deleteEventStoredCase: DeleteEventStoredCase,
        addEventsStoredCase: AddEventsStoredCase
    ) {
        this.getEventListCase = getEventListCase
        this.getLastVideoPathCase = getLastVideoPathCase
        this.getCognitoIdentityCase = getCognitoIdentityCase
        this.updateLiveBroadcastStatusCase = updateLiveBroadcastStatusCase
        this.createLiveBroadcastCase = createLiveBroadcastCase
        this.getLiveStreamViewerCase = getLiveStreamViewerCase
        this.getEventStoredCase = getEventStoredCase
        this.deleteEventStoredCase = deleteEventStoredCase
        this.addEventsStoredCase = addEventsStoredCase

        // The S3 client case is built here rather than passed in, so init is also the only place
        // it exists.
        this.createS3ClientCase = CreateS3ClientCase()

    }

    /**
     * Reads all stored events and splits them into still-valid events, which are shown, and
     * expired ones, which are deleted. A read error is ignored, and an empty store posts nothing.
     */
    fun loadEventStoreFromLocal() {
        getEventStoredCase.execute {
            onComplete {

                val eventStore = it

                if (eventStore.isEmpty()) return@onComplete

                val listEvent = ArrayList<GetEventListResponse.Event>()
                val listEventUUIDToDelete = ArrayList<String>()

                // A row is kept only if its expiry is more than 10 seconds past now. With
                // expiredAt = now + 5000 the row is deleted, with now + 60000 it is kept, and a
                // null expiredAt is always deleted.
                eventStore.forEach {
                    //check expire date
                    if (it.expiredAt != null && it.expiredAt!! > System.currentTimeMillis() + 10000) {
                        val event = GetEventListResponse.Event().apply {
                            // Events rebuilt from local rows are marked as not openable in detail,
                            // since the row holds only summary fields.
                            canViewDetail = false
                            startedAt = it.startedAt
                            // An event counts as scheduled when it has no start time or its start
                            // is still in the future. A start of now + 1000 is scheduled, now −
                            // 1000 is not.
                            scheduled = it.startedAt == null || it.startedAt!! > System.currentTimeMillis()
                            title = it.title
                            groupUUID = it.groupUUID
                            expiredAt = it.expiredAt
                            eventUUID = it.eventUUID
                            createdAt = it.createdAt
                            groupName = it.groupName
                            profileImageUrl = it.profileImageUrl
                            username = it.username
                            userUUID = it.userUUID
                        }
                        listEvent.add(event)
                    } else {
                        listEventUUIDToDelete.add(it.eventUUID)
                    }
                }

                if (listEvent.isNotEmpty()) {
                    // Nothing is posted when every row was expired, so observers keep whatever
                    // state they had.
                    _eventsState.postValue(EventsState.EventsFromLocal(listEvent))
                }

                // Each expired event gets its own delete call, and the results of those calls are
                // not checked.
                if (listEventUUIDToDelete.isNotEmpty()) {
                    listEventUUIDToDelete.forEach {
                        deleteEvent(it)
                    }
                }

            }
            onError {

            }
        }
    }

    /**
     * Copies the display fields of each event into an EventStore and saves them. canViewDetail and
     * scheduled are not stored, because loadEventStoreFromLocal derives them again on read.
     */
    fun updateEventToLocal(events: List<GetEventListResponse.Event>) {

        val listEventStore = events.map {
            EventStore().apply {

                userUUID = it.userUUID
                createdAt = it.createdAt
                expiredAt = it.expiredAt
                groupName = it.groupName
                groupUUID = it.groupUUID
                profileImageUrl = it.profileImageUrl
                startedAt = it.startedAt
                title = it.title
                eventUUID = it.eventUUID
                username = it.username

            }
        }

        // The save is fire-and-forget: both completion and failure are silently dropped.
        addEventsStoredCase
            .with(listEventStore)
            .execute {
                onComplete {

                }
                onError {

                }
            }
    }

    /**
     * Removes one stored event by UUID; failures are dropped without notice.
     */
    internal fun deleteEvent(eventUUID: String) {
        deleteEventStoredCase
            .with(eventUUID)
            .execute {
                onComplete {

                }
                onError {

                }
            }
    }

    fun getLastVideo() {
        getLastVideoPathCase.execute {
            onComplete {
                _lastVideoThumbnail.postValue(it)
            }
            onError {
                // A failed lookup posts an empty string, so observers must treat "" as having no
                // last video.
                _lastVideoThumbnail.postValue("")
            }
        }
    }

    /**
     * Paging state shared by doGetEventList and doReloadEventList; each request asks for 20 events
     * at currentPage.
     */
    private var currentPage: Int = 0
    private var currentSize: Int = 20
    /**
     * Fetches the current page and posts it as cloud events. The page advances only when items
     * came back, so page 0 with 20 items moves the counter to 1, while an empty page leaves it
     * unchanged and the same page is asked for again next time.
     */
    fun doGetEventList() {
        getEventListCase
            .with(currentPage, currentSize)
            .execute {
                onComplete {
                    it.data?.let {
                        // The next fetch asks for the page after this one.
                        if (it.listEvent.isNotEmpty()) currentPage++
                        _eventsState.postValue(EventsState.EventsFromCloud(it.listEvent))
                    } ?: kotlin.run {
                        // A response without data posts EventsFromCloud(null) and does not change
                        // the page, so observers must handle a null list.
                        _eventsState.postValue(EventsState.EventsFromCloud(null))
                    }
                }
                // On failure the error is only logged; eventsState is not updated and currentPage
                // stays as it was.
                onError {
                    Timber.e(it)
                }
            }
    }

    /**
     * Resetting to page 0 before fetching makes the next result start the list over.
     */
    fun doReloadEventList() {
        currentPage = 0
        doGetEventList()
    }

    /**
     * Sends a status update for a live video; the caller gets no success signal, and failures are
     * only logged.
     */
    fun doUpdateLiveBroadcastStatus(
        liveVideoUUID: String,
        updateLiveMetadata: UpdateLiveStatusRequest?
    ) {
        updateLiveBroadcastStatusCase.with(liveVideoUUID, updateLiveMetadata).execute {
            onComplete {

            }
            onError {
                Timber.e(it)
            }
        }
    }

    /**
     * Sets the UUID on the shared viewer case before running it, so overlapping calls for
     * different videos use whichever UUID was set last. A response without a watch count posts
     * nothing.
     */
    fun doGetViewCount(liveVideoUUID: String) {
        getLiveStreamViewerCase.apply {
            videoUUID = liveVideoUUID
        }.execute {
            onComplete {
                it.data?.video?.countOfWatching?.let {
                    _liveState.postValue(LiveState.UpdateViews(it))
                }
            }
            onError {
                Timber.e(it)
            }
        }
    }

    /**
     * Starts the live setup chain. Loading is posted first. On success the chain ends in
     * getCognitoIdentity and then createLiveStreamingData, and any failed step posts CreatedError.
     */
    fun newLiveBroadcast(
        location: Location?,
        groupFriendInfo: GetListGroupFriendResponse.GroupFriendInfo?,
        orientation: Int,
        rotation: Int,
        cameraFacing: CameraFacing
    ) {
        _liveState.postValue(LiveState.Loading)
        val liveBroadcastRequest = LiveBroadcastRequest().apply {
            title = "Live streaming"
            location?.let {
                // GPS data is attached only when a location is given. Its time is the device clock
                // at request time, not the fix time stored in the Location.
                val gpsSensor = this.GpsSensorData()
                gpsSensor.latitude = it.latitude
                gpsSensor.longitude = it.longitude
                gpsSensor.time = System.currentTimeMillis()
                gpsSensorData = gpsSensor
            }
            // A chosen group makes the video shared to that single group; with no group the video
            // is public.
            groupFriendInfo?.let {
                groupUUIDs = arrayListOf(it.groupUUID)
                videoShareType = ShareType.GROUP.name
            } ?: kotlin.run {
                videoShareType = ShareType.PUBLIC.name
            }

            // Portrait maps to PORTRAIT. Landscape with rotation 90 maps to LANDSCAPE_LEFT and
            // with 270 to LANDSCAPE_RIGHT. Any other rotation, such as 180, and any other
            // orientation fall back to PORTRAIT.
            cameraOrientation = when (orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    CameraOrientation.PORTRAIT
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    when (rotation) {
                        90 -> {
                            CameraOrientation.LANDSCAPE_LEFT
                        }
                        270 -> {
                            CameraOrientation.LANDSCAPE_RIGHT
                        }
                        else -> {
                            CameraOrientation.PORTRAIT
                        }
                    }
                }
                else -> CameraOrientation.PORTRAIT
            }.name

            cameraPosition = cameraFacing.name
            regionId = UserRepository.userPreferences.regionId
            // Scale follows only the orientation flag: landscape picks the High_Landscape1 camera
            // scale, everything else High1.
            scale = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LiveBroadcastConfigure.High_Landscape1
            } else {
                LiveBroadcastConfigure.High1
            }.cameraScale.name
        }

        // The full request is serialized to JSON and written through Timber at error level.
        Timber.e("Live request: ${JsonUntils.getJsonFromObject(liveBroadcastRequest)}")

        // Parameters are set on the shared case before execute, so this call order must be kept.
        createLiveBroadcastCase.setParams(liveBroadcastRequest)
        createLiveBroadcastCase.execute {
            // A missing liveVideo or an empty liveVideoUUID posts CreatedError with no message.
            // Only a non-empty UUID continues to the identity step.
            onComplete { response ->
                response?.data?.liveVideo?.let { liveBroadcast ->
                    if (liveBroadcast.liveVideoUUID.isNotEmpty()) {
                        getCognitoIdentity(liveBroadcast)
                    } else {
                        _liveState.postValue(LiveState.CreatedError())
                    }
                } ?: kotlin.run {
                    _liveState.postValue(LiveState.CreatedError())
                }
            }
            onError {
                _liveState.postValue(LiveState.CreatedError(it.message))
            }
        }
    }

    /**
     * Looks up the Cognito identity for the stored user UUID and passes it with the broadcast to
     * the S3 step. A response without identity data posts CreatedError with no message, and a
     * failure posts one with the error text.
     */
    internal fun getCognitoIdentity(liveBroadcastResponse: LiveBroadcastResponse.LiveVideo) {
        getCognitoIdentityCase
            .with(UserRepository.userPreferences.userUUID)
            .execute {
                onComplete { response ->
                    response?.data?.cognitoIdentity?.let { cognitoData ->
                        createLiveStreamingData(cognitoData, liveBroadcastResponse)
                    } ?: kotlin.run {
                        _liveState.postValue(LiveState.CreatedError())
                    }
                }
                onError {
                    _liveState.postValue(LiveState.CreatedError(it.message))
                }
            }
    }

    /**
     * Final step of the chain: builds an S3 client from the identity, broadcast and region. On
     * success it posts Created with the client, the thumbnail bucket, the broadcast path as the
     * object key and the live video UUID as viewId.
     */
    internal fun createLiveStreamingData(
        cognitoData: CognitoIdentityResponse.CognitoIdentityData,
        liveBroadcast: LiveBroadcastResponse.LiveVideo
    ) {
        createS3ClientCase
            .with(
                cognitoData,
                liveBroadcast,
                UserRepository.userPreferences.regionId
            )
            .execute {
                onComplete { client ->
                    _liveState.postValue(
                        LiveState.Created(
                            s3Client = client,
                            bucket = liveBroadcast.thumbnailBucketName,
                            key = liveBroadcast.path,
                            viewId = liveBroadcast.liveVideoUUID
                        )
                    )
                }
                onError {
                    // A client build failure ends the chain with CreatedError carrying the error
                    // text.
                    _liveState.postValue(LiveState.CreatedError(it.message))
                }
            }
    }
}
