// Stand-in for Fabric API's QuadEmitter: only what relativeblocks calls.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import net.minecraft.client.resources.model.geometry.BakedQuad;

public interface QuadEmitter extends MutableQuadView {
    /** Loads a baked quad into the quad being built. */
    void fromBakedQuad(BakedQuad quad);

    /** Passes the built quad through the transforms and outputs it, then starts a new one. */
    void emit();

    void pushTransform(QuadTransform transform);

    void popTransform();
}
