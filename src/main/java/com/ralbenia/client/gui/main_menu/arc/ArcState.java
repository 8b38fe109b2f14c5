/*
 * Declares eight named states, MAIN through CONFIRM_DELETE, with no data or behavior attached.
 */
package com.ralbenia.client.gui.main_menu.arc;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum ArcState {
    MAIN,
    SPREAD,
    LIST,
    SELECTED,
    EDIT,
    ADD,
    IP_INPUT,
    CONFIRM_DELETE
}
