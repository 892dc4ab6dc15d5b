/*
 * A one-field client-to-server packet carrying the player's stacking toggle. register wires the
 * type, its codec and handle into NeoForge's payload registrar. On receipt, handle passes the flag
 * and the sending player to RelativePlacement.setStackingEnabled.
 */
package com.melvoria.relativeblocks.network;

import com.melvoria.relativeblocks.RelativeBlocks;
import com.melvoria.relativeblocks.blocks.RelativePlacement;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C2S payload that sets a player's stacking toggle on the server.
 */
public record StackingTogglePayload(boolean enabled) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<StackingTogglePayload> TYPE =
        new CustomPacketPayload.Type<>(RelativeBlocks.id("stacking_toggle"));

    /**
     * The wire form is a single boolean, and it decodes straight back into the record's
     * constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StackingTogglePayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.BOOL, StackingTogglePayload::enabled,
            StackingTogglePayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar's protocol version is "1". The payload is registered only for the play
        // phase and only in the client-to-server direction.
        event.registrar("1").playToServer(TYPE, STREAM_CODEC, (payload, context) -> handle(payload, context));
    }

    private static void handle(StackingTogglePayload payload, IPayloadContext context) {
        // context.player() is the player whose connection sent the packet, so a client can set
        // only its own toggle.
        RelativePlacement.setStackingEnabled(context.player(), payload.enabled());
    }
}
