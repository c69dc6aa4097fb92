/*
 * Checks HttpUtils.fetchBytes against a one-thread loopback server. The server reads each
 * request's headers, then writes a fixed 200 reply with Connection: close and no Content-Length,
 * and closes the socket, so the body ends only when the stream does. The server loop ends when the
 * test closes the listening socket, because accept then throws and the catch swallows it.
 */
package cn.jpush.android.util;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;

/** HttpUtils against a loopback server that answers every request the same way. */
public class HttpUtilsTest {

	/** A 200 answer whose body ends with the connection (no Content-Length) is the download. */
	@Test
	public void fetchBytesKeepsABodyWithoutContentLength() throws Exception {
		// Port 0 picks a free port, and binding to loopback keeps the server local.
		final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread answer = new Thread() {
			public void run() {
				try {
					while (true) {
						Socket s = server.accept();
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
						// Reads header lines until the blank line that ends them, so the reply
						// goes out only after the whole request has arrived.
						for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
						}
						OutputStream out = s.getOutputStream();
						out.write("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n推送的资源".getBytes("UTF-8"));
						s.close();
					}
				} catch (Exception closed) {
				}
			}
		};
		answer.start();
		try {
			byte[] data = HttpUtils.fetchBytes("http://127.0.0.1:" + server.getLocalPort() + "/res.html", 5, 5000L, 4);
			// A null result becomes a null expected-vs-actual mismatch instead of a
			// NullPointerException from new String.
			assertEquals("推送的资源", data == null ? null : new String(data, "UTF-8"));
		} finally {
			server.close();
		}
	}
}
