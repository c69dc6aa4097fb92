package com.quatator.gushi.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class TransServerTest {
	private HttpServer server;
	private String requestType;
	private byte[] requestBody;
	private String requestQuery;

	/** Answers every request with the given status and body and keeps what it was sent. */
	private String start(final int status, final String answer) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				requestType = ex.getRequestHeaders().getFirst("Content-Type");
				requestQuery = ex.getRequestURI().getRawQuery();
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				InputStream in = ex.getRequestBody();
				byte[] buf = new byte[1024];
				for (int n; (n = in.read(buf)) >= 0;) {
					data.write(buf, 0, n);
				}
				requestBody = data.toByteArray();
				byte[] out = answer.getBytes("UTF-8");
				ex.sendResponseHeaders(status, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	private static RequestPacket packet() {
		RequestPacket p = new RequestPacket();
		p.api = "/?json=gender/post_article";
		p.addArgument("title", "标题 a&b");
		p.addArgument("userId", 8);
		return p;
	}

	/** Records which callbacks ran, in order. */
	static class Recorder extends ResponseHandler {
		List<String> calls = new ArrayList<String>();
		Exception error;
		String text;
		int total;
		int arrived;

		public void onReceive(Object source, RequestPacket request, String text) {
			calls.add("receive");
			this.text = text;
		}

		public void onError(Object source, RequestPacket request, Exception e) {
			calls.add("error");
			error = e;
		}

		public void onStop(Object source, RequestPacket request) {
			calls.add("stop");
		}

		public void onArriveSlice(Object source, int totalSize, int sliceSize, int arriveSize) {
			total = totalSize;
			arrived = arriveSize;
		}
	}

	@Test
	public void okBodyReachesOnReceiveBeforeReturn() throws Exception {
		Recorder r = new Recorder();
		new TransServer(start(200, "{\"结果\":1}")).request(packet(), r);
		assertEquals("[receive, stop]", r.calls.toString());
		assertEquals("{\"结果\":1}", r.text);
		assertEquals("json=gender/post_article", requestQuery);
		assertTrue(requestType.startsWith("application/x-www-form-urlencoded"));
		assertEquals("title=%E6%A0%87%E9%A2%98+a%26b&userId=8", new String(requestBody, "UTF-8"));
	}

	@Test
	public void httpErrorIsServerExceptionAndRefusedIsNot() throws Exception {
		Recorder r = new Recorder();
		new TransServer(start(500, "oops")).request(packet(), r);
		assertEquals("[error, stop]", r.calls.toString());
		assertEquals(ServerException.class, r.error.getClass());

		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		Recorder refused = new Recorder();
		new TransServer("http://127.0.0.1:" + port).request(packet(), refused);
		assertEquals("[error, stop]", refused.calls.toString());
		assertFalse(refused.error instanceof ServerException);
	}

	@Test
	public void uploadSendsArgumentsAndFileAsMultipart() throws Exception {
		byte[] jpeg = new byte[10000];
		for (int i = 0; i < jpeg.length; i++) {
			jpeg[i] = (byte) i;
		}
		RequestPacket p = packet();
		p.uploadFile = new UploadFile(jpeg, "pic.jpg", "picFile", "image/jpeg");
		Recorder r = new Recorder();
		new TransServer(start(200, "ok")).uploadWidthSocket(p, r);
		assertEquals("[receive, stop]", r.calls.toString());
		assertEquals(requestBody.length, r.total);
		assertEquals(r.total, r.arrived);

		assertTrue(requestType.startsWith("multipart/form-data; boundary="));
		String boundary = "--" + requestType.substring(requestType.indexOf('=') + 1);
		String body = new String(requestBody, "ISO-8859-1");
		String title = new String("标题 a&b".getBytes("UTF-8"), "ISO-8859-1");
		assertTrue(body.startsWith(boundary + "\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\n"
				+ title + "\r\n" + boundary + "\r\nContent-Disposition: form-data; name=\"userId\"\r\n\r\n8\r\n"));
		String fileHead = boundary + "\r\nContent-Disposition: form-data; name=\"picFile\"; filename=\"pic.jpg\"\r\n"
				+ "Content-Type: image/jpeg\r\n\r\n";
		int start = body.indexOf(fileHead) + fileHead.length();
		assertTrue(start > fileHead.length());
		assertEquals(new String(jpeg, "ISO-8859-1") + "\r\n" + boundary + "--\r\n", body.substring(start));
	}
}
