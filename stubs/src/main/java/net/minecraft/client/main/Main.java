// Stand-in for Minecraft's main class: the example session. It reads the player's actions and the game's events
// as commands, one a line, from standard input, and prints what happened.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.ValueInput;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.impl.launch.Knot;

public final class Main {
    /** Command name to command (arguments, output); other command classes of this package add theirs. */
    final Map<String, BiConsumer<String[], PrintStream>> commands = new LinkedHashMap<>();

    /** The integrated game: the server's world with one player, and the client's view of it kept in step. */
    public final ServerLevel level = new ServerLevel(new MinecraftServer());
    public final ClientLevel clientLevel = new ClientLevel();
    public final ServerPlayer player = new ServerPlayer(level);

    public Main() {
        player.setPos(0.5, 1.0, 0.5);
        player.connection.setReceiver(this::toClient);
        Minecraft.getInstance().level = clientLevel;
        commands.put("help", (args, out) -> out.println("commands: " + String.join(", ", commands.keySet())));
        commands.put("registered", (args, out) -> registered(args.length > 0 ? args[0] : "relativeblocks", out));
        commands.put("mixins", (args, out) -> mixins(out));
        DataCommands.register(this);
        ModelCommands.register(this);
        ClusterCommands.register(this);
        BlockCommands.register(this);
        SlabCommands.register(this);
        ViewCommands.register(this);
        // reload: a data pack reload, as /reload runs it
        commands.put("reload", (args, out) -> {
            ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(level.getServer(), new ResourceManager() {}, true);
            out.println("reloaded");
        });
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(level.getServer());
    }

    public static void main(String[] args) throws Exception {
        Main session = new Main();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.trim().equals("quit")) break;
            session.run(line, System.out);
        }
    }

    /** Runs one command line; an unknown command or a failing one is reported, not thrown. */
    public void run(String line, PrintStream out) {
        String[] words = line.trim().split("\\s+");
        var command = commands.get(words[0]);
        if (command == null) {
            out.println("unknown command: " + words[0] + " (try help)");
            return;
        }
        try {
            command.accept(Arrays.copyOfRange(words, 1, words.length), out);
        } catch (RuntimeException e) {
            out.println("failed: " + e);
        }
        sendChanges();
    }

    /**
     * As the game does after each tick: each position the server changed is sent to the client (its block state,
     * then its block entity's update packet), and the crosshair is picked again.
     */
    private void sendChanges() {
        List<BlockPos> changed = new ArrayList<>(level.changedBlocks());
        level.changedBlocks().clear();
        for (BlockPos pos : changed) {
            toClient(new ClientboundBlockUpdatePacket(pos, level.getBlockState(pos)));
            BlockEntity blockEntity = level.getBlockEntity(pos);
            Packet<?> update = blockEntity == null ? null : blockEntity.getUpdatePacket();
            if (update != null) toClient(update);
        }
        Minecraft.getInstance().hitResult = player.pick(player.blockInteractionRange(), 1.0F, false);
    }

    /** While not null, the packets for the client wait here, oldest first, until the session delivers them. */
    java.util.Queue<Packet<?>> held;

    /** The client takes in a packet from the server. */
    void toClient(Packet<?> packet) {
        if (held != null) {
            held.add(packet);
            return;
        }
        if (packet instanceof ClientboundBlockUpdatePacket update) {
            clientLevel.setBlock(update.getPos(), update.getBlockState(), Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
        } else if (packet instanceof ClientboundBlockEntityDataPacket data) {
            BlockEntity blockEntity = clientLevel.getBlockEntity(data.getPos());
            if (blockEntity != null && blockEntity.getType() == data.getType())
                blockEntity.loadWithComponents(new ValueInput(data.getTag()));
        }
    }

    private static void registered(String namespace, PrintStream out) {
        list("block", BuiltInRegistries.BLOCK, namespace, out);
        list("block_entity_type", BuiltInRegistries.BLOCK_ENTITY_TYPE, namespace, out);
        list("item", BuiltInRegistries.ITEM, namespace, out);
    }

    private static void list(String kind, MappedRegistry<?> registry, String namespace, PrintStream out) {
        for (Identifier id : registry.keySet())
            if (id.getNamespace().equals(namespace)) out.println(kind + " " + id);
    }

    private static void mixins(PrintStream out) {
        try {
            Knot.appliedMixins().forEach(out::println);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
