package com.melvoria.relativeblocks.blocks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Method;
import java.lang.reflect.RecordComponent;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** The geometry rules of the client models: cut, fitTexture and multiply (private, so called by reflection). */
class ModelGeometryTest {

    @Test
    void cutKeepsTheHalfRefitsTexturesFreesPulledInFacesAndDropsSquashedOnes() throws Exception {
        // the east face of a full block, u along z, cut to the north half (z 0 to 0.5)
        Object side = call(VerticalSlabModel.class, "cut", quad(Direction.EAST, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1), Direction.NORTH);
        BakedQuad cut = (BakedQuad) part(side, 0);
        assertEquals(new Vector3f(1, 1, 0.5F), cut.position(2));
        assertEquals(0.5F, UVPair.unpackU(cut.packedUV(2)));
        assertEquals(false, part(side, 1));
        // the south face is pulled in onto z 0.5 and no longer culled
        Object south = call(VerticalSlabModel.class, "cut", quad(Direction.SOUTH, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1), Direction.NORTH);
        assertEquals(0.5F, ((BakedQuad) part(south, 0)).position(0).z());
        assertEquals(true, part(south, 1));
        // a side face wholly in the other half is squashed to nothing
        assertNull(call(VerticalSlabModel.class, "cut", quad(Direction.EAST, 1, 0, 0.75F, 1, 1, 0.75F, 1, 1, 1, 1, 0, 1), Direction.NORTH));
    }

    @Test
    void fitTextureSkipsCollinearCornersAndGivesUpWhenAllAre() throws Exception {
        // corners 0 and 1 coincide, so the fit comes from corners 0, 2 and 3: u = x on the face plane (x, z)
        BakedQuad repeated = quad(Direction.UP, 0, 1, 0, 0, 1, 0, 1, 1, 0, 1, 1, 1);
        assertArrayEquals(new float[] {0, 1, 0}, (float[]) call(VerticalSlabModel.class, "fitTexture", repeated, true), 1e-6F);
        BakedQuad line = quad(Direction.UP, 0, 1, 0, 0.5F, 1, 0, 1, 1, 0, 0.25F, 1, 0);
        assertNull(call(VerticalSlabModel.class, "fitTexture", line, true));
    }

    @Test
    void multiplyScalesEachChannelAndKeepsAlphaUnsigned() throws Exception {
        for (Class<?> model : new Class<?>[] {VerticalSlabModel.class, BlockClusterBakedModel.class}) {
            assertEquals(0xFF800000, call(model, "multiply", 0xFF808080, 0xFFFF0000));
            assertEquals(0x80646464, call(model, "multiply", 0x80C8C8C8, 0xFF808080));
        }
    }

    /** A quad from four corners x, y, z, with u = x (z on east and west faces) and v = z on top, 1 - y on sides. */
    private static BakedQuad quad(Direction face, float... c) {
        Vector3f[] corners = new Vector3f[4];
        long[] uv = new long[4];
        for (int i = 0; i < 4; i++) {
            corners[i] = new Vector3f(c[3 * i], c[3 * i + 1], c[3 * i + 2]);
            uv[i] = UVPair.pack(face.getAxis() == Direction.Axis.X ? corners[i].z : corners[i].x,
                    face.getAxis() == Direction.Axis.Y ? corners[i].z : 1 - corners[i].y);
        }
        return new BakedQuad(corners[0], corners[1], corners[2], corners[3], uv[0], uv[1], uv[2], uv[3], face,
                new BakedQuad.MaterialInfo(new TextureAtlasSprite(Identifier.withDefaultNamespace("block/test"), 0, 1, 0, 1), -1));
    }

    private static Object call(Class<?> owner, String name, Object... args) throws Exception {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Object part(Object record, int index) throws Exception {
        RecordComponent component = record.getClass().getRecordComponents()[index];
        component.getAccessor().setAccessible(true);
        return component.getAccessor().invoke(record);
    }
}
