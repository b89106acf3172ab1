package com.lorrirex.lib.hellocharts.model;

/**
 * The part of the chart's value space that is drawn: left and right on the x axis, top and bottom
 * on the y axis (top is the larger value).
 */
public class Viewport {

	public float left;
	public float top;
	public float right;
	public float bottom;

	public Viewport() {
	}

	public Viewport(float left, float top, float right, float bottom) {
		set(left, top, right, bottom);
	}

	public Viewport(Viewport v) {
		set(v.left, v.top, v.right, v.bottom);
	}

	public void set(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float width() {
		return right - left;
	}

	public float height() {
		return top - bottom;
	}
}
