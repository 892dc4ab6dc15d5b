package com.melvoria.relativeblocks.blocks;

import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableQuadView;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.ShadeMode;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The baked model for cluster blocks. Draws the models of the held blocks,
 * each offset from the cluster block's own origin through the emitter's
 * transform stack.
 */
public class BlockClusterBakedModel implements BlockStateModel {
	/** Fallback model, used when no cluster render data is available. */
	private final BlockStateModel wrapped;

	public BlockClusterBakedModel(BlockStateModel base) {
		wrapped = base;
	}

	// Members are emitted through emitQuads instead of as parts.
	@Override public void collectParts(RandomSource random, List<BlockStateModelPart> parts) {
	}

	@Override public Material.Baked particleMaterial() {
		return wrapped.particleMaterial();
	}

	@Override public Material.Baked particleMaterial(BlockAndTintGetter blockView, BlockPos pos, BlockState state) {
		// Members are tried in cell order, so the lowest occupied index supplies the particles.
		// With no data or no members, the wrapped model's material is used.
		if (blockView.getBlockEntityRenderData(pos) instanceof BlockClusterBlockEntity.RenderData data) {
			// the first held member supplies the particles
			for (BlockState member : data.cells()) {
				if (member != null)
					return Minecraft.getInstance().getModelManager().getBlockStateModelSet()
						.get(member).particleMaterial(blockView, pos, member);
			}
		}
		return particleMaterial();
	}

	@Override public int materialFlags() {
		return wrapped.materialFlags();
	}

	// The flags of all held members' models combined.
	@Override public int materialFlags(BlockAndTintGetter blockView, BlockPos pos, BlockState state, RandomSource random) {
		// Flags are OR-ed across members, so an empty cluster with render data returns 0, not the
		// wrapped model's flags.
		if (blockView.getBlockEntityRenderData(pos) instanceof BlockClusterBlockEntity.RenderData data) {
			BlockStateModelSet models = Minecraft.getInstance().getModelManager().getBlockStateModelSet();
			int flags = 0;
			for (BlockState member : data.cells()) {
				if (member != null)
					flags |= models.get(member).materialFlags(blockView, pos, member, random);
			}
			return flags;
		}
		return materialFlags();
	}

	/**
	 * Draws nothing when the position has no cluster render data; the wrapped model is never
	 * emitted here. Each member's own model is drawn at the cluster's position, shifted by its
	 * cell offset.
	 */
	@Override public void emitQuads(QuadEmitter emitter, BlockAndTintGetter blockView, BlockPos pos, BlockState state, RandomSource random, Predicate<Direction> cullTest) {
		if (!(blockView.getBlockEntityRenderData(pos) instanceof BlockClusterBlockEntity.RenderData data))
			return;
		Minecraft client = Minecraft.getInstance();
		BlockColors blockColors = client.getBlockColors();
		// While a member is being broken, only that member is drawn.
		int only = ClusterMemberFocus.damagedCell(pos);
		// When a cell is being broken, every other cell is skipped; a negative focus draws all
		// occupied cells.
		for (int cell = 0; cell < BlockClusterBlockEntity.CELL_COUNT; cell++) {
			BlockState member = data.cells()[cell];
			if (member == null || (only >= 0 && cell != only))
				continue;
			float dx = (float) BlockClusterBlockEntity.cellOffsetX(data.layout(), cell);
			float dy = (float) BlockClusterBlockEntity.cellOffsetY(data.layout(), cell);
			float dz = (float) BlockClusterBlockEntity.cellOffsetZ(data.layout(), cell);
			BlockStateModel memberModel = client.getModelManager().getBlockStateModelSet().get(member);
			// One light value is taken for the member's state at the cluster's position and set on
			// all four corners of every quad.
			int memberLight = LightCoordsUtil.getLightCoords(LightCoordsUtil.BrightnessGetter.DEFAULT, blockView, member, pos);
			if (BarrierLayout.lays(data, member)) {
				// Barrier members are drawn from their built pieces: each quad is
				// moved by its piece and its texture refitted to the new corners.
				for (BarrierShapes.Piece piece : BarrierShapes.build(blockView, pos, data, cell, random)) {
					for (BakedQuad baked : piece.quads()) {
						emitter.fromBakedQuad(baked);
						// Moved quads no longer sit on a block face, so they carry no cull face
						// and are never dropped by face culling.
						emitter.cullFace(null);
						emitter.shadeMode(ShadeMode.VANILLA);
						// the texture mapping is read before the corners are moved
						float[] uFit = fitTexture(emitter, baked.direction(), true);
						float[] vFit = fitTexture(emitter, baked.direction(), false);
						// The fit above was taken from the unmoved corners; the UVs are then
						// evaluated at paintAt, which takes the moved coordinate only along the
						// run axis. For a piece running along X, a corner moved from (0.2, y, 0.5)
						// to (0.4, y, 0.7) is painted at (0.4, y, 0.5).
						float[][] paintAt = new float[4][];
						for (int vertex = 0; vertex < 4; vertex++) {
							float x = emitter.x(vertex), y = emitter.y(vertex), z = emitter.z(vertex);
							// the texture is painted at the moved position only along the piece's run
							float movedX = piece.x(x), movedZ = piece.z(z);
							paintAt[vertex] = new float[] { piece.runs() == Direction.Axis.X ? movedX : x, y, piece.runs() == Direction.Axis.Z ? movedZ : z };
							emitter.pos(vertex, movedX, y, movedZ);
						}
						repaint(emitter, baked, uFit, vFit, paintAt);
						emitter.nominalFace(baked.direction());
						emitter.lightmap(memberLight, memberLight, memberLight, memberLight);
						bakeTint(emitter, blockColors, member, blockView, pos);
						emitter.emit();
					}
				}
				// Barrier members bypass the offset transform below, so dx, dy and dz are never
				// applied to them.
				continue;
			}
			// Push offset, lighting and tinting onto the stack, emit the member's
			// quads through it, pop.
			emitter.pushTransform(quad -> {
				for (int i = 0; i < 4; i++) {
					quad.pos(i, quad.x(i) + dx, quad.y(i) + dy, quad.z(i) + dz);
				}
				quad.nominalFace(quad.lightFace());
				quad.shadeMode(ShadeMode.VANILLA);
				quad.lightmap(memberLight, memberLight, memberLight, memberLight);
				// the tint is baked into the vertex colours against the cluster's position
				bakeTint(quad, blockColors, member, blockView, pos);
				// Returning true keeps every quad; the transform only edits quads and never
				// filters them.
				return true;
			});
			// cullTest is passed through unchanged, so the member's faces are culled as if it
			// filled the cluster's block.
			memberModel.emitQuads(emitter, blockView, pos, member, random, cullTest);
			// Each push is paired with this pop inside the loop; otherwise the offsets of earlier
			// members would stack onto later ones.
			emitter.popTransform();
		}
	}

	/**
	 * Fits the affine mapping {@code t = a + b*p + c*q} of a texture coordinate
	 * over the quad's face plane from three of its corners.
	 *
	 * @return {@code {a, b, c}}, or null if every corner triple is degenerate
	 */
	@Nullable
	private static float[] fitTexture(QuadEmitter emitter, Direction face, boolean u) {
		// The four corner triples are tried in order. The first one whose in-plane points are not
		// collinear gives the fit.
		int[][] tries = { { 0, 1, 2 }, { 0, 1, 3 }, { 0, 2, 3 }, { 1, 2, 3 } };
		for (int[] corners : tries) {
			double[][] rows = new double[3][];
			double[] values = new double[3];
			for (int row = 0; row < 3; row++) {
				int vertex = corners[row];
				double[] plane = inPlane(emitter.x(vertex), emitter.y(vertex), emitter.z(vertex), face);
				rows[row] = new double[] { 1, plane[0], plane[1] };
				values[row] = u ? emitter.u(vertex) : emitter.v(vertex);
			}
			double det = determinant(rows);
			// A near-zero determinant means the three in-plane points lie on a line and cannot fix
			// all of a, b and c.
			if (Math.abs(det) < 1e-9)
				continue; // these corners are collinear - try another triple
			// Cramer's rule
			float[] fit = new float[3];
			for (int column = 0; column < 3; column++) {
				double[][] swapped = new double[3][];
				for (int row = 0; row < 3; row++) {
					swapped[row] = rows[row].clone();
					swapped[row][column] = values[row];
				}
				// Column k of the system is replaced by the texture values. Column 0 gives a, 1
				// gives b and 2 gives c. Corners (0,0)->0, (1,0)->1 and (0,1)->0 give {0, 1, 0}.
				fit[column] = (float) (determinant(swapped) / det);
			}
			return fit;
		}
		return null;
	}

	/** The two coordinates spanning a face's plane. */
	private static double[] inPlane(float x, float y, float z, Direction face) {
		// The coordinate along the face's normal is dropped. It is constant across an axis-aligned
		// face.
		return switch (face.getAxis()) {
			case X -> new double[] { y, z };
			case Y -> new double[] { x, z };
			case Z -> new double[] { x, y };
		};
	}

	private static double determinant(double[][] m) {
		return m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1])
			- m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
			+ m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
	}

	private static void repaint(QuadEmitter emitter, BakedQuad quad, @Nullable float[] uFit, @Nullable float[] vFit, float[][] paintAt) {
		if (uFit == null || vFit == null)
			return; // no usable fit: the quad keeps its original UVs
		TextureAtlasSprite sprite = quad.materialInfo().sprite();
		for (int vertex = 0; vertex < 4; vertex++) {
			float[] at = paintAt[vertex];
			double[] plane = inPlane(at[0], at[1], at[2], quad.direction());
			float u = (float) (uFit[0] + uFit[1] * plane[0] + uFit[2] * plane[1]);
			float v = (float) (vFit[0] + vFit[1] * plane[0] + vFit[2] * plane[1]);
			// Stay within the sprite: a UV outside it would sample a neighbouring
			// sprite on the atlas.
			u = Math.max(sprite.getU0(), Math.min(sprite.getU1(), u));
			v = Math.max(sprite.getV0(), Math.min(sprite.getV1(), v));
			emitter.uv(vertex, u, v);
		}
	}

	private static void bakeTint(MutableQuadView quad, BlockColors blockColors, BlockState member, BlockAndTintGetter blockView, BlockPos pos) {
		int tintIndex = quad.tintIndex();
		if (tintIndex == -1)
			return;
		BlockTintSource source = blockColors.getTintSource(member, tintIndex);
		if (source == null)
			return;
		// Forcing full alpha keeps the multiply from changing vertex alpha: a*255/255 = a.
		int tint = 0xFF000000 | source.colorInWorld(member, blockView, pos);
		for (int vertex = 0; vertex < 4; vertex++)
			quad.color(vertex, multiply(quad.color(vertex), tint));
		// The tint is now in the vertex colours. Clearing the index stops it from being applied a
		// second time.
		quad.tintIndex(-1);
	}

	/** Per-channel multiplication of two ARGB colours. */
	private static int multiply(int a, int b) {
		// Alpha uses an unsigned shift, so a set top bit is not sign-extended; the other channels
		// are masked. 0xFF808080 * 0xFFFF0000 gives 0xFF800000.
		int alpha = ((a >>> 24) * (b >>> 24)) / 255;
		int red = (((a >> 16) & 0xFF) * ((b >> 16) & 0xFF)) / 255;
		int green = (((a >> 8) & 0xFF) * ((b >> 8) & 0xFF)) / 255;
		int blue = ((a & 0xFF) * (b & 0xFF)) / 255;
		return (alpha << 24) | (red << 16) | (green << 8) | blue;
	}
}
