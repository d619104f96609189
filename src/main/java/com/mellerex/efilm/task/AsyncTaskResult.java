/*
 * Pairs a task with the values that InternalHandler passes back to it on the main thread.
 */
package com.mellerex.efilm.task;

@SuppressWarnings("rawtypes")
final class AsyncTaskResult<Data> {
    final BaseAsyncTask task;
    final Data[] data;

    AsyncTaskResult(BaseAsyncTask task, Data... data) {
        this.task = task;
        this.data = data;
    }
}
