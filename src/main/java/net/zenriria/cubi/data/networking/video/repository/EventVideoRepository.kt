/*
 * Serves event-video calls from one process-wide instance that hands each call straight to a
 * VideoEventService built from the stored JWT token and user preferences. The instance must come
 * from getInstance, because getInstance sets userPreferences before construction and the service
 * field reads it. Every method returns the service's Rx type unchanged, except createSampleEvent,
 * which drops its value. The token is read only once, so a changed token takes effect only after
 * destroy() and a new getInstance call.
 */
package net.zenriria.cubi.data.networking.video.repository

import android.content.Context

import io.reactivex.Completable
import io.reactivex.Single

import net.zenriria.cubi.data.domain.video.event.IEventVideoRepository
import net.zenriria.cubi.data.networking.preferences.UserPreferences
import net.zenriria.cubi.data.networking.video.api.VideoEventService
import net.zenriria.cubi.data.networking.video.model.request.event.CreateEventRequest
import net.zenriria.cubi.data.networking.video.model.request.event.GetEventListRequest
import net.zenriria.cubi.data.networking.video.model.request.event.UpdateEventRequest
import net.zenriria.cubi.data.networking.video.model.responsebody.event.CheckStatusMakeVideoResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.CreateEventResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.DeleteEventResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.DetailEventResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetEventListResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListEventMusicResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListEventSongResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetOnGoingEventResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetScheduleEventResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.MakeVideoEventResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.ReportVideoResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.UpdateEventResponse

class EventVideoRepository(val token: String)
    : IEventVideoRepository {

    companion object {
        /**
         * Cached instance; null until the first getInstance call and again after destroy.
         */
        private var repository: EventVideoRepository? = null
        /**
         * Set only inside getInstance; constructing the class before that throws
         * UninitializedPropertyAccessException when the service field reads it.
         */
        private lateinit var userPreferences: UserPreferences

        /**
         * Clears only the cached instance; userPreferences is reassigned on the next getInstance
         * call.
         */
        fun destroy() {
            repository = null
        }

        /**
         * Synchronized on the companion, so concurrent first calls build a single instance; the
         * preferences must be assigned before the constructor runs, since its field initializer
         * uses them.
         */
        @Synchronized
        fun getInstance(context: Context): EventVideoRepository {
            if (repository == null) {
                userPreferences = UserPreferences.getInstance(context)
                repository = EventVideoRepository(userPreferences.jwtToken)
            }
            // Non-null here because the branch above assigned it under the same lock.
            return repository!!
        }
    }

    /**
     * Built during construction with the token passed in, and never re-read from preferences
     * afterwards.
     */
    private val videoEventService = VideoEventService(token, userPreferences)

    override fun getListScheduleEvent(groupUUID: String): Single<GetScheduleEventResponse> {
        return videoEventService.getScheduleEvent(groupUUID)
    }

    override fun getListOnGoingEvent(groupUUID: String): Single<GetOnGoingEventResponse> {
        return videoEventService.getOnGoingEvent(groupUUID)
    }

    override fun getListEventMusic(): Single<GetListEventMusicResponse> {
        return videoEventService.getEventMusic()
    }

    override fun createVideoEvent(requestBody: CreateEventRequest): Single<CreateEventResponse> {
        return videoEventService.createEvent(requestBody)
    }

    /**
     * ignoreElement keeps only completion or error and drops the success value.
     */
    override fun createSampleEvent(): Completable {
        return videoEventService.createSampleEvent().ignoreElement()
    }

    override fun getListEvent(requestParam: GetEventListRequest): Single<GetEventListResponse> {
        return videoEventService.getEventList(requestParam)
    }

    override fun getDetailEvent(eventUUID: String): Single<DetailEventResponse> {
        return videoEventService.getDetailEvent(eventUUID)
    }

    override fun updateEvent(eventUUID: String, requestBody: UpdateEventRequest): Single<UpdateEventResponse> {
        return videoEventService.updateEvent(eventUUID, requestBody)
    }

    override fun deleteEvent(eventUUID: String): Single<DeleteEventResponse> {
        return videoEventService.deleteEvent(eventUUID)
    }

    /**
     * page, size and labels are nullable and are passed through as given.
     */
    override fun getListClosedEvent(groupUUID: String, page: Int?, size: Int?, labels: List<String>?): Single<GetListClosedEventResponse> {
        return videoEventService.getListClosedEvent(groupUUID, page, size, labels)
    }

    override fun getListSong(): Single<GetListEventSongResponse> {
        return videoEventService.getListSong()
    }

    /**
     * Passes the chosen song's mp3UUID and the regionId through together with the event UUID.
     */
    override fun makeVideoEvent(eventUUID: String, mp3UUID: String, regionId: String): Single<MakeVideoEventResponse> {
        return videoEventService.makeVideoEvent(eventUUID, mp3UUID, regionId)
    }

    /**
     * eventMovieUUID is the value that MakeVideoEventResponse maps from the videoUUID key.
     */
    override fun checkStatusMakeVideo(eventUUID: String, eventMovieUUID: String): Single<CheckStatusMakeVideoResponse> {
        return videoEventService.checkStatusMakeVideo(eventUUID, eventMovieUUID)
    }

    override fun reportVideo(videoUUID: String, videoShareUUID: String): Single<ReportVideoResponse> {
        return videoEventService.reportVideo(videoUUID, videoShareUUID)
    }
}
