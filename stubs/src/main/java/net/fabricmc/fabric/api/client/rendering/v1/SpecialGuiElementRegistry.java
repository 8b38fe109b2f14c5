// Stand-in for Fabric API's SpecialGuiElementRegistry: factories of special GUI element renderers, which the game
// renderer asks for when it is made (renderers).
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11239;
import net.minecraft.class_310;
import net.minecraft.class_4597;

public final class SpecialGuiElementRegistry {
    private static final List<Factory> FACTORIES = new ArrayList<>();

    private SpecialGuiElementRegistry() {}

    public static void register(Factory factory) { FACTORIES.add(factory); }

    /** The renderers of the registered factories, for the game renderer. */
    public static List<class_11239<?>> renderers(class_310 client, class_4597.class_4598 vertexConsumers) {
        Context context = new Context() {
            @Override public class_310 client() { return client; }
            @Override public class_4597.class_4598 vertexConsumers() { return vertexConsumers; }
        };
        List<class_11239<?>> out = new ArrayList<>();
        for (Factory f : FACTORIES) out.add(f.createSpecialRenderer(context));
        return out;
    }

    @FunctionalInterface
    public interface Factory {
        class_11239<?> createSpecialRenderer(Context context);
    }

    public interface Context {
        class_310 client();

        class_4597.class_4598 vertexConsumers();
    }
}
