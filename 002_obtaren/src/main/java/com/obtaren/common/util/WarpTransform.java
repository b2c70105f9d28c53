package com.obtaren.common.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * Warps an image onto a quadrilateral with a perspective (projective) transform, e.g. to lay a
 * text image onto a surface seen in 3D. The source corners top-left, top-right, bottom-right and
 * bottom-left go to the four given points; the result is sized to reach the right-most and lowest
 * point, and pixels outside the quadrilateral are transparent.
 */
public class WarpTransform {

	private WarpTransform() {
	}

	/**
	 * Runs one small warp, so that the first real warp (painted on the GUI thread) does not pay
	 * for loading and compiling the code.
	 */
	public static void warmUp() {
		BufferedImage image = new BufferedImage(16, 8, BufferedImage.TYPE_INT_ARGB);
		createWarpedImage(image, new Point(2, 0), new Point(14, 1), new Point(15, 8), new Point(0, 7));
	}

	public static Image createWarpedImage(Image source, Point topLeft, Point topRight, Point bottomRight, Point bottomLeft) {
		BufferedImage src = toBufferedImage(source);
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();

		int width = Math.max(Math.max(topLeft.x, topRight.x), Math.max(bottomRight.x, bottomLeft.x)) + 1;
		int height = Math.max(Math.max(topLeft.y, topRight.y), Math.max(bottomRight.y, bottomLeft.y)) + 1;
		BufferedImage result = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);

		// inverse of the unit square -> quadrilateral mapping, to find the source of each pixel
		double[] inverse = invert(squareToQuad(topLeft, topRight, bottomRight, bottomLeft));
		if (inverse == null) {
			return result; // the points lie on a line: nothing to show
		}
		for (int y = 0; y < result.getHeight(); y++) {
			for (int x = 0; x < result.getWidth(); x++) {
				double px = x + 0.5;
				double py = y + 0.5;
				double w = inverse[6] * px + inverse[7] * py + inverse[8];
				double u = (inverse[0] * px + inverse[1] * py + inverse[2]) / w;
				double v = (inverse[3] * px + inverse[4] * py + inverse[5]) / w;
				if (u < 0 || u >= 1 || v < 0 || v >= 1) {
					continue;
				}
				result.setRGB(x, y, sampleBilinear(src, u * srcWidth - 0.5, v * srcHeight - 0.5));
			}
		}
		return result;
	}

	private static BufferedImage toBufferedImage(Image image) {
		if (image instanceof BufferedImage && ((BufferedImage) image).getType() == BufferedImage.TYPE_INT_ARGB) {
			return (BufferedImage) image;
		}
		BufferedImage copy = new BufferedImage(Math.max(image.getWidth(null), 1), Math.max(image.getHeight(null), 1), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = copy.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return copy;
	}

	/**
	 * The 3x3 matrix (row by row) of the projective mapping of the unit square onto the
	 * quadrilateral p0..p3, with (0,0) to p0, (1,0) to p1, (1,1) to p2 and (0,1) to p3.
	 */
	private static double[] squareToQuad(Point p0, Point p1, Point p2, Point p3) {
		double sx = p0.x - p1.x + p2.x - p3.x;
		double sy = p0.y - p1.y + p2.y - p3.y;
		double a, b, c, d, e, f, g, h;
		if (sx == 0 && sy == 0) { // a parallelogram: affine
			a = p1.x - p0.x;
			b = p3.x - p0.x;
			d = p1.y - p0.y;
			e = p3.y - p0.y;
			g = 0;
			h = 0;
		} else {
			double dx1 = p1.x - p2.x;
			double dx2 = p3.x - p2.x;
			double dy1 = p1.y - p2.y;
			double dy2 = p3.y - p2.y;
			double den = dx1 * dy2 - dx2 * dy1;
			g = (sx * dy2 - dx2 * sy) / den;
			h = (dx1 * sy - sx * dy1) / den;
			a = p1.x - p0.x + g * p1.x;
			b = p3.x - p0.x + h * p3.x;
			d = p1.y - p0.y + g * p1.y;
			e = p3.y - p0.y + h * p3.y;
		}
		c = p0.x;
		f = p0.y;
		return new double[] { a, b, c, d, e, f, g, h, 1 };
	}

	/**
	 * @return the inverse of the 3x3 matrix m (row by row), or null if it has none.
	 */
	private static double[] invert(double[] m) {
		double c00 = m[4] * m[8] - m[5] * m[7];
		double c01 = m[5] * m[6] - m[3] * m[8];
		double c02 = m[3] * m[7] - m[4] * m[6];
		double det = m[0] * c00 + m[1] * c01 + m[2] * c02;
		if (det == 0 || Double.isNaN(det) || Double.isInfinite(det)) {
			return null;
		}
		return new double[] {
				c00 / det, (m[2] * m[7] - m[1] * m[8]) / det, (m[1] * m[5] - m[2] * m[4]) / det,
				c01 / det, (m[0] * m[8] - m[2] * m[6]) / det, (m[2] * m[3] - m[0] * m[5]) / det,
				c02 / det, (m[1] * m[6] - m[0] * m[7]) / det, (m[0] * m[4] - m[1] * m[3]) / det };
	}

	/**
	 * The ARGB colour at (x, y), mixed from the four nearest pixels; the edges are repeated.
	 */
	private static int sampleBilinear(BufferedImage src, double x, double y) {
		int x0 = (int) Math.floor(x);
		int y0 = (int) Math.floor(y);
		double fx = x - x0;
		double fy = y - y0;
		int p00 = getClamped(src, x0, y0);
		int p10 = getClamped(src, x0 + 1, y0);
		int p01 = getClamped(src, x0, y0 + 1);
		int p11 = getClamped(src, x0 + 1, y0 + 1);
		int argb = 0;
		for (int shift = 0; shift <= 24; shift += 8) {
			double top = ((p00 >>> shift) & 0xff) * (1 - fx) + ((p10 >>> shift) & 0xff) * fx;
			double bottom = ((p01 >>> shift) & 0xff) * (1 - fx) + ((p11 >>> shift) & 0xff) * fx;
			int channel = (int) Math.round(top * (1 - fy) + bottom * fy);
			argb |= (channel & 0xff) << shift;
		}
		return argb;
	}

	private static int getClamped(BufferedImage src, int x, int y) {
		x = Math.max(0, Math.min(src.getWidth() - 1, x));
		y = Math.max(0, Math.min(src.getHeight() - 1, y));
		return src.getRGB(x, y);
	}
}
