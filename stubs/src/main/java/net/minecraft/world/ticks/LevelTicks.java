// Stand-in for Minecraft's LevelTicks: only what relativeblocks calls.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;

/** Ticks scheduled for a game time, run in the order they were scheduled. */
public class LevelTicks<T> {
    private record Scheduled<T>(BlockPos pos, T type, long time) {
    }

    private final List<Scheduled<T>> scheduled = new ArrayList<>();

    public boolean hasScheduledTick(BlockPos pos, T type) {
        for (Scheduled<T> s : scheduled) {
            if (s.pos.equals(pos) && Objects.equals(s.type, type)) return true;
        }
        return false;
    }

    /** A tick already queued for the same position and type is kept as it is. */
    public void schedule(BlockPos pos, T type, long time) {
        if (!hasScheduledTick(pos, type)) scheduled.add(new Scheduled<>(pos, type, time));
    }

    /** Takes out every tick due at or before time and runs it. */
    public void tick(long time, BiConsumer<BlockPos, T> runner) {
        List<Scheduled<T>> due = new ArrayList<>();
        for (Iterator<Scheduled<T>> it = scheduled.iterator(); it.hasNext(); ) {
            Scheduled<T> s = it.next();
            if (s.time <= time) {
                due.add(s);
                it.remove();
            }
        }
        for (Scheduled<T> s : due) runner.accept(s.pos, s.type);
    }

    public int count() {
        return scheduled.size();
    }
}
