/*
 * Stand-in for the afinal library's AjaxParams (net.tsz.afinal.http, not served by any
 * registry): the fields of one request. Text fields alone go out as an
 * application/x-www-form-urlencoded UTF-8 body (or as the query of a GET); as soon as a file is
 * added the whole set goes out as multipart/form-data.
 */
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
    private static final String ENCODING = "UTF-8";
    private static final String CRLF = "\r\n";

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public AjaxParams() {
    }

    /**
     * Adds a text field; a null key or value is ignored.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /**
     * Adds a file field; the file is read only when the request is sent, so a missing file makes
     * that request fail.
     */
    public void putFile(String key, File file) {
        if (key != null && file != null) {
            fileParams.put(key, file);
        }
    }

    /**
     * True when the params must be sent as multipart/form-data.
     */
    public boolean isMultipart() {
        return !fileParams.isEmpty();
    }

    /**
     * The text fields, URL-encoded in UTF-8 ("a=1&b=%E4%B8%AD").
     */
    public String getParamString() {
        StringBuilder result = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                if (result.length() > 0) {
                    result.append('&');
                }
                result.append(URLEncoder.encode(entry.getKey(), ENCODING));
                result.append('=');
                result.append(URLEncoder.encode(entry.getValue(), ENCODING));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return result.toString();
    }

    /**
     * Length in bytes of the multipart body that {@link #writeMultipart} writes.
     */
    public long getMultipartLength(String boundary) {
        long length = 0;
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            length += textPartHeader(boundary, entry.getKey()).length;
            length += bytes(entry.getValue()).length;
            length += CRLF.length();
        }
        for (Map.Entry<String, File> entry : fileParams.entrySet()) {
            length += filePartHeader(boundary, entry.getKey(), entry.getValue()).length;
            length += entry.getValue().length();
            length += CRLF.length();
        }
        length += closing(boundary).length;
        return length;
    }

    /**
     * Writes the text fields, then the files, as multipart/form-data parts separated by the
     * boundary.
     */
    public void writeMultipart(OutputStream out, String boundary) throws IOException {
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            out.write(textPartHeader(boundary, entry.getKey()));
            out.write(bytes(entry.getValue()));
            out.write(bytes(CRLF));
        }
        byte[] buffer = new byte[8192];
        for (Map.Entry<String, File> entry : fileParams.entrySet()) {
            File file = entry.getValue();
            out.write(filePartHeader(boundary, entry.getKey(), file));
            InputStream in = new FileInputStream(file);
            try {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            out.write(bytes(CRLF));
        }
        out.write(closing(boundary));
    }

    private static byte[] textPartHeader(String boundary, String name) {
        return bytes("--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + name + "\"" + CRLF
                + "Content-Type: text/plain; charset=" + ENCODING + CRLF
                + "Content-Transfer-Encoding: 8bit" + CRLF
                + CRLF);
    }

    private static byte[] filePartHeader(String boundary, String name, File file) {
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        if (mimeType == null) {
            mimeType = "application/octet-stream";
        }
        return bytes("--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + CRLF
                + "Content-Type: " + mimeType + CRLF
                + "Content-Transfer-Encoding: binary" + CRLF
                + CRLF);
    }

    private static byte[] closing(String boundary) {
        return bytes("--" + boundary + "--" + CRLF);
    }

    private static byte[] bytes(String text) {
        try {
            return text.getBytes(ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
