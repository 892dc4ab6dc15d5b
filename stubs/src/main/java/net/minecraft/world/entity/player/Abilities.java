// Stand-in for Minecraft's Abilities: only what relativeblocks calls.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative building: placed blocks are not taken from the stack. */
    public boolean instabuild;
}
