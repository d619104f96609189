package com.mellerex.efilm.sensor;

/**
 * Told by ShakeManager when the phone is shaken.
 */
public interface ShakeListener {
	void onShake();
}
