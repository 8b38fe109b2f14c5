/*
 * Implements a single-line text field that is drawn with the MSDF font and edited with mouse and
 * keyboard events from its owner. The owner sets the public x and y and forwards mouseClicked,
 * charTyped and keyPressed; each returns true when the field consumed the event. Editing state is
 * a cursor index and a selection anchor, and the selection is the range between them. render eases
 * the focus and error highlights toward their targets on each call, using the frame's dt, then
 * draws the background, border, clipped text, selection, blinking cursor and any error message.
 */
package com.ralbenia.client.gui.main_menu.arc;

import com.ralbenia.client.events.RoundedRectShader;
import com.ralbenia.client.gui.MsdfFont;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class ArcInputField {
    /**
     * Position is not set by the constructor, so it must be assigned before rendering or
     * hit-testing.
     */
    public  float x, y, width, height;
    public  String label, placeholder;
    public  String text = "";
    public  int    maxLength = 64;
    public  boolean focused  = false;
    public  boolean hasError = false;
    public  String  errorMessage = null;

    /**
     * cursorPos and selectionStart are character indices into text; when they are equal there is
     * no selection.
     */
    private int cursorPos = 0;
    private int selectionStart = 0;
    /**
     * Both animations run from 0 to 1 and are updated only inside render.
     */
    private float focusAnim = 0f;
    private float errorAnim = 0f;
    private long  lastBlink = 0;

    public ArcInputField(String label, String placeholder, float width, float height) {
        this.label = label;
        this.placeholder = placeholder;
        this.width = width;
        this.height = height;
    }

    public void setText(String newText) {
        // Null becomes empty and longer strings are cut; with maxLength 64, a 70-character string
        // keeps its first 64 characters, and the cursor moves to the end.
        this.text = newText == null ? "" : (newText.length() > maxLength ? newText.substring(0, maxLength) : newText);
        cursorPos = text.length();
        selectionStart = cursorPos;
        hasError = false;
        errorMessage = null;
    }

    public String getText() { return text; }

    public void setError(String msg) {
        this.hasError = true;
        this.errorMessage = msg;
    }

    public void clearError() {
        this.hasError = false;
        this.errorMessage = null;
    }

    public void render(class_332 context, MsdfFont font, float dt, float alpha) {
        // Each frame covers min(1, dt*14) of the remaining distance; with dt 0.05 that is 70%, and
        // any dt of 1/14 or more jumps straight to the target.
        focusAnim += ((focused ? 1f : 0f) - focusAnim) * Math.min(1f, dt * 14f);
        errorAnim += ((hasError ? 1f : 0f) - errorAnim) * Math.min(1f, dt * 14f);

        // подпись над полем
        if (label != null && !label.isEmpty())
            font.draw(context, label, x + 2, y - 14, 7.5f, ArcAnimation.adjustAlpha(0xFF9E9EB2, alpha));

        int baseBg = ArcAnimation.blendColor(0xCC0E0F17, 0xDD181926, focusAnim);
        RoundedRectShader.draw(context, x, y, width, height, 6f, ArcAnimation.adjustAlpha(baseBg, alpha));

        int normalBorder = ArcAnimation.blendColor(0x28FFFFFF, 0x77FFFFFF, focusAnim);
        int errorBorder  = 0xFFFF4455;
        // errorAnim blends the focus-dependent border toward red, so an error border shows whether
        // or not the field is focused.
        int borderColor  = ArcAnimation.blendColor(normalBorder, errorBorder, errorAnim);
        RoundedRectShader.drawOutline(context, x, y, width, height, 6f, 0.75f,
                ArcAnimation.adjustAlpha(borderColor, alpha));

        // Drawing is clipped to the field inset by 6 pixels on each side until the matching call
        // after the text, so long text does not spill out.
        context.method_44379((int) x + 6, (int) y, (int)(x + width - 6), (int)(y + height));

        // This centres text of size 8.5 vertically inside the field height.
        float textY = y + (height - 8.5f) / 2f;
        float textX = x + 8f;

        // The placeholder shows only when the field is both empty and unfocused; a focused empty
        // field shows the cursor instead.
        if (text.isEmpty() && !focused) {
            if (placeholder != null && !placeholder.isEmpty())
                font.draw(context, placeholder, textX, textY, 8.5f, ArcAnimation.adjustAlpha(0xFF555566, alpha));
        } else {
            // the selection (Ctrl+A) is shaded behind the text.
            if (focused && selectionStart != cursorPos) {
                // Indices are capped at text.length() before taking substrings, and the highlight
                // runs from the measured width of the text before the lower index to that before
                // the higher one.
                float selX0 = textX + font.getWidth(text.substring(0, Math.min(Math.min(selectionStart, cursorPos), text.length())), 8.5f);
                float selX1 = textX + font.getWidth(text.substring(0, Math.min(Math.max(selectionStart, cursorPos), text.length())), 8.5f);
                context.method_25294((int) selX0, (int) (textY - 1), (int) selX1, (int) (textY + 10), ArcAnimation.adjustAlpha(0x667D8CFF, alpha));
            }
            int textColor = ArcAnimation.adjustAlpha(ArcCardRenderer.COL_TEXT_WHITE, alpha);
            font.draw(context, text, textX, textY, 8.5f, textColor);

            if (focused) {
                long now = System.currentTimeMillis();
                // мигающий курсор
                if ((now / 450L) % 2 == 0) {
                    String sub = text.substring(0, Math.min(cursorPos, text.length()));
                    float curX = textX + font.getWidth(sub, 8.5f);
                    context.method_25294((int) curX, (int)(textY - 1), (int)(curX + 1), (int)(textY + 10),
                            ArcAnimation.adjustAlpha(0xFFFFFFFF, alpha));
                }
            }
        }
        context.method_44380();

        if (hasError && errorMessage != null && !errorMessage.isEmpty() && errorAnim > 0.05f)
            font.draw(context, errorMessage, x + 2, y + height + 3, 7f, ArcAnimation.adjustAlpha(0xFFFF5566, alpha * errorAnim));
    }

    public boolean mouseClicked(double mx, double my, int button) {
        if (button == 0) {
            // A left click inside the bounds focuses the field and puts the cursor at the end; a
            // left click anywhere else unfocuses it.
            boolean wasHovered = mx >= x && mx <= x + width && my >= y && my <= y + height;
            focused = wasHovered;
            if (focused) {
                cursorPos = text.length();
                selectionStart = cursorPos;
            }
            return wasHovered;
        }
        return false;
    }

    public boolean charTyped(char c) {
        if (!focused) return false;
        // a typed character replaces the selection. Control characters and DEL are rejected, and
        // input is ignored once maxLength is reached.
        if (c >= 32 && c != 127) deleteSelection();
        if (c >= 32 && c != 127 && text.length() < maxLength) {
            String before = text.substring(0, Math.min(cursorPos, text.length()));
            String after  = text.substring(Math.min(cursorPos, text.length()));
            text = before + c + after;
            cursorPos++;
            selectionStart = cursorPos;
            clearError();
            return true;
        }
        return false;
    }

    /**
     * The end index is capped at text.length(); afterwards both indices sit at the start of the
     * removed range.
     */
    private void deleteSelection() {
        if (selectionStart == cursorPos) return;
        int min = Math.min(selectionStart, cursorPos);
        int max = Math.min(Math.max(selectionStart, cursorPos), text.length());
        text = text.substring(0, min) + text.substring(max);
        cursorPos = min;
        selectionStart = min;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!focused) return false;

        boolean isCtrlDown = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;

        // Ctrl+V reads the clipboard text through the client instance and returns true even when
        // nothing was pasted.
        if (isCtrlDown && keyCode == GLFW.GLFW_KEY_V) {
            class_310 mc = class_310.method_1551();
            if (mc != null && mc.field_1774 != null) {
                String clip = mc.field_1774.method_1460();
                if (clip != null && !clip.isEmpty()) {
                    // line breaks are removed so pasted multi-line text stays on one line. The
                    // paste replaces the selection.
                    clip = clip.replaceAll("[\r\n]", "");
                    deleteSelection();
                    // For example, with maxLength 64 and 60 characters left after the selection is
                    // removed, avail is 4, so the pasted text abcdef is cut to abcd.
                    int avail = maxLength - text.length();
                    if (avail > 0) {
                        if (clip.length() > avail) clip = clip.substring(0, avail);
                        String before = text.substring(0, Math.min(cursorPos, text.length()));
                        String after  = text.substring(Math.min(cursorPos, text.length()));
                        text = before + clip + after;
                        cursorPos += clip.length();
                        selectionStart = cursorPos;
                        clearError();
                    }
                }
            }
            return true;
        }
        // Ctrl+A anchors the selection at 0 and moves the cursor to the end, selecting the whole
        // text.
        if (isCtrlDown && keyCode == GLFW.GLFW_KEY_A) { cursorPos = text.length(); selectionStart = 0; return true; }

        // Backspace removes the selection if there is one, otherwise the character before the
        // cursor, and clears any error even when nothing was removed.
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (selectionStart != cursorPos) {
                int min = Math.min(selectionStart, cursorPos);
                int max = Math.max(selectionStart, cursorPos);
                text = text.substring(0, min) + text.substring(max);
                cursorPos = min;
                selectionStart = min;
            } else if (cursorPos > 0 && !text.isEmpty()) {
                String before = text.substring(0, cursorPos - 1);
                String after  = text.substring(cursorPos);
                text = before + after;
                cursorPos--;
                selectionStart = cursorPos;
            }
            clearError();
            return true;
        }
        // Delete removes the character after the cursor and leaves cursorPos unchanged, since the
        // following text shifts left into place.
        if (keyCode == GLFW.GLFW_KEY_DELETE) {
            if (selectionStart != cursorPos) {
                int min = Math.min(selectionStart, cursorPos);
                int max = Math.max(selectionStart, cursorPos);
                text = text.substring(0, min) + text.substring(max);
                cursorPos = min;
                selectionStart = min;
            } else if (cursorPos < text.length()) {
                String before = text.substring(0, cursorPos);
                String after  = text.substring(cursorPos + 1);
                text = before + after;
            }
            clearError();
            return true;
        }
        // Arrow keys, Home and End move the cursor and collapse any selection onto it.
        if (keyCode == GLFW.GLFW_KEY_LEFT) { if (cursorPos > 0) cursorPos--; selectionStart = cursorPos; return true; }
        if (keyCode == GLFW.GLFW_KEY_RIGHT){ if (cursorPos < text.length()) cursorPos++; selectionStart = cursorPos; return true; }
        if (keyCode == GLFW.GLFW_KEY_HOME) { cursorPos = 0; selectionStart = 0; return true; }
        if (keyCode == GLFW.GLFW_KEY_END)  { cursorPos = text.length(); selectionStart = text.length(); return true; }

        // Any other key is left for the caller to handle.
        return false;
    }
}
