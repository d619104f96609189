package com.mellerex.efilm.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer between start() and stop() and tells its listener of a shake: an
 * acceleration of more than 2.5 g, at most once a second. Without an accelerometer it never tells.
 */
public class ShakeManager implements SensorEventListener {

	private static final float SHAKE_G = 2.5f;
	private static final long MIN_INTERVAL_MS = 1000;

	private final SensorManager sensorManager;
	private ShakeListener listener;
	private long lastShake;

	public ShakeManager(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(ShakeListener listener) {
		this.listener = listener;
	}

	public void start() {
		Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (g > SHAKE_G && now - lastShake > MIN_INTERVAL_MS) {
			lastShake = now;
			if (listener != null) {
				listener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
