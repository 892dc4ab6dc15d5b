// Stand-in for Minecraft's ProfilerFiller: only passed along; the stand-in keeps no profile.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
