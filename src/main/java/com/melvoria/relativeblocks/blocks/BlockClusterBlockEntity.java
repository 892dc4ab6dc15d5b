package com.melvoria.relativeblocks.blocks;

import com.melvoria.relativeblocks.init.BlockEntityInit;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Holds up to CELL_COUNT member states by cell index, plus a layout that decides each cell's
 * offset and how many cells are in use.
 */
public class BlockClusterBlockEntity extends BlockEntity {
	/** Number of cells in a cluster. */
	public static final int CELL_COUNT = 4;
	/** Four cells in a horizontal 2x2 grid. */
	public static final int LAYOUT_QUAD = 0;
	/** Two cells side by side along X. */
	public static final int LAYOUT_PLANAR_X = 1;
	/** Two cells side by side along Z. */
	public static final int LAYOUT_PLANAR_Z = 2;
	/** Four cells in a vertical 2x2 grid across X and Y. */
	public static final int LAYOUT_QUAD_WALL_X = 3;
	/** Four cells in a vertical 2x2 grid across Z and Y. */
	public static final int LAYOUT_QUAD_WALL_Z = 4;
	/** Two cells sharing the block's centre. */
	public static final int LAYOUT_SLABS = 5;

	private final BlockState[] cells = new BlockState[CELL_COUNT];
	private int layout = LAYOUT_QUAD;

	public BlockClusterBlockEntity(BlockPos pos, BlockState state) {
		super(BlockEntityInit.BLOCK_CLUSTER, pos, state);
	}

	public int getLayout() {
		return layout;
	}

	public void setLayout(int layout) {
		this.layout = layout;
		forgetShapes();
	}

	/**
	 * In two-cell layouts only cells 0 and 1 are meant to hold members; the array size never
	 * changes.
	 */
	public int capacity() {
		// The planar and slab layouts hold two cells.
		return layout == LAYOUT_PLANAR_X || layout == LAYOUT_PLANAR_Z || layout == LAYOUT_SLABS ? 2 : CELL_COUNT;
	}

	@Nullable
	public BlockState getCell(int cell) {
		// The cell must be in 0..CELL_COUNT-1, or the array access throws.
		return cells[cell];
	}

	public void setCell(int cell, @Nullable BlockState state) {
		cells[cell] = state;
		forgetShapes();
	}

	public void clearCells() {
		forgetShapes();
		for (int i = 0; i < CELL_COUNT; i++)
			cells[i] = null;
	}

	/** Per-cell outline and collision shapes, cached until they are forgotten. */
	private final VoxelShape[] outlines = new VoxelShape[CELL_COUNT];
	private final VoxelShape[] collisions = new VoxelShape[CELL_COUNT];

	@Nullable
	public VoxelShape cachedShape(int cell, boolean collision) {
		// Null means the shape has not been computed since the last forgetShapes.
		return (collision ? collisions : outlines)[cell];
	}

	public void cacheShape(int cell, boolean collision, VoxelShape shape) {
		(collision ? collisions : outlines)[cell] = shape;
	}

	/** Clears this cluster's cached shapes. */
	public void forgetShapes() {
		Arrays.fill(outlines, null);
		Arrays.fill(collisions, null);
	}

	/** Clears the cached shapes of clusters at a position and its four horizontal neighbours. */
	public static void forgetShapesAround(Level world, BlockPos pos) {
		for (BlockPos at : new BlockPos[] {
			pos, pos.north(), pos.south(), pos.east(), pos.west()
		}) {
			if (world.getBlockEntity(at) instanceof BlockClusterBlockEntity cluster)
				cluster.forgetShapes();
		}
	}

	public int memberCount() {
		int count = 0;
		for (BlockState cell : cells) {
			if (cell != null)
				count++;
		}
		return count;
	}

	/** Offset of a cell's member from the block's centre, in blocks. */
	public static double cellOffsetX(int layout, int cell) {
		// The layout picks a ±4/16 block offset from cell bits. In LAYOUT_QUAD, bit 0 picks X and
		// bit 1 picks Z, so cell 0 sits at (-0.25, 0, -0.25) and cell 3 at (0.25, 0, 0.25).
		// Unknown layouts fall through to the quad offsets.
		return switch (layout) {
			case LAYOUT_PLANAR_X -> cell == 0 ? -4 / 16d : 4 / 16d;
			case LAYOUT_PLANAR_Z, LAYOUT_QUAD_WALL_Z, LAYOUT_SLABS -> 0;
			case LAYOUT_QUAD_WALL_X -> (cell & 1) == 0 ? -4 / 16d : 4 / 16d;
			default -> (cell & 1) == 0 ? -4 / 16d : 4 / 16d;
		};
	}

	public static double cellOffsetY(int layout, int cell) {
		return switch (layout) {
			// In wall layouts, cells 0 and 1 sit 4/16 below the centre and cells 2 and 3 sit 4/16
			// above.
			case LAYOUT_QUAD_WALL_X, LAYOUT_QUAD_WALL_Z -> (cell & 2) == 0 ? -4 / 16d : 4 / 16d;
			default -> 0;
		};
	}

	public static double cellOffsetZ(int layout, int cell) {
		return switch (layout) {
			case LAYOUT_PLANAR_Z -> cell == 0 ? -4 / 16d : 4 / 16d;
			case LAYOUT_PLANAR_X, LAYOUT_QUAD_WALL_X, LAYOUT_SLABS -> 0;
			case LAYOUT_QUAD_WALL_Z -> (cell & 1) == 0 ? -4 / 16d : 4 / 16d;
			default -> (cell & 2) == 0 ? -4 / 16d : 4 / 16d;
		};
	}

	public double cellOffsetX(int cell) {
		return cellOffsetX(layout, cell);
	}

	public double cellOffsetY(int cell) {
		return cellOffsetY(layout, cell);
	}

	public double cellOffsetZ(int cell) {
		return cellOffsetZ(layout, cell);
	}

	/** Everything the renderer needs, copied out of the entity. */
	public record RenderData(int layout, BlockState[] cells) {
	}

	/** A state drawn in place of the cluster while it holds no members;
	 *  cleared when data is loaded on the client. */
	@Nullable
	private BlockState standIn;

	public void setStandIn(@Nullable BlockState standIn) {
		this.standIn = standIn;
	}

	@Override
	public void preRemoveSideEffects(BlockPos pos, BlockState oldState) {
		// drop every held member along with the cluster
		if (level != null) {
			for (int i = 0; i < CELL_COUNT; i++) {
				BlockState member = getCell(i);
				if (member != null)
					Block.dropResources(member, level, pos);
			}
		}
		// Members are dropped before the parent's removal side effects run.
		super.preRemoveSideEffects(pos, oldState);
	}

	public RenderData getRenderData() {
		// An empty cluster with a stand-in draws the stand-in alone.
		if (standIn != null && memberCount() == 0) {
			BlockState[] alone = new BlockState[CELL_COUNT];
			alone[0] = standIn;
			return new RenderData(LAYOUT_SLABS, alone);
		}
		// Cloned, so a later setCell does not change data the renderer already holds.
		return new RenderData(layout, cells.clone());
	}

	private record Member(int cell, BlockState state) {
		static final Codec<Member> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.INT.fieldOf("Cell").forGetter(Member::cell),
			BlockState.CODEC.fieldOf("State").forGetter(Member::state)).apply(instance, Member::new));
	}

	@Override
	protected void saveAdditional(ValueOutput view) {
		super.saveAdditional(view);
		// Only occupied cells are written, each with its index.
		var members = view.list("Members", Member.CODEC);
		for (int i = 0; i < CELL_COUNT; i++) {
			if (cells[i] != null)
				members.add(new Member(i, cells[i]));
		}
		// Layout values 0..5 fit in one byte.
		view.putByte("Layout", (byte) layout);
	}

	@Override
	protected void loadAdditional(ValueInput view) {
		super.loadAdditional(view);
		// A save without a layout loads as LAYOUT_QUAD.
		layout = view.getByteOr("Layout", (byte) LAYOUT_QUAD);
		// This also clears cached shapes. Cells missing from the list stay empty.
		clearCells();
		for (Member member : view.listOrEmpty("Members", Member.CODEC)) {
			// Out-of-range indices and air are skipped. If a cell appears twice, the later entry
			// wins.
			if (member.cell() < 0 || member.cell() >= CELL_COUNT || member.state().isAir()) continue;
			cells[member.cell()] = member.state();
		}
		// On the client, drop the stand-in and cached shapes here and around, then redraw.
		if (level != null && level.isClientSide()) {
			standIn = null;
			forgetShapesAround(level, worldPosition);
			// Passing the same state as old and new still schedules a redraw of the block.
			level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 0);
		}
	}

	@Nullable
	@Override
	public Packet<ClientGamePacketListener> getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registryLookup) {
		// The update tag carries the full save data, so the client receives the cells and layout.
		return saveWithoutMetadata(registryLookup);
	}
}
