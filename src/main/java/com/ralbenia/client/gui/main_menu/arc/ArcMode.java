/*
 * Names two modes, SERVERS and WORLDS, which parallel ArcItem's server and world constructors.
 */
package com.ralbenia.client.gui.main_menu.arc;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum ArcMode {
    SERVERS,
    WORLDS
}
