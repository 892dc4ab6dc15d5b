// Stand-in for Minecraft's ServerGamePacketListenerImpl: only what relativeblocks calls.
package net.minecraft.server.network;

import java.util.function.Consumer;
import net.minecraft.network.protocol.Packet;

/** A player's connection: each packet sent goes to the receiver the host sets. */
public class ServerGamePacketListenerImpl {
    private Consumer<Packet<?>> receiver = packet -> {
    };

    public void send(Packet<?> packet) {
        receiver.accept(packet);
    }

    public void setReceiver(Consumer<Packet<?>> receiver) {
        this.receiver = receiver;
    }
}
