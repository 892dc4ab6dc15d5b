// Stand-in for Minecraft's SoundSource: only what relativeblocks calls.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS
}
