/*
 * Keeps a catalog of Figura avatar folders under the game directory's figura/avatars. It remembers
 * which avatar the local player wears and loads the avatars of other party members through
 * Figura's classes, found by reflection. scanAvatars first unpacks a bundled zip and any zips from
 * a Desktop folder, then lists the avatar folders and registers each one's PNG icon as a texture;
 * the finished list replaces the old one in a single assignment. Equip and clear calls save the
 * chosen id to a small JSON config, and init must run first so that the config path is set.
 * syncPartyMembers compares the party list with activePartyAvatars and loads or clears avatars
 * until the two match.
 */
package com.ralbenia.client.figura;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbenia.client.party.LexoraPartyClient;
import com.ralbenia.client.party.LexoraPartyManager;
import com.ralbenia.client.utils.NotifManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Singleton holding all catalog and party state. Every Figura call goes through reflection, so the
 * class loads and runs with Figura absent, and each such method either checks isFiguraApiAvailable
 * first or catches the failure.
 */
@Environment(EnvType.CLIENT)
public final class FiguraManager {

    /**
     * Created eagerly, but the private constructor does no work, so init must supply the config
     * path and start the first scan.
     */
    private static final FiguraManager INSTANCE = new FiguraManager();

    public static FiguraManager getInstance() {
        return INSTANCE;
    }

    // ── Model class ──────────────────────────────────────────────────────────

    @Environment(EnvType.CLIENT)
    public static class FiguraAvatarEntry {
        /**
         * Folder name, which is also the key for equipping, for config storage and for the icon
         * cache.
         */
        public final String id;          
        /**
         * Display name: the avatar.json "name" when it is non-blank, else the folder name; the
         * catalog is sorted by it.
         */
        public final String name;        
        /**
         * The comma-joined "authors" array or the single "author" value, empty when neither is
         * present.
         */
        public final String author;      
        public final String description; 
        /**
         * ARGB colour, 0xFFFFFFFF unless avatar.json gives a parsable "#RRGGBB" value.
         */
        public final int color;          
        public final Path folderPath;    
        /**
         * Set after construction by loadAvatarIcon, and only when an icon texture id was produced;
         * hasIcon becomes true at the same time.
         */
        public class_2960 iconId;        
        public boolean hasIcon;          

        public FiguraAvatarEntry(String id, String name, String author, String description, int color, Path folderPath) {
            this.id = id;
            this.name = name;
            this.author = author;
            this.description = description;
            this.color = color;
            this.folderPath = folderPath;
        }
    }

    // ── State ────────────────────────────────────────────────────────────────

    // Replaced whole by each scan, never changed in place, so the client thread reads a whole
    // catalog while a scan runs on another thread.
    private volatile List<FiguraAvatarEntry> avatars = new ArrayList<>();
    /**
     * Texture ids keyed by avatar id. The map is kept across rescans, so an icon that is already
     * registered is reused instead of registered again.
     */
    private final Map<String, class_2960> iconCache = new ConcurrentHashMap<>();
    /**
     * Id of the avatar the local player wears. The empty string means none, and isEquipped never
     * matches it.
     */
    private String equippedAvatarId = "";
    /**
     * Avatar id currently loaded for each other party member, so syncPartyMembers reloads only on
     * a change and knows whom to clear.
     */
    private final Map<UUID, String> activePartyAvatars = new ConcurrentHashMap<>();
    /**
     * Null until init; saveConfig and loadConfig do nothing while it is null.
     */
    private File configFile;
    private boolean initialized = false;

    private FiguraManager() {}

    public void init() {
        // Makes repeated init calls no-ops, so the config is read and the scan started only once.
        if (initialized) return;
        initialized = true;
        // The config lives under field_1697 of class_310.method_1551(), falling back to the
        // working directory when that field is null.
        File runDir = class_310.method_1551().field_1697;
        if (runDir == null) runDir = new File(".");
        configFile = new File(runDir, "config/lexora_figura.json");
        // Read synchronously, so equippedAvatarId is known before the asynchronous scan finishes.
        loadConfig();
        
        // Async folder scanner to fill the initial catalog state
        CompletableFuture.runAsync(() -> {
            try {
                // scanAvatars is synchronized, so a scan started elsewhere at the same time waits
                // for this one.
                scanAvatars();
            } catch (Exception e) {
                System.err.println("[Lexora Figura] Error scanning avatars on init: " + e.getMessage());
            }
        });
    }

    public void onJoin() {
        // When player joins a world/server, restore equipped avatar
        if (equippedAvatarId != null && !equippedAvatarId.isEmpty()) {
            // Queued through execute with notify false. equipAvatar looks the id up in the current
            // catalog, so if the first scan has not finished yet the lookup fails and nothing is
            // loaded.
            class_310.method_1551().execute(() -> equipAvatar(equippedAvatarId, false));
        }
    }

    // ── Figura API Access ───────────────────────────────────────────────────

    public boolean isModLoaded() {
        // Asks the Fabric loader for the mod id "figura"; any error, including the loader itself
        // failing, counts as not loaded.
        try {
            return FabricLoader.getInstance().isModLoaded("figura");
        } catch (Throwable t) {
            return false;
        }
    }

    public boolean isFiguraApiAvailable() {
        try {
            // Checks only that Figura's AvatarManager class can be loaded, which is the class most
            // reflective calls below start from.
            Class.forName("org.figuramc.figura.avatar.AvatarManager");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    // ── Path Resolution ──────────────────────────────────────────────────────

    public Path getAvatarsDirectory() {
        Path runDir;
        try {
            // Fabric's game directory, or the working directory if the loader call throws.
            runDir = FabricLoader.getInstance().getGameDir();
        } catch (Throwable t) {
            runDir = Paths.get(".");
        }
        Path avatarsDir = runDir.resolve("figura").resolve("avatars");
        try {
            // Created on every call so callers can list or open the folder straight away; a
            // failure here is ignored and the path is still returned.
            Files.createDirectories(avatarsDir);
        } catch (Exception ignored) {}
        return avatarsDir;
    }

    // ── State Accessors ──────────────────────────────────────────────────────

    public List<FiguraAvatarEntry> getAvatars() {
        // Read-only view of the list current at call time. A later scan assigns a new list, so a
        // view taken earlier keeps showing the old catalog.
        return Collections.unmodifiableList(avatars);
    }

    public String getEquippedAvatarId() {
        return equippedAvatarId;
    }

    public FiguraAvatarEntry getEquippedAvatar() {
        // Linear search that returns null when nothing is equipped or the saved id is not in the
        // catalog, for example before the first scan completes.
        for (FiguraAvatarEntry e : avatars) {
            if (isEquipped(e)) return e;
        }
        return null;
    }

    public boolean isEquipped(FiguraAvatarEntry entry) {
        if (entry == null) return false;
        return isEquipped(entry.id);
    }

    public boolean isEquipped(String avatarId) {
        if (avatarId == null || avatarId.isEmpty()) return false;
        // Case-insensitive, so "Cat" counts as equipped when "cat" is stored.
        return avatarId.equalsIgnoreCase(equippedAvatarId);
    }

    // ── Actions ──────────────────────────────────────────────────────────────

    public void toggleAvatar(String avatarId) {
        // Toggling the equipped avatar clears it. Any other id, including one not in the catalog,
        // goes to equipAvatar with notification on.
        if (isEquipped(avatarId)) {
            clearAvatar();
        } else {
            equipAvatar(avatarId, true);
        }
    }

    public boolean equipAvatar(String avatarId, boolean notify) {
        FiguraAvatarEntry entry = null;
        for (FiguraAvatarEntry e : avatars) {
            // Matches either the folder id or the display name, ignoring case; the first hit in
            // the sorted catalog wins.
            if (e.id.equalsIgnoreCase(avatarId) || e.name.equalsIgnoreCase(avatarId)) {
                entry = e;
                break;
            }
        }
        // Unknown ids return false without touching the saved selection.
        if (entry == null) return false;

        // The folder id is stored and saved before Figura is contacted. The choice therefore
        // persists, and onJoin retries it, even if the load below fails or Figura is missing.
        equippedAvatarId = entry.id;
        saveConfig();

        if (isFiguraApiAvailable()) {
            try {
                Class<?> avatarManagerClass = Class.forName("org.figuramc.figura.avatar.AvatarManager");
                Method loadLocalAvatar = avatarManagerClass.getMethod("loadLocalAvatar", Path.class);
                // Static call with the folder path. A missing method or an exception inside Figura
                // lands in the catch and makes the result false, with the selection already saved.
                loadLocalAvatar.invoke(null, entry.folderPath);

                if (notify) {
                    NotifManager.notify("Figura Скин", "Надет скин: " + entry.name, NotifManager.NotifType.SUCCESS);
                }

                // Sync changes to party server directly
                if (LexoraPartyManager.inParty()) {
                    // The heartbeat is sent at once, and only after a successful load, so the
                    // party receives the new avatar id.
                    LexoraPartyClient.sendHeartbeatImmediate(class_310.method_1551());
                }
                return true;
            } catch (Throwable t) {
                System.err.println("[Lexora Figura] Error invoking loadLocalAvatar: " + t.getMessage());
                t.printStackTrace();
                return false;
            }
        } else {
            if (notify) {
                NotifManager.notify("Figura Скин", "Мод Figura не загружен в игре", NotifManager.NotifType.WARNING);
            }
            return false;
        }
    }

    public void clearAvatar() {
        // The selection is cleared and saved first, whether or not Figura is present.
        equippedAvatarId = "";
        saveConfig();

        if (isFiguraApiAvailable()) {
            try {
                Class<?> figuraModClass = Class.forName("org.figuramc.figura.FiguraMod");
                Method getLocalPlayerUUID = figuraModClass.getMethod("getLocalPlayerUUID");
                // Figura's local player UUID. When it is null the clear call is skipped, but the
                // notification and heartbeat still go out.
                UUID uuid = (UUID) getLocalPlayerUUID.invoke(null);
                if (uuid != null) {
                    Class<?> avatarManagerClass = Class.forName("org.figuramc.figura.avatar.AvatarManager");
                    Method clearAvatars = avatarManagerClass.getMethod("clearAvatars", UUID.class);
                    clearAvatars.invoke(null, uuid);
                }
                // Unlike equipAvatar, this always notifies when Figura is present; there is no
                // flag to suppress it.
                NotifManager.notify("Figura Скин", "Скин сброшен к обычному", NotifManager.NotifType.SWAP);

                if (LexoraPartyManager.inParty()) {
                    LexoraPartyClient.sendHeartbeatImmediate(class_310.method_1551());
                }
            } catch (Throwable t) {
                System.err.println("[Lexora Figura] Error clearing avatar: " + t.getMessage());
            }
        }
    }

    public Path getAvatarPath(String avatarId) {
        // Looks in the catalog first by id or display name, then falls back to a folder of that
        // name directly under the avatars directory.
        if (avatarId == null || avatarId.isEmpty()) return null;
        for (FiguraAvatarEntry entry : avatars) {
            if (entry.id.equalsIgnoreCase(avatarId) || entry.name.equalsIgnoreCase(avatarId)) {
                return entry.folderPath;
            }
        }
        Path baseDir = getAvatarsDirectory().toAbsolutePath().normalize();
        Path dir;
        try {
            dir = baseDir.resolve(avatarId).normalize();
        } catch (Exception e) {
            return null;
        }
        // After normalizing, an id like "../other" resolves outside the base folder and fails this
        // check, so the fallback returns only folders inside figura/avatars.
        if (!dir.startsWith(baseDir)) {
            return null;
        }
        // Only existing directories are returned; a plain file of that name gives null.
        if (Files.isDirectory(dir)) {
            return dir;
        }
        return null;
    }

    public boolean loadAvatarForPlayer(UUID playerUuid, String avatarId) {
        // Needs Figura's classes, a player UUID and a non-empty id; otherwise nothing is touched.
        if (!isFiguraApiAvailable() || playerUuid == null || avatarId == null || avatarId.isEmpty()) {
            return false;
        }

        // Resolved through getAvatarPath, so a party member's id must name an avatar that exists
        // in this client's own avatars folder.
        Path path = getAvatarPath(avatarId);
        if (path == null || !Files.exists(path)) {
            System.err.println("[Lexora Figura] Avatar path not found for party member " + playerUuid + ": " + avatarId);
            return false;
        }

        try {
            Class<?> avatarManagerClass = Class.forName("org.figuramc.figura.avatar.AvatarManager");
            Class<?> userDataClass = Class.forName("org.figuramc.figura.avatar.UserData");
            Class<?> localAvatarLoaderClass = Class.forName("org.figuramc.figura.avatar.local.LocalAvatarLoader");

            // 1. Clear existing avatar data if any (in order to force reload)
            Method clearAvatars = avatarManagerClass.getMethod("clearAvatars", UUID.class);
            clearAvatars.invoke(null, playerUuid);

            // 2. Mark the player as already fetched
            Field fetchedUsersField = avatarManagerClass.getDeclaredField("FETCHED_USERS");
            // These fields are private statics of Figura's AvatarManager, read with setAccessible.
            // The casts assume a Set of UUIDs and a Map keyed by UUID.
            fetchedUsersField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Set<UUID> fetchedUsers = (Set<UUID>) fetchedUsersField.get(null);
            fetchedUsers.add(playerUuid);

            // 3. Get or instantiate UserData in LOADED_USERS map
            Field loadedUsersField = avatarManagerClass.getDeclaredField("LOADED_USERS");
            loadedUsersField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<UUID, Object> loadedUsers = (Map<UUID, Object>) loadedUsersField.get(null);
            
            Object userData = loadedUsers.get(playerUuid);
            // A UserData is created with its UUID constructor only when Figura holds none for this
            // player, and it is put in the map so Figura can find it.
            if (userData == null) {
                Constructor<?> ctor = userDataClass.getConstructor(UUID.class);
                userData = ctor.newInstance(playerUuid);
                loadedUsers.put(playerUuid, userData);
            }

            // 4. Load the local avatar directly from path onto UserData
            Method loadAvatar = localAvatarLoaderClass.getMethod("loadAvatar", Path.class, userDataClass);
            // Any reflective failure in steps 1 to 4 is caught, logged and reported as false, by
            // which point the earlier steps may already have changed Figura's state.
            loadAvatar.invoke(null, path, userData);

            System.out.println("[Lexora Figura] Successfully loaded party avatar " + avatarId + " for member " + playerUuid);
            return true;
        } catch (Throwable t) {
            System.err.println("[Lexora Figura] Failed to load avatar for player " + playerUuid + ": " + t.getMessage());
            t.printStackTrace();
            return false;
        }
    }

    public void clearAvatarForPlayer(UUID playerUuid) {
        // Returns silently when Figura is absent or the UUID is null; reflective errors are only
        // logged.
        if (!isFiguraApiAvailable() || playerUuid == null) return;
        try {
            Class<?> avatarManagerClass = Class.forName("org.figuramc.figura.avatar.AvatarManager");
            Method clearAvatars = avatarManagerClass.getMethod("clearAvatars", UUID.class);
            clearAvatars.invoke(null, playerUuid);
        } catch (Throwable t) {
            System.err.println("[Lexora Figura] Failed to clear avatar for player " + playerUuid + ": " + t.getMessage());
        }
    }

    public boolean hasLoadedAvatar(UUID playerUuid) {
        if (!isFiguraApiAvailable() || playerUuid == null) return false;
        try {
            Class<?> avatarManagerClass = Class.forName("org.figuramc.figura.avatar.AvatarManager");
            Method getLoadedAvatar = avatarManagerClass.getMethod("getLoadedAvatar", UUID.class);
            // Any failure, including a missing method, reads as no avatar, which makes
            // syncPartyMembers attempt a load.
            Object avatar = getLoadedAvatar.invoke(null, playerUuid);
            return avatar != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public void syncPartyMembers(List<LexoraPartyManager.PartyMember> members) {
        if (!isFiguraApiAvailable()) return;
        if (members == null) return;

        class_310 client = class_310.method_1551();
        // The local player's UUID, or null when there is no client or player yet; in that case no
        // member is skipped as the local player.
        UUID localUuid = client != null && client.field_1724 != null ? client.field_1724.method_5667() : null;

        Set<UUID> currentPartyMemberUuids = new HashSet<>();

        for (LexoraPartyManager.PartyMember member : members) {
            // Null entries, null UUIDs and unparsable UUID strings are skipped without being added
            // to the current set.
            if (member == null || member.uuid == null) continue;

            UUID memberUuid;
            try {
                memberUuid = UUID.fromString(member.uuid);
            } catch (Exception e) {
                continue;
            }

            // Skips the local player, whose avatar is handled by equipAvatar instead.
            if (localUuid != null && memberUuid.equals(localUuid)) {
                continue;
            }

            // Added before the online check, so offline members are not cleared a second time by
            // the cleanup loop.
            currentPartyMemberUuids.add(memberUuid);

            // An offline member loses any tracked avatar but stays in the party set.
            if (!member.online) {
                if (activePartyAvatars.containsKey(memberUuid)) {
                    clearAvatarForPlayer(memberUuid);
                    activePartyAvatars.remove(memberUuid);
                }
                continue;
            }

            String targetAvatar = member.avatarId;
            String currentAvatar = activePartyAvatars.get(memberUuid);

            if (targetAvatar != null && !targetAvatar.trim().isEmpty()) {
                String cleanTarget = targetAvatar.trim();
                // Reloads when the requested id differs, ignoring case, from the tracked one, or
                // when Figura no longer reports a loaded avatar. For example, a tracked "cat" with
                // target "Cat" and an avatar still loaded needs no reload.
                boolean needLoad = !cleanTarget.equalsIgnoreCase(currentAvatar) || !hasLoadedAvatar(memberUuid);

                if (needLoad) {
                    boolean ok = loadAvatarForPlayer(memberUuid, cleanTarget);
                    // Recorded only on success, so a failed load leaves the old entry in place and
                    // is retried on the next sync.
                    if (ok) {
                        activePartyAvatars.put(memberUuid, cleanTarget);
                    }
                }
            } else {
                // A blank or null avatarId clears only when something was tracked for that member.
                if (currentAvatar != null) {
                    clearAvatarForPlayer(memberUuid);
                    activePartyAvatars.remove(memberUuid);
                }
            }
        }

        // Clean up members who have left the party
        for (UUID oldUuid : new ArrayList<>(activePartyAvatars.keySet())) {
            if (!currentPartyMemberUuids.contains(oldUuid)) {
                clearAvatarForPlayer(oldUuid);
                activePartyAvatars.remove(oldUuid);
            }
        }
    }

    public void clearAllPartyAvatars() {
        // Clears each tracked member in Figura, then empties the map; avatars of players that were
        // never tracked are not touched.
        for (UUID uuid : new ArrayList<>(activePartyAvatars.keySet())) {
            clearAvatarForPlayer(uuid);
        }
        activePartyAvatars.clear();
    }

    public void openAvatarsFolder() {
        try {
            Path dir = getAvatarsDirectory();
            // Hands the folder to class_156.method_668().method_672; failures are only logged.
            class_156.method_668().method_672(dir.toFile());
        } catch (Exception e) {
            System.err.println("[Lexora Figura] Failed to open avatars folder: " + e.getMessage());
        }
    }

    // ── Bundled Avatars Extraction ───────────────────────────────────────────

    public void extractBundledAvatars() {
        Path targetDir = getAvatarsDirectory();
        // The bundled archive is read from the classpath; when it is absent the method returns
        // quietly.
        try (InputStream in = FiguraManager.class.getResourceAsStream("/assets/ralbenia/avatars.zip")) {
            if (in == null) return;

            try (ZipInputStream zis = new ZipInputStream(in)) {
                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    String name = entry.getName().replace('\\', '/');
                    // Ignore excluded directories or items containing forbidden tags
                    if (name.startsWith("__MACOSX") || name.toLowerCase(Locale.ROOT).contains("frieren")) {
                        zis.closeEntry();
                        continue;
                    }

                    Path target = targetDir.resolve(name);
                    if (entry.isDirectory()) {
                        Files.createDirectories(target);
                    } else {
                        // Existing non-empty files are left alone, so user edits survive; missing
                        // or zero-length files are written from the current entry.
                        if (!Files.exists(target) || Files.size(target) == 0) {
                            if (target.getParent() != null) {
                                Files.createDirectories(target.getParent());
                            }
                            Files.copy(zis, target, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                    zis.closeEntry();
                }
            }
        } catch (Exception e) {
            System.err.println("[Lexora Figura] Error extracting bundled avatars: " + e.getMessage());
        }
    }

    // ── Scanning Engine ──────────────────────────────────────────────────────

    public synchronized void scanAvatars() {
        // Runs before the listing so bundled and imported avatars appear in this same scan.
        extractBundledAvatars();
        autoImportFromDesktop();

        Path avatarsDir = getAvatarsDirectory();
        if (!Files.exists(avatarsDir)) {
            try {
                Files.createDirectories(avatarsDir);
            } catch (IOException ignored) {}
        }

        List<FiguraAvatarEntry> newAvatars = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(avatarsDir)) {
            for (Path entryPath : stream) {
                if (!Files.isDirectory(entryPath)) continue;
                String folderName = entryPath.getFileName().toString();
                
                // Ignore hidden, Mac & Frieren folders
                if (folderName.startsWith(".") || folderName.equalsIgnoreCase("__MACOSX") || folderName.toLowerCase(Locale.ROOT).contains("frieren")) continue;

                if (isAvatarFolder(entryPath)) {
                    String displayName = folderName;
                    String author = "";
                    String description = "";
                    // Defaults used when avatar.json is absent, unreadable or lacks a field.
                    int color = 0xFFFFFFFF;

                    // Parse avatar.json if present
                    Path avatarJson = entryPath.resolve("avatar.json");
                    if (Files.exists(avatarJson)) {
                        try {
                            String jsonContent = Files.readString(avatarJson, StandardCharsets.UTF_8);
                            JsonObject obj = JsonParser.parseString(jsonContent).getAsJsonObject();
                            if (obj.has("name") && !obj.get("name").getAsString().isBlank()) {
                                displayName = obj.get("name").getAsString().trim();
                            }
                            if (obj.has("authors") && obj.get("authors").isJsonArray()) {
                                JsonArray arr = obj.getAsJsonArray("authors");
                                List<String> authorsList = new ArrayList<>();
                                for (JsonElement el : arr) {
                                    // Each element is read as a string, so ["Ann","Bo"] gives
                                    // "Ann, Bo". An element that cannot be read as a string throws
                                    // into the catch below, which keeps whatever values were
                                    // parsed before it.
                                    authorsList.add(el.getAsString());
                                }
                                author = String.join(", ", authorsList);
                            } else if (obj.has("author")) {
                                author = obj.get("author").getAsString().trim();
                            }
                            if (obj.has("description")) {
                                description = obj.get("description").getAsString().trim();
                            }
                            if (obj.has("color")) {
                                String colStr = obj.get("color").getAsString().trim();
                                if (colStr.startsWith("#")) {
                                    try {
                                        // "#3A7BD5" gives 0xFF3A7BD5 with full alpha. A value
                                        // above 7FFFFFFF, such as "#FF3A7BD5", is out of range for
                                        // parseInt, throws, and leaves the colour white.
                                        color = 0xFF000000 | Integer.parseInt(colStr.substring(1), 16);
                                    } catch (Exception ignored) {}
                                }
                            }
                        } catch (Exception e) {
                            // A malformed avatar.json loses only its metadata; the folder is still
                            // listed with the defaults plus any values read before the error.
                            System.err.println("[Lexora Figura] Error reading avatar.json in " + folderName + ": " + e.getMessage());
                        }
                    }

                    // The id is always the folder name, never the JSON name.
                    FiguraAvatarEntry avatarEntry = new FiguraAvatarEntry(folderName, displayName, author, description, color, entryPath);
                    
                    // Register icon
                    loadAvatarIcon(avatarEntry);
                    newAvatars.add(avatarEntry);
                }
            }
        } catch (Exception e) {
            System.err.println("[Lexora Figura] Error scanning avatars directory: " + e.getMessage());
        }

        // Sort alphabetically
        newAvatars.sort(Comparator.comparing(avatar -> avatar.name.toLowerCase(Locale.ROOT)));

        // Replace the catalog contents
        // The list is swapped only after the scan, so a failed directory read leaves the entries
        // collected before the error.
        avatars = newAvatars;
    }

    private boolean isAvatarFolder(Path folder) {
        // Checks only the folder's direct children: avatar.json, any .bbmodel or .lua file, or
        // avatar.png marks an avatar. Deeper files do not count, and an unreadable folder counts
        // as not an avatar.
        if (Files.exists(folder.resolve("avatar.json"))) return true;
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(folder)) {
            for (Path p : stream) {
                String n = p.getFileName().toString().toLowerCase(Locale.ROOT);
                if (n.endsWith(".bbmodel") || n.endsWith(".lua") || n.equals("avatar.png")) {
                    return true;
                }
            }
        } catch (Exception ignored) {}
        return false;
    }

    private void loadAvatarIcon(FiguraAvatarEntry entry) {
        Path iconPath = findIconFile(entry.folderPath);
        // An avatar without an icon file, or whose icon fails to register, keeps hasIcon false.
        if (iconPath != null && Files.exists(iconPath)) {
            class_2960 id = registerDynamicIcon(entry.id, iconPath);
            if (id != null) {
                entry.iconId = id;
                entry.hasIcon = true;
            }
        }
    }

    private Path findIconFile(Path avatarDir) {
        // avatar.png is preferred over icon.png, and only regular files count.
        String[] preferred = {"avatar.png", "icon.png"};
        for (String p : preferred) {
            Path file = avatarDir.resolve(p);
            if (Files.exists(file) && Files.isRegularFile(file)) {
                return file;
            }
        }
        return null;
    }

    private class_2960 registerDynamicIcon(String avatarId, Path pngPath) {
        // A cache hit returns the stored id without rereading the file. Ids enter the cache only
        // after registration succeeds.
        if (iconCache.containsKey(avatarId)) return iconCache.get(avatarId);
        try {
            long size = Files.size(pngPath);
            // 15 * 1024 * 1024 is 15,728,640 bytes; larger files give null, and the entry shows no
            // icon.
            if (size > 15 * 1024 * 1024) return null; // Skip icons larger than 15 MB

            // Lower-cases the id and replaces anything outside a-z, 0-9, underscore, dot and dash,
            // so "My Cat!" becomes "my_cat_". The hash of the original id is added so ids that
            // sanitize alike usually still get different paths, and the result is cut to 60
            // characters.
            String sanitized = avatarId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_");
            String safePath = "figura_" + Math.abs(avatarId.hashCode()) + "_" + sanitized;
            if (safePath.length() > 60) {
                safePath = safePath.substring(0, 60); // safety trim
            }

            class_2960 textureId = class_2960.method_60655("ralbenia", safePath);

            try (InputStream in = Files.newInputStream(pngPath)) {
                // The PNG is decoded here on the calling thread; only texture creation and
                // registration go through reg.
                class_1011 image = class_1011.method_4309(in);
                Runnable reg = () -> {
                    try {
                        class_1043 dynamicTex = new class_1043(() -> "lexora_figura_avatar", image);
                        class_310.method_1551().method_1531().method_4616(textureId, dynamicTex);
                        iconCache.put(avatarId, textureId);
                    } catch (Throwable ex) {
                        System.err.println("[Lexora Figura] Failed to register texture: " + ex.getMessage());
                    }
                };

                // Texture registration has to happen on the client thread
                if (class_310.method_1551().method_18854()) {
                    reg.run();
                } else {
                    class_310.method_1551().execute(reg);
                }
            }
            // The id is returned even when registration was only queued, so the entry points at it
            // before the texture exists. If the queued task fails, the id is never cached.
            return textureId;
        } catch (Throwable t) {
            System.err.println("[Lexora Figura] Error loading icon for " + avatarId + ": " + t.getMessage());
            return null;
        }
    }

    // ── Auto-Import Engine ──────────────────────────────────────────────────

    public void autoImportFromDesktop() {
        Path desktopModels = null;
        // Looks for a "модели" folder on the Desktop under user.home first, then at one fixed
        // Windows path.
        String userHome = System.getProperty("user.home");
        if (userHome != null) {
            Path p = Paths.get(userHome, "Desktop", "модели");
            if (Files.exists(p)) desktopModels = p;
        }
        if (desktopModels == null) {
            Path p = Paths.get("C:\\Users\\Пользователь\\Desktop\\модели");
            if (Files.exists(p)) desktopModels = p;
        }

        if (desktopModels == null || !Files.exists(desktopModels)) return;

        Path targetDir = getAvatarsDirectory();
        // Walks at most three levels deep and unpacks every .zip whose name lacks the excluded
        // word. Each archive's errors are logged separately, so one bad zip does not stop the
        // rest.
        try (Stream<Path> walk = Files.walk(desktopModels, 3)) {
            walk
                .filter(Files::isRegularFile)
                .filter(file -> file.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".zip"))
                .filter(file -> !file.getFileName().toString().toLowerCase(Locale.ROOT).contains("frieren"))
                .forEach(zipPath -> {
                    try {
                        unpackZipIfNeeded(zipPath, targetDir);
                    } catch (Exception e) {
                        System.err.println("[Lexora Figura] Error unpacking " + zipPath + ": " + e.getMessage());
                    }
                });
        } catch (Exception e) {
            System.err.println("[Lexora Figura] Error walking desktop models: " + e.getMessage());
        }
    }

    private void unpackZipIfNeeded(Path zipPath, Path targetDir) throws IOException {
        String zipFileName = zipPath.getFileName().toString();
        // Name without its extension, e.g. "cat.zip" gives "cat"; the walk's .zip filter
        // guarantees a dot.
        String baseName = zipFileName.substring(0, zipFileName.lastIndexOf('.'));

        try (ZipFile zipFile = new ZipFile(zipPath.toFile())) {
            Set<String> avatarRoots = new HashSet<>();
            boolean hasRootAvatarFiles = false;

            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName().replace('\\', '/');
                if (name.startsWith("__MACOSX")) continue;

                String lower = name.toLowerCase(Locale.ROOT);
                // Any entry ending in avatar.json or .bbmodel marks its parent path as an avatar
                // root. For example, "pack/cat/avatar.json" adds "pack/cat", while a top-level
                // "model.bbmodel" sets the root flag instead.
                if (lower.endsWith("avatar.json") || lower.endsWith(".bbmodel")) {
                    int slashIdx = name.lastIndexOf('/');
                    if (slashIdx == -1) {
                        hasRootAvatarFiles = true;
                    } else {
                        String folderPath = name.substring(0, slashIdx);
                        avatarRoots.add(folderPath);
                    }
                }
            }

            // An archive with no marker files is still unpacked whole.
            if (avatarRoots.isEmpty() && !hasRootAvatarFiles) {
                avatarRoots.add("");
            }

            // Top-level marker files win: the whole archive goes into a folder named after the
            // zip, and nested roots are not split out.
            if (hasRootAvatarFiles || avatarRoots.contains("")) {
                Path destFolder = targetDir.resolve(baseName);
                extractZipTo(zipFile, "", destFolder);
            } else {
                for (String root : avatarRoots) {
                    // Each root is extracted into a folder named after its last segment, so
                    // "pack/cat" lands in avatars/cat. Two roots with the same last segment map to
                    // one folder, and the second is skipped by extractZipTo's non-empty check.
                    String targetFolderName = root.contains("/") ? root.substring(root.lastIndexOf('/') + 1) : root;
                    Path destFolder = targetDir.resolve(targetFolderName);
                    extractZipTo(zipFile, root + "/", destFolder);
                }
            }
        }
    }

    private void extractZipTo(ZipFile zipFile, String prefix, Path destFolder) throws IOException {
        // A destination that already has any content is treated as unpacked and left untouched, so
        // repeated scans neither re-extract nor overwrite it.
        if (Files.exists(destFolder)) {
            try (Stream<Path> contents = Files.list(destFolder)) {
                if (contents.findAny().isPresent()) {
                    return; // Already unzipped
                }
            }
        }

        Files.createDirectories(destFolder);
        Path normalizedDest = destFolder.toAbsolutePath().normalize();
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String name = entry.getName().replace('\\', '/');

            if (name.startsWith("__MACOSX")) continue;
            if (!prefix.isEmpty() && !name.startsWith(prefix)) continue;

            // Strips the root prefix, so with prefix "pack/cat/" the entry
            // "pack/cat/model.bbmodel" becomes "model.bbmodel"; the root's own directory entry
            // becomes empty and is skipped.
            String relative = prefix.isEmpty() ? name : name.substring(prefix.length());
            if (relative.isEmpty()) continue;

            Path target = destFolder.resolve(relative);
            // Skip entries that would land outside the destination folder
            if (!target.toAbsolutePath().normalize().startsWith(normalizedDest)) continue;
            if (entry.isDirectory()) {
                Files.createDirectories(target);
            } else {
                if (target.getParent() != null) {
                    Files.createDirectories(target.getParent());
                }
                try (InputStream in = zipFile.getInputStream(entry)) {
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    // ── Auto-Download Figura Mod ─────────────────────────────────────────────

    public CompletableFuture<Boolean> autoDownloadFiguraMod() {
        // Runs off the calling thread, and the result is true only when the mods folder already
        // holds a file matching figura*.jar; nothing is downloaded.
        return CompletableFuture.supplyAsync(() -> {
            try {
                Path runDir;
                try {
                    runDir = FabricLoader.getInstance().getGameDir();
                } catch (Throwable t) {
                    runDir = Paths.get(".");
                }

                Path modsDir = runDir.resolve("mods");
                Files.createDirectories(modsDir);

                // Check if any figura jar exists
                try (DirectoryStream<Path> stream = Files.newDirectoryStream(modsDir, "figura*.jar")) {
                    if (stream.iterator().hasNext()) {
                        return true; // Figura mod already exists
                    }
                }

                // Auto-download is disabled; the user is asked to install Figura manually.
                System.err.println("[Lexora Figura] Auto-download disabled on MC 1.21.11: "
                    + "please install a 1.21.11-compatible Figura build manually in mods/.");
                try {
                    // Called from the async thread; any error is swallowed so the future still
                    // completes with false.
                    com.ralbenia.client.utils.NotifManager.notify(
                        "Figura Mod",
                        "Установите совместимую с 1.21.11 версию Figura вручную в папку mods.",
                        com.ralbenia.client.utils.NotifManager.NotifType.WARNING
                    );
                } catch (Throwable ignored) {}
                return false;

            } catch (Exception e) {
                System.err.println("[Lexora Figura] Error checking Figura mod: " + e.getMessage());
                return false;
            }
        });
    }

    // ── Persisted JSON Settings ──────────────────────────────────────────────

    private void saveConfig() {
        try {
            if (configFile == null) return;
            JsonObject obj = new JsonObject();
            // The file holds only this one property and is rewritten whole on each save.
            obj.addProperty("equippedAvatarId", equippedAvatarId);
            if (!configFile.getParentFile().exists()) {
                configFile.getParentFile().mkdirs();
            }
            Files.writeString(configFile.toPath(), obj.toString(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            System.err.println("[Lexora Figura] Failed to save config: " + e.getMessage());
        }
    }

    private void loadConfig() {
        try {
            if (configFile == null || !configFile.exists()) return;
            String content = Files.readString(configFile.toPath(), StandardCharsets.UTF_8);
            // A missing key leaves the current value in place; content that does not parse as a
            // JSON object is logged and ignored.
            JsonObject obj = JsonParser.parseString(content).getAsJsonObject();
            if (obj.has("equippedAvatarId")) {
                equippedAvatarId = obj.get("equippedAvatarId").getAsString();
            }
        } catch (Exception e) {
            System.err.println("[Lexora Figura] Failed to load config: " + e.getMessage());
        }
    }
}
