/*
 * Listens to the orientation sensor and passes its X value to one OnOrientationListener. Set the
 * listener, then call start, which looks up the sensor service and registers at UI delay; stop
 * unregisters. A reading is passed on only when it differs from the one before it by more than 1.
 */
package com.albetia.smalltrade.imp;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class MyOrientationListener implements SensorEventListener {
	private SensorManager manager;
	private Sensor sensor;

	private OnOrientationListener listener;

	private Context context;

	/**
	 * Previous X, stored on every event even when it is not passed on, and 0 at first: after 0, a
	 * reading of 0.5 is dropped, then 1.8 is sent because it is 1.3 away from 0.5.
	 */
	private float lastX;

	public MyOrientationListener(Context context) {
		this.context = context;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			float x = event.values[SensorManager.DATA_X];
			// 两次方向的差值大于1时才回调
			if (Math.abs(x - lastX) > 1) {
				listener.onOrientationChanged(x);
			}
			lastX = x;
		}
	}

	// 开启传感器
	public void start() {
		manager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		if (manager != null) {
			sensor = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		}
		if (sensor != null) {
			manager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	// 停止传感器
	public void stop() {
		manager.unregisterListener(this);
	}

	public void setOnOrientationListener(OnOrientationListener listener) {
		this.listener = listener;
	}

}
