// Stand-in for Fabric Loader's Knot class loader: defines the mod and the game's stand-ins child-first, each class
// passed through the Mixin transformer; libraries (Mixin, ASM, LWJGL, JOML, Gson) stay with the parent loader.
package net.fabricmc.loader.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

public class GameClassLoader extends ClassLoader {
    static { registerAsParallelCapable(); }

    public GameClassLoader(ClassLoader parent) { super("game", parent); }

    private static boolean isGameClass(String name) {
        if (name.startsWith("net.fabricmc.loader.launch.")) return false;
        return name.startsWith("com.ralbenia.") || name.startsWith("net.minecraft.")
                || name.startsWith("net.fabricmc.") || name.startsWith("com.mojang.");
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isGameClass(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null) throw new ClassNotFoundException(name);
                    bytes = in.readAllBytes();
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                // Only the Mixin transformer runs here; Fabric Loader also strips code marked
                // @Environment for the other side.
                bytes = MixinService.transformer.transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override public URL getResource(String name) { return getParent().getResource(name); }
    @Override public Enumeration<URL> getResources(String name) throws IOException { return getParent().getResources(name); }
}
