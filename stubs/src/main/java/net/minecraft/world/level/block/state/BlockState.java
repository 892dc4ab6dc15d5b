// Stand-in for Minecraft's BlockState: only what relativeblocks calls.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One combination of a block's property values; unique per combination, so compared by identity. */
public class BlockState {
    /** {"Name": block id, "Properties": {name: value name}}; unknown blocks decode as air, unknown values are skipped. */
    public static final Codec<BlockState> CODEC = new Codec<>() {
        @Override
        public Object encode(BlockState state) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("Name", String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
            if (!state.values.isEmpty()) {
                Map<String, Object> props = new LinkedHashMap<>();
                state.values.forEach((property, value) -> props.put(property.getName(), nameOf(property, value)));
                out.put("Properties", props);
            }
            return out;
        }

        @Override
        public BlockState decode(Object data) {
            Map<?, ?> map = (Map<?, ?>) data;
            Identifier id = Identifier.tryParse(String.valueOf(map.get("Name")));
            Block block = id == null ? null : BuiltInRegistries.BLOCK.getValue(id);
            // An unknown or unparsable name quietly becomes air; Minecraft's codec reports an
            // error for an unknown block name.
            if (block == null) {
                block = net.minecraft.world.level.block.Blocks.AIR;
            }
            BlockState state = block.defaultBlockState();
            if (map.get("Properties") instanceof Map<?, ?> props) {
                for (Map.Entry<?, ?> entry : props.entrySet()) {
                    Property<?> property = block.getStateDefinition().getProperty(String.valueOf(entry.getKey()));
                    if (property != null) {
                        state = withNamed(state, property, String.valueOf(entry.getValue()));
                    }
                }
            }
            return state;
        }
    };

    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String nameOf(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    private static <T extends Comparable<T>> BlockState withNamed(BlockState state, Property<T> property, String name) {
        return property.getValue(name).map(value -> state.setValue(property, value)).orElse(state);
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    /** From the block tags on the class path (see MappedRegistry.isInTag). */
    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.isInTag(owner, tag);
    }

    public boolean isAir() {
        return owner.properties.isAir;
    }

    public Collection<Property<?>> getProperties() {
        return values.keySet();
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        Comparable<?> current = values.get(property);
        if (current == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        }
        if (current.equals(value)) {
            return this;
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        BlockState state = owner.getStateDefinition().withValues(changed);
        if (state == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        return state;
    }

    public boolean hasBlockEntity() {
        // Only BaseEntityBlock subclasses count; Minecraft checks the EntityBlock interface, so a
        // block implementing it directly differs.
        return owner instanceof BaseEntityBlock;
    }

    public boolean isSignalSource() {
        return owner.isSignalSource(this);
    }

    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return owner.getSignal(this, level, pos, direction);
    }

    public int getDirectSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return owner.getDirectSignal(this, level, pos, direction);
    }

    /** Whether the block passes strong signals on: when its collision shape fills the whole block. */
    public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) {
        // Always the full-block collision test; Minecraft lets a block's Properties replace this
        // test with its own predicate.
        return Shapes.join(Shapes.block(), getCollisionShape(level, pos), BooleanOp.ONLY_FIRST).isEmpty();
    }

    public int getLightEmission() {
        return owner.properties.lightEmission.applyAsInt(this);
    }

    public int getLightDampening() {
        return owner.getLightDampening(this);
    }

    public boolean isSolidRender() {
        // Ignores the shape: any occluding block counts, so a half slab with canOcclude set is
        // solid here; Minecraft also requires the occlusion shape to fill the whole block.
        return owner.properties.canOcclude && !owner.useShapeForLightOcclusion(this);
    }

    public RenderShape getRenderShape() {
        return owner.getRenderShape(this);
    }

    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
        return owner.getDestroyProgress(this, player, level, pos);
    }

    public boolean requiresCorrectToolForDrops() {
        return owner.properties.requiresCorrectToolForDrops;
    }

    public SoundType getSoundType() {
        return owner.properties.soundType;
    }

    public MapColor getMapColor(BlockGetter level, BlockPos pos) {
        return owner.properties.mapColor;
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return getShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getShape(this, level, pos, context);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getCollisionShape(this, level, pos, context);
    }

    public VoxelShape getBlockSupportShape(BlockGetter level, BlockPos pos) {
        return owner.getBlockSupportShape(this, level, pos);
    }

    /** No stand-in block is offset by position. */
    public boolean hasOffsetFunction() {
        return false;
    }

    public Vec3 getOffset(BlockPos pos) {
        return Vec3.ZERO;
    }

    /** A seed for position-based model variation. */
    public long getSeed(BlockPos pos) {
        // A plain 31-multiplier hash, e.g. (1, 2, 3) gives 31 * (31 * 1 + 2) + 3 = 1026; Minecraft
        // hashes positions with Mth.getSeed, so model variants pick differently.
        return 31L * (31L * pos.getX() + pos.getY()) + pos.getZ();
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return owner.canSurvive(this, level, pos);
    }

    public BlockState updateShape(LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction,
            BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return owner.updateShape(this, level, ticks, pos, direction, neighborPos, neighborState, random);
    }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public boolean canBeReplaced(BlockPlaceContext context) {
        return owner.canBeReplaced(this, context);
    }

    public boolean canBeReplaced() {
        return owner.properties.replaceable;
    }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.tick(this, level, pos, random);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.randomTick(this, level, pos, random);
    }

    public boolean isRandomlyTicking() {
        return owner.isRandomlyTicking(this);
    }

    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, boolean includeData) {
        return owner.getCloneItemStack(level, pos, this, includeData);
    }

    public FluidState getFluidState() {
        return owner.getFluidState(this);
    }

    public BlockState rotate(Rotation rotation) {
        return owner.rotate(this, rotation);
    }

    public BlockState mirror(Mirror mirror) {
        return owner.mirror(this, mirror);
    }

    @Override
    public String toString() {
        String props = values.entrySet().stream()
                .map(e -> e.getKey().getName() + "=" + nameOf(e.getKey(), e.getValue()))
                .collect(Collectors.joining(","));
        return owner + (props.isEmpty() ? "" : "[" + props + "]");
    }
}
