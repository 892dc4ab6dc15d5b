// Stand-in for Minecraft's ServerPlayerGameMode: the server's side of a player's right click and block break.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * A right click with the stack on a block: Fabric API's UseBlockCallback first (Fabric hooks it in here),
     * then the block's own use with the item, then without it, then the item's use (BlockItem.place).
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
            BlockHitResult hit) {
        InteractionResult event = UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit);
        if (event != InteractionResult.PASS) {
            return event;
        }
        if (player.isSpectator()) {
            return InteractionResult.PASS;
        }
        BlockState state = level.getBlockState(hit.getBlockPos());
        InteractionResult used = state.useItemOn(stack, level, player, hand, hit);
        if (used.consumesAction()) {
            return used;
        }
        if (used instanceof InteractionResult.TryEmptyHandInteraction && hand == InteractionHand.MAIN_HAND) {
            InteractionResult own = state.useWithoutItem(level, player, hit);
            if (own.consumesAction()) {
                return own;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hand, hit));
    }

    /**
     * The player breaks the block at pos: Fabric API's PlayerBlockBreakEvents.BEFORE first (false cancels the
     * break), then playerWillDestroy, the removal and destroy; out of creative the held tool is worn and the
     * block drops its loot when the tool is right for it.
     */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (player.isSpectator()
                || !PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, blockEntity)) {
            return false;
        }
        Block block = state.getBlock();
        BlockState removed = block.playerWillDestroy(level, pos, state, player);
        boolean gone = level.removeBlock(pos, false);
        if (gone) {
            block.destroy(level, pos, removed);
        }
        if (player.getAbilities().instabuild) {
            return true;
        }
        ItemStack tool = player.getMainHandItem();
        ItemStack used = tool.copy();
        boolean correct = player.hasCorrectToolForDrops(removed);
        tool.mineBlock(level, removed, pos, player);
        if (gone && correct) {
            block.playerDestroy(level, player, pos, removed, blockEntity, used);
        }
        return true;
    }
}
