package com.melvoria.relativeblocks.blocks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.melvoria.relativeblocks.blocks.BlockClusterBlockEntity.RenderData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.junit.jupiter.api.Test;

/** Which barriers pair and which member a side picks (BarrierJoins); how a member's post and arms are laid (BarrierLayout). */
class BarrierRulesTest {
    private static final BlockState FENCE = Blocks.OAK_FENCE.defaultBlockState();
    private static final BlockState EAST_FENCE = FENCE.setValue(BlockStateProperties.EAST, true);
    private static final BlockState WALL = Blocks.COBBLESTONE_WALL.defaultBlockState();
    private static final BlockState BARS = Blocks.IRON_BARS.defaultBlockState();
    private static final BlockState GATE = Blocks.OAK_FENCE_GATE.defaultBlockState();
    private static final BlockState POT = Blocks.FLOWER_POT.defaultBlockState();

    @Test
    void barriersPairByKind() {
        assertTrue(BarrierJoins.pairs(FENCE, FENCE) && BarrierJoins.pairs(GATE, FENCE) && BarrierJoins.pairs(WALL, BARS)
                && BarrierJoins.pairs(GATE, WALL));
        assertFalse(BarrierJoins.pairs(FENCE, WALL) || BarrierJoins.pairs(BARS, FENCE) || BarrierJoins.pairs(GATE, GATE));
    }

    @Test
    void aSidePicksAMutualUnscreenedPartnerAndACornerTurnsIntoTheMatchingHalf() {
        RenderData fenceBeforePot = new RenderData(2, new BlockState[] {FENCE, POT, null, null});
        RenderData potBeforeFence = new RenderData(2, new BlockState[] {POT, FENCE, null, null});
        RenderData twoFences = new RenderData(2, new BlockState[] {EAST_FENCE, FENCE, null, null});
        // a plain fence beside picks the fence, unless the pot stands between
        assertEquals(0, BarrierJoins.partner(null, -1, FENCE, Direction.WEST, fenceBeforePot));
        assertEquals(-1, BarrierJoins.partner(null, -1, FENCE, Direction.NORTH, fenceBeforePot));
        // the choice stands only when the other side picks back
        assertEquals(1, BarrierJoins.partner(twoFences, 1, FENCE, Direction.EAST, potBeforeFence));
        assertEquals(-1, BarrierJoins.partner(twoFences, 0, EAST_FENCE, Direction.EAST, potBeforeFence));
        // round the north side of a line coming from the east: the east half of a cluster split across x
        assertArrayEquals(new int[] {1, 1}, BarrierJoins.beyondCorner(twoFences, 0, Direction.NORTH));
        assertNull(BarrierJoins.beyondCorner(twoFences, 1, Direction.NORTH));
    }

    @Test
    void aPostStandsInItsHalfAndItsArmJogsToWhereItMeetsItsPartner() {
        BlockPos pos = BlockPos.ZERO;
        RenderData here = new RenderData(2, new BlockState[] {EAST_FENCE, POT, null, null});
        RenderData east = new RenderData(2, new BlockState[] {POT, FENCE.setValue(BlockStateProperties.WEST, true), null, null});
        BarrierLayout.Lookup lookup = new BarrierLayout.Lookup() {
            @Override public RenderData dataAt(BlockPos at) { return at.equals(pos.east()) ? east : null; }
            @Override public BlockState stateAt(BlockPos at) { return Blocks.AIR.defaultBlockState(); }
        };
        BarrierLayout.Plan plan = BarrierLayout.plan(lookup, pos, here, 0);
        assertEquals(List.of(0.5, 0.25), List.of(plan.x(), plan.z()));
        // out on its own line, across half way, on along the line where both halves meet
        double half = 1 / 16d;
        assertEquals(List.of(new BarrierLayout.Span(Direction.EAST, 0.5, 0.75 + half, 0.25, Direction.EAST),
                new BarrierLayout.Span(Direction.SOUTH, 0.25 + half, 0.5 - half, 0.75, Direction.EAST),
                new BarrierLayout.Span(Direction.EAST, 0.75 - half, 1, 0.5, Direction.EAST)), plan.spans());
    }
}
