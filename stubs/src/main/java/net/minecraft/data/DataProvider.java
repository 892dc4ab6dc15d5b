// Stand-in for Minecraft's DataProvider: one generator of data files, run by the stand-in FabricDataGenerator.
package net.minecraft.data;

import java.io.IOException;

public interface DataProvider {
    /** Writes this provider's files. */
    void run() throws IOException;
}
