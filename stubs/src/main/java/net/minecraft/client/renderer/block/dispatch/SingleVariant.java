// Stand-in for Minecraft's SingleVariant (a block state model of one part), baked plainly from the state's shape.
package net.minecraft.client.renderer.block.dispatch;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.joml.Vector3fc;

import static net.minecraft.core.Direction.Axis.X;
import static net.minecraft.core.Direction.Axis.Y;

public record SingleVariant(Map<Direction, List<BakedQuad>> culled, List<BakedQuad> unculled, Material.Baked particle)
        implements BlockStateModel, BlockStateModelPart {

    /**
     * A quad for each face of each box of the state's shape (a full block: a cube of six quads), on a blank sprite
     * named <namespace>:block/<block path>. A face on the block's boundary is culled on that side. A box's quads are made once
     * per block and shared by every state whose shape has that box, as model parts are.
     */
    public static SingleVariant of(BlockState state, Map<List<Object>, List<BakedQuad>> made) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        Material.Baked material = material(Identifier.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath()));
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        List<BakedQuad> unculled = new ArrayList<>();
        for (AABB box : state.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO).toAabbs()) {
            List<Object> key = List.of(state.getBlock(), box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ);
            for (BakedQuad quad : made.computeIfAbsent(key, k -> boxQuads(box, material))) {
                Direction face = quad.direction();
                float edge = face.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1 : 0;
                if (coordinate(quad.position0(), face.getAxis()) == edge)
                    culled.computeIfAbsent(face, f -> new ArrayList<>()).add(quad);
                else
                    unculled.add(quad);
            }
        }
        return new SingleVariant(culled, unculled, material);
    }

    /** The missing model: a full cube on the sprite minecraft:missingno, each face culled on its side. */
    public static SingleVariant missing() {
        Material.Baked material = material(Identifier.withDefaultNamespace("missingno"));
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        for (BakedQuad quad : boxQuads(new AABB(0, 0, 0, 1, 1, 1), material)) culled.put(quad.direction(), List.of(quad));
        return new SingleVariant(culled, List.of(), material);
    }

    /** A model of no quads: only its particle sprite is drawn. */
    public static SingleVariant particleOnly(Identifier sprite) {
        return new SingleVariant(Map.of(), List.of(), material(sprite));
    }

    /** The whole of a sprite, as every stand-in model is painted. */
    private static Material.Baked material(Identifier sprite) {
        return new Material.Baked(new TextureAtlasSprite(sprite, 0, 1, 0, 1));
    }

    /** Six quads; u runs along x (z on east and west faces), v down the sides and along z on top and bottom. */
    private static List<BakedQuad> boxQuads(AABB box, Material.Baked material) {
        List<BakedQuad> quads = new ArrayList<>();
        for (Direction face : Direction.values()) {
            Direction.Axis axis = face.getAxis();
            boolean positive = face.getAxisDirection() == Direction.AxisDirection.POSITIVE;
            // corners go round the face counter-clockwise, seen from outside
            int[][] order = positive == (axis == Y) ? new int[][] {{0, 0}, {0, 1}, {1, 1}, {1, 0}}
                    : new int[][] {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
            Vector3f[] corners = new Vector3f[4];
            long[] uv = new long[4];
            for (int vertex = 0; vertex < 4; vertex++) {
                double along = positive ? 1 : 0, p = order[vertex][0], q = order[vertex][1];
                float x = (float) end(box.minX, box.maxX, axis == X ? along : p);
                float y = (float) end(box.minY, box.maxY, axis == Y ? along : axis == X ? p : q);
                float z = (float) end(box.minZ, box.maxZ, axis == Direction.Axis.Z ? along : q);
                corners[vertex] = new Vector3f(x, y, z);
                uv[vertex] = UVPair.pack(axis == X ? z : x, axis == Y ? z : 1 - y);
            }
            quads.add(new BakedQuad(corners[0], corners[1], corners[2], corners[3], uv[0], uv[1], uv[2], uv[3], face,
                    new BakedQuad.MaterialInfo(material.sprite(), -1)));
        }
        return quads;
    }

    /** The box's low or high end on an axis, for t 0 or 1. */
    private static double end(double low, double high, double t) {
        return t == 0 ? low : high;
    }

    private static float coordinate(Vector3fc position, Direction.Axis axis) {
        return axis == X ? position.x() : axis == Y ? position.y() : position.z();
    }

    @Override
    public void collectParts(RandomSource random, List<BlockStateModelPart> parts) {
        parts.add(this);
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable Direction face) {
        return face == null ? unculled : culled.getOrDefault(face, List.of());
    }

    @Override
    public boolean useAmbientOcclusion() {
        return true;
    }

    @Override
    public Material.Baked particleMaterial() {
        return particle;
    }

    @Override
    public int materialFlags() {
        return 0;
    }
}
