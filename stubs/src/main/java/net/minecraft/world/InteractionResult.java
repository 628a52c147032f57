// Stand-in for Minecraft's net.minecraft.world.InteractionResult (NeroPower build host; not the real class).
package net.minecraft.world;

/** The outcome of an interaction. */
public interface InteractionResult {
    Success SUCCESS = new Success();
    Success CONSUME = new Success();
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    default boolean consumesAction() { return false; }

    /** The action happened. */
    final class Success implements InteractionResult {
        @Override public boolean consumesAction() { return true; }
    }

    /** The action was refused. */
    final class Fail implements InteractionResult {
    }

    /** Nothing was done; let others try. */
    final class Pass implements InteractionResult {
    }

    /** The held item did nothing; try the empty-hand use. */
    final class TryEmptyHandInteraction implements InteractionResult {
    }
}
