/*
 * Sends a JSON body by HTTP POST and emits the reply body as a string once the returned Observable
 * is subscribed; nothing is sent before that. The request sets a JSON content type, copies every
 * entry of headers as a request property, writes the body as UTF-8, and fails the stream with an
 * IOException for any status of 400 or above. The connection is closed in the finally block
 * whether the call returns or throws.
 */
package ecommerce.plobalapps.shopify.api.http;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * An HTTP POST of a JSON body with the given headers; emits the reply's body.
 */
public class PostRequest {

    private final String url;
    private final JSONObject body;
    private final JSONObject headers;

    public PostRequest(String url, JSONObject body, JSONObject headers) {
        this.url = url;
        this.body = body;
        this.headers = headers;
    }

    public Observable<String> request() {
        return Observable.fromCallable(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                // Headers are applied after Content-Type, so a Content-Type key in headers
                // replaces the JSON default.
                for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    connection.setRequestProperty(key, headers.getString(key));
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // A status of 400 or more becomes an error naming the code and url, so subscribers
                // never receive an error body as a result; e.g. a 404 gives "HTTP 404 from "
                // followed by the url.
                if (connection.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
                }
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // Reads in 4096-byte chunks until read returns no more bytes, then decodes the
                    // whole reply as UTF-8 at once, so a multi-byte character split across two
                    // chunks still decodes correctly.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        reply.write(buffer, 0, n);
                    }
                }
                return reply.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        });
    }
}
