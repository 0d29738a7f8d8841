/*
 * Holds one process-wide OkHttpClient behind a singleton and offers helpers that build requests
 * and enqueue them asynchronously. init must be called with a Context before anything else,
 * because every helper uses the client it creates. The client trusts the certificate from the
 * asset "server.cer", keeps cookies in memory per host, and uses a 5 s connect timeout and 10 s
 * read and write timeouts; later init calls change nothing. The request helpers only build and
 * enqueue, so results come back through the given Callback, or for doGet are only logged.
 */
package com.welroza.pulmonary.function.mehowapplication.server.network;

import android.content.Context;

import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.req.FileUploadReq;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocketListener;

public class HttpsIntegration {
    private final String TAG = "HttpsIntegration";
    /**
     * Created eagerly when the class loads; get always returns this one instance.
     */
    private static HttpsIntegration ins = new HttpsIntegration();
    public static HttpsIntegration get() {
        return ins;
    }
    private HttpsIntegration() {
    }
    private MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Stays null until init runs; every helper dereferences it.
     */
    private OkHttpClient mOkHttpClient = null;
    /**
     * Keyed by host name only, so cookies are shared across ports and paths of one host. It is
     * guarded by synchronizing on the map, because OkHttp calls the jar from its worker threads.
     */
    private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();
    public void init(Context con) {
        // The null check makes init idempotent: only the first call builds the client.
        if(mOkHttpClient==null) {
            LogUtil.w(TAG, "https init...");

            HttpsUtils.SSLParams sslParams=null;
            try {
                // The asset "server.cer" is passed as the single certificate stream to
                // HttpsUtils.getSslSocketFactory, and the result supplies the socket factory and
                // trust manager below.
                sslParams = HttpsUtils.getSslSocketFactory(new InputStream[]{con.getAssets().open("server.cer")}, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mOkHttpClient = new OkHttpClient.Builder()
                    .cookieJar(new CookieJar() {
                        @Override
                        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                            synchronized (cookieStore) {
                                // put replaces the host's whole list, so a cookie set by an
                                // earlier response but absent from a later one is dropped rather
                                // than merged.
                                cookieStore.put(url.host(), cookies);
                            }
                            LogUtil.e(TAG, "https sava cookis url: "+url+" cookies: "+cookies);
                        }

                        @Override
                        public List<Cookie> loadForRequest(HttpUrl url) {
                            List<Cookie> cookies;
                            synchronized (cookieStore) {
                                cookies = cookieStore.get(url.host());
                            }
                            LogUtil.e(TAG, "https load cookieStore: "+cookies);

                            // Returns an empty list instead of null when the host has no cookies.
                            return cookies != null ? cookies : new ArrayList<Cookie>();
                        }
                    })
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    })
                    .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                    .build();
        }
    }

    /**
     * The socket uses the shared client, so it has the same cookie store and TLS setup as the HTTP
     * calls.
     */
    public void connWebSocket(Request req, WebSocketListener wl){
        mOkHttpClient.newWebSocket( req,  wl);
        LogUtil.w(TAG, "newWebSocket conn ...");
    }

    /**
     * The response is only logged; nothing is returned to the caller.
     */
    public void doGet(String url) {
        //创建一个Request
        final Request request = new Request.Builder()
                .url(url)
                .build();

        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure( Call call, IOException e) {
                LogUtil.e(TAG, "doGet onFailure: "+e.toString());
            }

            @Override
            public void onResponse( Call call, Response response) throws IOException {
                LogUtil.i(TAG, "doGet response: "+response.toString());
                LogUtil.d(TAG, "doGet body: "+response.body().string());
            }
        });
    }

    /**
     * Sends pSign unchanged as a UTF-8 JSON body, so the bytes on the wire match what was signed.
     * headers() replaces any headers set on the builder up to this point.
     */
    public void doPost(String url, String pSign, Headers.Builder headerLen, Callback l) {
        //创建一个RequestBody(参数1：数据类型 参数2传递的json串)
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, pSign);

        //创建一个请求对象
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(headerLen.build())
                .build();

        mOkHttpClient.newCall(request);

        //请求加入调度
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the call on OkHttp's dispatcher, and l is invoked from a background thread.
        call.enqueue(l);
    }

    /**
     * A GET carrying the caller's headers; the body is left for the callback to stream.
     */
    public void downFile(String fileUrl, Headers.Builder builderHead, Callback l) {
        //创建一个Request
        final Request request = new Request.Builder()
                .headers(builderHead.build())
                .url(fileUrl)
                .build();

        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(l);
    }

    /**
     * A GET with no extra headers.
     */
    public void downFileThird(String fileUrl, Callback l) {
        //创建一个Request
        final Request request = new Request.Builder()
                .url(fileUrl)
                .build();

        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(l);
    }

    /**
     * Builds a multipart form with a "file" part whose content comes from getPathName and whose
     * file name comes from getFileName, plus a "reqParam" part holding the signed JSON.
     */
    public void uploadFile(FileUploadReq req, String pSign, Headers.Builder builderHead, Callback l) {
        // The part's media type is guessed from the local path's extension.
        MediaType MEDIA_TYPE =MediaType.parse(judgeType(req.getPathName()));

        //构造RequestBody
        MultipartBody.Builder requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", req.getFileName(),
                        RequestBody.create(MEDIA_TYPE, new File(req.getPathName())))
                .addFormDataPart("reqParam", pSign)
        ;

        //创建请求对象
        Request request = new Request.Builder()
                .header("Authorization", "Client-ID CLIENT_ID_PLACEHOLDER")
                .url(req.getUrl())
                .post(requestBody.build())
                .headers(builderHead.build())
                .build();
        //发送请求获取响应
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(l);
    }

    /**
     * Asks the JDK file-name map for a MIME type by file name; a name the map has no entry for
     * falls back to application/octet-stream.
     */
    private String judgeType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String type = fileNameMap.getContentTypeFor(fileName);
        if(type == null)
            type = "application/octet-stream"; // 文件默认二进制类型
        LogUtil.d(TAG, "contentTypeFor: "+type);
        return type;
    }

}
