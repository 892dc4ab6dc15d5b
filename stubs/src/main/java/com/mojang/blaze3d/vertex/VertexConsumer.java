// Stand-in for Minecraft's VertexConsumer: only what relativeblocks names.
package com.mojang.blaze3d.vertex;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;

/** Where drawn geometry goes; here it takes whole quads, as Fabric API's renderer emits a model's quads. */
public interface VertexConsumer extends QuadEmitter {
}
