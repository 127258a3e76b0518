/*
 * Checked exception for calling get() on a task that was never executed.
 */
package com.ralrodor.newyear.fireworks.async;

public class TaskNotExecutedException extends Exception {
    public TaskNotExecutedException() {
        super("Task not executed before calling get()");
    }
}
