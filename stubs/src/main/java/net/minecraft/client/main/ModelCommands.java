// Part of the stand-in for Minecraft's main class (the example session): commands that print what would be drawn.
package net.minecraft.client.main;

import java.io.PrintStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * draw looks up the block state's model in the client's model set, emits its quads into a fresh
 * QuadRecorder with a random source seeded 0, and prints the state, the particle sprite and the
 * recorded lines. item builds the GUI layers of a one-item stack and replays each layer's baked
 * quads through a fresh recorder. print then adds a count of the recorded quads.
 */
final class ModelCommands {
    private ModelCommands() {
    }

    static void register(Main session) {
        // draw <x> <y> <z>: the particle sprite and the quads the block's model emits there in the client's world, none culled
        session.commands.put("draw", (args, out) -> {
            ClientLevel level = session.clientLevel;
            BlockPos pos = ClusterCommands.pos(args, 0);
            BlockState state = level.getBlockState(pos);
            QuadRecorder recorder = new QuadRecorder();
            BlockStateModel model = Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(state);
            model.emitQuads(recorder, level, pos, state, RandomSource.create(0L), face -> false);
            out.println("block " + state);
            out.println("particle " + model.particleMaterial(level, pos, state).sprite().name());
            print(recorder, out);
        });
        // item <item id>: each layer of the item as drawn in the inventory, with its quads
        session.commands.put("item", (args, out) -> {
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.tryParse(args[0]));
            if (item == null) throw new IllegalArgumentException("no item " + args[0]);
            ItemStackRenderState state = new ItemStackRenderState();
            new ItemModelResolver().appendItemLayers(state, new ItemStack(item), ItemDisplayContext.GUI);
            out.println("layers " + state.layers.size());
            for (ItemStackRenderState.LayerRenderState layer : state.layers) {
                out.println("layer transforms " + (layer.transforms == null ? "none" : layer.transforms.model()));
                QuadRecorder recorder = new QuadRecorder();
                for (BakedQuad quad : layer.quads.quads()) {
                    recorder.fromBakedQuad(quad);
                    recorder.emit();
                }
                print(recorder, out);
            }
        });
    }

    private static void print(QuadRecorder recorder, PrintStream out) {
        recorder.drawn.forEach(out::println);
        out.println("quads " + recorder.drawn.stream().filter(line -> line.startsWith("quad ")).count());
    }
}
