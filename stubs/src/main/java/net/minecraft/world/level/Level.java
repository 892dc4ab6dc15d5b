// Stand-in for Minecraft's Level: only what relativeblocks calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.ticks.LevelTicks;
import org.jetbrains.annotations.Nullable;

/** A world of blocks and block entities kept in plain maps keyed by position; air is not stored. */
public abstract class Level implements LevelAccessor {
    // setBlock flags, as the game numbers them
    private static final int UPDATE_NEIGHBORS = 1;
    private static final int UPDATE_CLIENTS = 2;
    private static final int UPDATE_INVISIBLE = 4;
    private static final int UPDATE_KNOWN_SHAPE = 16;
    private static final int UPDATE_SUPPRESS_DROPS = 32;
    private static final int UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS = 256;
    private static final int MAX_SHAPE_UPDATE_DEPTH = 512;

    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    protected final LevelTicks<Block> blockTicks = new LevelTicks<>();
    protected final LevelTicks<Fluid> fluidTicks = new LevelTicks<>();
    private final RandomSource random = RandomSource.create(0L);
    protected long gameTime;
    private int shapeUpdateDepth;

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Sets the state at pos and does what the flags ask: client update, neighbour and shape updates. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old.equals(state)) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }

        // The block entity goes when the block changes; a new one is made for a block that has one.
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity != null && (old.getBlock() != state.getBlock() || !state.hasBlockEntity())) {
            if (!clientSide && (flags & UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS) == 0) {
                blockEntity.preRemoveSideEffects(pos, old);
            }
            blockEntities.remove(pos);
            blockEntity = null;
        }
        if (state.hasBlockEntity()) {
            if (blockEntity == null && state.getBlock() instanceof BaseEntityBlock entityBlock) {
                BlockEntity made = entityBlock.newBlockEntity(pos, state);
                if (made != null) {
                    setBlockEntity(made);
                }
            } else if (blockEntity != null) {
                blockEntity.setBlockState(state);
            }
        }

        setBlocksDirty(pos, old, state);
        if ((flags & UPDATE_CLIENTS) != 0 && (!clientSide || (flags & UPDATE_INVISIBLE) == 0)) {
            sendBlockUpdated(pos, old, state, flags);
        }
        if ((flags & UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, old.getBlock(), null);
        }
        if ((flags & UPDATE_KNOWN_SHAPE) == 0 && shapeUpdateDepth < MAX_SHAPE_UPDATE_DEPTH) {
            updateNeighbourShapes(pos, state, flags & ~(UPDATE_NEIGHBORS | UPDATE_SUPPRESS_DROPS));
        }
        return true;
    }

    /** Tells each neighbour that the state at pos changed; a neighbour that can no longer stay is destroyed. */
    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags) {
        shapeUpdateDepth++;
        try {
            for (Direction direction : Direction.values()) {
                BlockPos neighbourPos = pos.relative(direction);
                BlockState neighbour = getBlockState(neighbourPos);
                if (neighbour.isAir()) {
                    continue;
                }
                BlockState updated = neighbour.updateShape(this, this, neighbourPos, direction.getOpposite(), pos,
                        state, random);
                if (updated.equals(neighbour)) {
                    continue;
                }
                if (updated.isAir()) {
                    if (!clientSide) {
                        destroyBlock(neighbourPos, (flags & UPDATE_SUPPRESS_DROPS) == 0);
                    }
                } else {
                    setBlock(neighbourPos, updated, flags & ~UPDATE_SUPPRESS_DROPS);
                }
            }
        } finally {
            shapeUpdateDepth--;
        }
    }

    /** Puts a block entity in at its own position, bound to this level. */
    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    /** Takes the block at pos away, leaving air, with neighbour and client updates. */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), UPDATE_NEIGHBORS | UPDATE_CLIENTS);
    }

    /** Breaks the block at pos, dropping its resources when asked, and leaves air. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        levelEvent(2001, pos, Block.getId(state));
        if (drop) {
            Block.dropResources(state, this, pos);
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), UPDATE_NEIGHBORS | UPDATE_CLIENTS);
    }

    /** Redraw (client) or send (server) the block at pos; nothing here. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Marks the block at pos for redrawing (client); nothing here. */
    public void setBlocksDirty(BlockPos pos, BlockState oldState, BlockState newState) {
    }

    /** Spawns a particle (client); nothing here. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /**
     * The signal the block at pos gives the neighbour that looks at it in that direction; a conducting block passes
     * on the strong signals it gets.
     */
    public int getSignal(BlockPos pos, Direction direction) {
        BlockState state = getBlockState(pos);
        int signal = state.getSignal(this, pos, direction);
        return state.isRedstoneConductor(this, pos) ? Math.max(signal, getDirectSignalTo(pos)) : signal;
    }

    /** The strongest strong signal pos gets from its six neighbours. */
    public int getDirectSignalTo(BlockPos pos) {
        int signal = 0;
        for (Direction direction : Direction.values()) {
            BlockPos from = pos.relative(direction);
            signal = Math.max(signal, getBlockState(from).getDirectSignal(this, from, direction));
        }
        return signal;
    }

    /** The strongest signal pos gets from its six neighbours. */
    public int getBestNeighborSignal(BlockPos pos) {
        int signal = 0;
        for (Direction direction : Direction.values()) {
            signal = Math.max(signal, getSignal(pos.relative(direction), direction));
        }
        return signal;
    }

    /** The positions that hold a block (not air). */
    protected java.util.Set<BlockPos> blockPositions() {
        return blocks.keySet();
    }

    /** Neighbour-changed notices; no stand-in block reacts to them, so nothing is done. */
    public void updateNeighborsAt(BlockPos pos, Block block, @Nullable Orientation orientation) {
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        blockTicks.schedule(pos, block, gameTime + delay);
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        fluidTicks.schedule(pos, fluid, gameTime + delay);
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    /** Effects such as break particles (2001, 2014); nothing is shown here. */
    @Override
    public void levelEvent(int type, BlockPos pos, int data) {
    }

    public void playSound(@Nullable Entity source, BlockPos pos, SoundEvent sound, SoundSource category,
            float volume, float pitch) {
    }

    /** No entity collision is kept, so nothing obstructs. */
    @Override
    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        return true;
    }

    /** Drops a stack as an item lying at the centre of pos. */
    public void popResource(BlockPos pos, ItemStack stack) {
        addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public List<Entity> getEntities() {
        return entities;
    }
}
