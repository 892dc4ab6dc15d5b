// Stand-in for Minecraft's ClientGamePacketListener: only the type relativeblocks names.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
