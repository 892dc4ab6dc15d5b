// Stand-in for Minecraft's ItemTransforms: the display transforms a model gives, named by that model.
package net.minecraft.client.resources.model.cuboid;

import net.minecraft.resources.Identifier;

public record ItemTransforms(Identifier model) {
}
