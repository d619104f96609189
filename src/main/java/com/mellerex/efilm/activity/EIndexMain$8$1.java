/*
 * Cancels the running login task when the user dismisses the login progress dialog that
 * EIndexMain$8.onStart shows.
 */
package com.mellerex.efilm.activity;

import android.content.DialogInterface;

import com.mellerex.efilm.task.Task;

final class EIndexMain$8$1 implements DialogInterface.OnCancelListener {
    final EIndexMain$8 parent;
	private final Task loginTask;
    EIndexMain$8$1(EIndexMain$8 parent1, Task loginTask2) {
        parent = parent1;
		loginTask = loginTask2;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        // true is passed to Task.cancel.
        loginTask.cancel(true);
    }
}
