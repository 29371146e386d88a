/*
 * Builds and caches Retrofit clients for one backend base URL, sharing one lenient Gson converter
 * and RxJava2 call adapter. Callers with a bearer token get a client whose OkHttp stack adds an
 * Authorization header. Depending on the requested type, that stack can also send or store cookies
 * through the user preferences. Each cached client is kept in a static field together with the
 * token it was built for, and is rebuilt when a different token arrives. All public entry points
 * are static synchronized, so lookups and rebuilds run one at a time on the class lock.
 */
package net.zenriria.cubi.data.networking.retrofit;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import net.zenriria.cubi.data.clean.AddCookiesInterceptor;
import net.zenriria.cubi.data.clean.ReceivedCookiesInterceptor;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitService {

    /**
     * Seconds used for the connect, read and write timeouts of every client built here.
     */
    private static int TIME_OUT = 60;
    /**
     * One cached client per kind: plain token, tokenless, cookie-receiving and cookie-emitting;
     * each stays null until first requested.
     */
    private static Retrofit retrofitWithToken, retrofitWithoutToken, retrofitWithTokenCloudFrontCookiesReceiver, retrofitWithTokenCloudFrontCookiesEmitter;

    /**
     * The base URL comes from the system property when it is set, otherwise from the default given
     * here.
     */
    private static String ENDPOINT = System.getProperty("cubi.backend.url", "https://api.service.example");
    public static String FIND_REGION = "http://lbr.service.example/region.html";
    /**
     * Lenient parsing lets the converter accept JSON that strict Gson would reject.
     */
    private static Gson gson = new GsonBuilder().setLenient().create();
    /**
     * Only the receiver token starts as an empty string; the other two start null, and they are
     * never read while their client is still null.
     */
    private static String previousToken, previousTokenCloudFrontEmitter, previousTokenCloudFrontReceiver = "";


    /**
     * Picks the cache slot from type, and reuses the cached client while the token equals the one
     * it was built with. Example: two calls with "abc" and EMITTER return the same instance, then
     * a call with "xyz" builds a new one. The token must be non-null, since isEmpty is called on
     * it.
     */
    public static synchronized Retrofit getRetrofitWithToken(String token, UserPreferences pre, CloudFrontInterceptorType type) {


        Retrofit current;
        // An empty token ignores pre and type and falls back to the shared tokenless client.
        if (token.isEmpty())
            return getRetrofit();
        else if (type == CloudFrontInterceptorType.EMITTER) {
            // The null check comes first, so the still-null previous token is never dereferenced
            // on the first build.
            if (retrofitWithTokenCloudFrontCookiesEmitter == null || !previousTokenCloudFrontEmitter.equals(token)) {
                Log.e("RetrofitService", "new retrofit with token - Cloud front emitter");
                OkHttpClient builder = getBuilder(token, pre, type);
                retrofitWithTokenCloudFrontCookiesEmitter = new Retrofit.Builder()
                        .baseUrl(ENDPOINT)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .client(builder)
                        .build();
            }

            // The token is recorded after the build, so the next call with the same token reuses
            // this instance.
            previousTokenCloudFrontEmitter = token;
            current = retrofitWithTokenCloudFrontCookiesEmitter;
        } else if (type == CloudFrontInterceptorType.RECEIVER) {
            if (retrofitWithTokenCloudFrontCookiesReceiver == null || !previousTokenCloudFrontReceiver.equals(token)) {
                Log.e("RetrofitService", "new retrofit with token - Cloud front receiver");
                OkHttpClient builder = getBuilder(token, pre, type);

                retrofitWithTokenCloudFrontCookiesReceiver = new Retrofit.Builder()
                        .baseUrl(ENDPOINT)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .client(builder)
                        .build();
            }
            previousTokenCloudFrontReceiver = token;
            current = retrofitWithTokenCloudFrontCookiesReceiver;
        } else {
            // NONE, or any type not matched above, uses the plain token client, whose OkHttp stack
            // has no cookie interceptor.
            if (retrofitWithToken == null || !previousToken.equals(token)) {
                Log.e("RetrofitService", "new retrofit with token");
                OkHttpClient builder = getBuilder(token);
                retrofitWithToken = new Retrofit.Builder()
                        .baseUrl(ENDPOINT)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .client(builder)
                        .build();
            }
            Log.e("RetrofitService", "retrofit");
            current = retrofitWithToken;
            previousToken = token;
        }
        return current;
    }

    /**
     * Passes NONE, so pre has no effect on the client returned.
     */
    public static synchronized Retrofit getRetrofitWithToken(String token, UserPreferences pre) {
        return getRetrofitWithToken(token, pre, CloudFrontInterceptorType.NONE);

    }

    /**
     * With no preferences, this can only yield the plain token client or, for an empty token, the
     * tokenless one.
     */
    public static synchronized Retrofit getRetrofitWithToken(String token) {
        return getRetrofitWithToken(token, null, CloudFrontInterceptorType.NONE);
    }

    public static synchronized Retrofit getRetrofitWithoutToken() {
        return getRetrofit();
    }

    /**
     * Built lazily once and kept until destroy clears it; callers hold the class lock through
     * getRetrofitWithToken or getRetrofitWithoutToken.
     */
    private static Retrofit getRetrofit() {
        Log.e("RetrofitService", "retrofit without token");
        if (retrofitWithoutToken == null) {
            Log.e("RetrofitService", "new retrofit without token");
            //Create OkHttp Client
            OkHttpClient.Builder builder = getBuilder();
            //Create request adapter

            retrofitWithoutToken = new Retrofit.Builder()
                    .baseUrl(ENDPOINT)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(builder.build())
                    .build();
        }
        return retrofitWithoutToken;
    }


    /**
     * Returns an unbuilt OkHttp builder with the shared timeouts and no Authorization header.
     */
    private static OkHttpClient.Builder getBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS);

        builder.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder();
            request = requestBuilder.build();
            return chain.proceed(request);
        });

        builder.addInterceptor(new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.NONE));

        return builder;
    }

    /**
     * Interceptors run in the order added: the header first, then any cookie interceptor, then the
     * logging interceptor.
     */
    private static OkHttpClient getBuilder(String token, UserPreferences pre, CloudFrontInterceptorType type) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS);

        // The token is captured when the client is built, so a new token needs a new client, which
        // is why the callers compare tokens.
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder().addHeader("Authorization", "Bearer " + token);
            request = requestBuilder.build();
            return chain.proceed(request);
        });
        // Without preferences, no cookie interceptor is added, even when type is RECEIVER or
        // EMITTER.
        if (pre != null) {
            if (type == CloudFrontInterceptorType.RECEIVER)
                builder.addInterceptor(new ReceivedCookiesInterceptor(pre));
            else if (type == CloudFrontInterceptorType.EMITTER)
                builder.addInterceptor(new AddCookiesInterceptor(pre));
        }
        // With level NONE, the logging interceptor writes nothing.
        builder.addInterceptor(new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.NONE));

        return builder.build();
    }

    /**
     * Shortcut for a client that only adds the bearer header.
     */
    private static OkHttpClient getBuilder(String token) {
        return getBuilder(token, null, CloudFrontInterceptorType.NONE);
    }


    /**
     * Nulls the plain token and tokenless clients so their next request builds them again; the
     * cookie-emitting and cookie-receiving clients are not touched.
     */
    public static synchronized void destroy() {
        if (retrofitWithToken != null) {
            synchronized (retrofitWithToken) {
                retrofitWithToken = null;
            }
        }

        if (retrofitWithoutToken != null) {
            synchronized (retrofitWithoutToken) {
                retrofitWithoutToken = null;
            }
        }
    }

    /**
     * Chooses which cached client and cookie interceptor getRetrofitWithToken uses.
     */
    public enum CloudFrontInterceptorType {
        EMITTER,
        RECEIVER,
        NONE
    }
}
