// Stand-in for Minecraft's OrderedRenderCommandQueue (intermediary class_11659): renderers submit models, labels,
// shadows and items during the frame; the world renderer then draws them in order (see flush), which is where the
// draws are printed. Members the mod does not name carry yarn names.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joml.Vector3f;

public class class_11659 implements class_11785 {
    private final List<Runnable> commands = new ArrayList<>();
    private class_243 cameraPos = class_243.field_1353;

    /** Marks where an entity's commands begin (stand-in, for what is printed). */
    public void beginEntity(class_10017 state) {
        commands.add(() -> System.out.println(String.format(Locale.ROOT, "[render] entity %s at %.2f %.2f %.2f", state.entity, state.x, state.y, state.z)));
    }

    /** getBatchingQueue: commands keep their order here, whatever the order given. */
    public class_11785 method_73529(int order) { return this; }

    /** submitModel (the sprite, outline and crumbling overlay are not drawn) */
    @Override
    public <S> void method_73490(class_3879<? super S> model, S state, class_4587 matrices, class_1921 layer, int light, int overlay, int color,
                                 class_1058 sprite, int outlineColor, class_11683.class_11792 crumblingOverlay) {
        class_4587 m = matrices.copyTop();
        commands.add(() -> {
            Counting consumers = new Counting();
            model.setAngles(state);
            model.render(m, consumers.method_73477(layer), light, overlay, color);
            int texel = class_310.method_1551().field_1773.getOverlayTexture().texel(overlay);
            System.out.println(String.format("[render] model %s overlay %08x color %08x", consumers, texel, color));
        });
    }

    public void submitLabel(class_4587 matrices, class_243 pos, int y, class_2561 text, boolean notSneaking, int light, double sqDist, class_12075 camera) {
        commands.add(() -> System.out.println("[render] label \"" + text.getString() + "\""));
    }

    public void submitShadowPieces(class_4587 matrices, float radius, List<Object> pieces) {
        commands.add(() -> System.out.println(String.format(Locale.ROOT, "[render] shadow radius %.2f", radius)));
    }

    public void submitItem(class_4587 matrices, int light, int overlay, class_1799 stack, List<class_1921> layers) {
        class_4587 m = matrices.copyTop();
        commands.add(() -> {
            Counting consumers = new Counting();
            class_918.renderItem(m, consumers, light, overlay, layers.get(0), layers.size() > 1);
            Vector3f at = m.method_23760().method_23761().getTranslation(new Vector3f());
            Vector3f facing = m.method_23760().method_23762().transform(new Vector3f(0, 0, 1)).normalize();
            float size = m.method_23760().method_23761().getColumn(0, new Vector3f()).length();
            System.out.println(String.format(Locale.ROOT, "[render] item %s at %.2f %.2f %.2f facing %.2f %.2f %.2f size %.2f %s", stack,
                    at.x + cameraPos.field_1352, at.y + cameraPos.field_1351, at.z + cameraPos.field_1350,
                    facing.x + 0f, facing.y + 0f, facing.z + 0f, size, consumers));
        });
    }

    /** The layers a command drew into, with their vertex counts (nothing is rasterised). */
    private static final class Counting implements class_4597 {
        private final Map<class_1921, int[]> counts = new LinkedHashMap<>();

        @Override
        public class_4588 method_73477(class_1921 layer) {
            int[] n = counts.computeIfAbsent(layer, k -> new int[1]);
            return new class_4588() {
                @Override public class_4588 method_22912(float x, float y, float z) { n[0]++; return this; }
                @Override public class_4588 method_39415(int argb) { return this; }
                @Override public class_4588 method_22913(float u, float v) { return this; }
                @Override public class_4588 method_22922(int uv) { return this; }
                @Override public class_4588 method_22916(int uv) { return this; }
                @Override public class_4588 method_22914(float x, float y, float z) { return this; }
            };
        }

        @Override
        public String toString() {
            StringBuilder s = new StringBuilder();
            counts.forEach((layer, n) -> { if (n[0] > 0) s.append(s.isEmpty() ? "" : ", ").append(layer).append(' ').append(n[0]); });
            return s.toString();
        }
    }

    /** Draws what was submitted this frame, in order; positions are printed in world coordinates. */
    public void flush(class_243 cameraPos) {
        this.cameraPos = cameraPos;
        // Every kind of command runs interleaved in the order submitted, whereas the game's queue
        // collects models, items, labels and shadows separately and draws each kind as a group.
        for (Runnable c : commands) c.run();
        commands.clear();
    }
}
