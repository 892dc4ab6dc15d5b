// Stand-in for Minecraft's VertexConsumer: only what relativeblocks names.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
