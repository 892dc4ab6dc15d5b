// Stand-in for Minecraft's PushReaction: only what relativeblocks calls.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL,
    DESTROY,
    BLOCK,
    POPPED
}
