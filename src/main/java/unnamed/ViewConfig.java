/*
 * Holds fixed lookup values: applyOffset copies entry index of offsetTable into vec3 as x and z
 * with y set to 0, and getLevel maps 0 to 4 through levelMap, so getLevel(3) returns 8.
 * Out-of-range indices throw.
 */
package unnamed;

public final class ViewConfig {
	private static int scale;
	private static int distance;
	/** 10 structs of 2 ints (X & Z). */
	private static int[][] offsetTable;
	/** Level lookup table. */
	private static int[] levelMap;

	static {
		scale = 1;
		distance = 390175;
		offsetTable = new int[][]{{334233, 0}, {379453, -339476},
				{739246, -469238}, {379453, 339476}, {739246, 469238},
				{709099, 0}, {559677, -159908}, {778568, -159908},
				{559677, 159908}, {778568, 159908}};

		levelMap = new int[]{0, 1, 3, 8, 7};
	}

	public static int getDistance() {
		return distance;
	}

	public static void applyOffset(int index, Vec3 vec3) {
		vec3.set(offsetTable[index][0], 0, offsetTable[index][1]);
	}

	public static int getOffsetCount() {
		return offsetTable.length;
	}

	public static int getLevel(int index) {
		return levelMap[index];
	}

	public static int getBaseIndex() {
		return 0;
	}
}
