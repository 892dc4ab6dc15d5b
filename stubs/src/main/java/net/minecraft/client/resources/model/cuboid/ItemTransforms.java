// Stand-in for Minecraft's ItemTransforms: only what relativeblocks names.
package net.minecraft.client.resources.model.cuboid;

public class ItemTransforms {
    public static final ItemTransforms NO_TRANSFORMS = new ItemTransforms();
}
