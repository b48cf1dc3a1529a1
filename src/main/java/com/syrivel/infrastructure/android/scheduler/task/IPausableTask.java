package com.syrivel.infrastructure.android.scheduler.task;

/**
 * A task that paused itself; handed to ITask.ITaskListener.onPause so the listener knows which
 * task is waiting.
 */
public interface IPausableTask {
}
