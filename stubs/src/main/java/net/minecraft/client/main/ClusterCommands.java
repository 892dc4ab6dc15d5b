// Part of the stand-in for Minecraft's main class (the example session): the player's block actions in the world.
package net.minecraft.client.main;

import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

final class ClusterCommands {
    private static final String[] LAYOUTS = {"2x2 grid", "pair along x", "pair along z", "wall grid along x",
        "wall grid along z", "slab pair"};

    private ClusterCommands() {
    }

    static void register(Main session) {
        // set x y z <block>[prop=value,...]: puts the block there, with updates
        session.commands.put("set", (a, out) -> session.level.setBlock(pos(a, 0), state(a[3]), Block.UPDATE_ALL));
        // fill x1 y1 z1 x2 y2 z2 <block>: every position of the box
        session.commands.put("fill", (a, out) -> {
            BlockPos from = pos(a, 0), to = pos(a, 3);
            for (int x = Math.min(from.getX(), to.getX()); x <= Math.max(from.getX(), to.getX()); x++)
                for (int y = Math.min(from.getY(), to.getY()); y <= Math.max(from.getY(), to.getY()); y++)
                    for (int z = Math.min(from.getZ(), to.getZ()); z <= Math.max(from.getZ(), to.getZ()); z++)
                        session.level.setBlock(new BlockPos(x, y, z), state(a[6]), Block.UPDATE_ALL);
        });
        // give <item> [count]: the stack goes into the main hand
        session.commands.put("give", (a, out) -> {
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.tryParse(a[0]));
            if (item == null) throw new IllegalArgumentException("no item " + a[0]);
            session.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, a.length > 1 ? Integer.parseInt(a[1]) : 1));
            out.println("holding " + session.player.getMainHandItem());
        });
        // mode survival|creative|spectator
        session.commands.put("mode", (a, out) -> {
            session.player.getAbilities().instabuild = a[0].equals("creative");
            session.player.setSpectator(a[0].equals("spectator"));
            out.println("game mode " + a[0]);
        });
        // stand x y z: the player's feet go there
        session.commands.put("stand", (a, out) -> session.player.setPos(num(a, 0), num(a, 1), num(a, 2)));
        // aim x y z: the player looks at that point from the eyes; prints what the crosshair is on
        session.commands.put("aim", (a, out) -> {
            double dx = num(a, 0) - session.player.getX(), dz = num(a, 2) - session.player.getZ();
            double dy = num(a, 1) - session.player.getY() - session.player.getEyeHeight();
            session.player.setYRot((float) -Math.toDegrees(Math.atan2(dx, dz)));
            session.player.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
            out.println("facing " + session.player.getDirection());
            HitResult crosshair = session.player.pick(session.player.blockInteractionRange(), 1.0F, false);
            if (!(crosshair instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
                out.println("looking at nothing");
                return;
            }
            BlockPos on = hit.getBlockPos();
            out.println("looking at " + xyz(on) + " " + hit.getDirection() + " face, hit "
                    + String.format("%.3f %.3f %.3f", hit.getLocation().x, hit.getLocation().y, hit.getLocation().z));
            out.println("destroy progress " + session.level.getBlockState(on).getDestroyProgress(session.player, session.level, on));
        });
        // use [x y z face hx hy hz]: right click with the held item, on the crosshair or on the given face and point
        session.commands.put("use", (a, out) -> {
            BlockHitResult hit = a.length == 0 ? crosshair()
                    : new BlockHitResult(new Vec3(num(a, 4), num(a, 5), num(a, 6)), Direction.valueOf(a[3].toUpperCase()), pos(a, 0), false);
            ItemStack stack = session.player.getMainHandItem();
            InteractionResult result = session.player.gameMode.useItemOn(session.player, session.level, stack, InteractionHand.MAIN_HAND, hit);
            out.println("result " + result.getClass().getSimpleName().toLowerCase());
            out.println("holding " + session.player.getMainHandItem());
        });
        // break: the player breaks the block under the crosshair
        session.commands.put("break", (a, out) -> {
            BlockPos on = crosshair().getBlockPos();
            out.println("breaking " + xyz(on));
            session.player.gameMode.destroyBlock(on);
        });
        // tick [n]: the server runs n game ticks (1 by default)
        session.commands.put("tick", (a, out) -> {
            for (int i = a.length > 0 ? Integer.parseInt(a[0]) : 1; i > 0; i--) session.level.tick();
        });
        // show x y z: the block there; for a cluster its layout and each member by cell; whether the client agrees; a cluster's shape
        session.commands.put("show", (a, out) -> {
            Map<String, String> server = describe(session.level, pos(a, 0));
            server.values().forEach(out::println);
            Map<String, String> client = describe(session.clientLevel, pos(a, 0));
            out.println(client.equals(server) ? "client in step" : "client differs: " + String.join(", ", client.values()));
            if (server.containsKey("layout"))
                out.println("shape " + boxes(session.level.getBlockState(pos(a, 0)).getShape(session.level, pos(a, 0))));
        });
        // drops: the items dropped in the world, then they are picked up (cleared)
        session.commands.put("drops", (a, out) -> {
            int before = session.level.getEntities().size();
            session.level.getEntities().removeIf(entity -> {
                if (!(entity instanceof ItemEntity item)) return false;
                out.println("dropped " + item.getItem() + " at " + xyz(new BlockPos((int) Math.floor(item.getX()), (int) Math.floor(item.getY()), (int) Math.floor(item.getZ()))));
                return true;
            });
            if (before == session.level.getEntities().size()) out.println("no drops");
        });
    }

    /** The block, and from a cluster's saved data its layout and members. */
    private static Map<String, String> describe(Level level, BlockPos pos) {
        Map<String, String> lines = new LinkedHashMap<>();
        lines.put("block", "block " + name(level.getBlockState(pos)));
        BlockEntity blockEntity = level.getBlockEntity(pos);
        CompoundTag data = blockEntity == null ? new CompoundTag() : blockEntity.saveWithoutMetadata(new HolderLookup.Provider() {
        });
        if (data.get("Layout") instanceof Number layout) {
            lines.put("layout", "layout " + layout + " (" + LAYOUTS[layout.intValue()] + ")");
        }
        if (data.get("Members") instanceof List<?> members) {
            for (Object member : members) {
                Map<?, ?> entry = (Map<?, ?>) member;
                lines.put("cell" + entry.get("Cell"), "cell " + entry.get("Cell") + " " + name(BlockState.CODEC.decode(entry.get("State"))));
            }
        }
        return lines;
    }

    /** A shape's boxes in pixels (x1 y1 z1 x2 y2 z2), separated by commas; a cluster's are its members' in cell order. */
    static String boxes(VoxelShape shape) {
        StringBuilder text = new StringBuilder();
        for (AABB box : shape.toAabbs()) {
            if (!text.isEmpty()) text.append(", ");
            for (double v : new double[] {box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ})
                text.append(String.format("%.2f", v * 16).replaceAll("\\.?0+$", "")).append(' ');
            text.setLength(text.length() - 1);
        }
        return text.toString();
    }

    /** The block under the crosshair; fails when there is none. */
    static BlockHitResult crosshair() {
        if (!(Minecraft.getInstance().hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK)
            throw new IllegalStateException("the crosshair is on no block");
        return hit;
    }

    /** "minecraft:lever[face=wall,facing=north]" to its state; properties left out keep their defaults. */
    private static BlockState state(String text) {
        int bracket = text.indexOf('[');
        String id = bracket < 0 ? text : text.substring(0, bracket);
        if (BuiltInRegistries.BLOCK.getValue(Identifier.tryParse(id)) == null) throw new IllegalArgumentException("no block " + id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Name", id);
        if (bracket >= 0) {
            Map<String, String> properties = new LinkedHashMap<>();
            for (String pair : text.substring(bracket + 1, text.length() - 1).split(",")) {
                properties.put(pair.split("=")[0], pair.split("=")[1]);
            }
            data.put("Properties", properties);
        }
        return BlockState.CODEC.decode(data);
    }

    private static String name(BlockState state) {
        return state.toString().replaceFirst("^Block\\{(.*?)\\}", "$1");
    }

    /** The position given by three words from the given one. */
    static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static double num(String[] a, int at) {
        return Double.parseDouble(a[at]);
    }

    static String xyz(BlockPos pos) {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }
}
