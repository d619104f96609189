/*
 * Moves task events onto the main thread: each message carries an AsyncTaskResult, and its what
 * code decides whether the task finishes, gets a progress update or is cancelled.
 */
package com.mellerex.efilm.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

@SuppressWarnings({ "rawtypes", "unchecked" })
final class InternalHandler extends Handler {
    InternalHandler() {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent
        // the message.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // Any what code other than 1, 2 or 3 matches no case and is ignored.
        AsyncTaskResult result = (AsyncTaskResult) msg.obj;
        switch (msg.what) {
            case 1: // post result
                // There is only one result
                result.task.finish(result.data[0]);
                break;
            case 2: // post progress
                result.task.onProgressUpdate(result.data);
                break;
            case 3: // post cancel
                result.task.onCancelled();
                break;
        }
    }
}
