/*
 * Holds the constant rows ZennoraAdView picks from for translate and scale swaps. Each row is read
 * by position, so the column order and row lengths described below must hold.
 */
package unnamed;

/**
 * Rows that ZennoraAdView picks at random for its translate and scale animations. Positions and
 * pivots are fractions of the view's own size.
 */
public class AnimationValues {
	/**
	 * Rows of 8: the out-animation's from X, to X, from Y, to Y, then the in-animation's four.
	 */
	public static final float[][] translateValues = {
		{0f, -1f, 0f, 0f, 1f, 0f, 0f, 0f}, // out to the left, in from the right
		{0f, 1f, 0f, 0f, -1f, 0f, 0f, 0f}, // out to the right, in from the left
		{0f, 0f, 0f, -1f, 0f, 0f, 1f, 0f}, // out at the top, in from the bottom
	};
	/**
	 * Rows of 6: from and to X scale, from and to Y scale, pivot X, pivot Y.
	 */
	public static final float[][] scaleOutValues = {
		{1f, 0f, 1f, 0f, 0.5f, 0.5f}, // shrink to the center
		{1f, 0f, 1f, 1f, 0f, 0.5f}, // fold to the left edge
	};
	/**
	 * Uses the same six columns as scaleOutValues; each row starts at scale 0 on at least one axis
	 * and ends at full size on both.
	 */
	public static final float[][] scaleInValues = {
		{0f, 1f, 0f, 1f, 0.5f, 0.5f}, // grow from the center
		{0f, 1f, 1f, 1f, 1f, 0.5f}, // unfold from the right edge
	};
}
