// Stand-in for Minecraft's BlockStateModelSet: only what relativeblocks calls.
package net.minecraft.client.renderer.block;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateModelSet {
    /** A model with no parts, for states without one. */
    public static final BlockStateModel MISSING = new BlockStateModel() {
        private final Material.Baked particle =
                new Material.Baked(new TextureAtlasSprite(Identifier.withDefaultNamespace("missingno"), 0, 1, 0, 1));

        @Override public void collectParts(RandomSource random, List<BlockStateModelPart> parts) {
        }

        @Override public Material.Baked particleMaterial() {
            return particle;
        }

        @Override public int materialFlags() {
            return 0;
        }
    };

    private final Map<BlockState, BlockStateModel> models;

    public BlockStateModelSet(Map<BlockState, BlockStateModel> models) {
        this.models = models;
    }

    public BlockStateModel get(BlockState state) {
        return models.getOrDefault(state, MISSING);
    }
}
