// Stand-in for Minecraft's AssetInfo (intermediary class_12079): texture assets by id and texture path. Members are
// named as in yarn.
package net.minecraft;

public interface class_12079 {
    /** TextureAsset */
    interface class_12081 extends class_12079 {
        class_2960 texturePath();
    }

    /** TextureAssetInfo: the one-argument form derives the path textures/<id path>.png */
    record class_10726(class_2960 id, class_2960 texturePath) implements class_12081 {
        public class_10726(class_2960 id) {
            this(id, class_2960.method_60655(id.namespace(), "textures/" + id.path() + ".png"));
        }
    }
}
