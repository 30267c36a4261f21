/*
 * Builds one shared Retrofit instance whose OkHttp client adds JSON, bearer-token and device
 * headers to each request, with 120-second connect, read and write timeouts. getClient creates
 * both objects lazily, capturing the base URL, token and device id passed the first time; later
 * calls return the cached instance and ignore their arguments. resetApiClient clears both, so call
 * it before getClient whenever those values change.
 */
package com.oblero.oculus_hris.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit;
    private static OkHttpClient okHttpClient;

    public static Retrofit getClient(String baseUrl, String jsonWebToken, String deviceId) {

        if (okHttpClient == null) {
            initOkHttp(jsonWebToken, deviceId);
        }

        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient).
                    addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit;
    }

    private static void initOkHttp(final String authToken,String deviceId) {
        OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();
        long connection_time_out=120;
        httpClient.connectTimeout(connection_time_out, TimeUnit.SECONDS)
                .readTimeout(connection_time_out, TimeUnit.SECONDS)
                .writeTimeout(connection_time_out, TimeUnit.SECONDS);
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // addHeader appends rather than replaces, so a header the request already carries
                // would be sent twice; the method and body are copied, so the request is otherwise
                // unchanged.
                Request.Builder requestBuilder = original.newBuilder()
                        .addHeader("Accept", "application/json")
                        .addHeader("Request-Type", "")
                        .addHeader("Authorization", "bearer " + authToken)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Imei", deviceId)
                        .method(original.method(), original.body());
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        okHttpClient = httpClient.build();
    }

    public static void resetApiClient() {
        retrofit = null;
        okHttpClient = null;
    }

}
