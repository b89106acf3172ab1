/*
 * Abstract task with a process step and an id-based clickability check.
 */
package com.lorrirex.carit.carserver.bluecoin;

public abstract class TaskManager {

    public abstract void process();

    public abstract boolean isClickable();

    protected boolean isClickable(String id) {
        return "1001".equals(id) || "1003".equals(id);
    }
}
