/*
 * Drains a child process's stderr on its own thread until it closes. Each line is forwarded to the
 * owning DnsProber's listener, and a 0 result code is downgraded to -1.
 */
package com.zenvilix.Task.dns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

final class ErrorStreamReader implements Runnable {
	private DnsProber owner;
	private InputStreamReader stream;

	ErrorStreamReader(DnsProber dnsProber, InputStreamReader streamReader) {
		this.owner = dnsProber;
		this.stream = streamReader;
	}

	@Override
	public final void run() {
		String line = null;
		try {
			final BufferedReader bufferedReader = new BufferedReader(this.stream);
			while ((line = bufferedReader.readLine()) != null) {
				// Only a 0 code is changed, so a code set elsewhere is kept; this read and write
				// are not under the prober's locks.
				if (this.owner.result.resultCode == 0) {
					this.owner.result.resultCode = -1;
				}
				this.owner.notifyLine(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
