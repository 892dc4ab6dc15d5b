// Stand-in for Minecraft's MinecraftServer: only what relativeblocks calls.
package net.minecraft.server;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {
    private final ReloadableServerRegistries.Holder registries = new ReloadableServerRegistries.Holder();

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return registries;
    }

    /** The recipes of the data packs, loaded as the server is made. */
    private final RecipeManager recipeManager = new RecipeManager();

    {
        recipeManager.reload(new ResourceManager() {
        });
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
