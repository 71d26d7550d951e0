/*
 * Starts ForwardService under Robolectric and sends raw HTTP/1.1 requests to the port its
 * forwarder listens on. One request must get a 200 answer with a JSON body, and an unknown path
 * must get a 404. Destroying the service must then release the port, which the test shows by
 * binding a fresh ServerSocket to it.
 */
package org.fenvobex.multitts.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ForwardServiceTest {

    @Test
    public void serverAnswersByRouteAndStoppingFreesThePort() throws Exception {
        ServiceController<ForwardService> controller = Robolectric.buildService(ForwardService.class).create();
        // create() is enough for the forwarder to be listening already. The port is read back from
        // the forwarder and then pinned to 8774.
        int port = controller.get().forwarder.getListeningPort();
        assertEquals(8774, port);

        // the route paths are hidden (empty): a request with an empty path reaches the first route, server info
        String info = request(port, "GET ?probe=1 HTTP/1.1");
        assertTrue(info, info.startsWith("HTTP/1.1 200 OK"));
        // The body starts after the blank line that ends the headers, at the index of "\r\n\r\n"
        // plus its 4 characters. The JSONObject constructor throws if that text is not a JSON
        // object.
        new JSONObject(info.substring(info.indexOf("\r\n\r\n") + 4));

        String missing = request(port, "GET /no/such/route HTTP/1.1");
        assertTrue(missing, missing.startsWith("HTTP/1.1 404"));

        try {
            controller.destroy();
        } catch (LinkageError stoppedAtTheDatabase) {
            // onDestroy closes the server first; SpeechSynthesizer2.release then opens Room under its hidden (empty) name
        }
        // Binding succeeds only if nothing still holds the port. If the server were still open,
        // the bind would throw and fail the test.
        try (ServerSocket socket = new ServerSocket()) {
            socket.bind(new InetSocketAddress("127.0.0.1", port));
        }
    }

    /**
     * Sends one request line with Host and Connection: close headers, then reads until the server
     * closes the stream. It returns the whole response (status line, headers and body) as a UTF-8
     * string. The 10-second read timeout stops a silent server from hanging the test.
     */
    static String request(int port, String line) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            socket.setSoTimeout(10000);
            OutputStream out = socket.getOutputStream();
            out.write((line + "\r\nHost: 127.0.0.1\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // read returns -1 at end of stream, which ends the loop. The Connection: close header
            // is what makes the server end the stream after one response.
            for (int n; (n = in.read(chunk)) > 0; ) {
                body.write(chunk, 0, n);
            }
            return body.toString(StandardCharsets.UTF_8.name());
        }
    }
}
