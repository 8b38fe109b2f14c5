// Stand-in for Minecraft's VertexConsumerProvider (intermediary class_4597) and its Immediate: a buffer per render
// layer, drawn when draw() is called.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public interface class_4597 {
    /** getBuffer */
    class_4588 method_73477(class_1921 layer);

    /** Immediate */
    class class_4598 implements class_4597 {
        private final Map<class_1921, class_287> pending = new LinkedHashMap<>();

        @Override
        public class_4588 method_73477(class_1921 layer) {
            return pending.computeIfAbsent(layer, l -> new class_287(l.getPipeline().getVertexFormat(), l.getPipeline().getVertexFormatMode()));
        }

        /** draw: draws each layer's buffer and starts them afresh. */
        public void method_22993() {
            for (Map.Entry<class_1921, class_287> e : pending.entrySet()) {
                class_9801 mesh = e.getValue().method_60794();
                if (mesh != null) e.getKey().draw(mesh);
            }
            pending.clear();
        }
    }
}
