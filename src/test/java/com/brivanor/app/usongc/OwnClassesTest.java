/*
 * Tests the app's own helpers against a local JDK HTTP server. AES parameter encryption is checked
 * by decrypting with an independent rule, GsonRequest by posting a form through a real Volley
 * queue, and FileImageUpload by comparing the raw multipart body byte for byte. The server starts
 * before and stops after each test. Every request it serves stores its content type and body in
 * fields and gets the answer bytes as its reply. Tests therefore set answer before the call and
 * read received and receivedType after it returns.
 */
package com.brivanor.app.usongc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.tools.FileImageUpload;
import com.brivanor.app.usongc.tools.FormFile;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The app's own helpers: parameter encryption, the Volley/Gson request and the multipart upload. */
@RunWith(RobolectricTestRunner.class)
public class OwnClassesTest {

    private HttpServer server;
    /**
     * Base URL with the chosen port and a trailing slash; every path lands on the single root
     * context.
     */
    private String url;
    /** What the server answers, and the last request body and content type it received. */
    private byte[] answer;
    private byte[] received;
    private String receivedType;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back below to build url, so no fixed
        // port is needed.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            receivedType = exchange.getRequestHeaders().getFirst("Content-Type");
            received = readAll(exchange.getRequestBody());
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The content length is answer.length, so answer must be set before any request
            // reaches the server, or the handler fails.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // A delay of zero closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void aesEncryptDecryptsWithTheSameRule() throws Exception {
        // Mixes multi-byte UTF-8 text with a long ASCII tail so the ciphertext spans several AES
        // blocks.
        String longChinese = "配送明细 token 0123456789012345678901234567890123456789012345678901234567890123";
        String[][] pairs = {
                {"AES_KEY_16_BYTES", "AES_IV__16_BYTES"},    // 16 bytes each
                {"<AES_KEY>", "<AES_IV>"},                   // zero-padded
                {"AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"} // cut to 16
        };
        // Each pair is encrypted by the app and decrypted by decrypt(); getting the plain text
        // back shows both sides apply the same key/IV rule and padding.
        for (String[] pair : pairs) {
            String cipherText = AesUtils.encrypt(longChinese, pair[0], pair[1]);
            // decrypt uses java.util.Base64's basic decoder, which rejects line breaks, so the
            // ciphertext must come back unwrapped.
            assertFalse(cipherText.contains("\n"));
            assertEquals(longChinese, decrypt(cipherText, pair[0], pair[1]));
        }
        // A null plain text is encrypted as the empty string.
        assertEquals("", decrypt(AesUtils.encrypt(null, "<AES_KEY>", "<AES_IV>"), "<AES_KEY>", "<AES_IV>"));
    }

    @Test
    public void gsonRequestPostsTheFormAndParsesUtf8OrReportsParseError() throws Exception {
        answer = "{\"code\":1,\"res\":\"修改成功\"}".getBytes(StandardCharsets.UTF_8);
        // A one-slot array lets both lambdas store either the parsed result or the error; waitFor
        // polls until one of them arrives.
        final Object[] outcome = new Object[1];
        RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        Response.Listener<HttpResult> listener = response -> outcome[0] = response;
        Response.ErrorListener errorListener = error -> outcome[0] = error;
        Map<String, String> params = new HashMap<>();
        // '+' and '=' must be percent-encoded in the form body, so "a+b=" has to arrive as
        // "token=a%2Bb%3D", as asserted below.
        params.put("token", "a+b=");

        GsonRequest<HttpResult> request = new GsonRequest<>(Request.Method.POST, url, HttpResult.class, null, listener, errorListener);
        request.setParams(params);
        queue.add(request);
        Screens.waitFor(() -> outcome[0] != null);
        HttpResult result = (HttpResult) outcome[0];
        assertEquals(1, result.code);
        assertEquals("修改成功", result.res);
        assertTrue(new String(received, StandardCharsets.UTF_8).startsWith("token=a%2Bb%3D"));
        assertTrue(receivedType.startsWith("application/x-www-form-urlencoded"));

        // A JSON object cut off after a key makes Gson fail, and that failure must reach the error
        // listener as a Volley ParseError instead of a result.
        answer = "{\"code\":1,\"res\":".getBytes(StandardCharsets.UTF_8);
        // Cleared so the poll waits for the second response and not the first.
        outcome[0] = null;
        queue.add(new GsonRequest<>(Request.Method.POST, url, HttpResult.class, null, listener, errorListener));
        Screens.waitFor(() -> outcome[0] != null);
        assertTrue(outcome[0] instanceof ParseError);
    }

    @Test
    public void upLoadFilesSendsMultipartAndReturnsTheBody() throws Exception {
        answer = "http://127.0.0.1/uploads/1.jpg".getBytes(StandardCharsets.UTF_8);
        File file = File.createTempFile("head", ".jpg");
        // JPEG start and end markers around a NUL and a CR LF, bytes that must pass through the
        // upload unchanged.
        byte[] image = {(byte) 0xff, (byte) 0xd8, 0, 13, 10, (byte) 0xff, (byte) 0xd9};
        Files.write(file.toPath(), image);
        String path = file.getAbsolutePath();
        Map<String, String> params = new HashMap<>();
        params.put("note", "头像");

        String body = FileImageUpload.upLoadFiles(url, params, new FormFile[]{new FormFile(path, file, path, "image/*")});

        assertEquals("http://127.0.0.1/uploads/1.jpg", body);
        // "boundary=" has nine characters; everything after it in the header is the boundary the
        // uploader chose.
        String boundary = receivedType.substring(receivedType.indexOf("boundary=") + 9);
        assertTrue(receivedType.startsWith("multipart/form-data"));
        // The expected body is the text field part, then the file part named and filed under its
        // path with its declared type, the raw file bytes, and finally the closing boundary.
        byte[] expected = concat(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\n头像\r\n"
                        + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + path + "\"; filename=\"" + path + "\"\r\n"
                        + "Content-Type: image/*\r\n\r\n").getBytes(StandardCharsets.UTF_8),
                image, ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        // ISO-8859-1 maps each byte to exactly one char, so comparing these strings compares the
        // bytes exactly while still giving a readable failure message.
        assertEquals(new String(expected, StandardCharsets.ISO_8859_1), new String(received, StandardCharsets.ISO_8859_1));
    }

    /** The rule the server applies: UTF-8 key/IV bytes zero-padded or cut to 16, AES/CBC/PKCS5. */
    private static String decrypt(String base64, String key, String iv) throws Exception {
        // Arrays.copyOf pads or truncates the UTF-8 bytes to 16. For example, a 9-byte key gets 7
        // zero bytes appended, and a 19-byte key loses its last 3 bytes.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"),
                new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
        // getDecoder is the strict basic decoder, so a line break in the input throws instead of
        // being skipped.
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Reads until end of stream (-1), so the handler holds the whole body before it replies.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Parts are joined in argument order.
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
