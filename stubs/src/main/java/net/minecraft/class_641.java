// Stand-in for Minecraft's ServerList (intermediary class_641): the saved servers, kept in servers.dat in the game
// folder in the game's format (uncompressed NBT: a "servers" list of {name, ip, icon, acceptTextures, hidden}).
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.BinaryTagTypes;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

/**
 * add appends to either list; Minecraft's ServerList puts a hidden server first and keeps at most
 * 16 hidden ones.
 */
public class class_641 {
    private final Path file;
    private final List<class_642> servers = new ArrayList<>();
    private final List<class_642> hiddenServers = new ArrayList<>();

    public class_641(class_310 client) { this.file = client.field_1697.toPath().resolve("servers.dat"); }

    /** loadFile: a missing or unreadable file leaves the list empty. */
    public void method_2981() {
        servers.clear();
        hiddenServers.clear();
        if (!Files.exists(file)) return;
        try {
            for (BinaryTag tag : BinaryTagIO.unlimitedReader().read(file).getList("servers", BinaryTagTypes.COMPOUND)) {
                CompoundBinaryTag nbt = (CompoundBinaryTag) tag;
                class_642 info = new class_642(nbt.getString("name"), nbt.getString("ip"), class_642.class_8678.field_45611);
                if (!nbt.getString("icon").isEmpty()) info.setFavicon(Base64.getDecoder().decode(nbt.getString("icon")));
                if (nbt.keySet().contains("acceptTextures")) {
                    info.method_2995(nbt.getBoolean("acceptTextures") ? class_642.class_643.field_3768 : class_642.class_643.field_3764);
                }
                (nbt.getBoolean("hidden") ? hiddenServers : servers).add(info);
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("[error] servers.dat not read: " + e);
        }
    }

    /** saveFile */
    public void method_2987() {
        ListBinaryTag.Builder<CompoundBinaryTag> list = ListBinaryTag.builder(BinaryTagTypes.COMPOUND);
        for (class_642 info : servers) list.add(toNbt(info, false));
        for (class_642 info : hiddenServers) list.add(toNbt(info, true));
        try {
            Files.createDirectories(file.getParent());
            // Written to servers.dat_tmp and then moved over; the game also keeps the previous
            // file as servers.dat_old.
            Path tmp = file.resolveSibling("servers.dat_tmp");
            BinaryTagIO.writer().write(CompoundBinaryTag.builder().put("servers", list.build()).build(), tmp);
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            System.out.println("[error] servers.dat not saved: " + e);
        }
    }

    private static CompoundBinaryTag toNbt(class_642 info, boolean hidden) {
        CompoundBinaryTag.Builder nbt = CompoundBinaryTag.builder().putString("name", info.field_3752).putString("ip", info.field_3761);
        if (info.method_49306() != null) nbt.putString("icon", Base64.getEncoder().encodeToString(info.method_49306()));
        if (info.method_2990() != class_642.class_643.field_3767) nbt.putBoolean("acceptTextures", info.method_2990() == class_642.class_643.field_3768);
        if (hidden) nbt.putBoolean("hidden", true);
        return nbt.build();
    }

    /** size */
    public int method_2984() { return servers.size(); }

    /** get */
    public class_642 method_2982(int index) { return servers.get(index); }

    /** add */
    public void method_2988(class_642 info, boolean hidden) { (hidden ? hiddenServers : servers).add(info); }

    /** remove */
    public void method_2983(class_642 info) {
        if (!servers.remove(info)) hiddenServers.remove(info);
    }
}
