package com.melvoria.relativeblocks.mixin.client;

import com.melvoria.relativeblocks.blocks.BlockClusterBlockEntity;
import com.melvoria.relativeblocks.blocks.ClusterMemberFocus;
import com.melvoria.relativeblocks.init.BlockInit;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Plays the breaking sound of the cluster member under the crosshair instead of the cluster's own sound. Without such
 * a member the cluster's sound is used.
 */
@Mixin(ClientLevel.class)
public class ClusterBreakingSoundMixin {
    /**
     * Replaces only the getSoundType call in playBreakingSound; pos and played are the target
     * method's own parameters, captured after the call's receiver.
     */
    @Redirect(method = "playBreakingSound", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/block/state/BlockState;getSoundType()Lnet/minecraft/world/level/block/SoundType;"))
    private SoundType relativeblocks$memberSound(BlockState state, BlockPos pos, BlockState played) {
        ClientLevel level = (ClientLevel) (Object) this;
        if (state.is(BlockInit.BLOCK_CLUSTER) && level.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster) {
            // the member the player is looking at, if any
            int cell = ClusterMemberFocus.cellUnderCrosshair(pos);
            BlockState member = cell < 0 ? null : cluster.getCell(cell);
            // An empty cell gives null and falls back to the cluster's own sound below.
            if (member != null) return member.getSoundType();
        }
        return state.getSoundType();
    }
}
