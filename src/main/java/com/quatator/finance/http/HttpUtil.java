/*
 * Builds every request from a URL, a params map and a callback, runs it asynchronously and reports
 * back on the main thread. get, post and upload each merge the params with the login token through
 * withToken, rewrite the host through serverUrl and hand a Request.Builder to execute. execute
 * adds the token header, reads the callback's target type by reflection, posts onBefore and
 * enqueues the call. On OkHttp's thread, parse turns the body into a Runnable that picks
 * onSuccess, onFailed or onException, and runOnMain posts that outcome followed by onAfter.
 */
package com.quatator.finance.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatator.finance.user.UserManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every request of the app, on the OkHttpClient handed to OkHttpUtils.initClient. get sends the
 * params in the query string, post as a form body, upload as a multipart form. A logged-in user's
 * token goes along as header "token" and param "token". Null params and null values are left out.
 * <p>
 * The system property "finance.server" (e.g. http://127.0.0.1:8080) points the hosts below at
 * another server; without it the URLs stand.
 */
public class HttpUtil {

    /**
     * Read again on every request in serverUrl, so setting or clearing it applies to the next call
     * without a restart.
     */
    public static final String SERVER_PROPERTY = "finance.server";

    /**
     * URLs under this host get no token, in neither header nor params; token() tests it as a
     * prefix of the url as passed.
     */
    private static final String WEIXIN_HOST = "https://api.weixin.qq.com";

    /**
     * Prefixes serverUrl may replace, tried in order; the first match wins. WEIXIN_HOST is in the
     * list, so it can be redirected too.
     */
    private static final String[] HOSTS = {"https://api.newsfeed.example", "https://api.service.example", WEIXIN_HOST};

    public static void get(Context context, String url, Map<String, String> params, AjaxCallback callback) {
        // url must still be an absolute http or https URL after serverUrl, because HttpUrl.parse
        // gives null otherwise. addQueryParameter encodes each key and value.
        HttpUrl.Builder builder = HttpUrl.parse(serverUrl(url)).newBuilder();
        for (Map.Entry<String, String> param : withToken(context, url, params).entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        // The url as passed, not the rewritten one, goes to execute, so token() still recognises
        // the WeChat host after a redirect.
        execute(context, url, new Request.Builder().url(builder.build()), callback);
    }

    public static void post(Context context, String url, Map<String, String> params, AjaxCallback callback) {
        // Form-encoded body whose fields keep the insertion order of withToken's LinkedHashMap,
        // with the token last.
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : withToken(context, url, params).entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        execute(context, url, new Request.Builder().url(serverUrl(url)).post(body.build()), callback);
    }

    public static void upload(Context context, String url, File file, AjaxCallback callback) {
        // The MIME type is guessed from the file name's extension, e.g. a .jpg name gives
        // image/jpeg; an unknown extension gives null, which falls back to
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        // The file goes in part "file". upload takes no other params, so the token, when there is
        // one, is the only extra form field.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
        for (Map.Entry<String, String> param : withToken(context, url, null).entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        execute(context, url, new Request.Builder().url(serverUrl(url)).post(body.build()), callback);
    }

    /**
     * The URL with its host replaced by the "finance.server" setting, when that is set.
     */
    private static String serverUrl(String url) {
        // An unset or empty property leaves the URL unchanged.
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            for (String host : HOSTS) {
                if (url.startsWith(host)) {
                    // Only the matched prefix is swapped; path and query stay. With server S and
                    // url WEIXIN_HOST + "/sns/x", the result is S + "/sns/x", so S must not end in
                    // a slash or the path gets two.
                    return server + url.substring(host.length());
                }
            }
        }
        return url;
    }

    /**
     * The app's login token; never sent to WeChat.
     */
    private static String token(Context context, String url) {
        if (url.startsWith(WEIXIN_HOST)) {
            return null;
        }
        // An empty token counts as logged out and becomes null, so callers test only for null.
        String token = UserManager.getInstance().getToken(context);
        return TextUtils.isEmpty(token) ? null : token;
    }

    /**
     * Copies into a new map, so the caller's map is left as it was. Entries with null values are
     * dropped, and a "token" key in params is overwritten by the login token when one exists,
     * since the token is put last.
     */
    private static Map<String, String> withToken(Context context, String url, Map<String, String> params) {
        Map<String, String> all = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    all.put(param.getKey(), param.getValue());
                }
            }
        }
        String token = token(context, url);
        if (token != null) {
            all.put("token", token);
        }
        return all;
    }

    private static void execute(Context context, String url, Request.Builder builder, final AjaxCallback callback) {
        // The header value comes from the same token() lookup with the same url as the param
        // value.
        String token = token(context, url);
        if (token != null) {
            builder.header("token", token);
        }
        final Request request = builder.build();
        // Resolved on the calling thread from the callback's class before enqueueing, so parse
        // knows what type to build.
        final Type type = responseType(callback);
        // Runs inline on the main thread, or is posted from elsewhere. Either way it precedes any
        // result, because the result is also posted to the main Looper, which runs messages in
        // order.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, 0);
            }
        });
        // Uses the client handed to OkHttpUtils, so its timeouts and any interceptors set there
        // apply. enqueue runs the call on OkHttp's threads, so both callbacks below arrive off the
        // main thread.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Network failures such as no connection or a timeout end with onException
                        // and then onAfter; the code passed is always 0.
                        callback.onException(e, 0);
                        callback.onAfter(0);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                Runnable result;
                try {
                    // A non-2xx status becomes an IOException and so takes the onException path
                    // without reading the envelope, e.g. a 500 reports "HTTP 500".
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The body is read and parsed here on the OkHttp thread, and only the
                    // resulting Runnable goes to the main thread. A JSON error or a failed cast
                    // inside parse also lands in the catch.
                    result = parse(response.body().string(), type, callback);
                } catch (final Exception e) {
                    result = new Runnable() {
                        @Override
                        public void run() {
                            callback.onException(e, 0);
                        }
                    };
                } finally {
                    // Closed on every path, after the body is read or the error is caught, to free
                    // the connection.
                    response.close();
                }
                // The outcome and onAfter run in one posted Runnable, so no other main-thread
                // message can run between them.
                final Runnable outcome = result;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        outcome.run();
                        callback.onAfter(0);
                    }
                });
            }
        });
    }

    /**
     * Parses the body into the callback's type and picks onSuccess or onFailed. An HttpResponse is
     * the app's envelope, decided by HttpResponse.isSuccess; any other type is a plain JSON answer
     * (WeChat's), which fails when it carries a non-zero "errcode".
     */
    private static Runnable parse(String body, Type type, final AjaxCallback callback) {
        // Typed parse: for HttpResponse<List<X>>, data is filled as a List of X; for a raw
        // HttpResponse, data stays an untyped JSON value.
        final Object parsed = JSON.parseObject(body, type);
        final boolean success;
        final int code;
        final String msg;
        // Takes the raw class so a parameterised and a raw HttpResponse are handled alike. Any
        // other Type kind fails this cast, which execute reports through onException.
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (raw == HttpResponse.class) {
            HttpResponse response = (HttpResponse) parsed;
            success = response.isSuccess();
            code = response.code;
            msg = response.msg;
        } else {
            // A second, untyped parse reads errcode and errmsg. A missing errcode reads as 0, so
            // an answer without one counts as success; a body that is not a JSON object throws.
            JSONObject json = JSON.parseObject(body);
            code = json.getIntValue("errcode");
            success = code == 0;
            msg = json.getString("errmsg");
        }
        // The choice is made here, but the callback call is deferred so execute can run it on the
        // main thread.
        return new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(parsed);
                } else {
                    callback.onFailed(code, msg);
                }
            }
        };
    }

    /**
     * T of the callback's generic superclass, e.g. HttpResponse&lt;List&lt;SlideInfo&gt;&gt;; a raw
     * callback gets a raw HttpResponse.
     */
    private static Type responseType(AjaxCallback callback) {
        // Walks up from the concrete class. An anonymous
        // EmptyResultCallback<HttpResponse<SearchInfo>> yields HttpResponse<SearchInfo> at the
        // first step. A superclass argument that is still a type variable, like T in
        // ResultCallback<T> seen from EmptyResultCallback, is skipped, and the walk moves one
        // level up.
        for (Class<?> c = callback.getClass(); c != AjaxCallback.class; c = c.getSuperclass()) {
            Type superclass = c.getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) superclass).getActualTypeArguments()[0];
                if (!(argument instanceof TypeVariable)) {
                    return argument;
                }
            }
        }
        // Reached when no concrete argument exists, e.g. a plain new EmptyResultCallback() or a
        // raw subclass, so the body is read as an HttpResponse with untyped data.
        return HttpResponse.class;
    }

    private static void runOnMain(Runnable runnable) {
        // Already on the main thread, it runs at once; elsewhere a Handler on the main Looper
        // queues it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
