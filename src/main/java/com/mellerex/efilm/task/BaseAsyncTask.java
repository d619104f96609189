package com.mellerex.efilm.task;

import android.os.Process;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The tasks' base: runs doInBackground on a pool thread and hands progress, the result or the
 * cancel to the main thread through InternalHandler (what 1 result, 2 progress, 3 cancel).
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public abstract class BaseAsyncTask<Params, Progress, Result> {

	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "BaseAsyncTask #" + count.getAndIncrement());
		}
	};

	private static final Executor EXECUTOR = new ThreadPoolExecutor(5, 128, 10, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY);

	private static InternalHandler handler;

	private final TaskCallable<Params, Result> worker;
	private final FutureTask<Result> future;

	private volatile Status status = Status.PENDING;

	public BaseAsyncTask() {
		worker = new TaskCallable<Params, Result>() {
			public Result call() throws Exception {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				return doInBackground(params);
			}
		};
		future = new FutureTask<Result>(worker) {
			@Override
			protected void done() {
				Result result = null;
				try {
					result = get();
				} catch (InterruptedException e) {
					android.util.Log.w("BaseAsyncTask", e);
				} catch (ExecutionException e) {
					throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
				} catch (CancellationException e) {
					getHandler().obtainMessage(3, new AsyncTaskResult<Result>(BaseAsyncTask.this, (Result[]) null))
							.sendToTarget();
					return;
				}
				getHandler().obtainMessage(1, new AsyncTaskResult<Result>(BaseAsyncTask.this, result)).sendToTarget();
			}
		};
	}

	private static synchronized InternalHandler getHandler() {
		if (handler == null) {
			handler = new InternalHandler();
		}
		return handler;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return future.isCancelled();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		return future.cancel(mayInterruptIfRunning);
	}

	public final Result get() throws InterruptedException, ExecutionException {
		return future.get();
	}

	public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
			TimeoutException {
		return future.get(timeout, unit);
	}

	public final BaseAsyncTask<Params, Progress, Result> execute(Params... params) {
		if (status != Status.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task: the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task: the task has already been executed "
						+ "(a task can be executed only once)");
			default:
				break;
			}
		}
		status = Status.RUNNING;
		getHandler();
		onPreExecute();
		worker.params = asStrings(params);
		EXECUTOR.execute(future);
		return this;
	}

	/**
	 * A raw-typed task's varargs come as an Object[]; when they are all strings they are handed on
	 * as a String[], the array type the raw tasks cast their parameters to.
	 */
	private static <P> P[] asStrings(P[] params) {
		if (params == null || params.getClass() != Object[].class) {
			return params;
		}
		for (Object p : params) {
			if (p != null && !(p instanceof String)) {
				return params;
			}
		}
		String[] strings = new String[params.length];
		System.arraycopy(params, 0, strings, 0, params.length);
		return (P[]) strings;
	}

	protected final void publishProgress(Progress... values) {
		getHandler().obtainMessage(2, new AsyncTaskResult<Progress>(this, values)).sendToTarget();
	}

	void finish(Result result) {
		if (isCancelled()) {
			result = null;
		}
		onPostExecute(result);
		status = Status.FINISHED;
	}
}
