package com.ralbenia.client.modules.killeffect;

import com.ralbenia.client.gui.LexoraGui;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Эффект смерти: тело цели в виде множества цветных частиц, которые разлетаются
 * в зависимости от режима.
 */
@Environment(EnvType.CLIENT)
public class DeathParticleEffect implements KillEffect<DeathParticleEffect.State> {

    /** Режим разлёта: "Растворение" | "Взрыв" | "Душа" | "Пепел" | прочее (отлёт с подъёмом). */
    private final String mode;

    /**
     * mode must not be null: render calls mode.equals on it and position switches on it, and both
     * throw on null.
     */
    public DeathParticleEffect(String mode) {
        this.mode = mode;
    }

    /**
     * Одна точка тела. pos — позиция относительно сущности, vel — направление разлёта
     * от центра тела, heightFrac — 0=низ..1=верх (для цветов), phase — случайная фаза, size — множитель размера.
     */
    @Environment(EnvType.CLIENT)
    public record Dot(Vector3f pos, Vector3f vel, float heightFrac, float phase, float size) {}

    /** Прямоугольный брус тела. */
    @Environment(EnvType.CLIENT)
    public static final class BoxPiece {
        final float minX, maxX, minY, maxY, minZ, maxZ;

        public BoxPiece(float minX, float maxX, float minY, float maxY, float minZ, float maxZ) {
            this.minX = minX;
            this.maxX = maxX;
            this.minY = minY;
            this.maxY = maxY;
            this.minZ = minZ;
            this.maxZ = maxZ;
        }
    }

    /**
     * Snapshot of one kill: settings are copied in at start, so later slider changes affect only
     * later kills.
     */
    @Environment(EnvType.CLIENT)
    public static final class State {
        final List<Dot> dots;
        final double x, y, z;
        /** Высота сущности — для геометрии анимаций. */
        final float height;
        final int durationTicks;
        final float particleSize, power, hold;
        final boolean glow;
        final boolean throughWalls;
        final String colorMode;
        final int color1, color2;
        final int entityId;

        State(List<Dot> dots, double x, double y, double z, float height, int durationTicks,
              float particleSize, float power, float hold, boolean glow, boolean throughWalls,
              String colorMode, int color1, int color2, int entityId) {
            this.dots = dots;
            this.x = x;
            this.y = y;
            this.z = z;
            this.height = height;
            this.durationTicks = durationTicks;
            this.particleSize = particleSize;
            this.power = power;
            this.hold = hold;
            this.glow = glow;
            this.throughWalls = throughWalls;
            this.colorMode = colorMode;
            this.color1 = color1;
            this.color2 = color2;
            this.entityId = entityId;
        }
    }

    // ------------------------------------------------------------------ онСтарт

    /**
     * Генерация точек только на поверхности тела:
     *  • Игрок или гуманоид (рост ≥ 1.2, ширина ≤ 0.9) → 6 брусов (голова, тело, 2 руки, 2 ноги).
     *  • Прочее → один брус по ширине и высоте сущности.
     * Каждая точка лежит в случайной позиции на одной из граней бруса (пара граней выбирается
     * пропорционально площади), а направление разлёта — от центра тела к точке + шум.
     */
    @Override
    public State onStart(class_1309 victim, double x, double y, double z, Random random) {
        // Все визуальные настройки читаем один раз здесь.
        float durationSec = KillEffectSettings.slider("Death Duration", 2.2F);
        float density = KillEffectSettings.slider("Death Particle Density", 1.0F);
        float particleSize = KillEffectSettings.slider("Death Particle Size", 1.0F);
        float power = KillEffectSettings.slider("Death Power", 1.0F);
        float hold = KillEffectSettings.slider("Death Hold", 0.15F);
        boolean glow = KillEffectSettings.bool("Death Glow", true);
        boolean throughWalls = KillEffectSettings.bool("Death Through Walls", false);
        String colorMode = KillEffectSettings.mode("Death Color Mode", "Из темы");
        int color1 = KillEffectSettings.color("Death Color 1", 0xFFFF5AA8);
        int color2 = KillEffectSettings.color("Death Color 2", 0xFF7A5CFF);

        // Seconds to ticks at 20 per second, at least 1. 2.2 s gives 44 ticks, and render divides
        // by this duration.
        int durationTicks = Math.max(1, Math.round(durationSec * 20.0F));
        // The 0.3 floor keeps height nonzero, since heightFrac divides by it. Without a victim, a
        // 1.8 by 0.6 body is assumed.
        float height = victim != null ? Math.max(0.3F, victim.method_17682()) : 1.8F;
        float width = victim != null ? Math.max(0.3F, victim.method_17681()) : 0.6F;
        float yaw = victim != null ? victim.method_73188() : 0.0F;
        int entityId = victim != null ? victim.method_5628() : 0;

        // Части тела в локальном пространстве (+Y вверх, полный рост).
        List<BoxPiece> pieces = new ArrayList<>();
        // Players always get the six-box shape; other entities get it only when they are tall and
        // narrow enough.
        boolean isHumanoid = victim instanceof class_1657 || (height >= 1.2F && width <= 0.9F);
        if (isHumanoid) {
            // Box sizes are set for a 0.6-wide body. A 0.9-wide mob gets wScale 1.5, so its head
            // is 0.66 across.
            float wScale = width / 0.6F;
            pieces.add(new BoxPiece(-0.22F * wScale, 0.22F * wScale, height * 0.78F, height, -0.22F * wScale, 0.22F * wScale)); // голова
            pieces.add(new BoxPiece(-0.20F * wScale, 0.20F * wScale, height * 0.40F, height * 0.78F, -0.12F * wScale, 0.12F * wScale)); // тело
            pieces.add(new BoxPiece(0.20F * wScale, 0.35F * wScale, height * 0.40F, height * 0.78F, -0.10F * wScale, 0.10F * wScale)); // правая рука
            pieces.add(new BoxPiece(-0.35F * wScale, -0.20F * wScale, height * 0.40F, height * 0.78F, -0.10F * wScale, 0.10F * wScale)); // левая рука
            pieces.add(new BoxPiece(0.02F * wScale, 0.18F * wScale, 0.0F, height * 0.40F, -0.10F * wScale, 0.10F * wScale)); // правая нога
            pieces.add(new BoxPiece(-0.18F * wScale, -0.02F * wScale, 0.0F, height * 0.40F, -0.10F * wScale, 0.10F * wScale)); // левая нога
        } else {
            float hw = width * 0.5F;
            pieces.add(new BoxPiece(-hw, hw, 0.0F, height, -hw, hw)); // высокий куб
        }

        // Центр тела — направление разлёта каждой точки = от центра наружу.
        Vector3f center = new Vector3f(0.0F, height * 0.50F, 0.0F);

        List<Dot> dots = new ArrayList<>();
        // Yaw is negated before the rotation; with the other sign the body points would turn the
        // opposite way.
        float yawRad = (float) Math.toRadians(-yaw);
        float cosYaw = (float) Math.cos(yawRad);
        float sinYaw = (float) Math.sin(yawRad);
        for (BoxPiece p : pieces) {
            float dx = Math.abs(p.maxX - p.minX), dy = Math.abs(p.maxY - p.minY), dz = Math.abs(p.maxZ - p.minZ);
            float xy = dx * dy, yz = dy * dz, xz = dx * dz;           // площади пар граней бруса
            float totalArea = xy + yz + xz;
            // A box with no surface area is skipped.
            if (totalArea < 1.0e-4F) continue;
            float area = 2.0F * totalArea;
            // The full surface is twice the three face pairs. A 0.6 x 1.8 x 0.6 box gives 1.08 +
            // 1.08 + 0.36 = 2.52, doubled to 5.04, times 110, so 554 points at density 1. Density
            // 0 still yields 5.
            int n = Math.max(5, Math.round(area * 110.0F * density)); // точек пропорционально площади
            for (int i = 0; i < n; i++) {
                // Точка на одной из 3 пар граней ≈ пропорционально её площади; случайная сторона (±).
                float u = random.nextFloat();
                float w = random.nextFloat();
                // r falls in [0, totalArea), so each face pair is chosen in proportion to its
                // area.
                float r = random.nextFloat() * totalArea;
                boolean side = random.nextBoolean();
                float px, py, pz;
                if (r < xy) { // Z-грани
                    px = p.minX + u * dx;
                    py = p.minY + w * dy;
                    pz = side ? p.maxZ : p.minZ;
                } else if (r < xy + yz) { // X-грани
                    px = side ? p.maxX : p.minX;
                    py = p.minY + u * dy;
                    pz = p.minZ + w * dz;
                } else { // верх / низ
                    px = p.minX + u * dx;
                    py = side ? p.maxY : p.minY;
                    pz = p.minZ + w * dz;
                }
                // Поворот по yaw сущности.
                float rx = px * cosYaw - pz * sinYaw;
                float rz = px * sinYaw + pz * cosYaw;
                Vector3f pos = new Vector3f(rx, py, rz);
                // Направление разлёта — от центра тела к точке + шум.
                Vector3f out = new Vector3f(pos).sub(center);
                // A point at the body center would normalize to NaN, so it gets a random
                // horizontal direction with a slight upward tilt.
                if (out.lengthSquared() < 1.0e-4F) out.set(random.nextFloat() - 0.5F, 0.2F, random.nextFloat() - 0.5F);
                out.normalize();
                // Noise is added after normalizing, so vel is not unit length: each axis shifts by
                // up to ±0.3.
                Vector3f jitter = new Vector3f((random.nextFloat() - 0.5F) * 0.6F, (random.nextFloat() - 0.5F) * 0.6F, (random.nextFloat() - 0.5F) * 0.6F);
                out.add(jitter);
                float heightFrac = Math.max(0.0F, Math.min(1.0F, py / height));
                float phase = random.nextFloat();
                // The size multiplier lies in [0.7, 1.3).
                float dotSize = 0.7F + random.nextFloat() * 0.6F; // ± ~30% разброс размера точки
                dots.add(new Dot(pos, out, heightFrac, phase, dotSize));
            }
        }
        return new State(dots, x, y, z, height, durationTicks, particleSize, power, hold, glow, throughWalls, colorMode, color1, color2, entityId);
    }

    // ------------------------------------------------------------------ рендер

    @Override
    public void render(State state, class_4587 matrices, class_4184 camera, class_4597 consumers,
                       class_243 camPos, float progress, float ageWithDelta, Random random) {
        // Returns before beginGlow, so no glow state is left open.
        if (state.dots.isEmpty()) return;

        // Twinkle follows wall-clock time rather than effect progress.
        long now = System.currentTimeMillis();
        float totalSec = state.durationTicks / 20.0F;

        // Положение эффекта относительно камеры.
        double relOriginX = state.x - camPos.field_1352;
        double relOriginY = state.y - camPos.field_1351;
        double relOriginZ = state.z - camPos.field_1350;
        float baseSize = 0.028F * state.particleSize;

        Vector3f p = new Vector3f();
        // This beginGlow is always matched by the endGlow at the end of this method.
        KillEffectDraw.beginGlow(!state.throughWalls);
        Matrix4f mat = matrices.method_23760().method_23761();
        // Один батч на все точки кадра; отрисовывается в конце.
        class_287 buffer = class_289.method_1348().method_60827(
                VertexFormat.class_5596.field_27379, class_290.field_1576);

        for (Dot dot : state.dots) {
            // Момент отрыва точки: в "Растворении" — снизу вверх по высоте,
            // в остальных режимах — после hold с небольшим разбросом.
            float start;
            if (mode.equals("Растворение")) {
                // Bottom dots leave first. With hold 0.15, a foot dot starts near 0.15 and a head
                // dot near 0.60, plus up to 0.08 from phase.
                start = state.hold + dot.heightFrac * 0.45F + dot.phase * 0.08F; // снизу вверх
            } else {
                // Start lands in [0.6 * hold, hold], so hold 0.15 gives 0.09 to 0.15.
                start = state.hold * (0.60F + dot.phase * 0.40F);
            }
            // lt is this dot's own progress: 0 at its start and 1 at the effect's end. The 0.05
            // floor keeps the divisor positive when start nears or passes 1. With start 0.15 and
            // progress 0.575, lt is 0.5.
            float lt = Math.max(0.0F, (progress - start) / Math.max(0.05F, 1.0F - start));
            // Seconds since this dot detached. With 2.2 s in total, the example above gives 0.5 *
            // 2.2 * 0.85 = 0.935 s.
            float sec = lt * totalSec * (1.0F - start);

            // Посчитать позицию в Vector3f p.
            position(mode, dot, state.height, sec, lt, state.power, p);

            // До отрыва точка непрозрачна, затем плавно гаснет.
            float alpha = progress < start ? 1.0F : (float) Math.pow(1.0F - lt, 1.3);
            if (alpha <= 0.01F) continue;

            float twinkle = 0.75F + 0.25F * (float) Math.sin(now * 0.012 + dot.phase * 40.0);

            int c = colorAt(state, dot.heightFrac, dot.phase, progress, state.entityId);
            // Dots swell by up to 40% as they fade, except in ash mode.
            double sz = baseSize * dot.size * (mode.equals("Пепел") ? 1.0 : 1.0 + lt * 0.4);

            class_243 at = new class_243(relOriginX + p.x, relOriginY + p.y, relOriginZ + p.z);
            // Широкий мягкий ореол вокруг точки (если включено свечение).
            if (state.glow) renderSpark(buffer, mat, at, sz * 3.2, c, alpha * 0.22F * twinkle, 6);
            // Яркое ядро — ближе к белому, но с сохранением оттенка.
            int coreColor = lerpColor(c, 0xFFFFFFFF, 0.35F);
            renderSpark(buffer, mat, at, sz, coreColor, alpha * twinkle, 5);
        }
        // The batch is drawn once, before endGlow, so all dots share one glow setup.
        KillEffectDraw.drawBatch(buffer, VertexFormat.class_5596.field_27379);
        KillEffectDraw.endGlow();
    }

    /** Положение точки относительно позиции эффекта. */
    private void position(String m, Dot d, float height, float sec, float lt, float k, Vector3f out) {
        Vector3f base = d.pos();
        Vector3f v = d.vel();
        switch (m) {
            case "Растворение" -> { // медленный подъём с лёгким покачиванием
                // Upward offset grows with sec squared plus 0.4 per second. Wobble scales with lt,
                // so it starts at zero.
                float drift = sec * sec * 0.90F;                         // ускоряющийся подъём
                float wob = (float) Math.sin(sec * 3.0F + d.phase() * 12.0F) * 0.25F * lt;
                out.set(base.x + v.x * sec * 0.25F * k + wob, base.y + drift * k + sec * 0.4F, base.z + v.z * sec * 0.25F * k + wob * 0.6F);
            }
            case "Взрыв" -> { // разлёт с гравитацией, не ниже земли
                float speed = 4.5F * k;
                float x = base.x + v.x * speed * sec;
                float z = base.z + v.z * speed * sec;
                // A ballistic arc with an extra 2.5 upward push and gravity 9.8. With v.y 0 and k
                // 1, at 0.5 s the dot is 1.25 - 1.225 = 0.025 above its start.
                float y = base.y + (v.y * speed + 2.5F) * sec - 9.8F * sec * sec * 0.5F;
                // The floor sits just above the effect origin, so dots stay at ground level.
                if (y < 0.02F) y = 0.02F;
                out.set(x, y, z);
            }
            case "Душа" -> { // спиральный вихрь вверх
                // eased reaches 1 at lt 1 and is already 0.75 when lt is 0.5.
                float eased = 1.0F - (float) Math.pow(1.0F - lt, 2.0);   // быстро стартует, плавно замедляется
                float ang = eased * 6.5F + d.phase() * 6.2831855F;
                float r = (0.15F + 0.35F * (1.0F - d.heightFrac())) * (1.0F - eased * 0.6F) * k; // нижние шире -> к верху сужается
                // XZ shrinks to the axis as eased reaches 1. The spiral radius is also scaled by
                // eased, so at eased 0 the dot is at its body position.
                float cx = base.x * (1.0F - eased);                      // XZ стягиваются к оси -> образуют столп
                float cz = base.z * (1.0F - eased);
                out.set(cx + (float) Math.cos(ang) * r * eased, base.y + eased * 2.8F * k + d.heightFrac() * eased, cz + (float) Math.sin(ang) * r * eased);
            }
            case "Пепел" -> { // рассыпается пепел
                // Fall is capped at base.y, so a dot never drops below the origin. Phase scales
                // its fall from 0.4 to 1.0 of 4.9 * sec squared.
                float fall = Math.min(base.y, 4.9F * sec * sec * (0.4F + d.phase() * 0.6F));
                // Sideways spread reaches its 0.5 maximum once a dot has fallen the full body
                // height.
                float spread = Math.min(1.0F, fall / Math.max(0.1F, height)) * 0.5F;
                out.set(base.x + v.x * spread, Math.max(0.02F, base.y - fall), base.z + v.z * spread);
            }
            default -> { // отлёт от тела с затуханием, подъёмом и лёгким покачиванием
                // travel approaches 1.4 * k and is about 1.12 * k after 1 s.
                float travel = (1.0F - (float) Math.exp(-sec * 1.6F)) * 1.4F * k;  // быстрый стартовый толчок
                float rise = sec * 0.35F;                        // плывёт вверх
                float swirl = (float) Math.sin(sec * 2.5F + d.phase() * 9.0F) * 0.12F * lt; // лёгкий дрейф
                out.set(base.x + v.x * travel + swirl, base.y + v.y * travel * 0.6F + rise, base.z + v.z * travel - swirl);
            }
        }
    }

    /**
     * Камерно-обращённый диск: веер треугольников от центра к краю, прозрачность к краю падает до нуля.
     * Треугольники кладутся в переданный буфер, без собственной отрисовки.
     * @param radius радиус диска в блоках; @param alpha прозрачность центра.
     */
    private static void renderSpark(class_287 buffer, Matrix4f mat, class_243 center,
            double radius, int color, float alpha, int seg) {
        if (alpha <= 0.005F || radius <= 1.0e-4) return;
        // Базис, перпендикулярный направлению на камеру (центр в камерном пространстве).
        double dist = center.method_1033();
        if (dist < 1.0e-4) return;
        double tx = -center.field_1352 / dist, ty = -center.field_1351 / dist, tz = -center.field_1350 / dist;
        double ux = 0.0, uy = 1.0, uz = 0.0;
        // A near-vertical view would leave up almost parallel to it and the cross product near
        // zero, so X is used as up instead.
        if (Math.abs(ty) > 0.95) { ux = 1.0; uy = 0.0; }
        double rx = uy * tz - uz * ty, ry = uz * tx - ux * tz, rz = ux * ty - uy * tx;
        double rl = Math.sqrt(rx * rx + ry * ry + rz * rz);
        if (rl < 1.0e-5) return;
        // r and q span the disc plane facing the camera, each scaled to the radius.
        rx = rx / rl * radius; ry = ry / rl * radius; rz = rz / rl * radius;
        double qx = ty * rz - tz * ry, qy = tz * rx - tx * rz, qz = tx * ry - ty * rx;
        double ql = Math.sqrt(qx * qx + qy * qy + qz * qz);
        if (ql < 1.0e-5) return;
        qx = qx / ql * radius; qy = qy / ql * radius; qz = qz / ql * radius;

        // Only RGB is read; the alpha byte of color is ignored and the alpha argument is used
        // instead.
        float r = ((color >> 16) & 0xFF) / 255.0F;
        float g = ((color >> 8) & 0xFF) / 255.0F;
        float b = (color & 0xFF) / 255.0F;
        // Диск: fan от центра к краю, прозрачность к краю — мягкое светящееся пятно.
        // Прозрачность центра клампится в [0,1]; seg — число сегментов диска.
        float centerA = Math.max(0.0F, Math.min(1.0F, alpha));
        class_243 prev = null;
        // seg + 1 ring points make seg triangles. The first iteration only sets prev, and the last
        // point closes the ring.
        for (int i = 0; i <= seg; ++i) {
            double ang = Math.TAU * i / seg;
            double cos = Math.cos(ang), sin = Math.sin(ang);
            class_243 cur = new class_243(
                    center.field_1352 + rx * cos + qx * sin,
                    center.field_1351 + ry * cos + qy * sin,
                    center.field_1350 + rz * cos + qz * sin);
            if (prev != null) {
                // The center vertex carries centerA and the rim vertices alpha 0, which gives the
                // soft edge.
                buffer.method_22918(mat, (float) center.field_1352, (float) center.field_1351, (float) center.field_1350).method_22915(r, g, b, centerA);
                buffer.method_22918(mat, (float) prev.field_1352, (float) prev.field_1351, (float) prev.field_1350).method_22915(r, g, b, 0);
                buffer.method_22918(mat, (float) cur.field_1352, (float) cur.field_1351, (float) cur.field_1350).method_22915(r, g, b, 0);
            }
            prev = cur;
        }
    }

    // ------------------------------------------------------------------ цвет

    /** Цвет точки по режиму цвета, высоте, фазе и времени. */
    private static int colorAt(State state, float heightFrac, float phase, float t, int id) {
        return switch (state.colorMode) {
            case "Свой" -> state.color1;
            case "Градиент" -> lerpColor(state.color1, state.color2, Math.min(1.0F, heightFrac * 0.8F + phase * 0.2F + t * 0.3F));
            case "Радуга" -> {
                // All terms are non-negative, so % 1 keeps hue in [0, 1). The entity id shifts the
                // hue per victim.
                float hue = (heightFrac * 0.5F + (id & 127) * 0.13F + t * 0.2F) % 1.0F;
                yield Color.HSBtoRGB(hue, 0.85F, 1.0F) & 0x00FFFFFF;
            }
            default -> {
                // The argument runs from 0 to 300 with dot height.
                int themeRgb = LexoraGui.getThemeColor((int) (heightFrac * 300.0F));
                yield themeRgb & 0x00FFFFFF; // "Из темы": цвет зависит от высоты точки
            }
        };
    }

    /** Линейное смешивание двух RGB цветов (без альфы). */
    private static int lerpColor(int c1, int c2, float t) {
        t = Math.max(0.0F, Math.min(1.0F, t));
        int r1 = (c1 >> 16) & 0xFF, g1 = (c1 >> 8) & 0xFF, b1 = c1 & 0xFF;
        int r2 = (c2 >> 16) & 0xFF, g2 = (c2 >> 8) & 0xFF, b2 = c2 & 0xFF;
        // Channels are truncated: blending 0 toward 255 at 0.35 gives 89. The result has alpha 0.
        int r = (int) (r1 + (r2 - r1) * t);
        int g = (int) (g1 + (g2 - g1) * t);
        int b = (int) (b1 + (b2 - b1) * t);
        return (r << 16) | (g << 8) | b;
    }

    @Override
    public int getDurationTicks(State state) {
        return state.durationTicks;
    }
}
