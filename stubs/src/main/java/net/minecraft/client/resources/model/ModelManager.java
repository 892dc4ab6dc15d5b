// Stand-in for Minecraft's ModelManager (with Fabric API's model loading): only what relativeblocks calls.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.model.loading.v1.BlockStateResolver;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.SingleVariant;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.resources.model.cuboid.ItemTransforms;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

public class ModelManager {
    private BlockStateModelSet blockStateModelSet = new BlockStateModelSet(Map.of());
    private final Map<Identifier, ItemModel> itemModels = new HashMap<>();

    public BlockStateModelSet getBlockStateModelSet() {
        return blockStateModelSet;
    }

    /** The baked model of an item, by item id, or null. */
    public ItemModel getItemModel(Identifier id) {
        return itemModels.get(id);
    }

    /**
     * Loads the models, as the client's resource load does: every block state gets a model, baked from the unbaked
     * model a plugin's block state resolver gives it (states of one visual equality group share one bake) or else
     * plainly from its shape, and the plugins' after-bake modifiers are applied to it; then the client items are
     * loaded and baked. Any model asked of the baker (such as block/block) gives display transforms named by it.
     */
    public void reload() {
        Map<Block, BlockStateResolver> resolvers = new HashMap<>();
        Event<ModelModifier.AfterBakeBlock> afterBake = EventFactory.createArrayBacked(ModelModifier.AfterBakeBlock.class,
                modifiers -> (model, context) -> {
                    for (ModelModifier.AfterBakeBlock modifier : modifiers) model = modifier.modifyModelAfterBake(model, context);
                    return model;
                });
        for (ModelLoadingPlugin plugin : ModelLoadingPlugin.REGISTERED) {
            plugin.initialize(new ModelLoadingPlugin.Context() {
                @Override
                public Event<ModelModifier.AfterBakeBlock> modifyBlockModelAfterBake() {
                    return afterBake;
                }

                @Override
                public void registerBlockStateResolver(Block block, BlockStateResolver resolver) {
                    resolvers.put(block, resolver);
                }
            });
        }
        ModelBaker baker = id -> () -> new ItemTransforms(id);
        Map<List<Object>, List<BakedQuad>> boxes = new HashMap<>();
        Map<BlockState, BlockStateModel> models = new HashMap<>();
        for (Identifier id : BuiltInRegistries.BLOCK.keySet()) {
            Block block = BuiltInRegistries.BLOCK.getValue(id);
            Map<BlockState, BlockStateModel.UnbakedRoot> resolved = new HashMap<>();
            if (resolvers.containsKey(block)) resolvers.get(block).resolveBlockStates(resolved::put);
            Map<Object, BlockStateModel> alike = new HashMap<>();
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                BlockStateModel.UnbakedRoot unbaked = resolved.get(state);
                BlockStateModel model = unbaked == null ? SingleVariant.of(state, boxes)
                        : alike.computeIfAbsent(unbaked.visualEqualityGroup(state), group -> unbaked.bake(state, baker));
                models.put(state, afterBake.invoker().modifyModelAfterBake(model, () -> state));
            }
        }
        blockStateModelSet = new BlockStateModelSet(models);
        itemModels.clear();
        ClientItemInfoLoader.scheduleLoad(new ResourceManager() { }, Runnable::run).join().contents().forEach((id, item) ->
                itemModels.put(id, item.model().bake(new ItemModel.BakingContext(baker), new Matrix4f())));
    }
}
