// Stand-in for Minecraft's CollisionContext: only what relativeblocks calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    /** No entity: shapes are read as the game reads them in an empty context. */
    static CollisionContext empty() {
        return new CollisionContext() {
        };
    }

    /** Shapes read in this stand-in do not depend on the entity. */
    static CollisionContext of(Entity entity) {
        return new CollisionContext() {
        };
    }
}
