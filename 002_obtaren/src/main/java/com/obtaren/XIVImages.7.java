package com.obtaren;
import java.awt.Component;
import java.awt.Point;

/**
 * Holds shared per-index offset tables as static Point arrays. Each table stays null until its
 * private init method runs on some instance, and every later run replaces the array for all
 * instances at once. Every table here has 120 entries, so one index can address any of them.
 */
public class XIVImages extends Component {

	/**
	 * Filled by initMachineViewOffsets. It must be filled before initMachineViewOffsets_Floor
	 * runs, because that method reads it entry by entry.
	 */
	public static Point[] machineViewsOffsets;
	/**
	 * Once initMachineViewOffsets_Floor finishes, each entry is a difference from the
	 * machineViewsOffsets entry at the same index, not a position in its own right.
	 */
	public static Point[] machineViewsOffsets_Floor;
	
	public static Point[] extraMessageOffsets;

	/**
	 * The first and last entries are both (66, 26), so walking indexes 0 to 119 ends where it
	 * started.
	 */
	public static Point[] machineCirclesOffsets;

	public static Point[] multiSattsViewOffsets;
	/**
	 * Filled together with multiSattsViewOffsets in one method, so either both are set or neither
	 * is.
	 */
	public static Point[] machineBaseToMultiSattOffsets;

	/**
	 * Fills both multi-satt tables in one call. Each has 120 entries, so the same index is valid
	 * in both.
	 */
	private void initMultiSattsViewOffsets() {
		// Unlike the circle and extra-message tables, this one does not close its loop: it starts
		// at (28, 20) and ends at (27, 23).
		multiSattsViewOffsets = new Point[] { new Point(28, 20),
				new Point(28, 22), new Point(29, 22), new Point(28, 24),
				new Point(29, 25), new Point(29, 25), new Point(29, 27),
				new Point(30, 27), new Point(30, 29), new Point(30, 27),
				new Point(30, 31), new Point(31, 31), new Point(31, 30),
				new Point(32, 31), new Point(31, 33), new Point(32, 33),
				new Point(32, 34), new Point(32, 35), new Point(33, 34),
				new Point(32, 36), new Point(33, 36), new Point(32, 36),
				new Point(32, 36), new Point(31, 36), new Point(32, 36),
				new Point(31, 37), new Point(31, 37), new Point(31, 36),
				new Point(31, 37), new Point(31, 38), new Point(31, 37),
				new Point(30, 37), new Point(31, 37), new Point(31, 37),
				new Point(30, 37), new Point(30, 36), new Point(30, 36),
				new Point(30, 36), new Point(29, 36), new Point(30, 36),
				new Point(30, 35), new Point(30, 36), new Point(30, 36),
				new Point(30, 34), new Point(30, 34), new Point(30, 33),
				new Point(29, 33), new Point(29, 31), new Point(28, 31),
				new Point(28, 31), new Point(29, 30), new Point(28, 29),
				new Point(28, 27), new Point(28, 28), new Point(27, 26),
				new Point(28, 25), new Point(28, 25), new Point(27, 23),
				new Point(27, 26), new Point(27, 24), new Point(27, 22),
				new Point(26, 21), new Point(26, 19), new Point(25, 20),
				new Point(26, 20), new Point(25, 18), new Point(25, 18),
				new Point(25, 15), new Point(25, 18), new Point(25, 16),
				new Point(25, 16), new Point(25, 15), new Point(24, 16),
				new Point(25, 17), new Point(25, 14), new Point(25, 15),
				new Point(24, 15), new Point(23, 15), new Point(23, 14),
				new Point(22, 13), new Point(24, 13), new Point(22, 13),
				new Point(22, 14), new Point(24, 12), new Point(23, 13),
				new Point(24, 13), new Point(24, 13), new Point(21, 14),
				new Point(22, 12), new Point(22, 12), new Point(22, 12),
				new Point(22, 12), new Point(21, 13), new Point(20, 13),
				new Point(23, 13), new Point(21, 14), new Point(21, 13),
				new Point(22, 12), new Point(23, 15), new Point(22, 13),
				new Point(24, 13), new Point(25, 14), new Point(23, 14),
				new Point(24, 13), new Point(25, 15), new Point(24, 15),
				new Point(24, 15), new Point(25, 15), new Point(24, 15),
				new Point(25, 15), new Point(26, 16), new Point(26, 18),
				new Point(26, 17), new Point(27, 15), new Point(27, 19),
				new Point(27, 19), new Point(27, 20), new Point(27, 20),
				new Point(27, 18), new Point(27, 23) };

		// The x values change sign abruptly while y runs on smoothly. Index 30 is (-74, 41) and
		// index 31 is (76, 41). Index 89 is (36, -11) and index 90 is (-36, -11). Inserting or
		// removing an entry moves both jumps to other indexes.
		machineBaseToMultiSattOffsets = new Point[] { new Point(-60, 0),
				new Point(-62, 1), new Point(-63, 2), new Point(-64, 3),
				new Point(-66, 3), new Point(-68, 4), new Point(-69, 6),
				new Point(-71, 6), new Point(-72, 8), new Point(-73, 8),
				new Point(-75, 10), new Point(-76, 11), new Point(-78, 13),
				new Point(-79, 14), new Point(-80, 15), new Point(-80, 17),
				new Point(-82, 18), new Point(-82, 20), new Point(-83, 22),
				new Point(-83, 24), new Point(-83, 25), new Point(-84, 27),
				new Point(-83, 29), new Point(-83, 31), new Point(-82, 33),
				new Point(-81, 35), new Point(-80, 36), new Point(-78, 38),
				new Point(-77, 39), new Point(-75, 41), new Point(-74, 41),
				new Point(76, 41), new Point(78, 39), new Point(80, 38),
				new Point(81, 36), new Point(82, 35), new Point(83, 33),
				new Point(83, 31), new Point(84, 29), new Point(85, 27),
				new Point(84, 25), new Point(84, 24), new Point(84, 22),
				new Point(83, 20), new Point(83, 18), new Point(81, 17),
				new Point(81, 15), new Point(79, 14), new Point(78, 13),
				new Point(77, 11), new Point(76, 10), new Point(74, 8),
				new Point(73, 8), new Point(71, 6), new Point(70, 6),
				new Point(69, 4), new Point(67, 3), new Point(65, 3),
				new Point(64, 2), new Point(62, 1), new Point(60, 0),
				new Point(59, -1), new Point(58, -1), new Point(57, -1),
				new Point(56, -2), new Point(54, -3), new Point(53, -3),
				new Point(52, -4), new Point(50, -4), new Point(49, -5),
				new Point(48, -6), new Point(48, -6), new Point(47, -6),
				new Point(46, -6), new Point(45, -6), new Point(44, -6),
				new Point(43, -7), new Point(43, -7), new Point(42, -8),
				new Point(41, -8), new Point(41, -8), new Point(40, -9),
				new Point(40, -8), new Point(39, -9), new Point(39, -9),
				new Point(38, -9), new Point(38, -10), new Point(37, -10),
				new Point(37, -10), new Point(36, -11), new Point(-36, -11),
				new Point(-36, -11), new Point(-36, -10), new Point(-36, -10),
				new Point(-36, -10), new Point(-37, -9), new Point(-38, -9),
				new Point(-38, -9), new Point(-39, -8), new Point(-39, -9),
				new Point(-40, -8), new Point(-41, -8), new Point(-41, -8),
				new Point(-42, -7), new Point(-43, -7), new Point(-43, -6),
				new Point(-44, -6), new Point(-45, -6), new Point(-46, -6),
				new Point(-47, -6), new Point(-48, -6), new Point(-49, -5),
				new Point(-50, -4), new Point(-51, -4), new Point(-52, -3),
				new Point(-53, -3), new Point(-55, -2), new Point(-55, -1),
				new Point(-57, -1), new Point(-58, -1) };

	}

	/**
	 * Fills a single 120-entry table. The entry at index 119 repeats the one at index 0.
	 */
	private void initMachineCirclesOffsets() {
		machineCirclesOffsets = new Point[] { new Point(66, 26),
				new Point(67, 28), new Point(69, 29), new Point(70, 29),
				new Point(72, 30), new Point(73, 32), new Point(74, 33),
				new Point(76, 34), new Point(77, 35), new Point(79, 36),
				new Point(80, 37), new Point(82, 38), new Point(82, 39),
				new Point(84, 41), new Point(84, 43), new Point(85, 43),
				new Point(86, 45), new Point(86, 46), new Point(86, 47),
				new Point(88, 49), new Point(87, 50), new Point(87, 50),
				new Point(87, 52), new Point(87, 53), new Point(86, 54),
				new Point(85, 54), new Point(84, 55), new Point(83, 55),
				new Point(82, 55), new Point(81, 56), new Point(79, 56),
				new Point(77, 56), new Point(75, 55), new Point(74, 55),
				new Point(75, 55), new Point(76, 54), new Point(77, 54),
				new Point(77, 53), new Point(78, 52), new Point(78, 50),
				new Point(79, 49), new Point(78, 49), new Point(78, 47),
				new Point(78, 46), new Point(78, 45), new Point(77, 43),
				new Point(76, 43), new Point(76, 40), new Point(75, 39),
				new Point(74, 38), new Point(74, 37), new Point(73, 36),
				new Point(71, 35), new Point(70, 34), new Point(69, 33),
				new Point(68, 32), new Point(67, 30), new Point(66, 29),
				new Point(64, 29), new Point(63, 28), new Point(62, 26),
				new Point(60, 26), new Point(59, 25), new Point(58, 24),
				new Point(57, 24), new Point(56, 23), new Point(54, 22),
				new Point(53, 21), new Point(53, 21), new Point(51, 20),
				new Point(51, 20), new Point(49, 20), new Point(48, 19),
				new Point(48, 18), new Point(47, 18), new Point(46, 18),
				new Point(46, 18), new Point(45, 17), new Point(44, 17),
				new Point(42, 17), new Point(42, 17), new Point(42, 17),
				new Point(42, 16), new Point(41, 16), new Point(40, 16),
				new Point(40, 16), new Point(39, 16), new Point(38, 16),
				new Point(39, 16), new Point(39, 15), new Point(40, 16),
				new Point(40, 15), new Point(40, 16), new Point(41, 16),
				new Point(41, 16), new Point(42, 16), new Point(42, 16),
				new Point(43, 16), new Point(44, 16), new Point(44, 17),
				new Point(44, 17), new Point(46, 17), new Point(46, 17),
				new Point(47, 17), new Point(48, 18), new Point(49, 18),
				new Point(50, 18), new Point(51, 18), new Point(52, 19),
				new Point(52, 20), new Point(54, 20), new Point(54, 20),
				new Point(56, 21), new Point(57, 21), new Point(58, 22),
				new Point(59, 23), new Point(61, 24), new Point(62, 24),
				new Point(63, 25), new Point(64, 26), new Point(66, 26) };

	}

	/**
	 * Must run before initMachineViewOffsets_Floor. Editing any value here also changes the
	 * matching floor result, because floor entries are stored as differences from these.
	 */
	private void initMachineViewOffsets() {

		// 120 entries. The entry at index i is subtracted from machineViewsOffsets_Floor[i].
		machineViewsOffsets = new Point[] { new Point(101, 85),
				new Point(103, 88), new Point(104, 90), new Point(107, 93),
				new Point(108, 97), new Point(109, 99), new Point(112, 101),
				new Point(113, 106), new Point(116, 108), new Point(117, 111),
				new Point(119, 115), new Point(120, 118), new Point(122, 122),
				new Point(123, 124), new Point(125, 126), new Point(127, 126),
				new Point(127, 127), new Point(128, 128), new Point(129, 128),
				new Point(130, 129), new Point(131, 130), new Point(132, 131),
				new Point(132, 132), new Point(133, 131), new Point(133, 132),
				new Point(133, 133), new Point(132, 134), new Point(134, 136),
				new Point(134, 137), new Point(134, 138), new Point(134, 135),
				new Point(133, 135), new Point(132, 138), new Point(133, 133),
				new Point(132, 135), new Point(130, 136), new Point(129, 134),
				new Point(129, 132), new Point(128, 134), new Point(127, 135),
				new Point(127, 130), new Point(125, 129), new Point(123, 128),
				new Point(122, 128), new Point(122, 127), new Point(121, 126),
				new Point(119, 126), new Point(117, 124), new Point(116, 122),
				new Point(113, 118), new Point(114, 115), new Point(111, 112),
				new Point(110, 108), new Point(108, 105), new Point(106, 102),
				new Point(104, 100), new Point(103, 97), new Point(101, 93),
				new Point(99, 90), new Point(98, 88), new Point(97, 85),
				new Point(95, 83), new Point(94, 81), new Point(92, 78),
				new Point(91, 76), new Point(90, 74), new Point(88, 72),
				new Point(87, 71), new Point(87, 70), new Point(87, 70),
				new Point(84, 69), new Point(83, 69), new Point(82, 68),
				new Point(81, 67), new Point(81, 67), new Point(80, 66),
				new Point(79, 66), new Point(78, 65), new Point(79, 65),
				new Point(77, 64), new Point(77, 64), new Point(78, 64),
				new Point(76, 64), new Point(76, 63), new Point(75, 63),
				new Point(75, 63), new Point(75, 63), new Point(76, 63),
				new Point(74, 62), new Point(75, 63), new Point(74, 63),
				new Point(75, 63), new Point(75, 62), new Point(74, 63),
				new Point(75, 63), new Point(75, 63), new Point(76, 63),
				new Point(76, 63), new Point(77, 64), new Point(77, 64),
				new Point(78, 64), new Point(78, 64), new Point(79, 65),
				new Point(80, 65), new Point(80, 66), new Point(81, 66),
				new Point(83, 67), new Point(83, 67), new Point(85, 68),
				new Point(85, 69), new Point(87, 69), new Point(89, 70),
				new Point(89, 70), new Point(90, 71), new Point(92, 73),
				new Point(93, 74), new Point(95, 76), new Point(96, 78),
				new Point(97, 81), new Point(100, 83) };

	}

	/**
	 * Builds the floor table as absolute points, then rewrites each one as its difference from
	 * machineViewsOffsets at the same index. For index 0, (97, 95) minus (101, 85) gives (-4, 10).
	 * For index 1, (99, 97) minus (103, 88) gives (-4, 9).
	 */
	private void initMachineViewOffsets_Floor() {
		// The loop below would also fail on a null array. Checking here first means the exception
		// message names the required call order.
		if (machineViewsOffsets == null) {
			throw new NullPointerException("machineViewsOffsets must be "
					+ "initilized before machineViewsOffsets_Floor");
		}
		// Typed in the same space as machineViewsOffsets, so the values only make sense before the
		// subtraction below. This array must not be longer than machineViewsOffsets, or the loop
		// throws ArrayIndexOutOfBoundsException. Both have 120 entries.
		machineViewsOffsets_Floor = new Point[] { new Point(97, 95),
				new Point(99, 97), new Point(100, 101), new Point(103, 104),
				new Point(104, 108), new Point(105, 110), new Point(107, 113),
				new Point(108, 118), new Point(112, 121), new Point(113, 124),
				new Point(114, 128), new Point(117, 132), new Point(119, 136),
				new Point(119, 139), new Point(122, 141), new Point(123, 141),
				new Point(124, 143), new Point(125, 145), new Point(127, 145),
				new Point(127, 146), new Point(128, 147), new Point(129, 148),
				new Point(130, 150), new Point(131, 150), new Point(131, 151),
				new Point(132, 153), new Point(132, 153), new Point(134, 156),
				new Point(135, 156), new Point(134, 158), new Point(135, 154),
				new Point(135, 155), new Point(135, 157), new Point(137, 152),
				new Point(136, 154), new Point(134, 155), new Point(134, 153),
				new Point(134, 151), new Point(135, 152), new Point(133, 152),
				new Point(133, 147), new Point(132, 146), new Point(130, 146),
				new Point(129, 145), new Point(129, 143), new Point(128, 141),
				new Point(126, 140), new Point(124, 139), new Point(123, 136),
				new Point(121, 132), new Point(121, 128), new Point(119, 125),
				new Point(117, 122), new Point(116, 117), new Point(114, 115),
				new Point(111, 111), new Point(110, 107), new Point(108, 105),
				new Point(106, 101), new Point(105, 97), new Point(103, 95),
				new Point(101, 92), new Point(100, 90), new Point(98, 87),
				new Point(97, 84), new Point(95, 82), new Point(93, 80),
				new Point(92, 79), new Point(91, 78), new Point(91, 77),
				new Point(88, 76), new Point(87, 76), new Point(86, 75),
				new Point(85, 75), new Point(84, 74), new Point(83, 73),
				new Point(83, 73), new Point(81, 72), new Point(82, 71),
				new Point(80, 70), new Point(79, 71), new Point(80, 70),
				new Point(78, 70), new Point(78, 69), new Point(77, 69),
				new Point(77, 69), new Point(76, 69), new Point(77, 69),
				new Point(76, 69), new Point(76, 69), new Point(75, 69),
				new Point(76, 69), new Point(75, 69), new Point(75, 70),
				new Point(75, 70), new Point(75, 70), new Point(76, 70),
				new Point(77, 70), new Point(77, 71), new Point(77, 70),
				new Point(78, 71), new Point(78, 71), new Point(78, 71),
				new Point(79, 72), new Point(79, 73), new Point(80, 73),
				new Point(81, 74), new Point(82, 75), new Point(83, 75),
				new Point(84, 76), new Point(85, 76), new Point(87, 77),
				new Point(87, 78), new Point(88, 79), new Point(90, 81),
				new Point(90, 82), new Point(92, 84), new Point(93, 87),
				new Point(94, 90), new Point(97, 92) };
		// make each floor point relative to the matching machine view offset
		for (int i = 0; i < machineViewsOffsets_Floor.length; i++) {
			// translate changes each Point in place. That only touches Points this method just
			// created, and machineViewsOffsets is only read. A second call starts again from the
			// literals, so the subtraction is never applied twice.
			machineViewsOffsets_Floor[i].translate(-machineViewsOffsets[i].x,
					-machineViewsOffsets[i].y);
		}
	}

	/**
	 * Fills a single 120-entry table. The first and last entries are both (-17, 32), so the
	 * sequence closes on itself.
	 */
	private void initExtraMessageOffsets() {
		extraMessageOffsets = new Point[] { new Point(-17, 32),
				new Point(-18, 33), new Point(-19, 34), new Point(-19, 35),
				new Point(-19, 36), new Point(-20, 36), new Point(-19, 37),
				new Point(-20, 37), new Point(-19, 38), new Point(-19, 38),
				new Point(-19, 39), new Point(-19, 40), new Point(-18, 41),
				new Point(-19, 40), new Point(-18, 41), new Point(-17, 44),
				new Point(-17, 45), new Point(-17, 46), new Point(-16, 47),
				new Point(-16, 48), new Point(-15, 50), new Point(-14, 51),
				new Point(-12, 52), new Point(-11, 53), new Point(-10, 54),
				new Point(-8, 55), new Point(-6, 56), new Point(-4, 57),
				new Point(-3, 57), new Point(-1, 57), new Point(1, 57),
				new Point(3, 57), new Point(5, 57), new Point(7, 57),
				new Point(9, 56), new Point(10, 55), new Point(12, 54),
				new Point(13, 52), new Point(14, 51), new Point(15, 50),
				new Point(16, 50), new Point(18, 47), new Point(18, 47),
				new Point(18, 45), new Point(19, 44), new Point(20, 43),
				new Point(20, 41), new Point(20, 41), new Point(21, 40),
				new Point(21, 39), new Point(21, 39), new Point(22, 38),
				new Point(23, 38), new Point(23, 38), new Point(24, 38),
				new Point(23, 37), new Point(23, 37), new Point(23, 36),
				new Point(23, 35), new Point(22, 34), new Point(22, 33),
				new Point(21, 32), new Point(20, 31), new Point(19, 30),
				new Point(19, 28), new Point(18, 28), new Point(17, 27),
				new Point(17, 27), new Point(15, 25), new Point(15, 25),
				new Point(14, 24), new Point(14, 23), new Point(14, 23),
				new Point(12, 23), new Point(11, 22), new Point(11, 21),
				new Point(10, 21), new Point(9, 21), new Point(9, 21),
				new Point(9, 20), new Point(8, 20), new Point(7, 20),
				new Point(6, 21), new Point(6, 21), new Point(5, 21),
				new Point(5, 22), new Point(4, 21), new Point(4, 21),
				new Point(3, 22), new Point(2, 22), new Point(1, 22),
				new Point(0, 22), new Point(0, 22), new Point(-2, 22),
				new Point(-1, 21), new Point(-2, 22), new Point(-3, 21),
				new Point(-3, 21), new Point(-5, 21), new Point(-5, 21),
				new Point(-5, 20), new Point(-6, 20), new Point(-6, 21),
				new Point(-7, 21), new Point(-7, 21), new Point(-8, 21),
				new Point(-9, 22), new Point(-9, 22), new Point(-10, 22),
				new Point(-10, 23), new Point(-12, 23), new Point(-11, 24),
				new Point(-13, 25), new Point(-13, 26), new Point(-14, 26),
				new Point(-14, 27), new Point(-15, 27), new Point(-16, 29),
				new Point(-17, 30), new Point(-17, 31), new Point(-17, 32) };
	}
}
