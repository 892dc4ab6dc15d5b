// Stand-in for Minecraft's ServerPlayer: only what relativeblocks calls.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    public ServerPlayer(ServerLevel level) {
        super(level);
    }
}
