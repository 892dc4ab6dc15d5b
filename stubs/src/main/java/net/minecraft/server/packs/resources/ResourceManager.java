// Stand-in for Minecraft's ResourceManager: only what relativeblocks calls.
package net.minecraft.server.packs.resources;

/** Only passed along by the mod; no members needed. */
public interface ResourceManager {
}
