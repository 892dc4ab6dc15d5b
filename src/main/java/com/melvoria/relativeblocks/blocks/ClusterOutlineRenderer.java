package com.melvoria.relativeblocks.blocks;

import com.melvoria.relativeblocks.init.BlockInit;
import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Draws the outline of only the cluster member nearest to the hit point in
 * place of the whole cluster's outline. Every other block outlines as usual.
 */
public final class ClusterOutlineRenderer {
	// Translucent black.
	private static final int OUTLINE_COLOUR = 0x66000000;

	private ClusterOutlineRenderer() {
	}

	public static void register() {
		// Returning true lets the default outline draw; false means this handler drew the outline
		// instead.
		LevelRenderEvents.BEFORE_BLOCK_OUTLINE.register((context, outline) -> {
			Minecraft client = Minecraft.getInstance();
			ClientLevel world = client.level;
			if (world == null) return true;
			BlockPos pos = outline.pos();
			if (!world.getBlockState(pos).is(BlockInit.BLOCK_CLUSTER)) return true;
			// Without a cluster entity or a hit on this block, the default outline is drawn.
			if (!(world.getBlockEntity(pos) instanceof BlockClusterBlockEntity cluster)) return true;
			// The nearest cell is only meaningful when the crosshair hit is on this same position.
			if (!(client.hitResult instanceof BlockHitResult blockHit) || !blockHit.getBlockPos().equals(pos)) return true;

			int cell = RelativePlacement.nearestCell(cluster, pos, blockHit.getLocation());
			// A negative cell means no member was found near the hit.
			if (cell < 0) return true;
			VoxelShape shape = BlockClusterBlock.cellShape(world, pos, cluster, cell, false);
			if (shape.isEmpty()) return true;

			Vec3 camera = client.gameRenderer.mainCamera().position();
			PoseStack matrices = context.poseStack();
			matrices.pushPose();
			// The shape is block-local: move it to the block's position relative to the camera.
			matrices.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
			context.submitNodeCollector().submitShapeOutline(matrices, shape, RenderTypes.lines(),
				OUTLINE_COLOUR, client.getWindow().getAppropriateLineWidth(), false);
			matrices.popPose();
			// Suppresses the default whole-block outline.
			return false;
		});
	}
}
