/*
 * Runs CctTransportBackend's upload against a local HttpServer that keeps the last request's
 * headers and body. The server answers with the status and text each test sets first. The send
 * helpers build JSON settings and a one-entry Request, so a test only picks the API key and the
 * entry. Cases cover a gzipped JSON post and its wait time, redirects, other statuses, an
 * unencodable entry and a refused connection.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import backend.SendResponse;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import config.HttpConfig;

import functions.Transform;

import holders.Holder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import json.JsonSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import parsing.Body;

import requests.Request;

@RunWith(RobolectricTestRunner.class)
public class HttpUploadTest {
    record Event(String name, String tag, URI source) {
    }

    private HttpServer server;
    private Headers received;
    private byte[] receivedBody;
    private int status = 200;
    private String answer = "";

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free loopback port.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received = exchange.getRequestHeaders();
            receivedBody = exchange.getRequestBody().readAllBytes();
            // Location is set on every answer; only the redirect test reads it back.
            exchange.getResponseHeaders().set("Location", "http://127.0.0.1/moved");
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, since 0 would mean chunked
            // encoding.
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private SendResponse send(int port, String apiKey, Object entry) throws IOException {
        Transform eventEncoder = value -> {
            Event event = (Event) value;
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("name", event.name());
            fields.put("tag", event.tag());
            fields.put("source", event.source());
            return fields;
        };
        // Body encodes as an object whose single field, logRequest, holds the entries list.
        Map<Class, Transform> encoders = Map.of(Body.class, body -> Map.of("logRequest", ((Body) body).entries), Event.class, eventEncoder);
        // URI has a value encoder, so it is written as its string. With no default encoder,
        // classes outside the maps cannot be written, and skipNulls drops null fields.
        HttpConfig config = new HttpConfig(5000, new Holder(new JsonSettings(encoders, Map.of(URI.class, String::valueOf), null, true)));
        URL url = new URL("http://127.0.0.1:" + port + "/log");
        return new CctTransportBackend(0, config).send(new Request(url, apiKey, new Body(List.of(entry))));
    }

    private SendResponse send(String apiKey, Object entry) throws IOException {
        return send(server.getAddress().getPort(), apiKey, entry);
    }

    @Test
    public void okPostsGzippedJsonAndReadsTheWaitTime() throws IOException {
        // The wait arrives as a string of digits, which must still read as 1500.
        answer = "{\"nextRequestWaitMillis\":\"1500\"}";
        SendResponse response = send("key-1", new Event("open", null, URI.create("app://reader")));
        assertEquals(200, response.code);
        assertEquals(1500, response.waitMillis);
        assertEquals("gzip", received.getFirst("Content-Encoding"));
        assertEquals("application/json", received.getFirst("Content-Type"));
        assertEquals("key-1", received.getFirst("X-Goog-Api-Key"));
        String json = new String(new GZIPInputStream(new ByteArrayInputStream(receivedBody)).readAllBytes(), StandardCharsets.UTF_8);
        // tag is absent because it was null and skipNulls was set; source is the URI's string.
        assertEquals("{\"logRequest\":[{\"name\":\"open\",\"source\":\"app://reader\"}]}", json);
    }

    @Test
    public void redirectGivesItsLocation() throws IOException {
        for (int redirect : new int[] {301, 302, 307}) {
            status = redirect;
            SendResponse response = send(null, "entry");
            assertEquals(redirect, response.code);
            assertEquals(new URL("http://127.0.0.1/moved"), response.redirectUrl);
        }
    }

    @Test
    public void otherStatusIsReturnedAsItIs() throws IOException {
        status = 503;
        // The entry 7 is written as a bare number, and a null API key sends no key header.
        assertEquals(503, send(null, 7).code);
        assertNull(received.getFirst("X-Goog-Api-Key"));
    }

    @Test
    public void valueWithoutEncoderAnswers400() throws IOException {
        // A bare Object matches no encoder and there is no default, so encoding fails and send
        // answers 400 instead of throwing.
        assertEquals(400, send(null, new Object()).code);
    }

    @Test
    public void refusedConnectionAnswers500() throws IOException {
        int closedPort;
        // Binding and then closing a socket gives a loopback port that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // Nothing accepts on that port, so the connection is refused and send answers 500.
        assertEquals(500, send(closedPort, null, "entry").code);
    }
}
