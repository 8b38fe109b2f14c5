/*
 * Runs a carousel-style menu that lists either saved servers or local worlds, from opening
 * animation through selection, add/edit/delete forms and launching. Everything is keyed off one
 * ArcState value: it selects which modal is drawn, which click rectangles are tested and which
 * keys are handled. render calls update, which eases every progress value toward a target for the
 * current state before ArcCardRenderer draws. openMode fills the item list and registers icon
 * textures, which destroyTextures unregisters again on reload and close. Server pings run on a
 * shared background pool, and their results are passed back to the client thread through
 * client.execute.
 */
package com.ralbenia.client.gui.main_menu.arc;

import com.ralbenia.client.gui.MsdfFont;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1109;
import net.minecraft.class_12239;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_32;
import net.minecraft.class_332;
import net.minecraft.class_34;
import net.minecraft.class_3417;
import net.minecraft.class_412;
import net.minecraft.class_437;
import net.minecraft.class_639;
import net.minecraft.class_641;
import net.minecraft.class_642;
import net.minecraft.class_644;
import org.lwjgl.glfw.GLFW;

/**
 * Holds one menu session for a client-side screen; init must run before openMode, because loadData
 * returns with an empty list while client is null.
 */
@Environment(EnvType.CLIENT)
public class ArcMenuManager {
    /**
     * Starting in MAIN with spreadProgress at zero makes isActive false, so every input method
     * returns false and render draws nothing until openMode runs.
     */
    private ArcState state = ArcState.MAIN;
    private ArcMode mode = ArcMode.SERVERS;

    private final List<ArcItem> items = new ArrayList<>();
    private ArcItem selectedItem = null;
    private ArcItem pendingDeleteItem = null;

    private class_641 serverList = null;
    /**
     * Static, so every manager shares the same four threads; extra pings wait in the pool's queue.
     * The threads are daemons, so pings still queued or running never keep the JVM alive.
     */
    private static final ExecutorService PING_EXECUTOR = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "LexoraServerPinger");
        t.setDaemon(true);
        return t;
    });
    /**
     * One pinger per manager; update polls it with method_3000 each frame in server mode, and
     * closeToMain and destroyTextures call method_3004 on it.
     */
    private final class_644 serverPinger = new class_644();

    private final ArcCardRenderer renderer = new ArcCardRenderer();
    private final ArcAnimation.SpringVal scrollSpring = new ArcAnimation.SpringVal(0f);
    /**
     * Scroll position in card-index units, clamped to 0 through items.size() - 1; with 5 cards it
     * ranges from 0 to 4, and a value of 2 centres the third card.
     */
    private float targetScroll = 0f;

    /**
     * The width 294 equals the 330-wide form minus two 18-pixel margins, the same fieldW that
     * mouseClicked uses for the form's hit rectangles.
     */
    private final ArcInputField nameField = new ArcInputField("Название", "Мой сервер", 294, 25);
    private final ArcInputField addrField = new ArcInputField("IP-адрес", "mc.example.com", 294, 25);
    private final ArcInputField ipConnectField = new ArcInputField("IP-адрес сервера", "play.example.net:25565", 294, 25);

    /**
     * The pack policy being edited in the form; openAddModal resets it to field_3767,
     * openEditModal copies it from the server, and clicks on the pack row cycle it.
     */
    private class_642.class_643 currentPackPolicy = class_642.class_643.field_3767;

    private class_310 client;
    private class_437 parentScreen;

    /**
     * Each of these runs from 0 to 1 (centerOffsetYAnim from 0 to -110) and is eased toward its
     * target in update; render skips a modal once its value is 0.005 or less.
     */
    private float spreadProgress = 0f;
    private float arcAlphaProgress = 0f;
    private float formAnimProgress = 0f;
    private float ipPanelAnimProgress = 0f;
    private float deleteModalProgress = 0f;
    private float centerOffsetYAnim = 0f;
    /**
     * Remembers which form was open last, so the title stays right while the form fades out after
     * the state has already moved back to LIST or SELECTED.
     */
    private boolean lastWasEdit = false;

    /**
     * Dragging only starts from a click that hits no card and no button; the last clicked card and
     * its time stamp drive double-click detection.
     */
    private boolean isDragging = false;
    private double lastDragX = 0.0;
    private long lastItemClickTime = 0L;
    private ArcItem lastClickedItem = null;

    public ArcMenuManager() {
        this.scrollSpring.setParameters(50f, 11.5f);
    }

    public void init(class_310 client, class_437 parentScreen) {
        this.client = client;
        this.parentScreen = parentScreen;
    }

    public ArcState getState() {
        return this.state;
    }

    public ArcMode getMode() {
        return this.mode;
    }

    public boolean isActive() {
        // Stays true after closeToMain until the collapse animation brings spreadProgress down to
        // 0.005, so the folding carousel keeps rendering; at 1.3 per second from 1.0 that takes
        // about 0.77 s.
        return this.state != ArcState.MAIN || this.spreadProgress > 0.005f;
    }

    public float getSpreadProgress() {
        return this.spreadProgress;
    }

    /**
     * Each open restarts the spread animation from zero and scrolls back to the first card before
     * reloading, so a second call with the same mode rebuilds the list from scratch.
     */
    public void openMode(ArcMode targetMode) {
        this.mode = targetMode;
        this.state = ArcState.SPREAD;
        this.spreadProgress = 0f;
        this.arcAlphaProgress = 0f;
        this.selectedItem = null;
        this.pendingDeleteItem = null;
        this.scrollSpring.snapTo(0f);
        this.targetScroll = 0f;
        this.nameField.clearError();
        this.addrField.clearError();
        this.ipConnectField.clearError();
        this.loadData();
    }

    /**
     * Icons are unregistered here, but the items stay in the list without icons so the collapse
     * animation still has cards to draw.
     */
    public void closeToMain() {
        this.state = ArcState.MAIN;
        this.selectedItem = null;
        this.pendingDeleteItem = null;
        this.serverPinger.method_3004();
        this.destroyTextures();
    }

    public void loadData() {
        // Textures are released before the list is cleared; after clear() their ids would no
        // longer be reachable and could not be unregistered.
        this.destroyTextures();
        this.items.clear();
        // The old cards are gone, so a selection of one of them would be a ghost.
        this.selectedItem = null;
        if (client == null) return;
        if (this.mode == ArcMode.SERVERS) {
            this.loadServers();
        } else {
            this.loadWorlds();
        }
    }

    private void loadServers() {
        try {
            // A new class_641 is built and read on every load, so cards always reflect what
            // method_2981 reads; any failure in this method ends the loop, keeping the cards added
            // so far.
            this.serverList = new class_641(client);
            this.serverList.method_2981();
            int count = this.serverList.method_2984();
            for (int i = 0; i < count; i++) {
                class_642 info = this.serverList.method_2982(i);
                ArcItem item = new ArcItem(info);

                byte[] fav = info.method_49306();
                if (fav != null && fav.length > 0) {
                    try {
                        class_1011 img = class_1011.method_4309(new ByteArrayInputStream(fav));
                        if (img != null) {
                            // Only 64x64 server icons are accepted
                            if (img.method_4307() == 64 && img.method_4323() == 64) {
                                class_1043 tex = new class_1043(() -> "lexora_arc_tex", img);
                                // The id mixes the hash of name and address with System.nanoTime,
                                // so a reload or a second ping registers under a new id instead of
                                // reusing a name that could still be registered.
                                class_2960 id = class_2960.method_60655("lexoravisuals", "arc_srv_" + Math.abs((info.field_3752 + "_" + info.field_3761).hashCode()) + "_" + System.nanoTime());
                                client.method_1531().method_4616(id, tex);
                                item.iconTexture = id;
                            } else {
                                img.close();
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }

                this.items.add(item);

                // Both callbacks hand the item back through client.execute, so onServerPinged and
                // the changes it makes to the item run on the client thread rather than on a pool
                // thread.
                PING_EXECUTOR.submit(() -> {
                    try {
                        serverPinger.method_3003(info, () -> {
                            if (client != null) {
                                client.execute(() -> onServerPinged(item));
                            }
                        }, () -> {
                            if (client != null) {
                                client.execute(() -> onServerPinged(item));
                            }
                        }, class_12239.method_75867(
                                client != null && client.field_1690 != null && client.field_1690.method_1639()
                        ));
                    } catch (Throwable ignored) {
                    }
                });
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Called on the client thread after a ping; it refreshes the subtitle and may register an icon
     * the server sent only now.
     */
    private void onServerPinged(ArcItem item) {
        if (item == null || item.serverInfo == null || client == null) {
            return;
        }

        class_642 info = item.serverInfo;

        if (info.field_3753 != null) {
            // The subtitle becomes the field_3753 text, a bullet and the address.
            item.subTitle = info.field_3753.getString() + " • " + info.field_3761;
        }

        byte[] fav = info.method_49306();
        // The iconTexture check keeps an icon already registered at load time. An item gets at
        // most one icon, and later pings never replace it. An item no longer listed (the list was
        // reloaded or closed) gets none, since nothing would destroy it.
        if (fav != null && fav.length > 0 && item.iconTexture == null && this.items.contains(item)) {
            try {
                class_1011 img = class_1011.method_4309(new ByteArrayInputStream(fav));
                if (img != null) {
                    if (img.method_4307() == 64 && img.method_4323() == 64) {
                        class_1043 tex = new class_1043(() -> "lexora_arc_tex", img);
                        // Same 64x64 rule and id scheme as in loadServers; nanoTime keeps the id
                        // apart from any icon registered for the same name and address.
                        class_2960 id = class_2960.method_60655("lexoravisuals", "arc_srv_" + Math.abs((info.field_3752 + "_" + info.field_3761).hashCode()) + "_" + System.nanoTime());
                        client.method_1531().method_4616(id, tex);
                        item.iconTexture = id;
                    } else {
                        img.close();
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    private void loadWorlds() {
        try {
            class_32 storage = client.method_1586();
            class_32.class_7410 levelList = storage.method_235();
            // join blocks the calling thread until the world summaries are loaded, so the list is
            // complete when openMode returns.
            List<class_34> summaries = storage.method_43417(levelList).join();
            for (class_34 summary : summaries) {
                ArcItem item = new ArcItem(summary);

                Path iconPath = summary.method_27020();
                if (iconPath != null && Files.exists(iconPath)) {
                    // The stream is closed by try-with-resources whether or not decoding succeeds;
                    // world icons are not size-checked, unlike server icons.
                    try (InputStream in = Files.newInputStream(iconPath)) {
                        class_1011 img = class_1011.method_4309(in);
                        if (img != null) {
                            class_1043 tex = new class_1043(() -> "lexora_arc_tex", img);
                            // The world id has no time suffix, so a reload registers the same id
                            // again after destroyTextures has removed it.
                            class_2960 id = class_2960.method_60655("lexoravisuals", "arc_wld_" + Math.abs(summary.method_248().hashCode()));
                            client.method_1531().method_4616(id, tex);
                            item.iconTexture = id;
                        }
                    } catch (Throwable ignored) {
                    }
                }
                this.items.add(item);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Each removed icon has its field set to null, so calling this twice unregisters nothing a
     * second time.
     */
    public void destroyTextures() {
        this.serverPinger.method_3004();
        // Before init, or without a texture manager, nothing is unregistered, though the pinger
        // has already been stopped by the line above.
        if (client == null || client.method_1531() == null) return;
        for (ArcItem item : this.items) {
            if (item.iconTexture != null) {
                client.method_1531().method_4615(item.iconTexture);
                item.iconTexture = null;
            }
        }
    }

    public void update(float dt) {
        if (this.mode == ArcMode.SERVERS) {
            try {
                this.serverPinger.method_3000();
            } catch (Throwable ignored) {
            }
        }
        if (this.state == ArcState.SPREAD) {
            // At 1.3 per second the spread takes about 0.77 s, after which the state switches to
            // LIST on its own.
            this.spreadProgress += dt * 1.3f;
            if (this.spreadProgress >= 1.0f) {
                this.spreadProgress = 1.0f;
                this.state = ArcState.LIST;
            }
        } else if (this.state == ArcState.MAIN && this.spreadProgress > 0.0f) {
            this.spreadProgress -= dt * 1.3f;
            if (this.spreadProgress < 0.0f) this.spreadProgress = 0.0f;
        }

        // The cards stay hidden for the first 35 % of the spread and then fade in linearly; at
        // spreadProgress 0.675 the target is (0.675 - 0.35) / 0.65 = 0.5.
        float targetAlpha = (this.state == ArcState.MAIN || this.state == ArcState.SPREAD)
                ? (this.state == ArcState.SPREAD && this.spreadProgress > 0.35f) ? (this.spreadProgress - 0.35f) / 0.65f : 0.0f
                : 1.0f;
        // Moves a share of the remaining gap each frame; at dt 0.016 that is 7.2 %. The min(1,
        // ...) keeps a long frame (dt over about 0.22 s) from overshooting the target.
        this.arcAlphaProgress += (targetAlpha - this.arcAlphaProgress) * Math.min(1.0f, dt * 4.5f);

        float targetForm = (this.state == ArcState.ADD || this.state == ArcState.EDIT) ? 1.0f : 0.0f;
        if (this.state == ArcState.EDIT) this.lastWasEdit = true;
        else if (this.state == ArcState.ADD) this.lastWasEdit = false;
        this.formAnimProgress += (targetForm - this.formAnimProgress) * Math.min(1.0f, dt * 5.5f);

        float targetIp = (this.state == ArcState.IP_INPUT) ? 1.0f : 0.0f;
        this.ipPanelAnimProgress += (targetIp - this.ipPanelAnimProgress) * Math.min(1.0f, dt * 5.5f);

        float targetDel = (this.state == ArcState.CONFIRM_DELETE) ? 1.0f : 0.0f;
        this.deleteModalProgress += (targetDel - this.deleteModalProgress) * Math.min(1.0f, dt * 5.5f);

        float targetCenterOffsetY = (this.state == ArcState.ADD || this.state == ArcState.EDIT) ? -110.0f : 0.0f;
        this.centerOffsetYAnim += (targetCenterOffsetY - this.centerOffsetYAnim) * Math.min(1.0f, dt * 5.0f);

        this.scrollSpring.update(dt);
        this.renderer.updateParticles(dt);

        // Advance appear and delete animations and drop finished items
        for (int i = this.items.size() - 1; i >= 0; i--) {
            ArcItem item = this.items.get(i);
            // An added card grows in from 0.3 over 0.5 s, as long as the contour flash lasts.
            if (item.appearAnim < 1.0f) {
                item.appearAnim = Math.min(1.0f, item.appearAnim + dt * 1.4f);
            }
            if (item.deleteAnim > 0.0f) {
                // Starting at 0.01, a card takes about 0.5 s to reach 1 and be removed; its
                // texture is unregistered only then, so it stays visible while fading out.
                item.deleteAnim += dt * 2.0f;
                if (item.deleteAnim >= 1.0f) {
                    if (item.iconTexture != null && client != null) {
                        client.method_1531().method_4615(item.iconTexture);
                    }
                    this.items.remove(i);

                    // Keeps the scroll in range after removal; with 3 cards and target 2, removing
                    // one gives a maximum of 1, so the target drops to 1.
                    float maxScroll = Math.max(0, this.items.size() - 1);
                    this.targetScroll = Math.min(this.targetScroll, maxScroll);
                    this.scrollSpring.setTarget(this.targetScroll);
                }
            }
        }
    }

    public void render(class_332 context, MsdfFont font, int screenWidth, int screenHeight, int mouseX, int mouseY, float dt) {
        // update runs inside render, so callers must not call update separately or every animation
        // would advance twice per frame.
        this.update(dt);
        if (!this.isActive()) return;

        this.renderer.renderArc(context, font, this.items, this.selectedItem, this.scrollSpring.getValue(), this.arcAlphaProgress, this.centerOffsetYAnim, screenWidth, screenHeight, mouseX, mouseY, dt, this.mode);

        // The bottom bar is only driven toward visible in LIST and SELECTED; any other state
        // passes 0 for it.
        float barAnim = (this.state == ArcState.LIST || this.state == ArcState.SELECTED)
                ? this.arcAlphaProgress : 0f;
        this.renderer.renderBottomBar(context, font, barAnim, screenWidth, screenHeight, mouseX, mouseY, dt, this.mode);

        if (this.formAnimProgress > 0.005f) {
            // While the form fades out the state is no longer ADD or EDIT, so lastWasEdit picks
            // the title.
            boolean isEdit = this.state == ArcState.EDIT || (this.state != ArcState.ADD && this.lastWasEdit);
            this.renderer.renderModalAddEdit(context, font, this.nameField, this.addrField, this.currentPackPolicy, this.mode == ArcMode.SERVERS, isEdit, this.formAnimProgress, screenWidth, screenHeight, mouseX, mouseY, dt);
        }

        if (this.ipPanelAnimProgress > 0.005f) {
            this.renderer.renderModalDirectIp(context, font, this.ipConnectField, this.ipPanelAnimProgress, screenWidth, screenHeight, mouseX, mouseY, dt);
        }

        // Cancel and a finished delete clear pendingDeleteItem, so this modal stops drawing at
        // once instead of fading out with deleteModalProgress.
        if (this.deleteModalProgress > 0.005f && this.pendingDeleteItem != null) {
            this.renderer.renderModalConfirmDelete(context, font, this.pendingDeleteItem, this.deleteModalProgress, screenWidth, screenHeight, mouseX, mouseY, dt);
        }
    }

    public boolean mouseScrolled(double mx, double my, double hAmt, double vAmt) {
        if (this.state != ArcState.LIST && this.state != ArcState.SELECTED) return false;

        // One wheel notch of 1.0 moves exactly one card, clamped to the first and last card.
        this.targetScroll -= (float) vAmt;
        float maxScroll = Math.max(0, this.items.size() - 1);
        this.targetScroll = Math.max(0f, Math.min(maxScroll, this.targetScroll));
        this.scrollSpring.setTarget(this.targetScroll);

        // Scrolling away from a selected card deselects it, ignoring tiny wheel deltas up to 0.1.
        if (this.state == ArcState.SELECTED && Math.abs(vAmt) > 0.1) {
            this.playFeedbackSound(0.95f);
            this.state = ArcState.LIST;
            this.selectedItem = null;
        }
        return true;
    }

    public boolean mouseDragged(double mx, double my, int button, double deltaX, double deltaY) {
        // Only drags begun on empty space in mouseClicked, with the left button, move the
        // carousel.
        if ((this.state != ArcState.LIST && this.state != ArcState.SELECTED) || button != 0 || !this.isDragging) {
            return false;
        }
        // 0.0075 cards per pixel, so about 133 pixels of drag move one card; snapTo makes the
        // carousel follow the cursor without the spring's lag.
        float sensitivity = 0.0075f;
        this.targetScroll -= (float) (deltaX * sensitivity);
        float maxScroll = Math.max(0, this.items.size() - 1);
        this.targetScroll = Math.max(0f, Math.min(maxScroll, this.targetScroll));
        this.scrollSpring.snapTo(this.targetScroll);
        return true;
    }

    public boolean mouseClicked(double mx, double my, int button, int screenWidth, int screenHeight) {
        if (!this.isActive()) return false;
        float cx = screenWidth / 2.0f;

        // Every modal branch returns true even on a miss, so clicks outside a modal never reach
        // the cards or the bottom bar behind it.
        if (this.state == ArcState.CONFIRM_DELETE) {
            if (button == 0) {
                // Mirrors the 310 x 135 centred dialog: the two buttons are (274 - 10) / 2 = 132
                // pixels wide and sit 34 pixels above the dialog's bottom edge, Delete on the
                // left.
                float pw = 310, ph = 135;
                float px = (screenWidth - pw) / 2.0f;
                float py = (screenHeight - ph) / 2.0f;
                float fieldW = pw - 36;

                float btnW = (fieldW - 10) / 2.0f;
                float btnH = 24;
                float btnY = py + ph - 34;

                float delX = px + 18;
                if (mx >= delX && mx <= delX + btnW && my >= btnY && my <= btnY + btnH) {
                    this.executeDelete(this.pendingDeleteItem);
                    return true;
                }

                float cancelX = delX + btnW + 10;
                if (mx >= cancelX && mx <= cancelX + btnW && my >= btnY && my <= btnY + btnH) {
                    this.playFeedbackSound(0.95f);
                    // Cancel returns to the card that was selected before the dialog, or to the
                    // plain list if none was.
                    this.state = this.selectedItem != null ? ArcState.SELECTED : ArcState.LIST;
                    this.pendingDeleteItem = null;
                    return true;
                }
            }
            return true;
        }

        if (this.state == ArcState.ADD || this.state == ArcState.EDIT) {
            if (button == 0) {
                float pw = 330.0f;
                // The form is taller for servers because it also holds the address field and the
                // pack row.
                float ph = this.mode == ArcMode.SERVERS ? 232.0f : 158.0f;
                float px = (screenWidth - pw) / 2.0f;
                float py = (screenHeight - ph) / 2.0f;
                float fieldX = px + 18;
                float fieldW = pw - 36;

                // Clicks go to the text fields first, and in server mode a hit on the pack row
                // returns before the Save and Cancel tests.
                this.nameField.mouseClicked(mx, my, button);

                if (this.mode == ArcMode.SERVERS) {
                    this.addrField.mouseClicked(mx, my, button);
                    float packY = py + 144;
                    float packH = 22;
                    // Clicking the resource pack row cycles the policy
                    if (mx >= fieldX && mx <= fieldX + fieldW && my >= packY && my <= packY + packH) {
                        // Cycles field_3768, then field_3764, then field_3767, then back to
                        // field_3768.
                        this.currentPackPolicy = switch (this.currentPackPolicy) {
                            case field_3768 -> class_642.class_643.field_3764;
                            case field_3764 -> class_642.class_643.field_3767;
                            case field_3767 -> class_642.class_643.field_3768;
                        };
                        return true;
                    }
                }

                float btnW = (fieldW - 10) / 2.0f;
                float btnH = 24;
                float btnY = py + ph - 34;

                float saveX = fieldX;
                if (mx >= saveX && mx <= saveX + btnW && my >= btnY && my <= btnY + btnH) {
                    // The same Save button adds a new server in ADD and writes to the selected
                    // item in EDIT.
                    if (this.state == ArcState.ADD) {
                        this.executeSaveNewServer(screenWidth, screenHeight);
                    } else {
                        this.executeSaveEdit(this.selectedItem);
                    }
                    return true;
                }

                float cancelX = fieldX + btnW + 10;
                if (mx >= cancelX && mx <= cancelX + btnW && my >= btnY && my <= btnY + btnH) {
                    this.playFeedbackSound(0.95f);
                    this.state = this.selectedItem != null ? ArcState.SELECTED : ArcState.LIST;
                    return true;
                }
            }
            return true;
        }

        if (this.state == ArcState.IP_INPUT) {
            if (button == 0) {
                float pw = 330.0f;
                float ph = 145.0f;
                float px = (screenWidth - pw) / 2.0f;
                // Unlike the other modals, this panel sits at the bottom of the screen, 30 pixels
                // above the edge, so its top is at screenHeight - 175.
                float py = screenHeight - ph - 30.0f;
                float fieldX = px + 18;
                float fieldW = pw - 36;

                this.ipConnectField.mouseClicked(mx, my, button);

                float btnW = (fieldW - 10) / 2.0f;
                float btnH = 24;
                float btnY = py + ph - 34;

                float connX = fieldX;
                if (mx >= connX && mx <= connX + btnW && my >= btnY && my <= btnY + btnH) {
                    this.executeDirectConnect();
                    return true;
                }

                float cancelX = fieldX + btnW + 10;
                if (mx >= cancelX && mx <= cancelX + btnW && my >= btnY && my <= btnY + btnH) {
                    this.playFeedbackSound(0.95f);
                    this.state = this.selectedItem != null ? ArcState.SELECTED : ArcState.LIST;
                    return true;
                }
            }
            return true;
        }

        // Three 82-pixel buttons with 6-pixel gaps (258 wide) are centred 20 pixels below the
        // selected card: launch, edit, delete. They only react once selectAnim passes 0.6; a miss
        // falls through to the list handling below.
        if (this.state == ArcState.SELECTED && this.selectedItem != null) {
            float btnW = 82, btnH = 21, btnGap = 6;
            float totalW = btnW * 3 + btnGap * 2;
            float startX = cx - totalW / 2.0f;
            float targetY = this.selectedItem.screenY + this.selectedItem.cardHeight + 20;

            if (button == 0 && this.selectedItem.selectAnim > 0.6f) {
                for (int i = 0; i < 3; i++) {
                    float bx = startX + i * (btnW + btnGap);
                    if (mx >= bx && mx <= bx + btnW && my >= targetY && my <= targetY + btnH) {
                        this.playFeedbackSound(1.2f);
                        switch (i) {
                            case 0: this.launchItem(this.selectedItem); break;
                            case 1: this.openEditModal(this.selectedItem); break;
                            case 2: this.openDeleteModal(this.selectedItem); break;
                        }
                        return true;
                    }
                }
            }
        }

        if (this.state == ArcState.LIST || this.state == ArcState.SELECTED) {
            if (button == 0) {
                // The bottom bar row starts 38 pixels above the screen edge and is 25 tall.
                float y = screenHeight - 38;
                float h = 25;

                if (this.mode == ArcMode.SERVERS) {
                    // Server mode has three buttons, 360 pixels wide in total and centred: direct
                    // IP, add, back.
                    float w0 = 142, w1 = 120, w2 = 82, gap = 8;
                    float totalW = w0 + w1 + w2 + gap * 2.0f;
                    float startX = cx - totalW / 2.0f;

                    float x0 = startX;
                    if (mx >= x0 && mx <= x0 + w0 && my >= y && my <= y + h) {
                        this.openDirectIpModal();
                        return true;
                    }
                    float x1 = x0 + w0 + gap;
                    if (mx >= x1 && mx <= x1 + w1 && my >= y && my <= y + h) {
                        this.openAddModal();
                        return true;
                    }
                    float x2 = x1 + w1 + gap;
                    if (mx >= x2 && mx <= x2 + w2 && my >= y && my <= y + h) {
                        this.closeToMain();
                        return true;
                    }
                } else {
                    // World mode only has a single centred 92-pixel back button.
                    float w = 92;
                    float bx = cx - w / 2.0f;
                    if (mx >= bx && mx <= bx + w && my >= y && my <= y + h) {
                        this.closeToMain();
                        return true;
                    }
                }

                // With no servers, a 140-pixel add button appears inside an 80-pixel block centred
                // on screen, 48 pixels below the block's top.
                if (this.items.isEmpty() && this.mode == ArcMode.SERVERS) {
                    float btnW = 140, btnH = 22;
                    float btnX = cx - btnW / 2.0f;
                    float emptyH = 80;
                    float emptyY = (screenHeight - emptyH) / 2.0f;
                    float btnY = emptyY + emptyH - 32;
                    if (mx >= btnX && mx <= btnX + btnW && my >= btnY && my <= btnY + btnH) {
                        this.openAddModal();
                        return true;
                    }
                }

                // Pick the visible card under the cursor closest to the center
                ArcItem bestItem = null;
                float bestDist = Float.MAX_VALUE;
                for (ArcItem item : this.items) {
                    // Cards with screenAlpha of 0.15 or less are ignored; where several rectangles
                    // hold the cursor, the one whose horizontal centre is closest to cx wins.
                    if (item.screenAlpha > 0.15f) {
                        if (mx >= item.screenX && mx <= item.screenX + item.cardWidth && my >= item.screenY && my <= item.screenY + item.cardHeight) {
                            float d = Math.abs(item.screenX + item.cardWidth / 2.0f - cx);
                            if (d < bestDist) {
                                bestDist = d;
                                bestItem = item;
                            }
                        }
                    }
                }
                if (bestItem != null) {
                    int idx = this.items.indexOf(bestItem);
                    long now = System.currentTimeMillis();
                    // Double click launches the item
                    if (bestItem == this.lastClickedItem && (now - this.lastItemClickTime) < 350) {
                        this.launchItem(bestItem);
                        return true;
                    }
                    this.lastItemClickTime = now;
                    this.lastClickedItem = bestItem;

                    if (this.selectedItem != bestItem) {
                        this.playFeedbackSound(1.35f);
                    }
                    this.selectedItem = bestItem;
                    this.state = ArcState.SELECTED;
                    // Selecting scrolls the chosen card to the centre, since the scroll value is a
                    // card index.
                    this.targetScroll = idx;
                    this.scrollSpring.setTarget(this.targetScroll);
                    return true;
                } else {
                    // A click on empty space first deselects; only a click made while nothing is
                    // selected starts a drag.
                    if (this.state == ArcState.SELECTED) {
                        this.playFeedbackSound(0.95f);
                        this.state = ArcState.LIST;
                        this.selectedItem = null;
                        return true;
                    }

                    this.isDragging = true;
                    this.lastDragX = mx;
                    return true;
                }
            }
        }
        return false;
    }

    public boolean mouseReleased(double mx, double my, int button) {
        if (button == 0 && this.isDragging) {
            this.isDragging = false;
            // Snap to the nearest card after dragging
            float nearest = Math.round(this.targetScroll);
            float maxScroll = Math.max(0, this.items.size() - 1);
            this.targetScroll = Math.max(0f, Math.min(maxScroll, nearest));
            this.scrollSpring.setTarget(this.targetScroll);
            return true;
        }
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!this.isActive()) return false;
        // Escape steps back one level: a modal returns to the selection or the list, EDIT always
        // returns to SELECTED, SELECTED to LIST, and LIST closes the menu.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            switch (this.state) {
                case CONFIRM_DELETE: this.state = this.selectedItem != null ? ArcState.SELECTED : ArcState.LIST; this.pendingDeleteItem = null; break;
                case ADD: case IP_INPUT: this.state = this.selectedItem != null ? ArcState.SELECTED : ArcState.LIST; break;
                case EDIT: this.state = ArcState.SELECTED; break;
                case SELECTED: this.playFeedbackSound(0.95f); this.state = ArcState.LIST; this.selectedItem = null; break;
                case LIST: this.closeToMain(); break;
                default: break;
            }
            return true;
        }

        if (this.state == ArcState.ADD || this.state == ArcState.EDIT) {
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                if (this.state == ArcState.ADD) {
                    // Enter saves exactly as the Save button does; the screen size for the add
                    // effect comes from client.method_22683() because no size is passed to key
                    // handlers.
                    this.executeSaveNewServer(this.client.method_22683().method_4486(), this.client.method_22683().method_4502());
                } else {
                    this.executeSaveEdit(this.selectedItem);
                }
                return true;
            }
            // Other keys go to whichever field has focus; with none focused they are still
            // consumed so nothing behind the form reacts.
            if (this.nameField.focused) return this.nameField.keyPressed(keyCode, scanCode, modifiers);
            if (this.addrField.focused) return this.addrField.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }

        if (this.state == ArcState.IP_INPUT) {
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                this.executeDirectConnect();
                return true;
            }
            if (this.ipConnectField.focused) return this.ipConnectField.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }

        if (this.state == ArcState.LIST || this.state == ArcState.SELECTED) {
            if (keyCode == GLFW.GLFW_KEY_LEFT) {
                // Arrow keys move one card and select the card nearest the new target, so its
                // buttons work as after a click.
                this.targetScroll = Math.max(0f, this.targetScroll - 1);
                this.scrollSpring.setTarget(this.targetScroll);
                // With 3 cards and target 0, Left keeps 0 and selects the first card; with an
                // empty list the index check fails and nothing is selected.
                int idx = Math.round(this.targetScroll);
                if (idx >= 0 && idx < this.items.size()) {
                    this.selectedItem = this.items.get(idx);
                    this.state = ArcState.SELECTED;
                }
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_RIGHT) {
                float maxScroll = Math.max(0, this.items.size() - 1);
                this.targetScroll = Math.min(maxScroll, this.targetScroll + 1);
                this.scrollSpring.setTarget(this.targetScroll);
                int idx = Math.round(this.targetScroll);
                if (idx >= 0 && idx < this.items.size()) {
                    this.selectedItem = this.items.get(idx);
                    this.state = ArcState.SELECTED;
                }
                return true;
            }
            if ((keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) && this.selectedItem != null) {
                this.launchItem(this.selectedItem);
                return true;
            }
        }
        return false;
    }

    /**
     * Typed characters only reach the text fields of the open modal; in all other states they are
     * left to the caller.
     */
    public boolean charTyped(char c, int modifiers) {
        if (!this.isActive()) return false;

        if (this.state == ArcState.ADD || this.state == ArcState.EDIT) {
            if (this.nameField.focused) return this.nameField.charTyped(c);
            if (this.addrField.focused) return this.addrField.charTyped(c);
            return true;
        }

        if (this.state == ArcState.IP_INPUT) {
            if (this.ipConnectField.focused) return this.ipConnectField.charTyped(c);
            return true;
        }
        return false;
    }

    /**
     * Always starts from empty fields with focus on the name field and the pack policy back at
     * field_3767.
     */
    private void openAddModal() {
        this.state = ArcState.ADD;
        this.nameField.setText("");
        this.addrField.setText("");
        this.nameField.focused = true;
        this.addrField.focused = false;
        this.currentPackPolicy = class_642.class_643.field_3767;
    }

    private void openEditModal(ArcItem item) {
        if (item == null) return;
        this.state = ArcState.EDIT;
        this.nameField.setText(item.title);
        this.nameField.focused = true;
        // Worlds have no address or pack policy, so only the name field is filled for them.
        if (item.isServer()) {
            this.addrField.setText(item.serverInfo.field_3761);
            this.addrField.focused = false;
            this.currentPackPolicy = item.serverInfo.method_2990();
        }
    }

    private void openDeleteModal(ArcItem item) {
        if (item == null) return;
        this.pendingDeleteItem = item;
        this.state = ArcState.CONFIRM_DELETE;
    }

    private void openDirectIpModal() {
        this.state = ArcState.IP_INPUT;
        this.ipConnectField.setText("");
        this.ipConnectField.focused = true;
    }

    /**
     * The name is checked before the address, so only one error shows at a time; both are trimmed,
     * so whitespace alone counts as empty.
     */
    private void executeSaveNewServer(int screenWidth, int screenHeight) {
        String name = this.nameField.getText().trim();
        String addr = this.addrField.getText().trim();
        if (name.isEmpty()) {
            this.nameField.setError("Введите название");
            return;
        }
        if (addr.isEmpty()) {
            this.addrField.setError("Введите адрес сервера");
            return;
        }
        // serverList is still null when loadServers failed before creating it or was never run; a
        // fresh class_641 is created so the entry can still be stored.
        if (this.serverList == null) {
            this.serverList = new class_641(this.client);
        }
        class_642 newInfo = new class_642(name, addr, class_642.class_8678.field_45611);
        newInfo.method_2995(this.currentPackPolicy);

        this.serverList.method_2988(newInfo, false);
        this.serverList.method_2987();

        // The full reload rebuilds every card and icon; the last card is then taken as the new
        // entry, snapped to the centre and given a partial appear scale of 0.3.
        this.loadData();
        this.state = ArcState.LIST;
        this.targetScroll = Math.max(0, this.items.size() - 1);
        this.scrollSpring.snapTo(this.targetScroll);

        if (!this.items.isEmpty()) {
            ArcItem added = this.items.get(this.items.size() - 1);
            added.appearAnim = 0.3f;
            this.renderer.triggerAddCardEffect(screenWidth / 2.0f, (screenHeight - ArcCardRenderer.CARD_BASE_SIZE) / 2.0f);
        }
    }

    private void executeSaveEdit(ArcItem item) {
        if (item == null) return;
        String name = this.nameField.getText().trim();
        if (name.isEmpty()) {
            this.nameField.setError("Введите название");
            return;
        }

        if (item.isServer()) {
            String addr = this.addrField.getText().trim();
            if (addr.isEmpty()) {
                this.addrField.setError("Введите адрес сервера");
                return;
            }
            // The existing server entry is changed in place and saved, so the card keeps its icon
            // and position without a reload.
            item.serverInfo.field_3752 = name;
            item.serverInfo.field_3761 = addr;
            item.serverInfo.method_2995(this.currentPackPolicy);
            item.title = name;
            item.subTitle = addr;
            if (this.serverList != null) {
                this.serverList.method_2987();
            }
            this.state = ArcState.SELECTED;
        } else {
            // Worlds are renamed through a storage session opened by name; if that fails the error
            // is ignored, and the reload shows the name actually stored.
            try (class_32.class_5143 session = this.client.method_1586().method_27002(item.worldSummary.method_248())) {
                session.method_27008(name);
            } catch (Exception ignored) {
            }
            this.loadData();
            // loadData cleared the selection, so the state goes to LIST rather than SELECTED.
            this.state = ArcState.LIST;
        }
    }

    private void executeDelete(ArcItem item) {
        if (item == null) return;
        // For servers the entry is removed from the list and the list saved before the card starts
        // its exit animation; the card itself is removed later by update.
        if (item.isServer()) {
            if (this.serverList != null) {
                this.serverList.method_2983(item.serverInfo);
                this.serverList.method_2987();
            }
        } else {
            try (class_32.class_5143 session = this.client.method_1586().method_27002(item.worldSummary.method_248())) {
                session.method_27015();
            } catch (Exception e) {
                // The world is still there, so its card stays and the modal closes as Cancel does.
                this.state = this.selectedItem != null ? ArcState.SELECTED : ArcState.LIST;
                this.pendingDeleteItem = null;
                return;
            }
        }
        // A non-zero deleteAnim starts the exit animation that update advances.
        item.deleteAnim = 0.01f;
        this.state = ArcState.LIST;
        this.selectedItem = null;
        this.pendingDeleteItem = null;
    }

    private void executeDirectConnect() {
        String ip = this.ipConnectField.getText().trim();
        if (ip.isEmpty()) {
            this.ipConnectField.setError("Введите адрес");
            return;
        }
        // The connection uses a temporary entry named "Direct Connect" that is never added to the
        // saved list.
        class_642 info = new class_642("Direct Connect", ip, class_642.class_8678.field_45611);
        class_639 addr = class_639.method_2950(ip);
        class_412.method_36877(this.parentScreen, this.client, addr, info, false, null);
    }

    private void launchItem(ArcItem item) {
        if (item == null) return;
        if (item.isServer()) {
            class_639 addr = class_639.method_2950(item.serverInfo.field_3761);
            class_412.method_36877(this.parentScreen, this.client, addr, item.serverInfo, false, null);
        } else {
            // Worlds are opened by name through client.method_41735().method_57784, with a
            // callback that calls client.method_1507 with parentScreen.
            this.client.method_41735().method_57784(item.worldSummary.method_248(), () -> this.client.method_1507(this.parentScreen));
        }
    }

    /**
     * Pitch marks the kind of action: 0.95 for back and cancel, 1.2 for card buttons, 1.35 for a
     * new selection. Any exception while playing is ignored, so the input handling that follows
     * still runs.
     */
    private void playFeedbackSound(float pitch) {
        try {
            if (this.client != null && this.client.method_1483() != null) {
                this.client.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, pitch));
            }
        } catch (Throwable ignored) {
        }
    }
}
