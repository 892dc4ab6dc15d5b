/*
 * Tests the static rules orthostats rely on. facingFor picks the facing from the clicked face, the
 * hit and the look. reachesOpenHalf decides whether a click on a placed orthostat reaches its
 * empty half. VerticalSlabs.addRecipes derives column recipes from slab recipes. No session is
 * needed except for the registered orthostat taken in the second test.
 */
package com.melvoria.relativeblocks.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The rules orthostats rest on: the facing a placement takes, the open half a click reaches, the slab row recipe. */
class VerticalSlabRulesTest {
    /**
     * Hits are given in world coordinates, so the local position is the hit minus this origin.
     */
    private static final BlockPos POS = new BlockPos(2, 1, 0);

    @Test
    void facingForTurnsToAClickedSideOrTakesTheHitsHalfAlongTheLook() {
        // A click on a side face gives the opposite facing: the east face gives WEST.
        assertEquals(Direction.WEST, VerticalSlabBlock.facingFor(Direction.EAST, new Vec3(3, 1.5, 0.2), POS, Direction.NORTH));
        // On a top or bottom face the look's axis decides. With a look along x, local x 0.7 gives
        // EAST and 0.3 gives WEST.
        assertEquals(Direction.EAST, VerticalSlabBlock.facingFor(Direction.UP, new Vec3(2.7, 1, 0.5), POS, Direction.WEST));
        assertEquals(Direction.WEST, VerticalSlabBlock.facingFor(Direction.DOWN, new Vec3(2.3, 1, 0.9), POS, Direction.EAST));
        // Because the look runs along z, the x of 0.9 is ignored, and a local z of exactly 0.5
        // yields SOUTH.
        assertEquals(Direction.SOUTH, VerticalSlabBlock.facingFor(Direction.UP, new Vec3(2.9, 1, 0.5), POS, Direction.SOUTH));
    }

    @Test
    void reachesOpenHalfOnTheOpenFaceNeverTheBackAndOnOtherFacesByTheHitsSide() {
        // A north-facing orthostat has its back on the north face, so its open half is the south
        // one.
        BlockState north = VerticalSlabs.all().iterator().next().defaultBlockState().setValue(VerticalSlabBlock.FACING, Direction.NORTH);
        assertTrue(VerticalSlabBlock.reachesOpenHalf(north, Direction.SOUTH, new Vec3(2.5, 1.5, 0.5), POS));
        assertFalse(VerticalSlabBlock.reachesOpenHalf(north, Direction.NORTH, new Vec3(2.5, 1.5, 0), POS));
        // A top-face hit at local z 0.8 falls in the open south half, while the east-face hit at z
        // 0.2 falls in the filled north half.
        assertTrue(VerticalSlabBlock.reachesOpenHalf(north, Direction.UP, new Vec3(2.5, 2, 0.8), POS));
        assertFalse(VerticalSlabBlock.reachesOpenHalf(north, Direction.EAST, new Vec3(3, 1.5, 0.2), POS));
    }

    @Test
    void onlyARowOfThreeOfOneIngredientGivesAColumnRecipeAndAnExistingOneIsKept() {
        ResourceKey<Recipe<?>> made = ResourceKey.create(Registries.RECIPE, Identifier.tryParse("relativeblocks:vertical_slab/minecraft/stone_slab"));
        // The source id is only minecraft:s. The new recipe's id comes from the result, a stone
        // slab, not from the source id.
        List<RecipeHolder<?>> column = VerticalSlabs.addRecipes(recipe("s", Map.of('#', Ingredient.of(Blocks.STONE)), "###"));
        assertEquals(List.of(made), column.stream().map(RecipeHolder::id).toList());
        ShapedRecipe recipe = (ShapedRecipe) column.get(0).value();
        // The derived pattern is one wide and three high, and ingredient 2, the bottom cell, is
        // the row's stone.
        assertEquals(List.of(1, 3, Ingredient.of(Blocks.STONE)), List.of(recipe.getWidth(), recipe.getHeight(), recipe.getIngredients().get(2).get()));
        Map<Character, Ingredient> two = Map.of('#', Ingredient.of(Blocks.STONE), 'o', Ingredient.of(Blocks.OAK_PLANKS));
        // A mixed row, a row of two, a pattern of two rows and a source whose id is already the
        // orthostat id each add nothing.
        assertEquals(List.of(), VerticalSlabs.addRecipes(recipe("s", two, "#o#")));
        assertEquals(List.of(), VerticalSlabs.addRecipes(recipe("s", two, "## ")));
        assertEquals(List.of(), VerticalSlabs.addRecipes(recipe("s", two, "###", "###")));
        assertEquals(List.of(), VerticalSlabs.addRecipes(recipe(made.identifier().toString(), two, "###")));
    }

    /**
     * Wraps one shaped recipe under the given id in the map addRecipes takes. The output is fixed
     * at six stone slabs.
     */
    private static Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> recipe(String id, Map<Character, Ingredient> key, String... rows) {
        ResourceKey<Recipe<?>> at = ResourceKey.create(Registries.RECIPE, Identifier.tryParse(id));
        return Map.of(at, new RecipeHolder<>(at, new ShapedRecipe(new Recipe.CommonInfo(true),
                new CraftingRecipe.CraftingBookInfo(CraftingBookCategory.BUILDING, ""), ShapedRecipePattern.of(key, rows),
                new ItemStackTemplate(Blocks.STONE_SLAB.asItem(), 6))));
    }
}
