// Stand-in for Minecraft's BlockPlaceContext: only what relativeblocks calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import org.jetbrains.annotations.Nullable;

/**
 * A click that places a block: into the clicked block when that can be replaced (a slab's open half,
 * grass), otherwise into the neighbour on the clicked face.
 */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    /** True while the clicked block is asked whether it can be replaced. */
    protected boolean replaceClicked = true;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this(player.level(), player, hand, itemStack, hitResult);
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(),
                context.getHitResult());
    }

    protected BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack itemStack,
            BlockHitResult hitResult) {
        super(level, player, hand, itemStack, hitResult);
        this.relativePos = hitResult.getBlockPos().relative(hitResult.getDirection());
        this.replaceClicked = level.getBlockState(hitResult.getBlockPos()).canBeReplaced(this);
    }

    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : relativePos;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this);
    }

    public boolean replacingClickedOnBlock() {
        return replaceClicked;
    }
}
