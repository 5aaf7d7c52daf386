/*
 * Collects name/value pairs and writes them as the request body. With no File values the body is
 * url-encoded form text. Otherwise it is multipart/form-data: each File part carries the file's
 * bytes, and every other value its String.valueOf text.
 */
package com.ixmerel.tools.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数：名、值交替；null 值不发送，File 值以 multipart 上传
 */
public class WRequestParams {
    /**
     * Entries of {name as String, non-null value} in insertion order; a repeated name is kept as a
     * separate entry.
     */
    private final List<Object[]> params = new ArrayList<>();

    public void addBodyParameter(Object... keyValuePairs) {
        // Steps two at a time, so a trailing name without a value is dropped. For example, (a, 1,
        // b) adds only a=1.
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            if (keyValuePairs[i + 1] != null) {
                params.add(new Object[]{String.valueOf(keyValuePairs[i]), keyValuePairs[i + 1]});
            }
        }
    }

    void writeTo(HttpURLConnection conn) throws IOException {
        boolean multipart = false;
        for (Object[] p : params) {
            // A single File switches the whole body to multipart.
            multipart |= p[1] instanceof File;
        }
        // The whole body, file contents included, is built in memory and written in one call.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (multipart) {
            // nanoTime gives a boundary per request; it must not occur inside any part's content.
            String boundary = "----WRequestParams" + System.nanoTime();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (Object[] p : params) {
                // For example, name=1 becomes --B, CRLF, Content-Disposition: form-data;
                // name="name", CRLF CRLF, 1, CRLF.
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"").getBytes("UTF-8"));
                if (p[1] instanceof File) {
                    File file = (File) p[1];
                    body.write(("; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    body.write(Files.readAllBytes(file.toPath()));
                } else {
                    body.write(("\r\n\r\n" + p[1]).getBytes("UTF-8"));
                }
                body.write("\r\n".getBytes("UTF-8"));
            }
            // The delimiter with two trailing dashes closes the multipart body.
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            StringBuilder form = new StringBuilder();
            for (Object[] p : params) {
                // Names and values are percent-encoded with spaces as +. For example, q="a b" and
                // n=1 give q=a+b&n=1.
                form.append(form.length() == 0 ? "" : "&").append(encode(p[0])).append('=').append(encode(p[1]));
            }
            body.write(form.toString().getBytes("UTF-8"));
        }
        // getOutputStream connects and sends the headers, so Content-Type must already be set
        // above.
        conn.getOutputStream().write(body.toByteArray());
    }

    private static String encode(Object value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
}
