// Stand-in for the mini games' online room server: rooms with short codes, members joining and leaving, and each
// member's lines forwarded to the others. It plays no game: the first member of a full room deals and sends the table.
// One JSON object a line each way. In: {"type":"create", game, maxPlayers, deckSize, mode, name, uuid, and code if the
// creator asks for one (a create under a taken code joins that room)}, {"type":"join", code, name, uuid}, then any
// object, which goes to the others with "from" (the sender's id) added.
// Out: {"type":"room", code, you, members:[{id,name,uuid}], and the creator's settings} to every member on each change,
// {"type":"error", reason:"not_found"|"full"} for a failed join. Closing the connection leaves the room.
// Address: the "minigames.server" property (host:port, default localhost:25590).
package roomserver;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class RoomServer implements Closeable {
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final ServerSocket server;
    private final Map<String, Room> rooms = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    private record Member(int id, String name, String uuid, PrintWriter out) {}

    private static final class Room {
        final String code;
        final JsonObject settings;
        final List<Member> members = new ArrayList<>();
        Room(String code, JsonObject settings) { this.code = code; this.settings = settings; }
    }

    public static void main(String[] args) throws IOException {
        String[] address = System.getProperty("minigames.server", "localhost:25590").split(":");
        new RoomServer(address[0], Integer.parseInt(address[1]));
    }

    /** Listens on host:port (port 0 picks a free one) and serves each connection on its own thread. */
    public RoomServer(String host, int port) throws IOException {
        server = new ServerSocket();
        server.bind(new InetSocketAddress(host, port));
        System.out.println("[rooms] listening on " + host + ":" + port());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket), "room member").start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "room server");
        accept.start();
    }

    public int port() { return server.getLocalPort(); }

    @Override
    public void close() throws IOException { server.close(); }

    private void serve(Socket socket) {
        Member self = null;
        Room room = null;
        try (socket; BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject msg = JsonParser.parseString(line).getAsJsonObject();
                String type = msg.has("type") ? msg.get("type").getAsString() : "";
                synchronized (this) {
                    if (room != null) {
                        msg.addProperty("from", self.id());
                        for (Member m : room.members) if (m != self) m.out().println(msg);
                    } else if (type.equals("create") || type.equals("join")) {
                        String code = msg.has("code") ? msg.get("code").getAsString() : null;
                        Room target = type.equals("create") && !rooms.containsKey(code) ? newRoom(msg) : rooms.get(code);
                        String error = target == null ? "not_found"
                                : target.members.size() >= target.settings.get("maxPlayers").getAsInt() ? "full" : null;
                        if (error != null) {
                            out.println("{\"type\":\"error\",\"reason\":\"" + error + "\"}");
                            continue;
                        }
                        room = target;
                        self = new Member(nextId++, msg.get("name").getAsString(), msg.get("uuid").getAsString(), out);
                        room.members.add(self);
                        System.out.println("[rooms] " + self.name() + " " + type + (type.equals("create") ? "d " : "ed ") + room.code);
                        announce(room);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // the member is gone
        }
        if (room != null) {
            synchronized (this) {
                room.members.remove(self);
                System.out.println("[rooms] " + self.name() + " left " + room.code);
                if (room.members.isEmpty()) rooms.remove(room.code);
                else announce(room);
            }
        }
    }

    private Room newRoom(JsonObject msg) {
        // A code asked for is free here: serve joins the room under a taken one.
        String code = msg.has("code") ? msg.get("code").getAsString() : null;
        while (code == null || rooms.containsKey(code)) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 4; i++) b.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            code = b.toString();
        }
        JsonObject settings = new JsonObject();
        for (String key : List.of("game", "maxPlayers", "deckSize", "mode")) settings.add(key, msg.get(key));
        Room room = new Room(code, settings);
        rooms.put(code, room);
        return room;
    }

    /** Sends every member the room: its code, the members in joining order and the creator's settings. */
    private void announce(Room room) {
        JsonArray members = new JsonArray();
        for (Member m : room.members) {
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id());
            o.addProperty("name", m.name());
            o.addProperty("uuid", m.uuid());
            members.add(o);
        }
        for (Member m : room.members) {
            JsonObject msg = room.settings.deepCopy();
            msg.addProperty("type", "room");
            msg.addProperty("code", room.code);
            msg.addProperty("you", m.id());
            msg.add("members", members);
            m.out().println(msg);
        }
    }
}
