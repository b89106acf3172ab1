package com.lorrirex.carit.carserver.bluecoin.model;

import com.lorrirex.carit.carserver.bluecoin.TaskManager;

/**
 * One coin task: its id, name, points and whether it is done.
 */
public class TaskItem extends TaskManager {
	private String id;
	private String name;
	private String value;
	private boolean finished;

	/** Tapping a task is handled by TaskFragment's item listener. */
	@Override
	public void process() {
	}

	@Override
	public boolean isClickable() {
		return isClickable(id);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
