/*
 * Posts a file plus text fields as multipart/form-data on a new thread and reports to the callback
 * set beforehand. upload calls onShow on the caller's thread, then post writes the whole body. The
 * response is read from the normal or the error stream, parsed as JSON and passed to onComplete;
 * any exception leads to onError instead. onComplete and onError run on the worker thread, so
 * callers must post any UI work themselves.
 */
package com.garnolia.wstt.util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 以multipart/form-data在后台上传文件
 */
public class UploadManager {
    /**
     * Created lazily, so every user of getInstance shares this one instance and its single
     * callback.
     */
    private static UploadManager instance;
    private UploadCallback callback;

    public static UploadManager getInstance() {
        if (instance == null)
            instance = new UploadManager();
        return instance;
    }

    public void setUploadCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /**
     * @param path   文件路径
     * @param field  文件的字段名
     * @param url    上传地址
     * @param params 其他字段
     * @param cookie 请求带的cookie，可为null
     */
    public void upload(final String path, final String field, final String url,
                       final Map<String, String> params, final String cookie) {
        // The callback is read when upload is called, so a later setUploadCallback does not
        // redirect an upload already running; a callback must be set beforehand.
        final UploadCallback callback = this.callback;
        callback.onShow();
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = post(path, field, url, params, cookie);
                    int code = conn.getResponseCode();
                    // Responses with codes from 400 up are read from the error stream. A 500 whose
                    // body is "{}" still reaches onComplete with code 500, so callers must check
                    // the code.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(in, body);
                    // A body that is not a JSON object throws here, and the upload ends in
                    // onError.
                    callback.onComplete(code, new JSONObject(body.toString("UTF-8")));
                } catch (Exception e) {
                    LogUtils.debug("---upload failed: " + e);
                    callback.onError();
                }
            }
        }.start();
    }

    private HttpURLConnection post(String path, String field, String url,
                                   Map<String, String> params, String cookie) throws Exception {
        // A random UUID serves as the boundary, making it unlikely to appear inside the fields or
        // the file.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // The Cookie header is sent only when a cookie is given.
        if (cookie != null)
            conn.setRequestProperty("Cookie", cookie);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        // params must not be null. Each field becomes one part; for example, type=icon_mem becomes
        // --B, a CRLF, Content-Disposition: form-data; name="type", a blank line, icon_mem and a
        // CRLF.
        for (Map.Entry<String, String> param : params.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                    + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
        }
        // The file part comes after all the fields. It is named by field and uses only the last
        // path component as its filename.
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field
                + "\"; filename=\"" + new File(path).getName()
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        copy(new FileInputStream(path), out);
        // The closing boundary ends with two dashes. Closing the stream finishes the request body
        // before getResponseCode reads the answer.
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        return conn;
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1. Only the input stream is closed; the caller
        // still owns the output.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        in.close();
    }

    public interface UploadCallback {
        void onShow();

        void onComplete(int code, JSONObject rs);

        void onError();

        void onCancel();
    }
}
