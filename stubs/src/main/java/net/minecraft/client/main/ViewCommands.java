// Part of the stand-in for Minecraft's main class (the example session): what the client shows, plays and does.
package net.minecraft.client.main;

import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.BlockOutlineRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * register makes the session's player the client's player and creates one MultiPlayerGameMode that
 * every mine command reuses, so breaking progress carries over from one command to the next. hold
 * and deliver work through the session's held queue: deliver sets held to null while it hands
 * packets to toClient, so the packets are applied instead of being queued again, and then puts the
 * queue back. mine, overlay, animate and redraws read the lists and crack map that the client
 * level fills, and drain prints a list and clears it, so each line is shown once. outline fires
 * BEFORE_BLOCK_OUTLINE and draws the default box only when the invoker returns true. pick asks the
 * server's level, not the client's.
 */
final class ViewCommands {
    private ViewCommands() {
    }

    static void register(Main session) {
        Minecraft client = Minecraft.getInstance();
        client.player = session.player;
        ClientLevel level = session.clientLevel;
        MultiPlayerGameMode gameMode = new MultiPlayerGameMode(client);
        // hold on|off: packets for the client wait until delivered (off delivers the rest)
        session.commands.put("hold", (a, out) -> {
            Queue<Packet<?>> waiting = session.held;
            if (a[0].equals("on")) {
                if (waiting == null) session.held = new ArrayDeque<>();
            } else if (waiting != null) {
                deliver(session, waiting, waiting.size(), out);
                session.held = null;
            }
        });
        // deliver [n]: the client takes in the next n held packets (all by default)
        session.commands.put("deliver", (a, out) -> {
            if (session.held == null) throw new IllegalStateException("no packets are held (hold on)");
            deliver(session, session.held, a.length > 0 ? Integer.parseInt(a[0]) : session.held.size(), out);
        });
        // mine [ticks]: the client hits the block under the crosshair for that many ticks (1 by default)
        session.commands.put("mine", (a, out) -> {
            BlockHitResult hit = ClusterCommands.crosshair();
            BlockPos pos = hit.getBlockPos();
            out.println("hitting " + ClusterCommands.xyz(pos));
            if (!gameMode.isDestroying()) gameMode.startDestroyBlock(pos, hit.getDirection());
            for (int tick = a.length > 0 ? Integer.parseInt(a[0]) : 1; tick > 0 && gameMode.isDestroying(); tick--)
                gameMode.continueDestroyBlock(pos, hit.getDirection());
            drain(level.sounds, out);
            if (gameMode.isDestroying()) {
                out.println("crack stage " + level.destroying.getOrDefault(pos, 0));
                return;
            }
            out.println("broken on the client, which shows " + level.getBlockState(pos).getBlock());
            session.player.gameMode.destroyBlock(pos);
        });
        // overlay: the crack overlay drawn on each block being broken: its quads and the box they cover, in pixels
        session.commands.put("overlay", (a, out) -> {
            if (level.destroying.isEmpty()) out.println("no overlay");
            for (Map.Entry<BlockPos, Integer> entry : level.destroying.entrySet()) {
                QuadRecorder recorder = new QuadRecorder();
                new BlockRenderDispatcher().renderBreakingTexture(level.getBlockState(entry.getKey()), entry.getKey(),
                        level, new PoseStack(), recorder);
                float[] box = {99, 99, 99, -99, -99, -99};
                for (String line : recorder.drawn) {
                    if (!line.startsWith("  corner")) continue;
                    String[] words = line.trim().split(" ");
                    for (int i = 0; i < 3; i++) {
                        box[i] = Math.min(box[i], Float.parseFloat(words[i + 1]) * 16);
                        box[i + 3] = Math.max(box[i + 3], Float.parseFloat(words[i + 1]) * 16);
                    }
                }
                out.println("overlay on " + ClusterCommands.xyz(entry.getKey()) + " stage " + entry.getValue());
                out.println("overlay quads " + recorder.drawn.stream().filter(l -> l.startsWith("quad")).count()
                        + " covering " + (box[0] > box[3] ? "nothing" : String.format("%.2f %.2f %.2f %.2f %.2f %.2f ",
                        box[0], box[1], box[2], box[3], box[4], box[5]).replaceAll("\\.?0* ", " ").trim()));
            }
        });
        // outline: the block outline drawn this frame for the crosshair, as the level renderer draws it
        session.commands.put("outline", (a, out) -> {
            if (!(client.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
                out.println("no outline");
                return;
            }
            BlockPos pos = hit.getBlockPos();
            Vec3 camera = new Vec3(session.player.getX(), session.player.getY() + session.player.getEyeHeight(),
                    session.player.getZ());
            client.gameRenderer.mainCamera().setPosition(camera);
            PoseStack poses = new PoseStack();
            SubmitNodeCollector collector = (pose, shape, type, colour, width, contrast) -> {
                Vector3f at = pose.pose().getTranslation(new Vector3f());
                out.println("outline " + ClusterCommands.boxes(shape) + " at " + Math.round(at.x + camera.x) + " "
                        + Math.round(at.y + camera.y) + " " + Math.round(at.z + camera.z) + " colour "
                        + Integer.toHexString(colour) + " " + type.name());
            };
            LevelRenderContext context = new LevelRenderContext() {
                @Override public PoseStack poseStack() { return poses; }
                @Override public SubmitNodeCollector submitNodeCollector() { return collector; }
            };
            if (!LevelRenderEvents.BEFORE_BLOCK_OUTLINE.invoker().beforeBlockOutline(context, new BlockOutlineRenderState(pos))) {
                out.println("outline drawn by a listener");
                return;
            }
            out.println("default outline");
            poses.pushPose();
            poses.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
            collector.submitShapeOutline(poses, level.getBlockState(pos).getShape(level, pos), RenderTypes.lines(),
                    0x66000000, client.getWindow().getAppropriateLineWidth(), false);
            poses.popPose();
        });
        // animate x y z: the client's animate tick for the block there, and the particles it gives off
        session.commands.put("animate", (a, out) -> {
            BlockPos pos = ClusterCommands.pos(a, 0);
            BlockState state = level.getBlockState(pos);
            state.getBlock().animateTick(state, level, pos, RandomSource.create(0L));
            if (level.particles.isEmpty()) out.println("no particles");
            drain(level.particles, out);
        });
        // redraws: the client's redraw requests since last asked
        session.commands.put("redraws", (a, out) -> {
            if (level.redraws.isEmpty()) out.println("no redraws");
            drain(level.redraws, out);
        });
        // pick: the client's pick block on the crosshair's block, sent to the server, which asks its own level
        session.commands.put("pick", (a, out) -> {
            BlockPos pos = ClusterCommands.crosshair().getBlockPos();
            out.println("picked " + session.level.getBlockState(pos).getCloneItemStack(session.level, pos, false));
        });
    }

    private static void deliver(Main session, Queue<Packet<?>> waiting, int count, PrintStream out) {
        Queue<Packet<?>> holding = session.held;
        session.held = null;
        for (; count > 0 && !waiting.isEmpty(); count--) {
            Packet<?> packet = waiting.remove();
            out.println(packet instanceof ClientboundBlockUpdatePacket update
                    ? "client gets block " + ClusterCommands.xyz(update.getPos()) + " " + update.getBlockState().getBlock()
                    : "client gets block entity data " + ClusterCommands.xyz(((ClientboundBlockEntityDataPacket) packet).getPos()));
            session.toClient(packet);
        }
        session.held = holding;
    }

    private static void drain(List<String> lines, PrintStream out) {
        lines.forEach(out::println);
        lines.clear();
    }
}
