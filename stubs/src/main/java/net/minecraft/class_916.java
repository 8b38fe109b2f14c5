// Stand-in for Minecraft's ItemEntityRenderer (intermediary class_916): a dropped item bobbing and turning above the
// ground, drawn through the item renderer with its glint layers.
package net.minecraft;

public class class_916 extends class_897<class_1542, class_10039> {
    public class_916(class_898 dispatcher) { super(dispatcher, 0.15F); }

    @Override public class_10039 createRenderState() { return new class_10039(); }

    @Override
    public void updateRenderState(class_1542 entity, class_10039 state, float tickDelta) { method_62470(entity, state, tickDelta); }

    /** updateRenderState */
    public void method_62470(class_1542 entity, class_10039 state, float tickDelta) {
        super.updateRenderState(entity, state, tickDelta);
        state.field_53435 = entity.field_7203;
        state.stack = entity.method_6983();
        state.field_55312 = entity.method_5628() * 31 + state.stack.toString().hashCode();
    }

    @Override
    public void render(class_10039 state, class_4587 matrices, class_11659 queue, class_12075 camera) { method_3996(state, matrices, queue, camera); }

    /** render */
    public void method_3996(class_10039 state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        matrices.method_22903();
        float bob = (float) Math.sin(state.field_53328 / 10.0F + state.field_53435) * 0.1F + 0.1F;
        matrices.method_22904(0.0, bob + 0.25F, 0.0);
        float spin = (state.field_53328 / 20.0F + state.field_53435);
        matrices.method_22907(class_7833.field_40716.rotation(spin));
        matrices.method_22905(0.5F, 0.5F, 0.5F);
        // Draws the stack once at a fixed light value, whereas the game takes light from the world
        // and draws extra copies for larger stacks.
        queue.submitItem(matrices, 0xF000F0, class_4608.field_21444, state.stack,
                class_918.method_72988(class_1921.getItemEntityTranslucentCull(texture(state.stack)), true, state.stack.method_7958()));
        matrices.method_22909();
        super.render(state, matrices, queue, camera);
    }

    private static class_2960 texture(class_1799 stack) {
        class_2960 id = stack.method_7909().id();
        return class_2960.method_60655(id.namespace(), "textures/item/" + id.path() + ".png");
    }
}
