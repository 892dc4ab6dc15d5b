// Part of the stand-in for Minecraft's main class (the example session): commands that show block tags and names.
package net.minecraft.client.main;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

final class DataCommands {
    private DataCommands() {
    }

    static void register(Main session) {
        // tagged <tag id>: the registered blocks in a block tag, one a line
        session.commands.put("tagged", (args, out) -> {
            TagKey<Block> tag = TagKey.create(Registries.BLOCK, Identifier.tryParse(args[0].replace("#", "")));
            int found = 0;
            for (Identifier id : BuiltInRegistries.BLOCK.keySet()) {
                if (BuiltInRegistries.BLOCK.getValue(id).defaultBlockState().is(tag)) {
                    out.println(id);
                    found++;
                }
            }
            if (found == 0) out.println("no blocks in #" + tag.location());
        });
        // name <block id>: the block's name as the game shows it
        session.commands.put("name", (args, out) -> {
            Block block = BuiltInRegistries.BLOCK.getValue(Identifier.tryParse(args[0]));
            if (block == null) throw new IllegalArgumentException("no block " + args[0]);
            out.println(block.getName().getString());
        });
    }
}
