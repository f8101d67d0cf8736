/*
 * Part of the app's server stand-in (see AppServer): the IM's notify websocket (AppConfig's bellalia.ws.N), on
 * Java-WebSocket. A client connects with its token (header access-token, or ?token=); when something is stored for
 * a user (ImPaths), each of that user's connections gets the frame {"cmd":"message"} and the app polls at once; a
 * meeting's notices (ImMeetingPaths) go as {"cmd":"bizNotify","params":{...}}.
 * One socket serves the JVM (a class loader), for the server started last (AppServer.start or SharedTestServer.app); its
 * port is the setting bellalia.ws.port (0: any free one), and bellalia.ws.0 is pointed at it unless it is set.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class ImSocket extends WebSocketServer {
    private static ImSocket socket;
    private static volatile AppServer current;
    private final CountDownLatch started = new CountDownLatch(1);

    private ImSocket(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
        setDaemon(true);
    }

    /**
     * Serves the notify socket for this server (starting it once a class loader: each of the tests' Robolectric
     * sandboxes has its own), and points bellalia.ws.0 at it unless a setting names another socket.
     */
    static synchronized void serve(AppServer s) {
        current = s;
        boolean start = socket == null;
        if (start) {
            socket = new ImSocket(Integer.getInteger("bellalia.ws.port", 0));
            socket.start();
            try {
                socket.started.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // the server made last is the one that answers: another sandbox's socket knows none of its users
        if (System.getProperty("bellalia.ws.0") == null || Boolean.getBoolean("bellalia.ws.own")) {
            System.setProperty("bellalia.ws.own", "true");
            System.setProperty("bellalia.ws.0", "ws://127.0.0.1:" + socket.getPort() + "/websocket");
        }
        if (start) System.out.println("im websocket: " + System.getProperty("bellalia.ws.0"));
    }

    /** Tells each connection of these users to poll now. */
    static void tell(AppServer s, Collection<Integer> userIds) {
        send(s, userIds, "{\"cmd\":\"message\",\"lastUpdateTime\":0}");
    }

    /** Hands a business notice (bizType, businessType, action, bizId...) to each connection of these users. */
    static void notify(AppServer s, Collection<Integer> userIds, JSONObject params) {
        JSONObject frame = new JSONObject(true);
        frame.put("cmd", "bizNotify");
        frame.put("params", params);
        send(s, userIds, frame.toJSONString());
    }

    private static void send(AppServer s, Collection<Integer> userIds, String frame) {
        ImSocket ws = socket;
        if (ws == null || s != current) return;
        for (WebSocket conn : ws.getConnections()) {
            JSONObject u = Users.byToken(s, conn.getAttachment());
            if (u != null && userIds.contains(u.getIntValue("userId")) && conn.isOpen()) conn.send(frame);
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String token = handshake.getFieldValue("access-token");
        String query = handshake.getResourceDescriptor();
        if ((token == null || token.isEmpty()) && query.contains("token=")) {
            token = query.substring(query.indexOf("token=") + 6).split("&")[0];
        }
        conn.setAttachment(token);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // the app's acknowledgements ({"cmd":"ack"}): nothing to do
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) started.countDown();
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
