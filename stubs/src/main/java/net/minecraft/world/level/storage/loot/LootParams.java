// Stand-in for Minecraft's LootParams: only what relativeblocks calls.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import org.jetbrains.annotations.Nullable;

/** The values a loot roll is given. */
public class LootParams {
    private LootParams() {
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public ServerLevel getLevel() {
            return level;
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        @Nullable
        @SuppressWarnings("unchecked")
        public <T> T getOptionalParameter(LootContextParam<T> param) {
            return (T) params.get(param);
        }
    }
}
