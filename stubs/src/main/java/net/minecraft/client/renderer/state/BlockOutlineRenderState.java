// Stand-in for Minecraft's BlockOutlineRenderState: only what relativeblocks calls.
package net.minecraft.client.renderer.state;

import net.minecraft.core.BlockPos;

public record BlockOutlineRenderState(BlockPos pos) {
}
