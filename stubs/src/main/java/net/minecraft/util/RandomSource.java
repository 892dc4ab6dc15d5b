// Stand-in for Minecraft's RandomSource: only what relativeblocks calls, backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public void setSeed(long newSeed) {
                random.setSeed(newSeed);
            }

            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }
        };
    }

    void setSeed(long seed);

    int nextInt(int bound);
}
