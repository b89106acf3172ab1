/*
 * A single no-argument callback with no return value.
 */
package com.lorrirex.carit.view;

public interface LYCarButtonOnClickListener {
	public void onclick();
}
