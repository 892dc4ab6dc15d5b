// Stand-in for Minecraft's ResolvedModel: only what relativeblocks calls.
package net.minecraft.client.resources.model;

import net.minecraft.client.resources.model.cuboid.ItemTransforms;

public interface ResolvedModel {
    ItemTransforms getTopTransforms();
}
