// Stand-in for Fabric API's QuadTransform: the transform lambdas relativeblocks pushes.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

@FunctionalInterface
public interface QuadTransform {
    /** Edits the quad; false drops it. */
    boolean transform(MutableQuadView quad);
}
