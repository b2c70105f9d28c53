package com.obtaren.mirror;

/**
 * Something TilesLayout can lay out as a tile: it is drawn at one of the predefined tile sizes.
 */
public interface XIVTileable {

	/**
	 * The predefined tile sizes, biggest first (TilesLayout steps down through them in this order).
	 * Each size is one of the nine SystemTile tiers: the width is the tier's drawing width and the
	 * height leaves 1/21 of the tile below the drawing (SystemTile.INNER_INSET_FACTOR).
	 */
	public enum SizeOption {
		SIZE_8(697, 274),
		SIZE_7(672, 244),
		SIZE_6(573, 214),
		SIZE_5(502, 194),
		SIZE_4(438, 176),
		SIZE_3(354, 152),
		SIZE_2(339, 130),
		SIZE_1(276, 110),
		SIZE_0(232, 96);

		private final int width;
		private final int height;

		private SizeOption(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		/**
		 * The SystemTile tier of this size: 0 for the smallest, values().length - 1 for the biggest.
		 */
		public int getIndex() {
			return values().length - ordinal() - 1;
		}

		/**
		 * @return true iff this size is bigger than the other one
		 */
		public boolean isBigger(SizeOption other) {
			return ordinal() < other.ordinal();
		}
	}

	/**
	 * @param so the size option the tiles are laid out with
	 * @param availableWidth the width a group may take
	 * @return the height this tile needs at that size
	 */
	public int getPreferredHeight(SizeOption so, int availableWidth);
}
