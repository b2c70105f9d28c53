package com.obtaren.engine;

import com.obtaren.engine.math.Number3D;

import java.awt.Point;

/**
 * A perspective camera for the stage: it stands at a position, looks at a target point and sees a
 * horizontal field of view. The z axis of the space points up, so the circle of machines lies in
 * the z = 0 floor and the camera looks down on it. transformPerspective maps a point of the space
 * to a point on the screen.
 */
public class Camera3DTransform {

	private static final Number3D UP = new Number3D(0, 0, 1);

	private Number3D cameraPosition;

	/**
	 * The unit axes of the camera: right and up on the screen, and forward into the screen.
	 */
	private Number3D right;
	private Number3D up;
	private Number3D forward;

	/**
	 * tan of half the field of view; the visible width spans this much sideways per unit of depth on
	 * either side.
	 */
	private double halfFovTan;

	/**
	 * @param cameraPosition where the camera stands
	 * @param target the point the camera looks at; it is shown at the screen center
	 * @param fieldOfView horizontal field of view in degrees
	 */
	public Camera3DTransform(Number3D cameraPosition, Number3D target, double fieldOfView) {
		this.cameraPosition = cameraPosition;
		forward = Number3D.sub(target, cameraPosition);
		forward.normalize();
		// The camera looks along forward with z up, so screen right is up x forward and screen up is
		// forward x right. The view direction must not be vertical.
		right = Number3D.cross(UP, forward, null);
		right.normalize();
		up = Number3D.cross(forward, right, null);
		up.normalize();
		halfFovTan = Math.tan(Math.toRadians(fieldOfView) / 2);
	}

	public Number3D getCameraPosition() {
		return cameraPosition;
	}

	/**
	 * Projects the point (x, y, z) onto the screen.
	 * 
	 * @param factor the visible width in pixels that the field of view spans
	 * @param offsetX screen x of the target point
	 * @param offsetY screen y of the target point
	 * @return the screen point; nearer points spread further from the center. The point must lie in
	 *         front of the camera.
	 */
	public Point transformPerspective(int factor, double x, double y, double z, int offsetX, int offsetY) {
		Number3D fromCamera = Number3D.sub(new Number3D(x, y, z), cameraPosition);
		double depth = Number3D.dot(fromCamera, forward);
		double focalLength = (factor / 2d) / halfFovTan;
		double screenX = offsetX + focalLength * Number3D.dot(fromCamera, right) / depth;
		// Screen y grows downwards, so points above the view axis get a smaller y.
		double screenY = offsetY - focalLength * Number3D.dot(fromCamera, up) / depth;
		return new Point((int) Math.round(screenX), (int) Math.round(screenY));
	}
}
