/* Stand-in for Kongzue BaseOkHttp V3, modified fork (not served by any registry): only the members this app calls. */
package com.kongzue.baseokhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kongzue.baseokhttp.listener.ParameterInterceptListener;
import com.kongzue.baseokhttp.listener.ResponseInterceptListener;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.BaseOkHttp;
import com.kongzue.baseokhttp.util.JsonMap;
import com.kongzue.baseokhttp.util.Parameter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Set<String> IN_FLIGHT = ConcurrentHashMap.newKeySet();
    private static OkHttpClient client;

    /** POST with the parameters as a form body. */
    public static void POST(Context context, String url, Parameter parameter, ResponseListener listener) {
        String full = fullUrl(url);
        try {
            Parameter params = intercept(context, full, parameter);
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.add(entry.getKey(), text(entry.getValue()));
            }
            send(context, full, null, form.build(), params.toString(), listener);
        } catch (RuntimeException e) {
            deliver(context, full, null, e, listener);
        }
    }

    /** POST with a JSON body. */
    public static void JSONPOST(Context context, String url, String json, ResponseListener listener) {
        jsonPostWithHeader(context, url, null, json, listener);
    }

    /** POST with the given headers and a JSON body. */
    public static void jsonPostWithHeader(Context context, String url, Parameter header, String json, ResponseListener listener) {
        String full = fullUrl(url);
        try {
            String body = intercept(context, full, json == null ? "" : json);
            send(context, full, header, RequestBody.create(JSON, body), body, listener);
        } catch (RuntimeException e) {
            deliver(context, full, null, e, listener);
        }
    }

    /** POST with the given headers and the string sent as is, as application/json. */
    public static void postHeaderWithStringBody(Context context, String url, Parameter header, String body, ResponseListener listener) {
        String full = fullUrl(url);
        try {
            String text = body == null ? "" : body;
            send(context, full, header, RequestBody.create(JSON, text), text, listener);
        } catch (RuntimeException e) {
            deliver(context, full, null, e, listener);
        }
    }

    /** POST with the given headers and a multipart body: File values, and each File in a List value, become file parts, other values form parts. */
    public static void postHeadAndBody(Context context, String url, Parameter header, Parameter body, ResponseListener listener) {
        String full = fullUrl(url);
        try {
            Parameter params = intercept(context, full, body);
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                for (Object part : value instanceof List ? (List<?>) value : Collections.singletonList(value)) {
                    if (part instanceof File) {
                        File file = (File) part;
                        String type = URLConnection.guessContentTypeFromName(file.getName());
                        MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                        multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
                    } else {
                        multipart.addFormDataPart(entry.getKey(), text(part));
                    }
                }
            }
            send(context, full, header, multipart.build(), params.toString(), listener);
        } catch (RuntimeException e) {
            deliver(context, full, null, e, listener);
        }
    }

    /** GET with the given headers; the parameters are appended to the url as a query string. */
    public static void getSimply(Context context, String url, Parameter header, Parameter parameter, ResponseListener listener) {
        String full = fullUrl(url);
        try {
            String query = intercept(context, full, parameter).toParameterString();
            if (!query.isEmpty()) {
                full = full + (full.contains("?") ? "&" : "?") + query;
            }
            send(context, full, header, null, "", listener);
        } catch (RuntimeException e) {
            deliver(context, full, null, e, listener);
        }
    }

    /** GET with the parameters appended to the url as a query string. */
    public static void urlAppendGet(Context context, String url, Parameter parameter, ResponseListener listener) {
        getSimply(context, url, null, parameter, listener);
    }

    private static String fullUrl(String url) {
        String path = url == null ? "" : url;
        if (path.startsWith("http")) {
            return path;
        }
        String base = BaseOkHttp.serviceUrl == null ? "" : BaseOkHttp.serviceUrl;
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.isEmpty() && !base.endsWith("/") && !path.isEmpty() && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }

    private static Parameter intercept(Context context, String url, Parameter parameter) {
        Parameter params = parameter == null ? new Parameter() : parameter;
        ParameterInterceptListener<JsonMap> interceptor = BaseOkHttp.parameterInterceptListener;
        if (interceptor == null) {
            return params;
        }
        JsonMap result = interceptor.onIntercept(context, url, new JsonMap(params));
        if (result == null) {
            return params;
        }
        Parameter replaced = new Parameter();
        replaced.putAll(result);
        return replaced;
    }

    /** Only a JSON object body goes through the interceptor; other bodies are sent unchanged. */
    private static String intercept(Context context, String url, String json) {
        ParameterInterceptListener<JsonMap> interceptor = BaseOkHttp.parameterInterceptListener;
        JsonMap map = interceptor == null ? null : JsonMap.parse(json);
        if (map == null) {
            return json;
        }
        JsonMap result = interceptor.onIntercept(context, url, map);
        return result == null ? json : result.toString();
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static void send(Context context, String url, Parameter header, RequestBody body, String signature, ResponseListener listener) {
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, BaseOkHttp.overallHeader);
        addHeaders(builder, header);
        builder.method(body == null ? "GET" : "POST", body);
        Request request = builder.build();
        final String key = request.method() + " " + url + " " + request.headers() + " " + signature;
        if (BaseOkHttp.disallowSameRequest && !IN_FLIGHT.add(key)) {
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                IN_FLIGHT.remove(key);
                deliver(context, url, null, e, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try {
                    text = read(response);
                } catch (IOException e) {
                    IN_FLIGHT.remove(key);
                    deliver(context, url, null, e, listener);
                    return;
                } finally {
                    response.close();
                }
                IN_FLIGHT.remove(key);
                if (response.isSuccessful()) {
                    deliver(context, url, text, null, listener);
                } else {
                    String message = "HTTP " + response.code() + (response.message().isEmpty() ? "" : " " + response.message());
                    deliver(context, url, text.isEmpty() ? null : text, new IOException(message), listener);
                }
            }
        });
    }

    private static void addHeaders(Request.Builder builder, Parameter headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : headers.entrySet()) {
            builder.header(entry.getKey(), text(entry.getValue()));
        }
    }

    /** Reads the body, unpacking it when an Accept-Encoding header set by the app kept OkHttp from doing so. */
    private static String read(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null || body.contentLength() == 0) {
            return "";
        }
        InputStream in = body.byteStream();
        String encoding = response.header("Content-Encoding");
        if ("gzip".equalsIgnoreCase(encoding)) {
            in = new GZIPInputStream(in);
        } else if ("deflate".equalsIgnoreCase(encoding)) {
            in = new InflaterInputStream(in);
        }
        MediaType type = body.contentType();
        Charset charset = type == null ? StandardCharsets.UTF_8 : type.charset(StandardCharsets.UTF_8);
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), charset);
        }
    }

    private static void deliver(Context context, String url, String response, Exception error, ResponseListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ResponseInterceptListener interceptor = BaseOkHttp.responseInterceptListener;
            if (interceptor != null && !interceptor.onResponse(context, url, response, error)) {
                return;
            }
            if (listener != null) {
                listener.onResponse(response, error);
            }
        });
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
