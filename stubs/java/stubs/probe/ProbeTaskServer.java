package stubs.probe;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.StubHttp;

/**
 * Stand-in for the probe SDK's task server (the ".action" endpoints of e.network.ServerApi), on
 * 127.0.0.1. It hands out the task list and each task's parameters that were put in with addTask,
 * and keeps every result uploaded to upload.action, decoded (Base64, then XOR with the upload key,
 * which is blank as ResultEncoder.keys[1] is).
 *
 * getSignalPar.action  -> signalParams
 * getPlugInfo.action   -> plugId
 * getTaskList.action   -> [{"TaskID","TaskType","TaskName"}, ...]
 * TaskPar.action       -> the parameters of task "ttid" ("" for an unknown id)
 * upload.action        -> "ok" (jsonLength must match the encoded length, else "error")
 * SlientConfig.action  -> ""
 */
public final class ProbeTaskServer {
	private final Map<String, String[]> tasks = new LinkedHashMap<String, String[]>();
	private final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());
	private final List<Map<String, String>> uploadForms = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final String key;
	private HttpServer server;
	public volatile String signalParams = "";
	public volatile String plugId = "P-0001";
	/** How many times each action was asked for. */
	public final Map<String, Integer> hits = Collections.synchronizedMap(new HashMap<String, Integer>());

	public ProbeTaskServer(String uploadKey) {
		this.key = uploadKey;
	}

	/** Starts on 127.0.0.1:port (0: any free port); returns the base URL ServerApi uses. */
	public synchronized String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/inetInterface/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/inetInterface/";
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Adds a task to the list; params is its TaskPar.action reply (a JSON object). */
	public synchronized void addTask(String id, String type, String name, String params) {
		tasks.put(id, new String[] { type, name, params });
	}

	public synchronized void clearTasks() {
		tasks.clear();
	}

	/** The decoded uploads, oldest first. */
	public List<String> uploads() {
		return new ArrayList<String>(uploads);
	}

	/** The form fields of each upload, oldest first. */
	public List<Map<String, String>> uploadForms() {
		return new ArrayList<Map<String, String>>(uploadForms);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String action = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> form = StubHttp.form(new String(StubHttp.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
		synchronized (hits) {
			hits.put(action, hits.containsKey(action) ? hits.get(action) + 1 : 1);
		}
		String reply;
		if (action.equals("getSignalPar.action")) {
			reply = signalParams;
		} else if (action.equals("getPlugInfo.action")) {
			reply = plugId;
		} else if (action.equals("getTaskList.action")) {
			reply = taskList();
		} else if (action.equals("TaskPar.action")) {
			reply = taskParams(form.get("ttid"));
		} else if (action.equals("upload.action")) {
			reply = upload(form);
		} else if (action.equals("SlientConfig.action")) {
			reply = "";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		StubHttp.reply(exchange, 200, "text/plain", reply.getBytes(StandardCharsets.UTF_8));
	}

	private synchronized String taskList() {
		JSONArray array = new JSONArray();
		try {
			for (Map.Entry<String, String[]> e : tasks.entrySet()) {
				JSONObject item = new JSONObject();
				item.put("TaskID", e.getKey());
				item.put("TaskType", e.getValue()[0]);
				item.put("TaskName", e.getValue()[1]);
				array.put(item);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return array.toString();
	}

	private synchronized String taskParams(String id) {
		String[] task = id == null ? null : tasks.get(id);
		return task == null ? "" : task[2];
	}

	private String upload(Map<String, String> form) {
		String encoded = form.get("jsonResult");
		if (encoded == null || !String.valueOf(encoded.length()).equals(form.get("jsonLength"))) {
			return "error";
		}
		byte[] data = Base64.getDecoder().decode(encoded);
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; k.length > 0 && i < data.length; i++) {
			data[i] = (byte) (data[i] ^ k[i % k.length]);
		}
		uploads.add(new String(data, StandardCharsets.UTF_8));
		uploadForms.add(form);
		return "ok";
	}
}
