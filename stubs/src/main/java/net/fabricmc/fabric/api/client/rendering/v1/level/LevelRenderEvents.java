// Stand-in for Fabric API's LevelRenderEvents: only what relativeblocks registers to.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.renderer.state.BlockOutlineRenderState;

public final class LevelRenderEvents {
    /** Before a block outline is drawn; a listener returning false has drawn it and stops the default one. */
    public static final Event<BeforeBlockOutline> BEFORE_BLOCK_OUTLINE = EventFactory.createArrayBacked(
            BeforeBlockOutline.class, listeners -> (context, outline) -> {
                for (BeforeBlockOutline listener : listeners)
                    if (!listener.beforeBlockOutline(context, outline)) return false;
                return true;
            });

    private LevelRenderEvents() {
    }

    @FunctionalInterface
    public interface BeforeBlockOutline {
        boolean beforeBlockOutline(LevelRenderContext context, BlockOutlineRenderState outline);
    }
}
