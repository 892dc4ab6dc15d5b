/*
 * Supplies a client item model for every vertical slab that has no item definition of its own,
 * drawn from its east-facing block state model. addTo copies the loaded client items and inserts
 * an Unbaked entry for each one missing. Unbaked depends only on the generic block model, which it
 * uses for display transforms. Baked gathers that state's quads again on each update.
 */
package com.melvoria.relativeblocks.blocks;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.item.ClientItem;
import net.minecraft.client.renderer.item.CuboidItemModelWrapper;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.item.ModelRenderProperties;
import net.minecraft.client.resources.model.ClientItemInfoLoader;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.client.resources.model.cuboid.ItemTransforms;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.ItemQuads;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4fc;

/** Item model for vertical slabs, drawn from the quads of the east-facing block state. */
public final class VerticalSlabItemModel {
    private static final Identifier BLOCK = Identifier.withDefaultNamespace("block/block");
    /**
     * The trailing null asks each part for its quads that are not tied to any face.
     */
    private static final Direction[] FACES = {
            Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST, null
    };

    private VerticalSlabItemModel() {}

    /** Adds a client item for every vertical slab that has none of its own. */
    public static ClientItemInfoLoader.LoadedClientInfos addTo(ClientItemInfoLoader.LoadedClientInfos loaded) {
        // Works on a copy of the loaded map, and putIfAbsent keeps any definition that the
        // resources already provide.
        Map<Identifier, ClientItem> contents = new HashMap<>(loaded.contents());
        for (VerticalSlabBlock vertical : VerticalSlabs.all()) {
            contents.putIfAbsent(BuiltInRegistries.ITEM.getKey(vertical.asItem()),
                    new ClientItem(new Unbaked(vertical), ClientItem.Properties.DEFAULT));
        }
        return new ClientItemInfoLoader.LoadedClientInfos(contents);
    }

    private record Unbaked(VerticalSlabBlock block) implements ItemModel.Unbaked {
        @Override
        public MapCodec<? extends ItemModel.Unbaked> type() {
            return MapCodec.unit(this);
        }

        @Override
        public void resolveDependencies(ResolvableModel.Resolver resolver) {
            // The only dependency is the generic block model, since the slab's own quads come from
            // block state models at render time.
            resolver.markDependency(BLOCK);
        }

        @Override
        public ItemModel bake(ItemModel.BakingContext context, Matrix4fc transformation) {
            // Display transforms come from the generic block model, so the item is held and shown
            // like a full block.
            return new Baked(block, context.blockModelBaker().getModel(BLOCK).getTopTransforms(), transformation);
        }
    }

    private record Baked(VerticalSlabBlock block, ItemTransforms transforms, Matrix4fc transformation) implements ItemModel {
        @Override
        public void update(ItemStackRenderState output, ItemStack stack, ItemModelResolver resolver,
                ItemDisplayContext displayContext, @Nullable ClientLevel level, @Nullable ItemOwner owner, int seed) {
            output.appendModelIdentityElement(this);
            BlockState state = block.defaultBlockState().setValue(VerticalSlabBlock.FACING, Direction.EAST);
            // The block state model is looked up again on every update.
            BlockStateModel model = Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(state);
            List<BlockStateModelPart> parts = new ArrayList<>();
            // A fixed seed makes any weighted variant pick the same parts on every call.
            model.collectParts(RandomSource.create(42L), parts);
            List<BakedQuad> quads = new ArrayList<>();
            for (BlockStateModelPart part : parts) {
                for (Direction face : FACES) {
                    quads.addAll(part.getQuads(face));
                }
            }
            ItemStackRenderState.LayerRenderState layer = output.newLayer();
            layer.setQuads(ItemQuads.split(quads));
            // Extents are computed only when the layer asks for them, from the same quad list.
            layer.setExtents(() -> CuboidItemModelWrapper.computeExtents(quads));
            layer.setLocalTransform(transformation);
            new ModelRenderProperties(true, model.particleMaterial(), transforms).applyToLayer(layer, displayContext);
        }
    }
}
