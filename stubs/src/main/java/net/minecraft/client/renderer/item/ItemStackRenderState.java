// Stand-in for Minecraft's ItemStackRenderState: only what relativeblocks calls.
package net.minecraft.client.renderer.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.resources.model.cuboid.ItemTransforms;
import net.minecraft.client.resources.model.geometry.ItemQuads;

import org.joml.Matrix4fc;
import org.joml.Vector3fc;

public class ItemStackRenderState {
    public final List<Object> modelIdentity = new ArrayList<>();
    public final List<LayerRenderState> layers = new ArrayList<>();

    public void appendModelIdentityElement(Object element) {
        modelIdentity.add(element);
    }

    /**
     * Always makes and appends a new layer, and nothing here clears the list; Minecraft's render
     * state reuses its layers, which are reset between stacks.
     */
    public LayerRenderState newLayer() {
        LayerRenderState layer = new LayerRenderState();
        layers.add(layer);
        return layer;
    }

    public static class LayerRenderState {
        public ItemQuads quads;
        public Supplier<Vector3fc[]> extents;
        public Matrix4fc localTransform;
        public ItemTransforms transforms;

        public void setQuads(ItemQuads quads) {
            this.quads = quads;
        }

        public void setExtents(Supplier<Vector3fc[]> extents) {
            this.extents = extents;
        }

        public void setLocalTransform(Matrix4fc transform) {
            this.localTransform = transform;
        }

        public void setTransforms(ItemTransforms transforms) {
            this.transforms = transforms;
        }
    }
}
