// Stand-in for Minecraft's Block: only what relativeblocks calls.
package net.minecraft.world.level.block;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;

    /** Every state of every block made, by id (Block.getId). */
    private static final Map<BlockState, Integer> IDS = new IdentityHashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private final ResourceKey<Block> key;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        if (properties.id() == null) {
            throw new NullPointerException("Block id not set");
        }
        this.key = properties.id();
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        for (BlockState state : stateDefinition.getPossibleStates()) {
            IDS.put(state, IDS.size());
        }
        registerDefaultState(stateDefinition.any());
    }

    /** Makes a shape from pixel coordinates (0..16). */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    public static int getId(@Nullable BlockState state) {
        Integer id = state == null ? null : IDS.get(state);
        return id == null ? 0 : id;
    }

    public static Block byItem(@Nullable Item item) {
        return item instanceof BlockItem blockItem ? blockItem.getBlock() : Blocks.AIR;
    }

    /** Drops the state's loot at pos (server side only). */
    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        // Unlike the game, no spawnAfterBreak follows and the loot gets no origin.
        if (level instanceof ServerLevel server) {
            for (ItemStack stack : state.getBlock().getDrops(state, new LootParams.Builder(server))) {
                popResource(level, pos, stack);
            }
        }
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
            @Nullable Player player, ItemStack tool) {
        if (level instanceof ServerLevel server) {
            // The block entity and player are ignored; the game passes them to the loot and then
            // calls spawnAfterBreak.
            LootParams.Builder builder = new LootParams.Builder(server).withParameter(LootContextParams.TOOL, tool);
            for (ItemStack stack : state.getBlock().getDrops(state, builder)) {
                popResource(level, pos, stack);
            }
        }
    }

    /**
     * No block-drops game rule is checked and the stack lands at the centre; the game checks it
     * and scatters the stack.
     */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (!level.isClientSide() && !stack.isEmpty()) {
            level.popResource(pos, stack);
        }
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    /** Before a player's break removes the block: the break effect; the state removed is returned. */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Only the break effect; the game also angers nearby piglins for guarded blocks and sends
        // a block-destroy game event.
        level.levelEvent(2001, pos, getId(state));
        return state;
    }

    /** After a player's break removed the block; nothing by default. */
    public void destroy(LevelAccessor level, BlockPos pos, BlockState state) {
    }

    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state,
            @Nullable BlockEntity blockEntity, ItemStack tool) {
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    public String getDescriptionId() {
        Identifier id = key.identifier();
        return "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    /** blocks/<path> in the block's namespace. */
    public Optional<ResourceKey<LootTable>> getLootTable() {
        Identifier id = key.identifier();
        // Always from the id here; the game takes it from the block's properties, which may name
        // another table or none.
        return Optional.of(ResourceKey.create(Registries.LOOT_TABLE,
                Identifier.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath())));
    }

    /** The block's item, or null when it has none. */
    @Override
    public Item asItem() {
        // Null for a block without an item here; the game's Item.byBlock gives the air item.
        return Item.BY_BLOCK.get(this);
    }

    @Override
    public String toString() {
        return "Block{" + key.identifier() + "}";
    }
}
