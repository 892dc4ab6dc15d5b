// Part of the stand-in for Minecraft's main class (the example session): what a block is to the world (its shapes,
// redstone signals and light) and its block entity saved and loaded.
package net.minecraft.client.main;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.shapes.VoxelShape;

final class BlockCommands {
    private BlockCommands() {
    }

    static void register(Main session) {
        // shape x y z: the outline and collision boxes of the block there, in pixels
        session.commands.put("shape", (a, out) -> {
            BlockState state = session.level.getBlockState(ClusterCommands.pos(a, 0));
            VoxelShape outline = state.getShape(session.level, ClusterCommands.pos(a, 0));
            VoxelShape collision = state.getCollisionShape(session.level, ClusterCommands.pos(a, 0));
            out.println("outline " + (outline.isEmpty() ? "none" : ClusterCommands.boxes(outline)));
            out.println("collision " + (collision.isEmpty() ? "none" : ClusterCommands.boxes(collision)));
        });
        // power x y z: the strongest redstone signal the position gets from its neighbours, and the strong part
        session.commands.put("power", (a, out) -> {
            out.println("signal " + session.level.getBestNeighborSignal(ClusterCommands.pos(a, 0)));
            out.println("strong signal " + session.level.getDirectSignalTo(ClusterCommands.pos(a, 0)));
        });
        // light x y z: the light the block there gives, and how much light it stops
        session.commands.put("light", (a, out) -> {
            BlockState state = session.level.getBlockState(ClusterCommands.pos(a, 0));
            out.println("light " + state.getLightEmission());
            out.println("stops light " + state.getLightDampening());
        });
        // save x y z: as the world is saved and loaded again: the block entity's data is written, and a new block
        // entity for the block there reads it back in its place
        session.commands.put("save", (a, out) -> {
            BlockPos pos = ClusterCommands.pos(a, 0);
            BlockEntity saved = session.level.getBlockEntity(pos);
            if (saved == null) throw new IllegalStateException("no block entity at " + String.join(" ", a));
            CompoundTag data = saved.saveWithoutMetadata(new HolderLookup.Provider() {
            });
            out.println("saved " + data);
            BlockState state = session.level.getBlockState(pos);
            BlockEntity loaded = ((BaseEntityBlock) state.getBlock()).newBlockEntity(pos, state);
            session.level.setBlockEntity(loaded);
            loaded.loadWithComponents(new ValueInput(data.copy()));
            out.println("loaded");
        });
    }
}
