// Stand-in for Minecraft's SubmitNodeCollector: only what relativeblocks calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Outlines only; Minecraft's also takes models, text.
 */
public interface SubmitNodeCollector {
    void submitShapeOutline(PoseStack poseStack, VoxelShape shape, RenderType renderType, int color, float lineWidth,
            boolean highContrast);
}
