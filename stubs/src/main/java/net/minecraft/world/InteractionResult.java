// Stand-in for Minecraft's InteractionResult: only what relativeblocks calls.
package net.minecraft.world;

public interface InteractionResult {
    /** The action happened; the client swings its arm. */
    Success SUCCESS = new Success(true);
    /** The action happened without a swing. */
    Success CONSUME = new Success(false);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    /** Asks the game to retry the click as an empty-hand interaction. */
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    default boolean consumesAction() {
        return false;
    }

    record Success(boolean swings) implements InteractionResult {
        @Override
        public boolean consumesAction() {
            return true;
        }
    }

    record Fail() implements InteractionResult {
    }

    record Pass() implements InteractionResult {
    }

    record TryEmptyHandInteraction() implements InteractionResult {
    }
}
