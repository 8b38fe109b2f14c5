// Stand-in for Minecraft's MultiplayerServerListPinger (intermediary class_644): asks a server for its status with
// the game's status exchange (handshake, status request, JSON answer) over a plain socket. What the server answers
// goes into the ServerInfo (description, player count, favicon); a server that cannot be reached gets the game's
// "Can't connect to server" label and no player count. Each result is printed as "[ping] address: result".
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class class_644 {
    /** The protocol version sent in the handshake (the game's own, 1.21.11). */
    private static final int PROTOCOL = 774;
    private final List<Socket> open = new ArrayList<>();

    /**
     * add: resolves the address (an unknown host throws, as in the game), then runs the exchange on this thread;
     * saver runs when the favicon changed, pingCallback when the server answered.
     */
    public void method_3003(class_642 info, Runnable saver, Runnable pingCallback, class_12239 transport) throws UnknownHostException {
        class_639 address = class_639.method_2950(info.field_3761);
        InetAddress host = InetAddress.getByName(address.method_2952());
        Socket socket = new Socket();
        synchronized (open) { open.add(socket); }
        try (socket) {
            // Blocks the calling thread for up to 3 seconds to connect and 3 seconds per read; in
            // the game, add returns once connected and the answer arrives later.
            socket.connect(new InetSocketAddress(host, address.method_2954()), 3000);
            socket.setSoTimeout(3000);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            ByteArrayOutputStream handshake = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(handshake);
            writeVarInt(h, 0);
            writeVarInt(h, PROTOCOL);
            writeString(h, address.method_2952());
            h.writeShort(address.method_2954());
            writeVarInt(h, 1);
            writeVarInt(out, handshake.size());
            out.write(handshake.toByteArray());
            writeVarInt(out, 1);
            writeVarInt(out, 0);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            readVarInt(in);
            if (readVarInt(in) != 0) throw new IOException("not a status answer");
            byte[] json = new byte[readVarInt(in)];
            in.readFully(json);
            JsonObject status = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
            info.label = class_2561.method_43470(status.has("description") ? flatten(status.get("description")) : "");
            JsonObject players = status.has("players") ? status.getAsJsonObject("players") : null;
            info.field_3753 = class_2561.method_43470(players == null ? "???"
                    : players.get("online").getAsInt() + "/" + players.get("max").getAsInt());
            byte[] favicon = status.has("favicon") ? Base64.getMimeDecoder().decode(
                    status.get("favicon").getAsString().replaceFirst("^data:image/png;base64,", "")) : null;
            System.out.println("[ping] " + info.field_3761 + ": " + info.field_3753.getString() + " " + info.label.getString());
            if (!Arrays.equals(favicon, info.method_49306())) {
                info.setFavicon(favicon);
                saver.run();
            }
            // No ping request follows here, so no latency is recorded; the game sends one after
            // the status answer and stores the round trip.
            pingCallback.run();
        } catch (IOException | RuntimeException e) {
            info.label = class_2561.method_43470("Can't connect to server");
            info.field_3753 = class_2561.method_43470("");
            System.out.println("[ping] " + info.field_3761 + ": Can't connect to server");
        } finally {
            synchronized (open) { open.remove(socket); }
        }
    }

    /** tick: each exchange finishes inside add, so there is nothing left to poll. */
    public void method_3000() {}

    /** cancel: closes the exchanges still running. */
    public void method_3004() {
        synchronized (open) {
            for (Socket socket : open) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            open.clear();
        }
    }

    /**
     * Reads only text and extra, so translate or keybind parts come out empty; the game decodes
     * the full text component.
     */
    private static String flatten(JsonElement text) {
        if (text.isJsonPrimitive()) return text.getAsString();
        if (text.isJsonArray()) {
            StringBuilder all = new StringBuilder();
            text.getAsJsonArray().forEach(e -> all.append(flatten(e)));
            return all.toString();
        }
        JsonObject o = text.getAsJsonObject();
        StringBuilder all = new StringBuilder(o.has("text") ? o.get("text").getAsString() : "");
        if (o.has("extra")) all.append(flatten(o.get("extra")));
        return all.toString();
    }

    private static void writeVarInt(DataOutputStream out, int value) throws IOException {
        while ((value & ~0x7F) != 0) {
            out.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        out.writeByte(value);
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(out, bytes.length);
        out.write(bytes);
    }

    private static int readVarInt(DataInputStream in) throws IOException {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = in.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IOException("VarInt too long");
    }
}
