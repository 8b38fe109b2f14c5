// Stand-in for Minecraft's ServerInfo (intermediary class_642): a saved server, its resource-pack policy, and what
// the last status ping said (label, player count, favicon). Members the mod does not name carry yarn names.
package net.minecraft;

public class class_642 {
    /** name */
    public String field_3752;
    /** address */
    public String field_3761;
    /** playerCountLabel */
    public class_2561 field_3753;
    /** label (yarn name): the server's description, or why the ping failed */
    public class_2561 label;
    private final class_8678 type;
    private class_643 resourcePackPolicy = class_643.field_3767;
    private byte[] favicon;

    public class_642(String name, String address, class_8678 type) {
        this.field_3752 = name;
        this.field_3761 = address;
        this.type = type;
    }

    /** getFavicon */
    public byte[] method_49306() { return favicon; }

    /** setFavicon (yarn name) */
    public void setFavicon(byte[] favicon) { this.favicon = favicon; }

    /** getResourcePackPolicy */
    public class_643 method_2990() { return resourcePackPolicy; }

    /** setResourcePackPolicy */
    public void method_2995(class_643 policy) { this.resourcePackPolicy = policy; }

    /** ResourcePackPolicy */
    public enum class_643 {
        field_3768, // ENABLED
        field_3764, // DISABLED
        field_3767  // PROMPT
    }

    /** ServerType */
    public enum class_8678 {
        /**
         * Only OTHER exists here; the game's ServerType also has LAN and REALM.
         */
        field_45611 // OTHER
    }
}
