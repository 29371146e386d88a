/*
 * Declares the repository operations behind the event use cases. Each one returns an RxJava Single
 * with a typed response, except createSampleEvent, which returns a Completable. Group listings
 * take a group id and per-event calls take an event id. Making a video and checking its status are
 * separate calls.
 */
package net.zenriria.cubi.data.domain.video.event

import io.reactivex.Completable
import io.reactivex.Single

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

interface IEventVideoRepository {

    fun getListOnGoingEvent(groupUUID: String): Single<GetOnGoingEventResponse>
    fun getListScheduleEvent(groupUUID: String): Single<GetScheduleEventResponse>
    /**
     * Takes a ready-made request body. CreateEventCase builds a new one from its fields on every
     * build.
     */
    fun createVideoEvent(requestBody: CreateEventRequest): Single<CreateEventResponse>
    fun getDetailEvent(eventUUID: String): Single<DetailEventResponse>
    fun deleteEvent(eventUUID: String): Single<DeleteEventResponse>
    /**
     * Takes the event id separately from the request body. UpdateEventCase passes the body's own
     * eventUUID as this id.
     */
    fun updateEvent(eventUUID: String, requestBody: UpdateEventRequest): Single<UpdateEventResponse>
    /**
     * page, size and labels are nullable. GetEventClosedCase forwards them with no defaults.
     */
    fun getListClosedEvent(groupUUID: String, page: Int?, size: Int?, labels: List<String>?): Single<GetListClosedEventResponse>
    /**
     * The page and size arrive inside a GetEventListRequest built by GetEventListCase.with.
     */
    fun getListEvent(requestParam: GetEventListRequest): Single<GetEventListResponse>
    fun getListEventMusic(): Single<GetListEventMusicResponse>
    fun getListSong(): Single<GetListEventSongResponse>
    /**
     * MakeVideoEventCase supplies all three ids from its constructor, in this order.
     */
    fun makeVideoEvent(eventUUID: String, mp3UUID: String, regionId: String): Single<MakeVideoEventResponse>
    /**
     * Takes both the event id and the event movie id. CheckStatusMakeEventVideoCase passes both
     * from its constructor.
     */
    fun checkStatusMakeVideo(eventUUID: String, eventMovieUUID: String) : Single<CheckStatusMakeVideoResponse>
    /**
     * ReportVideoCase passes its videoSharedUUID field as videoShareUUID.
     */
    fun reportVideo(videoUUID: String, videoShareUUID: String) : Single<ReportVideoResponse>

    /**
     * Returns a Completable, so callers learn only success or failure and get no response body.
     */
    fun createSampleEvent(): Completable

}
