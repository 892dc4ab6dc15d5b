// Stand-in for Minecraft's Minecraft (the client): only what relativeblocks calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    @Nullable public ClientLevel level;
    @Nullable public HitResult hitResult;
    /** The player this client plays (the game's LocalPlayer; in the integrated session, its one player). */
    @Nullable public Player player;
    public final GameRenderer gameRenderer = new GameRenderer();
    private final Window window = new Window();
    private final ModelManager modelManager = new ModelManager();
    private final BlockColors blockColors = new BlockColors();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }
}
