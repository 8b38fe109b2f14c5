/*
 * Builds and draws a centred settings panel for the config from WeatherConfig.get(): a fixed
 * column of controls, plus toggle and slider rows that depend on the current mode and are split
 * across two columns. rebuild() works out every hit box from the mode's row list, the panel height
 * and fitScale. method_25394 draws those boxes inside a matrix scaled about the panel's centre.
 * The click and drag handlers map the pointer back through tx and ty into the same unscaled space.
 * Every row setter and both config buttons write into the shared config and call save().
 */
package com.ralbenia.client.atmosphere;

import com.ralbenia.client.atmosphere.weather.WeatherConfig;
import com.ralbenia.client.atmosphere.weather.WeatherModule;
import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.gui.LexoraGui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class MaksaiAtmosphereScreen extends class_437 {

    /**
     * Two 258 px columns at 14 + 258 + 16 + 258 = 546 leave a 14 px right margin, matching the
     * left one.
     */
    private static final int PANEL_W = 560;

    private final class_437 parent;

    /**
     * These three lists hold immutable records, so rebuild() replaces them after each layout pass;
     * nothing edits them in place.
     */
    private final List<ToggleRow> toggles = new ArrayList<>();
    private final List<SliderRow> sliders = new ArrayList<>();
    private final List<Btn> buttons = new ArrayList<>();
    /**
     * Built separately from buttons because it depends on contentBottom and is drawn and
     * hit-tested with its own style.
     */
    private Btn doneBtn;
    private int panelX, panelY, panelH;

    /**
     * openScale already includes fitScale. tx and ty divide by it, so a click is mapped with the
     * scale of the last drawn frame.
     */
    private float openScale = 1f, openAlpha = 1f;
    private float fitScale = 1f;
    private long openedAtMs, lastAnimMs;
    /**
     * Holds the 0..1 checkbox fill for each ToggleRow key and is never cleared. A row rebuilt
     * under the same key keeps its animation state.
     */
    private final Map<String, Float> toggleAnim = new HashMap<>();
    /**
     * Points at one SliderRow instance. rebuild() nulls it because that instance no longer exists
     * in sliders afterwards.
     */
    private SliderRow dragging;

    public MaksaiAtmosphereScreen(final class_437 parent) {
        super(class_2561.method_43470("Atmosphere Settings"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Both times start equal, so the first frame sees an open time of zero and an animation
        // step of zero.
        this.lastAnimMs = this.openedAtMs = class_156.method_658();
        this.rebuild();
    }

    /**
     * The order matters here. Rows are first placed with y measured from the panel top, because
     * panelY depends on panelH, and panelH depends on how tall the rows turn out. Only after that
     * is every record shifted down by panelY.
     */
    private void rebuild() {
        toggles.clear();
        sliders.clear();
        buttons.clear();
        doneBtn = null;
        dragging = null;

        // Centres the panel horizontally in field_22789. This can go negative when the width is
        // under 560, and fitScale does not correct that, since it only looks at the height.
        panelX = (this.field_22789 - PANEL_W) / 2;

        int colW = 258;
        int leftBottom  = buildWeatherLeft(colW);
        int rightBottom = buildWeatherRight(colW);

        // Adds an 18 px gap below the taller column before the done button.
        int contentBottom = Math.max(leftBottom, rightBottom) + 18;

        // The extra height is 8 px of gap, the 18 px done button and a 14 px bottom margin.
        panelH = contentBottom + 8 + 18 + 14;
        // Centred in the height above the hint line (the bottom 22 px); the scaling about the
        // panel's centre keeps it there.
        panelY = (this.field_22790 - 22 - panelH) / 2;

        // Shrinks the panel to fit 6 px below the top and 28 px above the bottom of field_22790.
        // For example, METEOR gives panelH 309, and a height of 240 gives 206/309 ≈ 0.67. The max
        // guards against dividing by zero.
        fitScale = Math.min(1f, (this.field_22790 - 34f) / Math.max(1f, panelH));

        // Records are immutable, so each one is rebuilt with panelY added to y1 and y2. x is
        // already absolute because panelX was known before building.
        for (int i = 0; i < toggles.size(); i++) {
            ToggleRow t = toggles.get(i);
            toggles.set(i, new ToggleRow(t.key, t.label, t.get, t.set, t.x1, t.y1 + panelY, t.x2, t.y2 + panelY));
        }
        for (int i = 0; i < sliders.size(); i++) {
            SliderRow s = sliders.get(i);
            sliders.set(i, new SliderRow(s.key, s.label, s.get, s.set, s.min, s.max, s.format, s.x1, s.y1 + panelY, s.x2, s.y2 + panelY));
        }
        for (int i = 0; i < buttons.size(); i++) {
            Btn b = buttons.get(i);
            buttons.set(i, new Btn(b.label, b.action, b.x1, b.y1 + panelY, b.x2, b.y2 + panelY));
        }

        int pillW = 110;
        // Placed directly in absolute coordinates, since panelY is known by now. It is centred: a
        // width of 110 starts (560 - 110) / 2 = 225 px into the panel.
        doneBtn = new Btn(() -> "Готово", this::method_25419,
            panelX + (PANEL_W - pillW) / 2, contentBottom + 8 + panelY,
            panelX + (PANEL_W + pillW) / 2, contentBottom + 8 + panelY + 18);
    }

    /**
     * Fills the left column: the enabled toggle, the mode button and the quality button, each 18
     * px tall on a 23 px pitch, starting 44 px below the panel top. The first half of the mode
     * rows follows, and the return value is the y just past the last row.
     */
    private int buildWeatherLeft(int colW) {
        WeatherConfig cfg = WeatherConfig.get();
        int lx = panelX + 14;
        int y = 44;

        toggles.add(toggleW("w.enabled", "Эффекты",
            () -> cfg.enabled, v -> { cfg.enabled = v; syncToClientData(cfg); },
            lx, y, lx + colW, y + 18)); y += 23;

        // The mode change calls rebuild() because the row set depends on cfg.mode. The quality
        // button leaves the layout alone, since its label is re-read every frame.
        buttons.add(new Btn(
            () -> "Погода: " + WeatherConfig.modeName(cfg.mode) + "  >",
            () -> { cfg.mode = cfg.mode.next(); save(); syncToClientData(cfg); rebuild(); },
            lx, y, lx + colW, y + 18)); y += 23;

        buttons.add(new Btn(
            () -> "Качество: " + WeatherConfig.qualityName(cfg.quality) + "  >",
            () -> { cfg.quality = cfg.quality.next(); save(); },
            lx, y, lx + colW, y + 18)); y += 23;

        List<Object> rows = weatherRows(cfg);
        // Rounds up, so the left column takes the extra row. SAKURA's 9 rows split 5 left and 4
        // right; OFF's 2 split 1 and 1.
        int leftCount = (rows.size() + 1) / 2;

        return placeWeatherRows(rows, 0, leftCount, lx, y, colW);
    }

    /**
     * Calls weatherRows again for a fresh list. It must use the same leftCount formula as
     * buildWeatherLeft so that no row is skipped or placed twice.
     */
    private int buildWeatherRight(int colW) {
        WeatherConfig cfg = WeatherConfig.get();
        // This column's rows start at y 44, level with the enabled toggle, so the left column ends
        // up 69 px taller for the same number of rows.
        int rx = panelX + 14 + colW + 16;
        List<Object> rows = weatherRows(cfg);
        int leftCount = (rows.size() + 1) / 2;
        return placeWeatherRows(rows, leftCount, rows.size(), rx, 44, colW);
    }

    /**
     * Copies rows[from, to) into toggles or sliders with real positions at a 23 px pitch. Entries
     * that are neither record type are skipped but still take up their slot.
     */
    private int placeWeatherRows(List<Object> rows, int from, int to, int x, int y, int w) {
        for (int i = from; i < to; i++) {
            Object row = rows.get(i);
            if (row instanceof ToggleRow t) {
                toggles.add(new ToggleRow(t.key, t.label, t.get, t.set, x, y, x + w, y + 18));
            } else if (row instanceof SliderRow s) {
                sliders.add(new SliderRow(s.key, s.label, s.get, s.set, s.min, s.max, s.format, x, y, x + w, y + 18));
            }
            y += 23;
        }
        return y;
    }

    /**
     * The rows are templates whose coordinates are all zero, for placeWeatherRows to position. A
     * mode with no case gets an empty list, which leaves only the fixed controls.
     */
    private List<Object> weatherRows(WeatherConfig cfg) {
        List<Object> rows = new ArrayList<>();
        switch (cfg.mode) {
            case OFF -> {
                rows.add(wt("Мокрая земля",   () -> cfg.wetGround,         v -> cfg.wetGround = v));
                // The slider value goes out as a double and comes back through intValue(), which
                // truncates, so a drag to 49.9 stores 49.
                rows.add(ws("Лужи",           () -> (double) cfg.puddles,  v -> cfg.puddles = v.intValue()));
            }
            case RAIN -> {
                rows.add(ws("Сила дождя",        () -> (double) cfg.rainIntensity, v -> cfg.rainIntensity = v.intValue()));
                rows.add(ws("Звук дождя",        () -> (double) cfg.rainSound,     v -> cfg.rainSound = v.intValue()));
                rows.add(ws("Лужи",              () -> (double) cfg.puddles,       v -> cfg.puddles = v.intValue()));
                rows.add(wt("Брызги",            () -> cfg.splashes,               v -> cfg.splashes = v));
                rows.add(ws("Количество всплесков", () -> (double) cfg.splashDensity,  v -> cfg.splashDensity = v.intValue()));
                rows.add(ws("Видимость колец",   () -> (double) cfg.ringVisibility, v -> cfg.ringVisibility = v.intValue()));
                rows.add(wt("Мокрая земля",      () -> cfg.wetGround,             v -> cfg.wetGround = v));
                rows.add(ws("Ветер",             () -> (double) cfg.wind,          v -> cfg.wind = v.intValue()));
            }
            case WINTER -> {
                rows.add(ws("Плотность снега", () -> (double) cfg.snowDensity, v -> cfg.snowDensity = v.intValue()));
                rows.add(ws("Ветер",           () -> (double) cfg.wind,         v -> cfg.wind = v.intValue()));
                rows.add(wt("Снежный покров",  () -> cfg.snowCover,             v -> cfg.snowCover = v));
                rows.add(ws("Метель",          () -> (double) cfg.blizzard,     v -> cfg.blizzard = v.intValue()));
            }
            case SUNRISE -> {
                rows.add(ws("Солнечный свет", () -> (double) cfg.sunlight,  v -> cfg.sunlight = v.intValue()));
                rows.add(ws("Лучи солнца",   () -> (double) cfg.sunRays,   v -> cfg.sunRays = v.intValue()));
                rows.add(ws("Высота солнца", () -> (double) cfg.sunHeight, v -> cfg.sunHeight = v.intValue()));
                rows.add(ws("Роса",          () -> (double) cfg.dew,       v -> cfg.dew = v.intValue()));
            }
            case DUST -> {
                rows.add(ws("Плотность пыли", () -> (double) cfg.dustDensity, v -> cfg.dustDensity = v.intValue()));
                rows.add(ws("Размер пыли",    () -> (double) cfg.dustSize,    v -> cfg.dustSize = v.intValue()));
                rows.add(ws("Свечение пыли",  () -> (double) cfg.dustLight,   v -> cfg.dustLight = v.intValue()));
            }
            case SAKURA -> {
                rows.add(ws("Плотность лепестков", () -> (double) cfg.sakuraDensity,    v -> cfg.sakuraDensity = v.intValue()));
                rows.add(ws("Размер лепестков",    () -> (double) cfg.sakuraSize,       v -> cfg.sakuraSize = v.intValue()));
                rows.add(ws("Время на земле",      () -> (double) cfg.sakuraGroundLife,  v -> cfg.sakuraGroundLife = v.intValue()));
                rows.add(ws("Ветер",               () -> (double) cfg.sakuraWind,        v -> cfg.sakuraWind = v.intValue()));
                rows.add(ws("Оттенок",             () -> (double) cfg.sakuraHue,         v -> cfg.sakuraHue = v.intValue()));
                rows.add(ws("Насыщенность",        () -> (double) cfg.sakuraSaturation,  v -> cfg.sakuraSaturation = v.intValue()));
                rows.add(ws("Порхание",            () -> (double) cfg.sakuraFlutter,     v -> cfg.sakuraFlutter = v.intValue()));
                rows.add(wt("Розовый тинт",        () -> cfg.sakuraTint,                 v -> cfg.sakuraTint = v));
                rows.add(ws("Сила тинта",          () -> (double) cfg.sakuraTintStrength, v -> cfg.sakuraTintStrength = v.intValue()));
            }
            case ECLIPSE -> {
                rows.add(ws("Темнота",              () -> (double) cfg.eclipseDarkness, v -> cfg.eclipseDarkness = v.intValue()));
                rows.add(ws("Корона",               () -> (double) cfg.eclipseCorona,   v -> cfg.eclipseCorona = v.intValue()));
                rows.add(ws("Звёзды",               () -> (double) cfg.eclipseStars,    v -> cfg.eclipseStars = v.intValue()));
                rows.add(ws("Космическая пыль",     () -> (double) cfg.eclipseDust,     v -> cfg.eclipseDust = v.intValue()));
            }
            case METEOR -> {
                rows.add(ws("Частота метеоров",  () -> (double) cfg.meteorRate,       v -> cfg.meteorRate = v.intValue()));
                rows.add(ws("Яркость",           () -> (double) cfg.meteorBrightness, v -> cfg.meteorBrightness = v.intValue()));
                rows.add(ws("Длина следа",       () -> (double) cfg.meteorTrail,      v -> cfg.meteorTrail = v.intValue()));
                rows.add(ws("Звёзды",            () -> (double) cfg.meteorStars,      v -> cfg.meteorStars = v.intValue()));
                rows.add(ws("Обломки",           () -> (double) cfg.meteorDebris,     v -> cfg.meteorDebris = v.intValue()));
                rows.add(ws("Размер метеоров",   () -> (double) cfg.meteorSize,       v -> cfg.meteorSize = v.intValue()));
                rows.add(ws("Разброс размеров",  () -> (double) cfg.meteorVariation,  v -> cfg.meteorVariation = v.intValue()));
                rows.add(ws("Близость",          () -> (double) cfg.meteorProximity,  v -> cfg.meteorProximity = v.intValue()));
                rows.add(ws("Туман",             () -> (double) cfg.meteorFog,        v -> cfg.meteorFog = v.intValue()));
                rows.add(ws("Дальность тумана",  () -> (double) cfg.meteorFogDistance, v -> cfg.meteorFogDistance = v.intValue()));
                rows.add(ws("Свечение неба",     () -> (double) cfg.meteorSkyGlow,    v -> cfg.meteorSkyGlow = v.intValue()));
                rows.add(ws("Туманность",        () -> (double) cfg.meteorNebula,     v -> cfg.meteorNebula = v.intValue()));
            }
            case BLOOD_MOON -> {
                rows.add(ws("Размер луны",      () -> (double) cfg.bloodMoonSize,   v -> cfg.bloodMoonSize = v.intValue()));
                rows.add(ws("Свечение луны",    () -> (double) cfg.bloodMoonGlow,   v -> cfg.bloodMoonGlow = v.intValue()));
                rows.add(ws("Красное небо",     () -> (double) cfg.bloodSky,        v -> cfg.bloodSky = v.intValue()));
                rows.add(ws("Облака",           () -> (double) cfg.bloodClouds,     v -> cfg.bloodClouds = v.intValue()));
                rows.add(ws("Красный туман",    () -> (double) cfg.bloodMist,       v -> cfg.bloodMist = v.intValue()));
                rows.add(ws("Земля в красном",  () -> (double) cfg.bloodGround,     v -> cfg.bloodGround = v.intValue()));
                rows.add(ws("Угли",             () -> (double) cfg.bloodEmbers,     v -> cfg.bloodEmbers = v.intValue()));
                rows.add(ws("Высота луны",      () -> (double) cfg.bloodHeight,     v -> cfg.bloodHeight = v.intValue()));
            }
            default -> {
            }
        }
        return rows;
    }

    /**
     * Saves the config and hands every value to the settings store, which the weather module reads
     * back each tick.
     */
    private static void save() {
        WeatherConfig.save();
        WeatherModule.publish();
    }

    /**
     * Runs only from the enabled toggle and the mode button. Other rows reach ClientData through
     * save().
     */
    private void syncToClientData(WeatherConfig cfg) {
        // The enabled flag goes to both maps on every call.
        ClientData.moduleStates.put("Atmosphere", cfg.enabled);
        LexoraGui.moduleStates.put("Atmosphere", cfg.enabled);
        // With mode OFF the mode-name entries keep whatever value they held before.
        if (cfg.mode != WeatherConfig.Mode.OFF) {
            String modeName = WeatherConfig.modeName(cfg.mode);
            ClientData.modeSettings.put("Atmosphere Mode", modeName);
            LexoraGui.modeSettings.put("Atmosphere Mode", modeName);
        }
    }

    /**
     * Wraps the setter so each change is saved. The key is "w." plus the label, and toggleAnim is
     * keyed on it.
     */
    private ToggleRow wt(String label, Supplier<Boolean> get, Consumer<Boolean> set) {
        return new ToggleRow("w." + label, label, get,
            v -> { set.accept(v); save(); }, 0, 0, 0, 0);
    }

    /**
     * Every weather slider uses a 0..100 range and the "%.0f%%" format, so 37.0 shows as "37%".
     */
    private SliderRow ws(String label, Supplier<Double> get, Consumer<Double> set) {
        return new SliderRow("w." + label, label, get,
            v -> { set.accept(v); save(); }, 0.0, 100.0, "%.0f%%", 0, 0, 0, 0);
    }

    private ToggleRow toggleW(String key, String label, Supplier<Boolean> get, Consumer<Boolean> set,
                              int x1, int y1, int x2, int y2) {
        // Runs the given setter first and save() after. For the enabled toggle this means
        // syncToClientData runs before saving.
        return new ToggleRow(key, label, get, v -> { set.accept(v); save(); }, x1, y1, x2, y2);
    }

    @Override
    public void method_25420(final class_332 gfx, final int mx, final int my, final float dt) {
        // Covers the full field_22789 × field_22790 area. method_25394 calls this first, so
        // everything else draws on top of it.
        gfx.method_25296(0, 0, this.field_22789, this.field_22790, 0x90000000, 0xB0000000);
    }

    @Override
    public void method_25394(final class_332 gfx, final int mx, final int my, final float dt) {
        this.method_25420(gfx, mx, my, dt);

        long now = class_156.method_658();
        // openT ramps from 0 to 1 over 280 ms after opening.
        float openT = Math.min(1f, (now - openedAtMs) / 280f);
        // An ease-out cubic. At openT 0.5 it gives 1 - 0.125 = 0.875, so most of the scale and
        // fade happen early.
        float eased = 1f - (1f - openT) * (1f - openT) * (1f - openT);
        // The scale grows from 0.93 to 1.0 of fitScale. With fitScale 0.67 the panel opens at
        // about 0.62 and settles at 0.67.
        openScale = (0.93f + 0.07f * eased) * fitScale;
        openAlpha = eased;
        // Counts any gap longer than 0.1 s as 0.1 s.
        float animDt = Math.min(0.1f, (now - lastAnimMs) / 1000f);
        lastAnimMs = now;

        float cx = panelX + PANEL_W / 2f, cy = panelY + panelH / 2f;
        // Translate, scale, then translate back, which scales about the panel's centre. That keeps
        // the centre fixed while the panel grows.
        gfx.method_51448().pushMatrix();
        gfx.method_51448().translate(cx, cy);
        gfx.method_51448().scale(openScale, openScale);
        gfx.method_51448().translate(-cx, -cy);

        // Hover tests compare against unscaled record coordinates, so the pointer is mapped
        // through the inverse of the scale applied above.
        int panelMouseX = tx(mx, cx), panelMouseY = ty(my, cy);

        UiShapes.fillRoundedOutline(gfx, panelX, panelY, panelX + PANEL_W, panelY + panelH, 8,
            UiShapes.mulAlpha(UiTheme.rim(), openAlpha), UiShapes.mulAlpha(UiTheme.background(), openAlpha));

        gfx.method_51433(this.field_22793, "Atmosphere Weather Engine", panelX + 14, panelY + 10,
            UiShapes.mulAlpha(UiTheme.foreground(), openAlpha), false);
        gfx.method_51433(this.field_22793, "Lexora Visuals . 8 Weather Modes", panelX + 14, panelY + 21,
            UiShapes.mulAlpha(UiTheme.mutedFg(), openAlpha), false);

        int swatch = WeatherConfig.modeColor(WeatherConfig.get().mode);
        // A 14 px square at the panel's top-right corner, with a 14 px margin. Its colour comes
        // from the current mode.
        UiShapes.fillRounded(gfx, panelX + PANEL_W - 14 - 14, panelY + 10,
            panelX + PANEL_W - 14, panelY + 24, 4,
            UiShapes.mulAlpha(0xFF000000 | swatch, openAlpha));

        gfx.method_25294(panelX + 14, panelY + 33, panelX + PANEL_W - 14, panelY + 34,
            UiShapes.mulAlpha(UiTheme.rim(), openAlpha));

        for (ToggleRow t : toggles) {
            boolean hov = panelMouseX >= t.x1 && panelMouseX < t.x2 && panelMouseY >= t.y1 && panelMouseY < t.y2;
            if (hov) UiShapes.fillRounded(gfx, t.x1 - 3, t.y1, t.x2 + 3, t.y2, 5,
                UiShapes.mulAlpha(UiTheme.surface(), openAlpha));

            // The state is read from the config every frame, so a change made elsewhere still
            // animates here.
            float target = t.get.get() ? 1f : 0f;
            // The first frame for a key falls back to the target, so the checkbox appears already
            // in its state instead of animating in.
            float cur    = toggleAnim.getOrDefault(t.key, target);
            // An exponential approach. At 60 fps animDt is about 0.0167, so the row covers about
            // 23% of the remaining distance each frame.
            float next   = cur + (target - cur) * Math.min(1f, animDt * 14f);
            // Snaps the value once it is within 0.01 of the target, so it stops creeping toward
            // it.
            if (Math.abs(next - target) < 0.01f) next = target;
            toggleAnim.put(t.key, next);

            drawCheckbox(gfx, t.x1, t.y1 + 3, next);
            gfx.method_51433(this.field_22793, t.label, t.x1 + 18, t.y1 + 5,
                UiShapes.mulAlpha(hov ? UiTheme.foreground() : UiTheme.mutedFg(), openAlpha), false);
        }

        for (Btn b : buttons) {
            boolean hov = panelMouseX >= b.x1 && panelMouseX < b.x2 && panelMouseY >= b.y1 && panelMouseY < b.y2;
            // Hover mixes 10% white into the button colour.
            int bg = hov ? UiShapes.lerp(UiTheme.elevated(), 0xFFFFFFFF, 0.10f) : UiTheme.elevated();
            UiShapes.fillRoundedOutline(gfx, b.x1, b.y1, b.x2, b.y2, 5,
                UiShapes.mulAlpha(UiTheme.border(),   openAlpha),
                UiShapes.mulAlpha(bg,                  openAlpha));
            gfx.method_51433(this.field_22793, b.label.get(), b.x1 + 8, b.y1 + 5,
                UiShapes.mulAlpha(hov ? UiTheme.foreground() : UiTheme.mutedFg(), openAlpha), false);
        }

        // Slider hover is worked out inside drawSlider using the same mapped pointer coordinates.
        for (SliderRow s : sliders) drawSlider(gfx, s, panelMouseX, panelMouseY);

        if (doneBtn != null) {
            Btn b = doneBtn;
            boolean hov = panelMouseX >= b.x1 && panelMouseX < b.x2 && panelMouseY >= b.y1 && panelMouseY < b.y2;
            int p = hov ? UiShapes.lerp(UiTheme.primary(), 0xFFFFFFFF, 0.15f) : UiTheme.primary();
            UiShapes.fillRounded(gfx, b.x1, b.y1, b.x2, b.y2, 6, UiShapes.mulAlpha(p, openAlpha));
            // The label width is measured so the text is centred in the pill.
            int tw = this.field_22793.method_1727(b.label.get());
            gfx.method_51433(this.field_22793, b.label.get(), (b.x1 + b.x2 - tw) / 2, b.y1 + 5,
                UiShapes.mulAlpha(0xFFFFFFFF, openAlpha), false);
        }

        gfx.method_51448().popMatrix();

        // Drawn after popMatrix, so the hint is neither scaled nor faded. It sits 8 px below the
        // scaled panel, at most 20 px above the bottom of field_22790.
        int hintY = (int) (panelY + panelH / 2f + panelH * fitScale / 2f + 8);
        String hint = "8 Режимов: Дождь, Зима, Рассвет, Пыль, Сакура, Затмение, Звёздный дождь, Кровавая луна";
        gfx.method_51433(this.field_22793, hint, (this.field_22789 - this.field_22793.method_1727(hint)) / 2, hintY,
            UiTheme.mutedFg(), false);

        // Called last, after popMatrix, so it draws unscaled over the panel.
        super.method_25394(gfx, mx, my, dt);
    }

    /**
     * The border and fill fade toward the primary colour as progress goes from 0 to 1. The tick
     * appears only above 0.05, and its alpha also follows progress.
     */
    private void drawCheckbox(class_332 gfx, int x, int y, float progress) {
        int border = UiShapes.lerp(UiTheme.border(),  UiTheme.primary(), progress);
        int fill   = UiShapes.lerp(UiTheme.surface(), UiTheme.primary(), progress);
        UiShapes.fillRoundedOutline(gfx, x, y, x + 12, y + 12, 3,
            UiShapes.mulAlpha(border, openAlpha), UiShapes.mulAlpha(fill, openAlpha));
        if (progress > 0.05f) {
            int checkColor = UiShapes.mulAlpha(0xFFFFFFFF, progress * openAlpha);
            // Two rectangles form the tick: a short left stroke and a wider bottom stroke.
            gfx.method_25294(x + 3, y + 5, x + 5, y + 9, checkColor);
            gfx.method_25294(x + 5, y + 7, x + 9, y + 9, checkColor);
        }
    }

    /**
     * Lays out, from the right: the value text against x2, then an 8 px gap, then a 90 px track.
     * The track position therefore shifts with the width of the value text.
     */
    private void drawSlider(class_332 gfx, SliderRow s, int mx, int my) {
        boolean hov = mx >= s.x1 && mx < s.x2 && my >= s.y1 && my < s.y2;
        if (hov) UiShapes.fillRounded(gfx, s.x1 - 3, s.y1, s.x2 + 3, s.y2, 5,
            UiShapes.mulAlpha(UiTheme.surface(), openAlpha));

        gfx.method_51433(this.field_22793, s.label, s.x1, s.y1 + 5,
            UiShapes.mulAlpha(hov ? UiTheme.foreground() : UiTheme.mutedFg(), openAlpha), false);

        String valStr = String.format(Locale.ROOT, s.format, s.get.get());
        int valW  = this.field_22793.method_1727(valStr);
        int trackW = 90;
        // updateSlider repeats this exact computation. If the two differ, clicks land off the
        // drawn track.
        int trackX2 = s.x2 - valW - 8;
        int trackX1 = trackX2 - trackW;
        int trackY  = s.y1 + 8;

        gfx.method_51433(this.field_22793, valStr, s.x2 - valW, s.y1 + 5,
            UiShapes.mulAlpha(hov ? UiTheme.foreground() : UiTheme.mutedFg(), openAlpha), false);

        UiShapes.fillRounded(gfx, trackX1, trackY, trackX2, trackY + 3, 2,
            UiShapes.mulAlpha(UiTheme.border(), openAlpha));

        // The value is normalised into 0..1 and clamped. A value of 40 in 0..100 gives t 0.4 and a
        // fill of 36 px.
        double t   = Math.max(0, Math.min(1, (s.get.get() - s.min) / (s.max - s.min)));
        int fillW  = (int)(trackW * t);
        if (fillW > 0)
            UiShapes.fillRounded(gfx, trackX1, trackY, trackX1 + fillW, trackY + 3, 2,
                UiShapes.mulAlpha(UiTheme.primary(), openAlpha));

        // The 4 px knob sits centred on the end of the fill, 2 px above and below the 3 px track.
        int knobX = trackX1 + fillW;
        UiShapes.fillRounded(gfx, knobX - 2, trackY - 2, knobX + 2, trackY + 5, 2,
            UiShapes.mulAlpha(0xFFFFFFFF, openAlpha));
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Only button 0 is handled here; every other button goes straight to the superclass.
        if (click.method_74245() != 0) return super.method_25402(click, doubled);
        double mouseX = click.comp_4798(), mouseY = click.comp_4799();
        float cx = panelX + PANEL_W / 2f, cy = panelY + panelH / 2f;
        int mx = tx(mouseX, cx), my = ty(mouseY, cy);

        // First hit wins, checked in this order: toggles, buttons, done, sliders. The hit boxes
        // are half-open, so x2 and y2 themselves miss.
        for (ToggleRow t : toggles)
            if (mx >= t.x1 && mx < t.x2 && my >= t.y1 && my < t.y2) {
                t.set.accept(!t.get.get());
                return true;
            }

        for (Btn b : buttons)
            if (mx >= b.x1 && mx < b.x2 && my >= b.y1 && my < b.y2) {
                // The return has to follow run() directly, because the mode action calls
                // rebuild(), which clears buttons. Calling next() again on the ArrayList iterator
                // would then throw ConcurrentModificationException.
                b.action.run();
                return true;
            }

        if (doneBtn != null) {
            Btn b = doneBtn;
            if (mx >= b.x1 && mx < b.x2 && my >= b.y1 && my < b.y2) {
                b.action.run();
                return true;
            }
        }

        for (SliderRow s : sliders)
            if (mx >= s.x1 && mx < s.x2 && my >= s.y1 && my < s.y2) {
                // Starts a drag and sets the value at once, so a plain click jumps to that spot.
                dragging = s;
                updateSlider(s, mx);
                return true;
            }

        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        // Only x matters for a slider, so y is not mapped. The drag continues even when the
        // pointer leaves the row's box.
        if (click.method_74245() == 0 && dragging != null) {
            float cx = panelX + PANEL_W / 2f;
            int mx = tx(click.comp_4798(), cx);
            updateSlider(dragging, mx);
            return true;
        }
        return super.method_25403(click, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        // Ends any drag on release of any button, before the superclass handles it.
        dragging = null;
        return super.method_25406(click);
    }

    /**
     * Rebuilds drawSlider's track from the current value's text width, then maps the pointer
     * linearly onto min..max. Example: a pointer 45 px past trackX1 gives t 0.5 and sets 50.0.
     * Each call goes through the row's setter, so every drag step saves.
     */
    private void updateSlider(SliderRow s, int mx) {
        String valStr = String.format(Locale.ROOT, s.format, s.get.get());
        int valW   = this.field_22793.method_1727(valStr);
        int trackW = 90;
        int trackX2 = s.x2 - valW - 8;
        int trackX1 = trackX2 - trackW;
        // The clamp means a drag past either end pins the value at min or max.
        double t = Math.max(0, Math.min(1, (double)(mx - trackX1) / trackW));
        s.set.accept(s.min + t * (s.max - s.min));
    }

    // Map screen coordinates into the panel's scaled space around its center.
    private int tx(double screenX, float cx) { return (int) Math.round((screenX - cx) / openScale + cx); }
    private int ty(double screenY, float cy) { return (int) Math.round((screenY - cy) / openScale + cy); }

    @Override
    public void method_25419() {
        // Used by the done button. It switches to parent only when field_22787 is non-null and
        // does nothing otherwise.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    /**
     * The key links a toggle to its entry in toggleAnim. The box is the half-open range [x1, x2) ×
     * [y1, y2).
     */
    @Environment(EnvType.CLIENT)
    private record ToggleRow(String key, String label,
                             Supplier<Boolean> get, Consumer<Boolean> set,
                             int x1, int y1, int x2, int y2) {}

    /**
     * format is applied with Locale.ROOT, so the decimal separator does not change with the user's
     * locale.
     */
    @Environment(EnvType.CLIENT)
    private record SliderRow(String key, String label,
                             Supplier<Double> get, Consumer<Double> set,
                             double min, double max, String format,
                             int x1, int y1, int x2, int y2) {}

    /**
     * The label is a Supplier, so text such as the current mode name is re-read every frame
     * without a rebuild.
     */
    @Environment(EnvType.CLIENT)
    private record Btn(Supplier<String> label, Runnable action,
                       int x1, int y1, int x2, int y2) {}
}
