// Stand-in for Fabric API's PlayerBlockBreakEvents: only BEFORE, which relativeblocks uses.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PlayerBlockBreakEvents {
    private PlayerBlockBreakEvents() {
    }

    /** Before a player breaks a block; true lets the break go on, and any false cancels it. */
    public static final Event<Before> BEFORE = EventFactory.createArrayBacked(Before.class,
        listeners -> (level, player, pos, state, blockEntity) -> {
            for (Before listener : listeners) {
                if (!listener.beforeBlockBreak(level, player, pos, state, blockEntity)) {
                    return false;
                }
            }
            return true;
        });

    @FunctionalInterface
    public interface Before {
        boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }
}
