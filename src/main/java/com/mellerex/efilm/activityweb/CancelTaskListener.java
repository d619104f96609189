/*
 * Cancels the owning fragment's pending delete task, interrupting it, when the loading dialog is
 * cancelled; an absent or already-cancelled task is left alone.
 */
package com.mellerex.efilm.activityweb;

import android.content.DialogInterface;

/**
 * 加载框取消时取消删除任务
 */
final class CancelTaskListener implements DialogInterface.OnCancelListener {

    final MyOrderFragment owner;

    CancelTaskListener(MyOrderFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (owner.cancelTask != null && !owner.cancelTask.isCancelled()) {
            owner.cancelTask.cancel(true);
        }
    }
}
