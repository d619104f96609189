/*
 * Counts down from 60 on a background thread, sending one message a second to the activity's
 * handler with the seconds left in arg1. The activity's shared visible flag both starts and stops
 * the loop: the constructor sets it, the task clears it once the count passes zero, and the
 * activity can clear it to stop early.
 */
package com.mellerex.efilm.activity;

import android.os.Message;

// Posts the remaining seconds to the activity's handler once a second, then -1 when finished.
final class CodeCountdownTask implements Runnable {
    final CodeConfirmAct activity;
    int secondsLeft;

    public CodeCountdownTask(final CodeConfirmAct codeConfirmAct) {
        this.activity = codeConfirmAct;
        // The flag must be true before run starts, or the loop is skipped and only the final -1 is
        // sent.
        codeConfirmAct.visible = true;
        this.secondsLeft = 60;
    }

    @Override
    public final void run() {
        while (this.activity.visible) {
            final Message message = new Message();
            message.arg1 = this.secondsLeft;
            this.activity.handler.sendMessage(message);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
            // Messages carry 60, 59, down to 0. After 0 is sent and the wait ends, the count
            // becomes -1, the flag is cleared, and the loop exits.
            final int secondsLeft = this.secondsLeft - 1;
            this.secondsLeft = secondsLeft;
            if (secondsLeft < 0) {
                this.activity.visible = false;
            }
        }
        final Message message2 = new Message();
        message2.arg1 = -1;
        this.activity.handler.sendMessage(message2);
    }
}
