/*
 * Defines the client-side NeoForge config spec, holding a single per-player boolean that switches
 * relative block placement on or off and defaults to on.
 */
package com.melvoria.relativeblocks.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Per-player, client-local settings.
 */
public final class StackingClientConfig {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue STACKING_ENABLED = BUILDER
            .comment("Whether relative block placement is enabled for this player. "
                    + "Toggle it in-game with the configured key.")
            .define("stackingEnabled", true);

    /**
     * SPEC is built from BUILDER only after every define call above it, so a value defined later
     * would not be part of the spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private StackingClientConfig() {}
}
