/*
 * Runs the game as a child process and talks to it through its console. start builds a java
 * command line from this JVM's java.home and class path, adds game.dir and system properties, and
 * launches the Fabric launcher. send writes action lines and collects output until the echo of a
 * trailing marker. close ends stdin and waits for the process to exit. stderr is merged into
 * stdout, so errors appear in what send returns.
 */
package com.ralbenia.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The game started through the launcher in a child JVM, driven through its console: send writes
 * actions and returns what the game printed for them.
 */
public final class GameSession implements AutoCloseable {
    private final Process process;
    private final Writer in;
    private final BufferedReader out;

    private GameSession(Process process) {
        this.process = process;
        // Both streams use UTF-8 explicitly, so non-ASCII actions and output, such as the Cyrillic
        // labels the tests match, do not depend on the platform default.
        this.in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        this.out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
    }

    public static GameSession start(Path gameDir, String... properties) throws IOException {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dgame.dir=" + gameDir));
        // The mod's settings given to the tests (lexora.*) go to the game too; properties given here come later and win.
        System.getProperties().stringPropertyNames().stream().filter(k -> k.startsWith("lexora."))
                .forEach(k -> cmd.add("-D" + k + "=" + System.getProperty(k)));
        // Each entry is expected in key=value form; only the -D prefix is added here.
        for (String p : properties) cmd.add("-D" + p);
        cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.launch.Launcher"));
        // Merging stderr into stdout leaves one stream to read, so the child cannot stall on a
        // full error pipe that nobody drains.
        return new GameSession(new ProcessBuilder(cmd).redirectErrorStream(true).start());
    }

    /** Writes the mod's settings file (config/lexora.json) of a game folder before the game starts. */
    public static void writeSettings(Path gameDir, String json) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/lexora.json"), json);
    }

    public String send(String... actions) throws IOException {
        for (String a : actions) in.write(a + "\n");
        // The trailing "wait 0" is a marker. send stops reading at its echo, "> wait 0", so each
        // call returns the output printed since the previous marker.
        in.write("wait 0\n");
        in.flush();
        StringBuilder text = new StringBuilder();
        String line;
        while ((line = out.readLine()) != null && !line.equals("> wait 0")) text.append(line).append('\n');
        // A null line means the stream ended before the marker, so the game has exited; the text
        // read so far goes into the message.
        if (line == null) throw new IOException("the game ended:\n" + text);
        return text.toString();
    }

    @Override
    public void close() throws Exception {
        // Closing stdin ends the console input, and waitFor then blocks with no timeout until the
        // process exits.
        in.close();
        process.waitFor();
    }
}
