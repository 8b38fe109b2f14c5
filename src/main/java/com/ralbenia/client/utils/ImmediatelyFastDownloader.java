/*
 * Makes sure a jar of the immediatelyfast mod is in the game's mods folder. init returns early if
 * the loader already has that mod id, or if the folder holds any .jar whose name contains it.
 * Otherwise it starts a background daemon thread that downloads the jar to a temporary file and
 * moves it to its final name only after the whole body is written. Every failure is printed or
 * swallowed, so init never throws into its caller.
 */
package com.ralbenia.client.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class ImmediatelyFastDownloader {

    /**
     * Default download location; the system property read in the thread overrides it.
     */
    private static final String MODRINTH_URL =
            "https://cdn.modrinth.com/data/5ZwdcRci/versions/4EwhsTu7/ImmediatelyFast-Fabric-1.14.3%2B1.21.11.jar";
    private static final String TARGET_FILE_NAME = "ImmediatelyFast-Fabric-1.14.3+1.21.11.jar";

    private ImmediatelyFastDownloader() {}

    public static void init() {
        try {
            if (FabricLoader.getInstance().isModLoaded("immediatelyfast")) return;

            Path modsDir = FabricLoader.getInstance().getGameDir().resolve("mods");
            if (!Files.exists(modsDir)) Files.createDirectories(modsDir);

            try (Stream<Path> stream = Files.list(modsDir)) {
                // Case-insensitive name check; the .tmp file left by an interrupted download ends
                // in .tmp rather than .jar, so it does not count as present.
                boolean alreadyPresent = stream.anyMatch(p -> {
                    String name = p.getFileName().toString().toLowerCase(Locale.ROOT);
                    return name.contains("immediatelyfast") && name.endsWith(".jar");
                });
                if (alreadyPresent) return;
            }

            Thread downloadThread = new Thread(() -> {
                try {
                    Path targetFile = modsDir.resolve(TARGET_FILE_NAME);
                    // Writing here first means a partial download never sits under the .jar name
                    // that the check above looks for.
                    Path tempFile = modsDir.resolve(TARGET_FILE_NAME + ".tmp");
                    // The system property lexora.immediatelyfast.url points the download elsewhere.
                    URL url = URI.create(System.getProperty("lexora.immediatelyfast.url", MODRINTH_URL)).toURL();
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("User-Agent", "RalbeNiaModInstaller");
                    // 10 s to connect and 30 s per read, so a stalled server ends the thread with
                    // an error instead of hanging it.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);

                    // Any status other than 200 is dropped silently: nothing is written and
                    // nothing is printed.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = conn.getInputStream();
                             OutputStream out = Files.newOutputStream(tempFile)) {
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                        }
                        // REPLACE_EXISTING overwrites a jar of the same name if one appeared in
                        // the meantime.
                        Files.move(tempFile, targetFile, StandardCopyOption.REPLACE_EXISTING);
                        System.out.println("[RalbeNia] ImmediatelyFast (1.21.11) successfully downloaded to: " + targetFile);
                        // Failures from the notification are caught here, so a finished download
                        // is not reported as failed by the outer handler.
                        try {
                            NotifManager.notify("ImmediatelyFast", "Мод успешно скачан!", NotifManager.NotifType.SUCCESS);
                        } catch (Throwable ignored) {}
                    }
                } catch (Throwable t) {
                    System.err.println("[RalbeNia] Failed to auto-download ImmediatelyFast: " + t.getMessage());
                }
            }, "Lexora ImmediatelyFast Downloader");
            // Daemon, so the thread does not keep the JVM alive if the game exits mid-download.
            downloadThread.setDaemon(true);
            downloadThread.start();

        } catch (Throwable ignored) {}
    }
}
