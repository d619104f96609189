package stubs.push;

import com.mellerex.push.gateway.protobuf.SocketMsg.ClientMsg;
import com.mellerex.push.gateway.protobuf.SocketMsg.KVStore;
import com.mellerex.push.gateway.protobuf.SocketMsg.ServerMsg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the push gateway that com.mellerex.push.service.PushService talks to (the real
 * gateway can't be had). Plain TCP on 127.0.0.1, length-delimited protobuf: SocketMsg.ClientMsg in,
 * SocketMsg.ServerMsg out.
 * <ul>
 * <li>update_info: the client's user id is kept (msg_info carries it); answered with socket_config (heartbeatSeconds,
 * nextConnectTime as set by {@link #setSocketConfig}).</li>
 * <li>heartbeat: answered with heartbeat.</li>
 * <li>report_msg: kept (msgId, reportStatus 2 = received, 3 = clicked).</li>
 * </ul>
 * {@link #sendMessage} pushes a msg_info to every connected client. Run by hand:
 * {@code java stubs.push.PushGateway [port]} (default 18090, the manifest's RequestPort), then type
 * {@code msg <id> <title> <content> [actionContent [key=value ...]]} lines.
 */
public class PushGateway {

	private final ServerSocket server;
	private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
	private final List<ClientMsg> received = new CopyOnWriteArrayList<ClientMsg>();
	private final Map<Socket, String> userIds = new java.util.concurrent.ConcurrentHashMap<Socket, String>();
	private volatile int heartbeatSeconds = 60;
	private volatile String nextConnectTime = "";

	private PushGateway(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread("push-gateway") {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						clients.add(socket);
						new Thread("push-gateway-client") {
							public void run() {
								serve(socket);
							}
						}.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	/** Starts the gateway on 127.0.0.1 (port 0: a free port). */
	public static PushGateway start(int port) throws IOException {
		return new PushGateway(port);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** What socket_config answers: the heartbeat interval and the next connect time (may be ""). */
	public void setSocketConfig(int heartbeatSeconds, String nextConnectTime) {
		this.heartbeatSeconds = heartbeatSeconds;
		this.nextConnectTime = nextConnectTime;
	}

	/** Every ClientMsg received so far, in order. */
	public List<ClientMsg> received() {
		return new ArrayList<ClientMsg>(received);
	}

	/** Waits up to timeoutMs for a ClientMsg with this command; null when none came. */
	public ClientMsg await(String command, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		do {
			for (ClientMsg msg : received) {
				if (command.equals(msg.getCommand())) {
					return msg;
				}
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** Pushes a msg_info to every connected client (with its user id); returns how many got it. */
	public int sendMessage(String msgId, String title, String content, String actionContent, Map<String, String> params) {
		ServerMsg.Builder builder = ServerMsg.newBuilder().setCommand("msg_info").setMsgId(msgId)
				.setTitle(title).setContent(content).setActionType(1).setActionContent(actionContent);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				builder.addParams(KVStore.newBuilder().setKey(e.getKey()).setValue(e.getValue()).build());
			}
		}
		int sent = 0;
		for (Socket socket : clients) {
			String userId = userIds.get(socket);
			if (send(socket, builder.setUserId(userId == null ? "" : userId).build())) {
				sent++;
			}
		}
		return sent;
	}

	public void stop() throws IOException {
		server.close();
		for (Socket socket : clients) {
			socket.close();
		}
	}

	private void serve(Socket socket) {
		try {
			while (true) {
				ClientMsg msg = ClientMsg.parseDelimitedFrom(socket.getInputStream());
				if (msg == null) {
					break;
				}
				received.add(msg);
				if ("update_info".equals(msg.getCommand())) {
					userIds.put(socket, msg.getUserId());
					send(socket, ServerMsg.newBuilder().setCommand("socket_config").setHeartbeatSeconds(heartbeatSeconds)
							.setNextConnectTime(nextConnectTime).build());
				} else if ("heartbeat".equals(msg.getCommand())) {
					send(socket, ServerMsg.newBuilder().setCommand("heartbeat").build());
				}
			}
		} catch (IOException e) {
			// the client went away
		}
		clients.remove(socket);
		userIds.remove(socket);
	}

	private boolean send(Socket socket, ServerMsg msg) {
		try {
			synchronized (socket) {
				OutputStream out = socket.getOutputStream();
				msg.writeDelimitedTo(out);
				out.flush();
			}
			return true;
		} catch (IOException e) {
			clients.remove(socket);
			return false;
		}
	}

	public static void main(String[] args) throws Exception {
		PushGateway gateway = start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
		System.out.println("push gateway on 127.0.0.1:" + gateway.getPort()
				+ "; type: msg <id> <title> <content> [actionContent [key=value ...]]");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			String[] w = line.trim().split("\\s+");
			if (w.length >= 4 && "msg".equals(w[0])) {
				Map<String, String> params = new java.util.LinkedHashMap<String, String>();
				for (int i = 5; i < w.length; i++) {
					String[] kv = w[i].split("=", 2);
					params.put(kv[0], kv.length > 1 ? kv[1] : "");
				}
				int n = gateway.sendMessage(w[1], w[2], w[3], w.length > 4 ? w[4] : "", params);
				System.out.println("sent to " + n + " client(s)");
			}
		}
		gateway.stop();
	}
}
