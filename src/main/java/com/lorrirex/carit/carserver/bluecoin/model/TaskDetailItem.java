package com.lorrirex.carit.carserver.bluecoin.model;

/**
 * One entry of the coin history: the task's name, its points and the day ("yyyy-MM-dd").
 */
public class TaskDetailItem {
	private String name;
	private String value;
	private String date;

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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
