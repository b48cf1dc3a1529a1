package com.syrivel.infrastructure.android.scheduler;

import android.content.Context;

import com.syrivel.infrastructure.android.scheduler.task.IPausableTask;

/**
 * <p>
 * A task to execute
 * </p>
 * 
 */
public interface ITask {

	/**
	 * A default interface for a task which does nothing
	 */
	public final static ITask DEFAULT = new ITask() {

		// Does nothing and never calls any method of the listener.
		public void execute(Context context, ITaskListener callback) {
		}
	};

	/**
	 * The default listener of a task
	 */
	public final static ITaskListener DEFAULT_LISTENER = new ITaskListener() {

		// Every callback is empty. Use this when the caller needs no notifications.
		public void onResume() {

		}

		public void onPause(IPausableTask pausableTask) {

		}

		public void onFinish(Context context) {

		}

		public void onAbort() {

		}
	};

	/**
	 * The action which represent the task
	 * 
	 * @param context the android context
	 * @param callback the callback
	 */
	public void execute(Context context, ITaskListener callback);

	/**
	 * The task listener
	 */
	public interface ITaskListener {
		/**
		 * Action on resume
		 */
		public void onResume();

		/**
		 * Action on pause
		 */
		public void onPause(IPausableTask pausableTask);

		/**
		 * Action on finish
		 */
		public void onFinish(Context context);

		/**
		 * Action on abort
		 */
		public void onAbort();
	}

	public enum AbortionCause {
		CANCELED, TASK_EXECUTION, MEMORY, APP_EXPIRED
	}
}
