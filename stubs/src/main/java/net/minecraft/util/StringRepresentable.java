// Stand-in for Minecraft's StringRepresentable: only what relativeblocks (and the stand-in properties) use.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
