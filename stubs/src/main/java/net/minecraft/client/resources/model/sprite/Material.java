// Stand-in for Minecraft's Material: only what relativeblocks names.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

public record Material(Identifier texture) {
    /** A material resolved to its sprite. */
    public record Baked(TextureAtlasSprite sprite) {
    }
}
