/*
 * Asks the server for the nearest region through a Retrofit client built without a token, and
 * returns the response body as a String inside a Single.
 */
package net.zenriria.cubi.data.networking.video.api;

import android.util.Log;

import io.reactivex.Single;

import net.zenriria.cubi.data.networking.retrofit.RetrofitService;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public class RegionService {
    private Retrofit retrofit;
    private Service service;

    public RegionService() {
        retrofit = RetrofitService.getRetrofitWithoutToken();
        service = retrofit.create(Service.class);
    }

    public Single<String> findRegionNearest() {
        Log.e("findRegionNearest", RetrofitService.FIND_REGION);
        return service.findRegion(RetrofitService.FIND_REGION);
    }

    interface Service {
        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        @GET()
        Single<String> findRegion(@Url String endpoint);
    }
}
