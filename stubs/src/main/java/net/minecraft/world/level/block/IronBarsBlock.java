// Stand-in for Minecraft's IronBarsBlock: joins bars, walls and solid blocks.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class IronBarsBlock extends CrossCollisionBlock {
    public IronBarsBlock(BlockBehaviour.Properties properties) {
        super(properties, 1, 1);
    }

    @Override
    protected boolean connectsTo(BlockState neighbour) {
        return neighbour.getBlock() instanceof IronBarsBlock || neighbour.getBlock() instanceof WallBlock
                || neighbour.isSolidRender();
    }
}
