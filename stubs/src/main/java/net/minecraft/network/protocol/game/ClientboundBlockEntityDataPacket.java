// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: a block entity's position, type and update tag.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final BlockEntityType<?> type;
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, BlockEntityType<?> type, CompoundTag tag) {
        this.pos = pos;
        this.type = type;
        this.tag = tag;
    }

    /** Takes the block entity's update tag now. */
    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        // This stub passes an empty provider, where Minecraft's passes the registry access of the
        // block entity's level.
        HolderLookup.Provider registries = new HolderLookup.Provider() {
        };
        return new ClientboundBlockEntityDataPacket(blockEntity.getBlockPos(), blockEntity.getType(),
                blockEntity.getUpdateTag(registries));
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public CompoundTag getTag() {
        return tag;
    }
}
