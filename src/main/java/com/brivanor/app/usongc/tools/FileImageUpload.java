/*
 * Builds a multipart/form-data body by hand and POSTs it over HttpURLConnection: text fields
 * first, then each file copied in 4 KB chunks, then the closing boundary. The whole response body
 * is then read into memory and returned as a UTF-8 string. The connection is disconnected in a
 * finally block, even when writing or reading throws, and I/O errors propagate to the caller.
 */
package com.brivanor.app.usongc.tools;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 上传文件：multipart/form-data的POST，返回服务器的应答
 */
public class FileImageUpload {
    private static final String LINE_END = "\r\n";

    /**
     * Sends params as text parts, then one file part per FormFile, and returns the response body.
     */
    public static String upLoadFiles(String url, Map<String, String> params, FormFile[] files) throws Exception {
        // A random UUID as the boundary makes a clash with field values or file bytes very
        // unlikely.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            // Opening the output stream starts the request, so every request property must be set
            // before this line.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // params and files must not be null; pass an empty map or array for none.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                out.write(("--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                        + LINE_END
                        + entry.getValue() + LINE_END).getBytes("UTF-8"));
            }
            for (FormFile formFile : files) {
                out.write(("--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + formFile.getParameterName() + "\"; filename=\"" + formFile.getFilename() + "\"" + LINE_END
                        + "Content-Type: " + formFile.getContentType() + LINE_END
                        + LINE_END).getBytes("UTF-8"));
                // The file stream is closed even if copying it into the request fails.
                InputStream in = new FileInputStream(formFile.getFile());
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                // The CRLF before the next boundary belongs to the delimiter, so it is written
                // after every file's content.
                out.write(LINE_END.getBytes("UTF-8"));
            }
            // The boundary followed by -- marks the end of the multipart body.
            out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reading the response finishes the request; an error status of 400 or more makes this
            // call throw.
            InputStream in = conn.getInputStream();
            try {
                copy(in, body);
            } finally {
                in.close();
            }
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Copies until end of stream; neither stream is closed here.
     */
    private static void copy(InputStream in, java.io.OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
