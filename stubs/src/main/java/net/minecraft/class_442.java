// Stand-in for Minecraft's TitleScreen (intermediary class_442): the main menu, over the panorama, with the game's
// logo and its Singleplayer and Multiplayer buttons, which open the world list and the server list.
package net.minecraft;

public class class_442 extends class_437 {
    private static final class_2960 PANORAMA = class_2960.method_60655("minecraft", "textures/gui/title/background/panorama_0.png");
    private static final class_2960 LOGO = class_2960.method_60655("minecraft", "textures/gui/title/minecraft.png");

    public class_442() { super(class_2561.method_43470("Title Screen")); }

    @Override
    protected void method_25426() {
        // Only two buttons; the game's menu also has Realms, Options and Quit among others.
        int y = field_22790 / 4 + 48;
        method_37063(class_4185.method_46430(class_2561.method_43470("Singleplayer"), button -> field_22787.method_1507(new class_526(this)))
                .method_46434(field_22789 / 2 - 100, y, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Multiplayer"), button -> field_22787.method_1507(new class_500(this)))
                .method_46434(field_22789 / 2 - 100, y + 24, 200, 20).method_46431());
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public boolean method_25422() { return false; }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // One panorama face is stretched over the screen; the game draws a rotating cube map.
        context.drawStandInTexture(PANORAMA, 0, 0, field_22789, field_22790);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.drawStandInTexture(LOGO, field_22789 / 2 - 128, 30, 256, 44);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25432() {}
}
