// Stand-in for Minecraft's MinecraftServer: only what relativeblocks calls.
package net.minecraft.server;

public class MinecraftServer {
    private final ReloadableServerRegistries.Holder registries = new ReloadableServerRegistries.Holder();

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return registries;
    }
}
