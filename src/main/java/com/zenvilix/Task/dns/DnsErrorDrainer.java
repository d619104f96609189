/*
 * Reads a lookup process's error stream line by line on its own thread, passing each line to the
 * resolver's publish and marking the shared result as failed.
 */
package com.zenvilix.Task.dns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

final class DnsErrorDrainer implements Runnable {
    private DnsResolver owner;
    private InputStreamReader stream;

    DnsErrorDrainer(DnsResolver owner, InputStreamReader stream) {
        super();
        this.owner = owner;
        this.stream = stream;
    }

    @Override
    public final void run() {
        try {
            BufferedReader bufferedReader = new BufferedReader(stream);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Only a state of 0 is turned into -1, so any error output overrides a success
                // recorded earlier on the same result.
                if (owner.result.state == 0)
                    owner.result.state = -1;
                owner.publish(line);
            }

        } catch (IOException e) {

            e.printStackTrace();
        }
    }
}
