/*
 * Gives the app RxJava Single calls for the event service: listing scheduled, ongoing and closed
 * events, creating, updating and deleting events, fetching music and songs, starting a movie build
 * and checking its status, and reporting a shared video. Two Retrofit clients are built once, at
 * construction, from the same token, and the second is also given the user preferences and the
 * EMITTER interceptor type. Each public method forwards to one endpoint of the inner interfaces,
 * and getListClosedEvent is the only one routed through the second client. No request is sent
 * until the returned Single is subscribed, and apart from createSampleEvent every error reaches
 * the caller unchanged.
 */
package net.zenriria.cubi.data.networking.video.api

import io.reactivex.Single

import net.zenriria.cubi.data.networking.preferences.UserPreferences
import net.zenriria.cubi.data.networking.retrofit.RetrofitService
import net.zenriria.cubi.data.networking.video.model.request.ReportsBody
import net.zenriria.cubi.data.networking.video.model.request.event.CreateEventRequest
import net.zenriria.cubi.data.networking.video.model.request.event.GetEventListRequest
import net.zenriria.cubi.data.networking.video.model.request.event.MakeVideoRequest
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

import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The token is fixed for the instance's lifetime because both clients capture it at construction,
 * so a changed token needs a new VideoEventService.
 */
class VideoEventService(val token: String, val userPreferences: UserPreferences) {
    private val retrofit: Retrofit = RetrofitService.getRetrofitWithToken(token)
    /**
     * Uses the same token as retrofit plus userPreferences and the EMITTER interceptor type;
     * userPreferences reaches no other client in this class.
     */
    private val retrofitWithCookies: Retrofit = RetrofitService.getRetrofitWithToken(
        token, userPreferences, RetrofitService.CloudFrontInterceptorType.EMITTER
    )
    /**
     * Must stay below retrofit: Kotlin runs property initializers top to bottom, so moving this
     * line above it would read an unassigned property and fail at construction.
     */
    private val service: Service = retrofit.create(Service::class.java)
    /**
     * Only getListClosedEvent uses this proxy; every other method goes through service.
     */
    private val serviceWithCloudFrontCookies: ServiceWithCloudFrontCookies =
        retrofitWithCookies.create(ServiceWithCloudFrontCookies::class.java)

    fun getScheduleEvent(groupUUID: String): Single<GetScheduleEventResponse> {
        return service.getScheduleEvent(groupUUID)
    }

    fun getOnGoingEvent(groupUUID: String): Single<GetOnGoingEventResponse> {
        return service.getOnGoingEvent(groupUUID)
    }

    fun getEventMusic(): Single<GetListEventMusicResponse> {
        return service.getEventMusic()
    }

    fun createEvent(requestBody: CreateEventRequest): Single<CreateEventResponse> {
        return service.createEvent(requestBody)
    }

    /**
     * Resolves to true on any successful response and to false on any HTTP or network error, so
     * the Single never signals an error; the CreateEventResponse body is discarded, and callers
     * cannot tell why a call failed.
     */
    fun createSampleEvent(): Single<Boolean> {
        return service.createSampleEvent().map { true }.onErrorReturn { false }
    }

    fun getEventList(requestParam: GetEventListRequest): Single<GetEventListResponse> {
        // Only page and size are read from the request; Retrofit drops a null query parameter, so
        // a null page or size is left out of the URL.
        return service.getEventList(requestParam.page, requestParam.size)
    }

    fun getDetailEvent(eventUUID: String): Single<DetailEventResponse> {
        return service.getDetailEvent(eventUUID)
    }

    fun updateEvent(eventUUID: String, requestBody: UpdateEventRequest): Single<UpdateEventResponse> {
        return service.updateEvent(eventUUID, requestBody)
    }

    fun deleteEvent(eventUUID: String): Single<DeleteEventResponse> {
        return service.deleteEvent(eventUUID)
    }

    fun getListClosedEvent(groupUUID: String, page: Int?, size: Int?, labels: List<String>?):
            Single<GetListClosedEventResponse> {
        // Null and empty both become null, so no labels parameter is sent; a non-empty list is
        // sent as repeated keys, e.g. [a, b] becomes labels=a&labels=b.
        val safeLabels = if (labels.isNullOrEmpty()) null else labels
        return serviceWithCloudFrontCookies
            .getListClosedEvent(groupUUID, page, size, safeLabels)
    }

    fun getListSong(): Single<GetListEventSongResponse> {
        return service.getListSong()
    }

    fun makeVideoEvent(
        eventUUID: String,
        mp3UUID: String,
        regionId: String
    ): Single<MakeVideoEventResponse> {
        // eventUUID goes in the path while mp3UUID and regionId form the JSON body;
        // MakeVideoRequest takes them by position, so their order here must match its constructor.
        return service.makeVideo(eventUUID, MakeVideoRequest(mp3UUID, regionId))
    }

    fun checkStatusMakeVideo(
        eventUUID: String,
        eventMovieUUID: String
    ): Single<CheckStatusMakeVideoResponse> {
        return service.checkStatusMakeVideo(eventUUID, eventMovieUUID)
    }

    fun reportVideo(videoUUID: String, videoShareUUID: String): Single<ReportVideoResponse> {
        // Posts to the video-service path rather than event-service; the body comes from
        // ReportsBody's no-argument constructor, so no report details come from the caller.
        val body = ReportsBody()
        return service.reportVideo(videoUUID, videoShareUUID, body)
    }

    /**
     * Retrofit proxy contract for the plain client. Each path begins with a slash, so Retrofit
     * resolves it from the root of the base URL's host and ignores any path the base URL carries.
     */
    interface Service {
        @GET("/api/v1.1/event-service/events/groups/{groupUUID}/scheduled")
        @Headers(value = ["Content-Type: application/json", "Accept-Language: vi|en|kr"])
        fun getScheduleEvent(@Path("groupUUID") groupUUID: String): Single<GetScheduleEventResponse>

        @GET("/api/v1.1/event-service/events/groups/{groupUUID}/ongoing")
        @Headers(value = ["Content-Type: application/json", "Accept-Language: vi|en|kr"])
        fun getOnGoingEvent(@Path("groupUUID") groupUUID: String): Single<GetOnGoingEventResponse>

        @GET("/api/v1.1/event-service/events/groups/eventmusic")
        @Headers(value = ["Content-Type: application/json", "Accept-Language: vi|en|kr"])
        fun getEventMusic(): Single<GetListEventMusicResponse>

        @Headers(value = ["Content-Type: application/json", "Accept-Language: vi|en|kr"])
        @POST("/api/v1.1/event-service/events")
        fun createEvent(@Body requestBody: CreateEventRequest): Single<CreateEventResponse>

        @Headers(value = ["Content-Type: application/json", "Accept-Language: vi|en|kr"])
        @POST("/api/v1.1/event-service/sample-event")
        fun createSampleEvent(): Single<CreateEventResponse>

        @Headers(value = ["Content-Type: application/json", "Accept-Language: vi|en|kr"])
        @GET("/api/v1.1/event-service/events")
        fun getEventList(
            @Query("page") page: Int?,
            @Query("size") size: Int?
        ): Single<GetEventListResponse>

        @Headers(value = ["Content-Type: application/json", "Accept-Language: vi|en|kr"])
        @GET("/api/v1.1/event-service/events/{eventUUID}")
        fun getDetailEvent(
            @Path("eventUUID") eventUUID: String
        ): Single<DetailEventResponse>

        @Headers(value = ["Content-Type: application/json", "Accept-Language: vi|en|kr"])
        @PUT("/api/v1.1/event-service/events/{eventUUID}")
        fun updateEvent(@Path("eventUUID") eventUUID: String, @Body requestBody: UpdateEventRequest):
                Single<UpdateEventResponse>

        @Headers(value = ["Content-Type: application/json", "Accept-Language: vi|en|kr"])
        @DELETE("/api/v1.1/event-service/events/{eventUUID}")
        fun deleteEvent(@Path("eventUUID") eventUUID: String): Single<DeleteEventResponse>

        @GET("/api/v1.1/event-service/mp3-play-lists")
        @Headers(value = ["Content-Type: application/json", "Accept-Language: vi|en|kr"])
        fun getListSong(): Single<GetListEventSongResponse>

        @Headers(value = ["Content-Type: application/json", "Accept-Language: vi|en|kr"])
        @POST("/api/v1.1/event-service/events/{eventUUID}/movies")
        fun makeVideo(
            @Path("eventUUID") eventUUID: String,
            @Body requestBody: MakeVideoRequest
        ):
                Single<MakeVideoEventResponse>

        @GET("/api/v1.1/event-service/events/{eventUUID}/movies/{eventMovieUUID}/status")
        @Headers(value = ["Content-Type: application/json", "Accept-Language: vi|en|kr"])
        fun checkStatusMakeVideo(
            @Path("eventUUID") eventUUID: String,
            @Path("eventMovieUUID") eventMovieUUID: String
        ):
                Single<CheckStatusMakeVideoResponse>

        /**
         * Declared in this event interface even though its path is in the video service, so it
         * shares the plain client and its base URL.
         */
        @Headers(value = ["Content-Type: application/json", "Accept-Language: vi|en|kr"])
        @POST("/api/v1.1/video-service/videos/{videoUUID}/shares/{videoShareUUID}/reports")
        fun reportVideo(
            @Path("videoUUID") videoUUID: String,
            @Path("videoShareUUID") videoShareUUID: String,
            @Body body: ReportsBody
        ): Single<ReportVideoResponse>
    }

    /**
     * Built on the client made with userPreferences and the EMITTER interceptor type, so whatever
     * that interceptor adds to requests applies only to this endpoint.
     */
    interface ServiceWithCloudFrontCookies {
        /**
         * Uses API version v1.2 where the plain interface uses v1.1, and groupUUID travels as a
         * query parameter here rather than as a path segment.
         */
        @GET("/api/v1.2/video-service/group-videos")
        @Headers(value = ["Content-Type: application/json", "Accept-Language: vi|en|kr"])
        fun getListClosedEvent(
            @Query("groupUUID") groupUUID: String,
            @Query("page") page: Int?,
            @Query("size") size: Int?,
            @Query("labels") labels: List<String>?
        ):
                Single<GetListClosedEventResponse>
    }
}
