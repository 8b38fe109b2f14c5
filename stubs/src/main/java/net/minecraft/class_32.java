// Stand-in for Minecraft's LevelStorage (intermediary class_32): the worlds under the game folder's saves/, each a
// folder with a level.dat (gzipped NBT) read for its summary; a session renames a world in its level.dat or
// deletes its folder.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

/**
 * No session.lock is taken or released here, so two sessions on one world do not exclude each
 * other as they do in the game.
 */
public class class_32 {
    private final Path savesDirectory;

    public class_32(Path savesDirectory) { this.savesDirectory = savesDirectory; }

    /** getLevelList: the folders of saves/ that hold a level.dat. */
    public class_7410 method_235() {
        List<Path> levels = new ArrayList<>();
        if (Files.isDirectory(savesDirectory)) {
            try (Stream<Path> dirs = Files.list(savesDirectory)) {
                dirs.filter(d -> Files.isRegularFile(d.resolve("level.dat"))).forEach(levels::add);
            } catch (IOException e) {
                System.out.println("[error] saves not listed: " + e);
            }
        }
        return new class_7410(levels);
    }

    /** loadSummaries: most recently played first; a level.dat that cannot be read is left out. */
    public CompletableFuture<List<class_34>> method_43417(class_7410 levels) {
        return CompletableFuture.supplyAsync(() -> {
            List<class_34> summaries = new ArrayList<>();
            for (Path dir : levels.levels()) {
                try {
                    CompoundBinaryTag data = BinaryTagIO.unlimitedReader().read(dir.resolve("level.dat"), BinaryTagIO.Compression.GZIP).getCompound("Data");
                    summaries.add(new class_34(dir.getFileName().toString(), data.getString("LevelName"), data.getLong("LastPlayed"),
                            class_1934.byIndex(data.getInt("GameType")), data.getBoolean("hardcore"), dir.resolve("icon.png")));
                } catch (IOException | RuntimeException e) {
                    System.out.println("[error] " + dir.getFileName() + "/level.dat not read: " + e);
                }
            }
            summaries.sort(Comparator.comparingLong(class_34::lastPlayed).reversed().thenComparing(class_34::method_248));
            return summaries;
        });
    }

    /** createSessionWithoutSymlinkCheck */
    public class_5143 method_27002(String directoryName) throws IOException {
        Path dir = savesDirectory.resolve(directoryName);
        // Throws for a missing folder where the game's session would create it.
        if (!Files.isDirectory(dir)) throw new IOException("no world " + directoryName);
        return new class_5143(dir);
    }

    /** LevelList */
    public record class_7410(List<Path> levels) {}

    /** Session: one world folder opened for changes. */
    public static class class_5143 implements AutoCloseable {
        private final Path directory;

        class_5143(Path directory) { this.directory = directory; }

        /** save: writes the world's new name into its level.dat. */
        public void method_27008(String name) throws IOException {
            Path levelDat = directory.resolve("level.dat");
            CompoundBinaryTag root = BinaryTagIO.unlimitedReader().read(levelDat, BinaryTagIO.Compression.GZIP);
            root = root.put("Data", root.getCompound("Data").putString("LevelName", name.trim()));
            BinaryTagIO.writer().write(root, levelDat, BinaryTagIO.Compression.GZIP);
        }

        /** deleteSessionLock: deletes the whole world folder. */
        public void method_27015() throws IOException {
            try (Stream<Path> all = Files.walk(directory)) {
                for (Path p : all.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
            }
        }

        /**
         * Closing does nothing here. The game's Session releases the world's session.lock.
         */
        @Override public void close() throws IOException {}
    }
}
