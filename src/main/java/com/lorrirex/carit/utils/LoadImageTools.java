package com.lorrirex.carit.utils;

/**
 * Image loading helper held by the activity detail screen; the screen loads its pictures through
 * Universal Image Loader with ImageOptions.
 */
public class LoadImageTools {

	public LoadImageTools() {
	}
}
