/*
 * Sends app requests over the shared HTTPS client and turns every outcome into a BaseResp handed
 * to an OnRespHttpListener. Each signed call serializes the request to JSON with sorted fields and
 * adds timestamp and MD5 signature headers through takeSign. It then passes the JSON and headers
 * to HttpsIntegration to post, upload as multipart, or download. Transport failures become retCode
 * -1001 with the exception text, and non-200 statuses become the HTTP code and reason. A 200
 * response is either parsed into the caller's response class or streamed to a file.
 * HttpsIntegration.init must have run first, and the listener is called on an OkHttp background
 * thread rather than the caller's thread.
 */
package com.welroza.pulmonary.function.mehowapplication.server.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.OnRespHttpListener;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.req.BaseReq;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.req.FileDownloadReq;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.req.FileUploadReq;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.BaseResp;
import com.welroza.pulmonary.function.mehowapplication.server.tools.Constant;
import com.welroza.pulmonary.function.mehowapplication.server.tools.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

public class DataSendTransferHttp {
    public static final String TAG = "DataSendTransferHttp";

    /**
     * Adds a "timestamp" and a "sign" header to headerLen. The sign is the hash of the exact JSON
     * string followed by the timestamp and a fixed key, plus Constant.AES_SALT when the request
     * carries a token. Because the signature covers pSign, the string that is sent must be exactly
     * the one passed here.
     */
    private static void takeSign(BaseReq req, String pSign, Headers.Builder headerLen) {
        // Milliseconds since the epoch as a decimal string. The same string goes into both the
        // hash input and the header, so the receiver can rebuild the hash input.
        String timestamp = Long.toString(System.currentTimeMillis());//生成时间戳

        String ecsString;
        // Only a null token selects the unsalted form; any non-null token, even an empty one, adds
        // the salt. Example: pSign {"a":1} with timestamp 123 hashes {"a":1}123 followed by the
        // key, and then the salt if logged in.
        if (req.getToken() == null) {
            //未登录状态
            ecsString = pSign + timestamp + "SIGN_KEY_PLACEHOLDER";
        } else {
            //登录状态
            ecsString = pSign + timestamp + "SIGN_KEY_PLACEHOLDER" + Constant.AES_SALT;
        }

        String md5StrSign = MD5Util.encrypt(ecsString);
        LogUtil.d(TAG, "md5StrSign : " + md5StrSign);

        // add appends rather than replaces, so signing the same builder twice would leave two
        // timestamp and two sign entries.
        headerLen
                .add("timestamp", timestamp)//时间戳
                .add("sign", md5StrSign)//签名值，采用MD5算法
        ;
    }

    /**
     * http post请求
     *
     * @param req  发送报文
     * @param resp 返回报文
     * @param l    接收回调
     */
    public static void httpPostReq(BaseReq req, Class resp, OnRespHttpListener l) {
        // SortField fixes the key order, so the same request always yields the same string; this
        // one string is both signed and sent as the body.
        final String pSign = JSON.toJSONString(req, SerializerFeature.SortField);//返回固定key顺序的json
        LogUtil.w(TAG, "doPost req : " + pSign);
        Headers.Builder builderHead = new Headers.Builder();
        takeSign(req, pSign, builderHead);
        // doPost only enqueues the call; this method returns at once and the result arrives later
        // through l.
        HttpsIntegration.get().doPost(req.getUrl(), pSign, builderHead, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connect errors, timeouts, TLS errors and cancellations all land here with no
                // HTTP status.
                LogUtil.e(TAG, "\u63a5\u6536\u539f\u59cb\u6570\u636e doPost onFailure: " + e.toString());
                BaseResp bResp = new BaseResp();
                // -1001 marks a transport failure, kept apart from real HTTP status codes such as
                // 404 or 500.
                bResp.setRetCode(-1001);
                bResp.setMsg(e.toString());
                l.onResponse(bResp);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strResp = response.toString();
                LogUtil.i(TAG, "\u63a5\u6536\u539f\u59cb\u6570\u636e doPost response \u72b6\u6001\u4fe1\u606f: " + strResp);
                // Falls back to "session null" when there is no Set-Cookie header. split(";")[0]
                // keeps only the first attribute, so "JSESSIONID=abc; Path=/" becomes
                // "JSESSIONID=abc". The value is only printed; the client's CookieJar keeps the
                // real cookies.
                String responseCooike = response.header("Set-Cookie", "session null");
                LogUtil.i(TAG, "responseCooike: " + responseCooike);
                String cookie = responseCooike.split(";")[0];
                System.out.println("=========\u63a5\u53e3\u8fd4\u56de\u7684=========sessionId\uff1a" + cookie);
                // Only exactly 200 counts as success; other 2xx codes such as 204 take the error
                // branch.
                if (response.code() == 200) {
                    // string() reads the whole body into memory, and a body can be read only once.
                    String body = response.body().string();
                    LogUtil.d(TAG, "\u6b63\u786e\u7684http\u56de\u5e94 doPost body: " + body);
                    // Parses into the caller's class, so resp must be BaseResp or a subclass, or
                    // the cast throws inside the callback.
                    BaseResp bResp = (BaseResp) JSON.parseObject(body, resp);
                    l.onResponse(bResp);
                } else {
                    LogUtil.w(TAG, "1 \u9519\u8bef\u7684http\u56de\u5e94  \u72b6\u6001\u7801\u4e0d\u5bf9\uff1a" + response.code());
                    LogUtil.w(TAG, "1 \u9519\u8bef\u7684http\u56de\u5e94  \u9519\u8bef\u4fe1\u606f\uff1a" + response.body().string());
                    BaseResp bResp = new BaseResp();
                    // Example: a 404 gives retCode 404 and the status line's reason text as msg.
                    bResp.setRetCode(response.code());
                    bResp.setMsg(response.message());
                    l.onResponse(bResp);
                }
            }
        });
    }

    /**
     * http 上传文件请求
     *
     * @param req  发送报文
     * @param resp 返回报文
     * @param l    接收回调
     */
    public static void httpUploadReq(FileUploadReq req, Class resp, OnRespHttpListener l) {
        // Signed the same way as httpPostReq, but here the JSON travels as a multipart form field
        // instead of as the raw body.
        final String pSign = JSON.toJSONString(req, SerializerFeature.SortField);//返回固定key顺序的json
        LogUtil.w(TAG, "doPost req : " + pSign);
        Headers.Builder builderHead = new Headers.Builder();
        takeSign(req, pSign, builderHead);
        // uploadFile sends the file part and this JSON together; the response handling below
        // matches httpPostReq.
        HttpsIntegration.get().uploadFile(req, pSign, builderHead, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "\u63a5\u6536\u539f\u59cb\u6570\u636e doPost onFailure: " + e.toString());
                BaseResp bResp = new BaseResp();
                bResp.setRetCode(-1001);
                bResp.setMsg(e.toString());
                l.onResponse(bResp);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strResp = response.toString();
                LogUtil.i(TAG, "\u63a5\u6536\u539f\u59cb\u6570\u636e doPost response \u72b6\u6001\u4fe1\u606f: " + strResp);
                String responseCooike = response.header("Set-Cookie", "session null");
                LogUtil.i(TAG, "responseCooike: " + responseCooike);
                String cookie = responseCooike.split(";")[0];
                LogUtil.w(TAG, "=========\u63a5\u53e3\u8fd4\u56de\u7684=========sessionId\uff1a" + cookie);

                // Same success rule: only status 200 is parsed into resp, and anything else
                // reports the status code.
                if (response.code() == 200) {
                    String body = response.body().string();
                    LogUtil.d(TAG, "\u6b63\u786e\u7684http\u56de\u5e94 doPost body: " + body);
                    BaseResp bResp = (BaseResp) JSON.parseObject(body, resp);
                    l.onResponse(bResp);
                } else {
                    LogUtil.w(TAG, "1 \u9519\u8bef\u7684http\u56de\u5e94  \u72b6\u6001\u7801\u4e0d\u5bf9\uff1a" + response.code());
                    LogUtil.w(TAG, "1 \u9519\u8bef\u7684http\u56de\u5e94  \u9519\u8bef\u4fe1\u606f\uff1a" + response.body().string());
                    BaseResp bResp = new BaseResp();
                    bResp.setRetCode(response.code());
                    bResp.setMsg(response.message());
                    l.onResponse(bResp);
                }
            }
        });
    }

    /**
     * http 下载文件请求（带签名头）
     *
     * @param req  发送报文
     * @param resp 返回报文
     * @param l    接收回调
     */
    public static void httpDownloadReq(FileDownloadReq req, Class resp, OnRespHttpListener l) {
        // The JSON is used only to compute the signature; downFile sends a GET that carries just
        // the signed headers.
        final String pSign = JSON.toJSONString(req, SerializerFeature.SortField);//返回固定key顺序的json
        LogUtil.w(TAG, "doPost req : " + pSign);

        Headers.Builder builderHead = new Headers.Builder();
        takeSign(req, pSign, builderHead);

        HttpsIntegration.get().downFile(req.getUrl(), builderHead, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "\u63a5\u6536\u539f\u59cb\u6570\u636e doPost onFailure: " + e.toString());
                BaseResp bResp = new BaseResp();
                bResp.setRetCode(-1001);
                bResp.setMsg(e.toString());
                l.onResponse(bResp);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On 200 the body is streamed to disk and the listener gets retCode 0. No JSON is
                // parsed, so resp plays no part here.
                if (response.code() == 200) {
                    LogUtil.d(TAG, "\u6b63\u786e\u7684http\u56de\u5e94 downFile ");
                    File file = null;
                    InputStream is = null;
                    // A 2048-byte buffer; each write copies only the len bytes just read, because
                    // the last chunk is usually shorter.
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        // contentLength is -1 when the server does not state a length; it is only
                        // logged.
                        long total = response.body().contentLength();
                        LogUtil.w(TAG, "total: " + total);

                        // The target is fileDir/fileName. FileOutputStream truncates an existing
                        // file, and a missing directory raises FileNotFoundException, which goes
                        // to the catch below.
                        file = new File(req.getFileDir(), req.getFileName());
                        LogUtil.d(TAG, "\u5f00\u59cb\u5199\u5165\u6587\u4ef6: " + file.getAbsoluteFile());
                        fos = new FileOutputStream(file);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        // Flushes before reporting success, so the file is complete when the
                        // listener sees retCode 0.
                        fos.flush();
                        LogUtil.d(TAG, "\u6587\u4ef6\u5b8c\u6210\u5199\u5165: " + file.getAbsoluteFile());
                        BaseResp bResp = new BaseResp();
                        bResp.setRetCode(0);
                        bResp.setMsg(response.message());
                        l.onResponse(bResp);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes a partly written file so a failed transfer leaves no truncated
                        // copy; deleting a file that was never created does nothing.
                        if (file != null) file.delete();
                        BaseResp bResp = new BaseResp();
                        bResp.setRetCode(-1001);
                        bResp.setMsg(e.toString());
                        l.onResponse(bResp);
                    } finally {
                        // Both streams are closed whatever happened; an IOException from close
                        // leaves onResponse after the listener has already been called.
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    }
                } else {
                    LogUtil.w(TAG, "1 \u9519\u8bef\u7684http\u56de\u5e94  \u72b6\u6001\u7801\u4e0d\u5bf9\uff1a" + response.code());
                    LogUtil.w(TAG, "1 \u9519\u8bef\u7684http\u56de\u5e94  \u9519\u8bef\u4fe1\u606f\uff1a" + response.body().string());
                    BaseResp bResp = new BaseResp();
                    bResp.setRetCode(response.code());
                    bResp.setMsg(response.message());
                    l.onResponse(bResp);
                }
            }
        });
    }

    /**
     * http 下载文件请求（不带签名头），参数里url传入要访问的地址
     *
     * @param req  发送报文
     * @param resp 返回报文
     * @param l    接收回调
     */
    public static void httpDownloadThirdReq(FileDownloadReq req, Class resp, OnRespHttpListener l) {
        LogUtil.w(TAG, "url req : " + req);

        // No signature headers are added: a plain GET to whatever URL the request holds, though
        // the shared cookie jar may still attach cookies stored for that host.
        HttpsIntegration.get().downFileThird(req.getUrl(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "\u63a5\u6536\u539f\u59cb\u6570\u636e doPost onFailure: " + e.toString());
                BaseResp bResp = new BaseResp();
                bResp.setRetCode(-1001);
                bResp.setMsg(e.toString());
                l.onResponse(bResp);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Same streaming, cleanup and result codes as httpDownloadReq; only the log prefix
                // differs.
                if (response.code() == 200) {
                    LogUtil.d(TAG, "3 \u6b63\u786e\u7684http\u56de\u5e94 downFile ");
                    File file = null;
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        long total = response.body().contentLength();
                        LogUtil.w(TAG, "3 total: " + total);

                        file = new File(req.getFileDir(), req.getFileName());
                        LogUtil.d(TAG, "3 \u5f00\u59cb\u5199\u5165\u6587\u4ef6: " + file.getAbsoluteFile());
                        fos = new FileOutputStream(file);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                        LogUtil.d(TAG, "3 \u6587\u4ef6\u5b8c\u6210\u5199\u5165: " + file.getAbsoluteFile());
                        BaseResp bResp = new BaseResp();
                        bResp.setRetCode(0);
                        bResp.setMsg(response.message());
                        l.onResponse(bResp);
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (file != null) file.delete();
                        BaseResp bResp = new BaseResp();
                        bResp.setRetCode(-1001);
                        bResp.setMsg(e.toString());
                        l.onResponse(bResp);
                    } finally {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    }
                } else {
                    LogUtil.w(TAG, "3 \u9519\u8bef\u7684http\u56de\u5e94  \u72b6\u6001\u7801\u4e0d\u5bf9\uff1a" + response.code());
                    LogUtil.w(TAG, "3 \u9519\u8bef\u7684http\u56de\u5e94  \u9519\u8bef\u4fe1\u606f\uff1a" + response.body().string());
                    BaseResp bResp = new BaseResp();
                    bResp.setRetCode(response.code());
                    bResp.setMsg(response.message());
                    l.onResponse(bResp);
                }
            }
        });
    }
}
