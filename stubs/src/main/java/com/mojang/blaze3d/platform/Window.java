// Stand-in for Minecraft's Window: only what relativeblocks calls.
package com.mojang.blaze3d.platform;

public class Window {
    public float getAppropriateLineWidth() {
        return 1.0F;
    }
}
