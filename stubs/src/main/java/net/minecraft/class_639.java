// Stand-in for Minecraft's ServerAddress (intermediary class_639): host and port, 25565 when none is given.
package net.minecraft;

public record class_639(String host, int port) {
    private static final class_639 INVALID = new class_639("server.invalid", 25565);

    /** parse: "host", "host:port", "[ipv6]" or "[ipv6]:port"; an unreadable port gives the invalid address. */
    public static class_639 method_2950(String address) {
        String host = address.trim();
        String port = null;
        if (host.startsWith("[")) {
            int end = host.indexOf(']');
            if (end < 0) return INVALID;
            String rest = host.substring(end + 1);
            if (!rest.isEmpty() && !rest.startsWith(":")) return INVALID;
            port = rest.isEmpty() ? null : rest.substring(1);
            host = host.substring(1, end);
        } else if (host.indexOf(':') >= 0 && host.indexOf(':') == host.lastIndexOf(':')) {
            port = host.substring(host.indexOf(':') + 1);
            host = host.substring(0, host.indexOf(':'));
        }
        try {
            // Any int is taken as the port here, even a negative one or one over 65535, and an
            // empty host is kept; the game's parse gives the invalid address for both.
            return new class_639(host, port == null ? 25565 : Integer.parseInt(port));
        } catch (NumberFormatException e) {
            return INVALID;
        }
    }

    /** getAddress */
    public String method_2952() { return host; }

    /** getPort */
    public int method_2954() { return port; }
}
