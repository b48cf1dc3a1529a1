/*
 * Provides static OkHttp helpers. Each call builds a fresh client whose connect and read timeouts
 * are the given milliseconds (5000 by default), and each request carries a fixed User-Agent. The
 * GET and form-POST overloads are layered: string-returning convenience methods call ones
 * returning ResponseBody or Response, and every path ends in the synchronous execRequest. The
 * Observable factories wrap get and post so that the blocking call runs on RxJava's io scheduler
 * when subscribed, and the Android variants deliver the result on the main thread.
 */
package com.syrivel.android.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpUtil {
    public static final int DEFAULT_TIMEOUT = 5000;
    private static final String CLIENT_USER_AGENT = "ActivTouch-Android-Client";
    private static final MediaType POST_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");

    private static Observable<String> newAsyncHttpStream(final String url) {
        // Nothing is sent until subscription, and each subscriber triggers its own request. The
        // body string is emitted once and then completion follows, while any exception goes to
        // onError.
        return Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            try {
                subscriber.onNext(get(url));
                subscriber.onCompleted();
            } catch (final Exception e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<String> newAndroidAsyncHttpStream(final String url) {
        // subscribeOn(io) keeps the network call off the main thread; observeOn only moves onNext
        // and onError delivery onto it.
        return newAsyncHttpStream(url).observeOn(AndroidSchedulers.mainThread());
    }

    private static Observable<String> newAsyncHttpPostStream(final String url, final String params) {
        return Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            try {
                subscriber.onNext(post(url, params));
                subscriber.onCompleted();
            } catch (final Exception e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<String> newAndroidAsyncHttpPostStream(final String url, final String params) {
        return newAsyncHttpPostStream(url, params).observeOn(AndroidSchedulers.mainThread());
    }

    public static OkHttpClient newHttpClient() {
        return newHttpClient(DEFAULT_TIMEOUT);
    }

    public static OkHttpClient newHttpClient(final int timeout) {
        return newHttpClientBuilder(timeout).build();
    }

    /**
     * The builder is returned unbuilt so callers can add settings. The timeout is applied to
     * connect and read but not to write.
     */
    public static OkHttpClient.Builder newHttpClientBuilder(final int timeout) {
        final OkHttpClient.Builder okClientBuilder = new OkHttpClient.Builder();
        okClientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        okClientBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        return okClientBuilder;
    }

    public static Request.Builder newHttpRequestBuilder(final String url) {
        return new Request.Builder().addHeader("User-Agent", CLIENT_USER_AGENT).url(url);
    }

    public static String get(final String url) throws IOException {
        // string() reads the whole body into memory; the HTTP status is not checked, so an error
        // page is returned as text.
        return get(url, DEFAULT_TIMEOUT).string();
    }

    public static InputStream getByte(final String url) throws IOException {
        // The caller owns the returned stream and must close it, because the response stays open
        // until then.
        return get(url, DEFAULT_TIMEOUT).byteStream();
    }

    public static ResponseBody get(final String url, final int timeout) throws IOException {
        return getResponse(url, timeout).body();
    }

    public static Response getResponse(final String url) throws IOException {
        return getResponse(url, DEFAULT_TIMEOUT);
    }

    public static Response getResponse(final String url, final int timeout) throws IOException {
        final OkHttpClient httpClient = newHttpClient(timeout);
        return getResponse(httpClient, url);
    }

    /**
     * This overload takes no timeout; whatever the supplied client was built with applies.
     */
    public static Response getResponse(final OkHttpClient client, String url) throws IOException {
        final Request request = newHttpRequestBuilder(url).build();
        return execRequest(client, request);
    }

    public static Response getResponse(final Request request, final int timeout) throws IOException {
        final OkHttpClient httpClient = newHttpClient(timeout);
        return execRequest(httpClient, request);
    }

    public static String post(final String url, final String params) throws IOException {
        return post(url, params, DEFAULT_TIMEOUT).body().string();
    }

    public static Response post(final String url, final String params, final int timeout) throws IOException {
        final OkHttpClient httpClient = newHttpClient(timeout);

        // params are sent as-is in a form-encoded body, so the caller must URL-encode names and
        // values.
        final RequestBody body = RequestBody.create(POST_MEDIA_TYPE, params);
        final Request request = newHttpRequestBuilder(url).post(body).build();

        return execRequest(httpClient, request);
    }

    private static Response execRequest(final OkHttpClient httpClient, final Request request) throws IOException {
        // execute() blocks the calling thread, so callers on the Android main thread get
        // NetworkOnMainThreadException.
        return httpClient.newCall(request).execute();
    }

}
