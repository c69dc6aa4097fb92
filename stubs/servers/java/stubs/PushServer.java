// Stand-in for the JPush push server: a plain TCP server on the loopback address that the push client
// stand-in (cn.jpush.android.service.PushService) connects to. Protocol, server to client only, UTF-8,
// one JSON object per line: on connect {"registrationId":"reg-<n>"} (n counts clients from 1), then for
// each push {"message":"<text>","extras":"<extras text>"} ("extras" left out when there is none).
// main: port from args[0] (default 8082); each stdin line "text" or "text<TAB>extrasJson" is pushed to
// every connected client; end of input stops the server.
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushServer {

	private final ServerSocket serverSocket;
	private final List<Client> clients = new ArrayList<Client>();
	private int clientCount;

	private static final class Client {
		final Socket socket;
		final Writer writer;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		}

		void send(JSONObject json) throws IOException {
			writer.write(json.toString() + "\n");
			writer.flush();
		}
	}

	private PushServer(ServerSocket serverSocket) {
		this.serverSocket = serverSocket;
	}

	public static PushServer start(int port) throws IOException {
		final PushServer server = new PushServer(
				new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				server.acceptLoop();
			}
		}, "PushServer");
		acceptor.setDaemon(true);
		acceptor.start();
		return server;
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	/** Sends the message to every connected client; extras may be null. Returns when all are written. */
	public synchronized void push(String message, String extras) {
		JSONObject json = new JSONObject();
		try {
			json.put("message", message);
			if (extras != null) {
				json.put("extras", extras);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		for (Client client : new ArrayList<Client>(clients)) {
			try {
				client.send(json);
			} catch (IOException e) {
				drop(client);
			}
		}
	}

	public synchronized void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		for (Client client : new ArrayList<Client>(clients)) {
			drop(client);
		}
	}

	private void acceptLoop() {
		while (true) {
			Socket socket;
			try {
				socket = serverSocket.accept();
			} catch (IOException e) {
				return;
			}
			synchronized (this) {
				try {
					Client client = new Client(socket);
					String id = "reg-" + (++clientCount);
					JSONObject json = new JSONObject();
					json.put("registrationId", id);
					clients.add(client);
					client.send(json);
					System.out.println("PushServer: client " + id + " connected");
				} catch (IOException e) {
					closeQuietly(socket);
				} catch (JSONException e) {
					closeQuietly(socket);
				}
			}
		}
	}

	private void drop(Client client) {
		clients.remove(client);
		closeQuietly(client.socket);
	}

	private static void closeQuietly(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	public static void main(String[] args) throws IOException {
		PushServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
		System.out.println("PushServer listening on 127.0.0.1:" + server.port()
				+ "; type a message per line (text or text<TAB>extrasJson), end of input stops");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			int tab = line.indexOf('\t');
			String message = tab < 0 ? line : line.substring(0, tab);
			String extras = tab < 0 ? null : line.substring(tab + 1);
			int count;
			synchronized (server) {
				count = server.clients.size();
				server.push(message, extras);
			}
			System.out.println("PushServer: pushed to " + count + " client(s)");
		}
		server.stop();
	}
}
