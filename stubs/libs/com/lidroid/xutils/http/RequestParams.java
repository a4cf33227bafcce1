/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves:
 * the parameters of one request, query-string values and file parts.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Parameters of one request. Query-string parameters keep their order; a name may occur more
 * than once, and a null value is sent as an empty one. File parameters make the request body a
 * multipart/form-data entity.
 */
public class RequestParams {

    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<FilePart> fileParams = new ArrayList<FilePart>();

    /** One file part of the multipart body. */
    private static class FilePart {
        final String name;
        final File file;
        final String mimeType;

        FilePart(String name, File file, String mimeType) {
            this.name = name;
            this.file = file;
            this.mimeType = mimeType;
        }
    }

    /** Adds a parameter to the URL query string; the value is URL-encoded as UTF-8 when sent. */
    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    /** Adds a file to the multipart body under {@code name}, declared with {@code mimeType}. */
    public void addBodyParameter(String key, File file, String mimeType) {
        // Only file body parameters exist in this stub; xUtils also takes string body values, sent
        // form-encoded or as text parts.
        fileParams.add(new FilePart(key, file, mimeType));
    }

    /**
     * The query-string parameters as {@code name=value&...}, both URL-encoded as UTF-8; empty
     * when there are none.
     */
    public String getQueryString() {
        StringBuilder sb = new StringBuilder();
        for (String[] param : queryParams) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(param[0])).append('=').append(encode(param[1]));
        }
        return sb.toString();
    }

    /** Whether the request carries file parts, i.e. a multipart body. */
    public boolean hasFileParams() {
        return !fileParams.isEmpty();
    }

    /** The file parts as a multipart/form-data body separated by {@code boundary}. */
    public byte[] getMultipartBody(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (FilePart part : fileParams) {
            String fileName = part.file.getName().replace("\"", "%22");
            String header = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + part.name + "\"; filename=\"" + fileName + "\"\r\n"
                    + "Content-Type: " + part.mimeType + "\r\n"
                    + "\r\n";
            out.write(header.getBytes(StandardCharsets.UTF_8));
            InputStream in = new FileInputStream(part.file);
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            out.write(new byte[]{'\r', '\n'});
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
