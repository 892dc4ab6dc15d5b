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

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joml.Matrix4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModelManager");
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
     * model a plugin's block state resolver gives it (states of one visual equality group share one bake), else from
     * its block state definition under assets/, else (a vanilla block) plainly from its shape, and the plugins'
     * after-bake modifiers are applied to it; a block of another namespace with neither keeps the missing model, and
     * the load logs it. Then the client items are loaded and baked. Any model asked of the baker (such as block/block)
     * gives display transforms named by it.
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
        Map<Identifier, List<String>> definitions = ResourceManager.listResourceStacks("assets", "blockstates");
        Map<Identifier, List<String>> blockModels = ResourceManager.listResourceStacks("assets", "models");
        for (Identifier id : BuiltInRegistries.BLOCK.keySet()) {
            Block block = BuiltInRegistries.BLOCK.getValue(id);
            Map<BlockState, BlockStateModel.UnbakedRoot> resolved = new HashMap<>();
            if (resolvers.containsKey(block)) resolvers.get(block).resolveBlockStates(resolved::put);
            List<String> definition = definitions.get(Identifier.fromNamespaceAndPath(id.getNamespace(), "blockstates/" + id.getPath() + ".json"));
            if (resolved.isEmpty() && definition == null && !id.getNamespace().equals("minecraft")) {
                LOGGER.warn("No block state definition for {}: its states get the missing model", id);
                continue;
            }
            BlockStateModel defined = definition == null ? null : variant(definition, blockModels);
            Map<Object, BlockStateModel> alike = new HashMap<>();
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                BlockStateModel.UnbakedRoot unbaked = resolved.get(state);
                BlockStateModel model = unbaked != null
                        ? alike.computeIfAbsent(unbaked.visualEqualityGroup(state), group -> unbaked.bake(state, baker))
                        : defined != null ? defined : SingleVariant.of(state, boxes);
                models.put(state, afterBake.invoker().modifyModelAfterBake(model, () -> state));
            }
        }
        blockStateModelSet = new BlockStateModelSet(models);
        itemModels.clear();
        ClientItemInfoLoader.scheduleLoad(new ResourceManager() { }, Runnable::run).join().contents().forEach((id, item) ->
                itemModels.put(id, item.model().bake(new ItemModel.BakingContext(baker), new Matrix4f())));
    }

    /**
     * The model of a block state definition's one variant for every state ("", the only form the stand-in reads), from
     * the top pack: a model of no quads whose particle is the sprite its model file names (its elements are not read).
     */
    private static BlockStateModel variant(List<String> definition, Map<Identifier, List<String>> blockModels) {
        JsonObject variant = JsonParser.parseString(definition.get(definition.size() - 1)).getAsJsonObject()
                .getAsJsonObject("variants").getAsJsonObject("");
        Identifier model = Identifier.tryParse(variant.get("model").getAsString());
        List<String> file = blockModels.get(Identifier.fromNamespaceAndPath(model.getNamespace(), "models/" + model.getPath() + ".json"));
        if (file == null) throw new IllegalStateException("no model " + model);
        String particle = JsonParser.parseString(file.get(file.size() - 1)).getAsJsonObject()
                .getAsJsonObject("textures").get("particle").getAsString();
        return SingleVariant.particleOnly(Identifier.tryParse(particle));
    }
}
