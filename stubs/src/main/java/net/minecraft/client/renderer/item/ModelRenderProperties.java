// Stand-in for Minecraft's ModelRenderProperties: only what relativeblocks calls.
package net.minecraft.client.renderer.item;

import net.minecraft.client.resources.model.cuboid.ItemTransforms;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.world.item.ItemDisplayContext;

public record ModelRenderProperties(boolean usesBlockLight, Material.Baked particleMaterial, ItemTransforms transforms) {
    /** Gives the layer the model's display transforms. */
    public void applyToLayer(ItemStackRenderState.LayerRenderState layer, ItemDisplayContext displayContext) {
        layer.setTransforms(transforms);
    }
}
