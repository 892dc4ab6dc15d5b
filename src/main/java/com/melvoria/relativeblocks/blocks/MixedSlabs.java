/*
 * Merges a slab or orthostat being placed into a lone half of a different block, turning that
 * position into a block cluster that holds both halves as two cells. place first picks the target
 * position and the half to fill: either the clicked block itself, when the click lands in its
 * empty half, or the neighbour on the clicked face. It then builds the new half's state and
 * refuses same-block pairs, config exclusions and obstructed spots. On the server it writes the
 * cluster, and secondHalf decides which half goes in which cell.
 */
package com.melvoria.relativeblocks.blocks;

import com.melvoria.relativeblocks.config.RelativeBlocksConfig;
import com.melvoria.relativeblocks.init.BlockInit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.jetbrains.annotations.Nullable;

/** Pairs a slab or orthostat with an opposite half of another kind in one block cluster. */
public final class MixedSlabs {
    private MixedSlabs() {}

    /**
     * Places the slab or orthostat in hand so the two show as halves of one block, as
     * vanilla does for slabs. Returns {@code null} when the pairing isn't ours to handle.
     */
    @Nullable
    public static InteractionResult place(Player player, Level world, BlockHitResult hit,
            ItemStack stack, BlockItem item) {
        Block block = item.getBlock();
        BlockPos clicked = hit.getBlockPos();
        Direction side = hit.getDirection();
        BlockState state;
        BlockPos pos;

        if (block instanceof SlabBlock) {
            // True when the hit lies above the clicked block's middle; for example a hit at y 64.7
            // on a block at y 64 gives 0.7, so upper is true.
            boolean upper = hit.getLocation().y - clicked.getY() > 0.5D;
            BlockState there = world.getBlockState(clicked);
            SlabType type;

            // First case: the clicked block is itself a lone slab and the click reaches its empty
            // half, so the new slab fills that same position with the opposite type.
            if (loneSlab(there) && fillsOtherHalf(there.getValue(SlabBlock.TYPE), side, upper)) {
                pos = clicked;
                type = open(there);
            } else {
                // Otherwise the neighbour on the clicked face must be a lone slab whose empty half
                // matches the type this click would place.
                pos = clicked.relative(side);
                there = world.getBlockState(pos);
                if (!loneSlab(there)) {
                    return null;
                }
                // The top face gives BOTTOM, the bottom face gives TOP, and a side face picks by
                // hit height; for example, clicking the top of a block under a top slab gives
                // BOTTOM, which equals open(top slab), so placement continues.
                type = side == Direction.UP ? SlabType.BOTTOM
                        : side == Direction.DOWN ? SlabType.TOP
                        : upper ? SlabType.TOP : SlabType.BOTTOM;
                if (type != open(there)) {
                    return null;
                }
            }

            state = block.defaultBlockState().setValue(SlabBlock.TYPE, type);
        } else if (block instanceof VerticalSlabBlock) {
            Direction open;
            BlockState there = world.getBlockState(clicked);

            // Mirrors the slab branch: either the clicked orthostat is hit in its open half, or
            // the neighbour's open side must equal the facing that facingFor gives this click.
            if (there.getBlock() instanceof VerticalSlabBlock
                    && VerticalSlabBlock.reachesOpenHalf(there, side, hit.getLocation(), clicked)) {
                pos = clicked;
                // The new half faces opposite the existing one; an existing NORTH half covers z 0
                // to 8, so the new SOUTH half covers z 8 to 16.
                open = there.getValue(VerticalSlabBlock.FACING).getOpposite();
            } else {
                pos = clicked.relative(side);
                there = world.getBlockState(pos);
                if (!(there.getBlock() instanceof VerticalSlabBlock)) {
                    return null;
                }
                open = there.getValue(VerticalSlabBlock.FACING).getOpposite();
                if (VerticalSlabBlock.facingFor(side, hit.getLocation(), pos, player.getDirection()) != open) {
                    return null;
                }
            }

            state = block.defaultBlockState().setValue(VerticalSlabBlock.FACING, open);
        } else {
            return null;
        }

        BlockState there = world.getBlockState(pos);
        // Same-block pairs are refused here, a config exclusion on either half refuses the pair,
        // and the new half's shape must not collide with entities.
        if (there.is(block)
                || RelativeBlocksConfig.neverShares(state) || RelativeBlocksConfig.neverShares(there)
                || !world.isUnobstructed(state, pos, CollisionContext.of(player))) {
            return null;
        }
        // The client only reports success; the world is changed on the server below.
        if (world.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // A waterlogged existing half is stored with its water cleared.
        BlockState existing = dry(there);
        world.setBlock(pos, BlockInit.BLOCK_CLUSTER.defaultBlockState(), Block.UPDATE_CLIENTS);
        // Without a cluster entity at pos the cells cannot be filled, so PASS is returned.
        if (!(world.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster)) {
            return InteractionResult.PASS;
        }
        cluster.setLayout(BlockClusterBlockEntity.LAYOUT_SLABS);
        // For example, a new top slab on a bottom slab gives newSecond true, so cell 0 gets the
        // existing bottom and cell 1 the new top.
        boolean newSecond = secondHalf(state);
        cluster.setCell(0, newSecond ? existing : state);
        cluster.setCell(1, newSecond ? state : existing);
        // Players with instant build keep the item.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        // A null player sends the sound to every nearby player, the placer included; a volume of
        // 1.0 stays 1.0, and a pitch of 1.0 becomes 0.8.
        world.playSound(null, pos, state.getSoundType().getPlaceSound(), SoundSource.BLOCKS,
                (state.getSoundType().getVolume() + 1.0F) / 2.0F,
                state.getSoundType().getPitch() * 0.8F);
        RelativePlacement.sync(world, pos, cluster);
        return InteractionResult.SUCCESS;
    }

    /**
     * True for a TOP slab and for an orthostat facing SOUTH or EAST (positive axis), which puts
     * that half in cell 1.
     */
    private static boolean secondHalf(BlockState slab) {
        if (slab.getBlock() instanceof VerticalSlabBlock) {
            return slab.getValue(VerticalSlabBlock.FACING).getAxisDirection()
                    == Direction.AxisDirection.POSITIVE;
        }
        return slab.getValue(SlabBlock.TYPE) == SlabType.TOP;
    }

    private static boolean loneSlab(BlockState state) {
        // A DOUBLE slab already fills the block, so it has no room for another half.
        return state.getBlock() instanceof SlabBlock && state.getValue(SlabBlock.TYPE) != SlabType.DOUBLE;
    }

    /**
     * Gives the type of the missing half and is only called on lone slabs, so TOP yields BOTTOM
     * and BOTTOM yields TOP.
     */
    private static SlabType open(BlockState slab) {
        return slab.getValue(SlabBlock.TYPE) == SlabType.BOTTOM ? SlabType.TOP : SlabType.BOTTOM;
    }

    /** Whether clicking {@code side} reaches the empty half, counting grazes across it. */
    private static boolean fillsOtherHalf(SlabType type, Direction side, boolean upper) {
        // For a bottom slab, clicking its top face counts, and so does a side face hit above the
        // centre (the grazed empty half); its bottom face never does.
        if (type == SlabType.BOTTOM) {
            return side == Direction.UP || upper && side.getAxis().isHorizontal();
        }
        return side == Direction.DOWN || !upper && side.getAxis().isHorizontal();
    }

    /**
     * Clears WATERLOGGED only on states that have it; other states come back unchanged.
     */
    private static BlockState dry(BlockState slab) {
        return slab.hasProperty(BlockStateProperties.WATERLOGGED)
                ? slab.setValue(BlockStateProperties.WATERLOGGED, false) : slab;
    }
}
