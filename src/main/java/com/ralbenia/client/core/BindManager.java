package com.ralbenia.client.core;

import com.ralbenia.client.inventorymanager.LoadoutRestoreExecutor;
import com.ralbenia.client.minigames.MiniGamesScreen;
import com.ralbenia.client.modules.ElytraSwap;
import com.ralbenia.client.modules.FtHelper;
import com.ralbenia.client.modules.ItemSwap;
import com.ralbenia.client.modules.SwapManager;
import com.ralbenia.client.modules.virtualdesktop.VirtualDesktopManager;
import com.ralbenia.client.portalgun.PortalGunHandler;
import com.ralbenia.client.portalgun.PortalManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Key binds by name, kept in ClientData.moduleBinds (-1 = unbound; a mouse button b is -1000 - b,
 * or -100 + b). Each client tick the held keys and buttons are polled; a TOGGLE bind fires once
 * when its key goes down while no screen is open and the virtual desktop is not typing.
 */
@Environment(EnvType.CLIENT)
public final class BindManager {
    @Environment(EnvType.CLIENT)
    public enum BindMode { TOGGLE }

    private static final Map<String, BindMode> MODES = new HashMap<>();
    private static final Set<String> DOWN = new HashSet<>();

    private BindManager() {}

    public static int getStoredBindValue(String name) {
        return ClientData.moduleBinds.getOrDefault(name, -1);
    }

    public static void setStoredBindValue(String name, int value) {
        ClientData.moduleBinds.put(name, value);
    }

    public static void setModuleBind(String name, int keyCode, BindMode mode) {
        setStoredBindValue(name, keyCode);
        MODES.put(name, mode);
    }

    public static boolean isBindDown(long window, int code) {
        int button = code <= -1000 ? -1000 - code : code >= -100 && code <= -93 ? code + 100 : -1;
        if (button >= 0) return button <= GLFW.GLFW_MOUSE_BUTTON_LAST && GLFW.glfwGetMouseButton(window, button) == GLFW.GLFW_PRESS;
        return code >= 0 && class_3675.method_15987(class_310.method_1551().method_22683(), code);
    }

    public static void tick(class_310 mc) {
        long window = mc.method_22683().method_4490();
        for (Map.Entry<String, Integer> bind : ClientData.moduleBinds.entrySet()) {
            if (!isBindDown(window, bind.getValue())) {
                DOWN.remove(bind.getKey());
            } else if (DOWN.add(bind.getKey()) && mc.field_1755 == null && !VirtualDesktopManager.getInstance().isTyping()
                    && MODES.getOrDefault(bind.getKey(), BindMode.TOGGLE) == BindMode.TOGGLE) {
                fire(mc, bind.getKey());
            }
        }
    }

    private static void fire(class_310 mc, String name) {
        switch (name) {
            case "Mini Games" -> mc.method_1507(new MiniGamesScreen(mc.field_1755));
            case "Mace Wind Charge Action", "Mace Wind Charge" -> SwapManager.queueWindCharge();
            case "Click Action Pearl Action" -> SwapManager.queuePearl();
            case "Item Swap" -> ItemSwap.start(mc);
            case "Elytra Swap" -> ElytraSwap.start(mc);
            case "Virtual Desktop" -> VirtualDesktopManager.getInstance().startTyping();
            case "Loadout Restore" -> LoadoutRestoreExecutor.restore(mc);
            case "Portal Gun Shoot" -> PortalGunHandler.shoot(mc);
            case "Portal Gun Clear" -> PortalManager.clearAllPortals();
            default -> FtHelper.useBind(mc, name);
        }
    }
}
