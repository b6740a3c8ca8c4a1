/*
 * Watches the accelerometer and calls OnShakeListener.onShake when the reading changes fast
 * enough. The constructor registers at game rate right away. onSensorChanged samples at most once
 * per UPTATE_INTERVAL_TIME ms, measures the change in x, y and z since the last sample, divides it
 * by the elapsed time and scales it. stop unregisters.
 */
package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听
 * 1. 获取传感器管理器 2. 获取加速度传感器 3. 注册监听 4. 取消监听
 * 在 onSensorChanged 中实现震动感应:
 * 		1. 获取传感器返回值中的三个值
 * 		2. 判断是否发生震动
 * 		3. 回调接口
 */
public class ShakeListener implements SensorEventListener {
	
	//速度阈值 当摇晃速度达到这值后产生作用
	private static final int SPEED_SHRESHOLD = 7000;
	//两次检测的时间间隔
	private static final int UPTATE_INTERVAL_TIME = 70;
	//传感器管理器
	private SensorManager sensorManager;
	//传感器

	private Sensor sensor;
	//摇晃监听器
	private OnShakeListener onShakeListener;
	//上下文
	private Context mContext;
	// 手机上一个位置时的加速度坐标
	private float lastX;
	private float lastY;
	private float lastZ;
	//上次检测时间
	private long lastUpdateTime;
	
	// 构造器
	public ShakeListener(Context c) {
		this.mContext = c;
		// Registration happens during construction, so events can arrive before
		// setOnShakeListener; they update the samples but fire no callback.
		start();
	}
	
	//开始
	public void start() {
		//获得传感器管理器
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			//获得加速度传感器
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		//注册
		if (sensor != null) {
			// Without an accelerometer nothing is registered and no shake is ever reported.
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}
	//结束
	public void stop() {
		// Depends on start having obtained sensorManager.
		sensorManager.unregisterListener(this);
	}
	
	public void setOnShakeListener(OnShakeListener onShakeListener) {
		this.onShakeListener = onShakeListener;
	}

	
	//传感器获得变化数据
	@Override
	public void onSensorChanged(SensorEvent event) {
		//当前时间
		long currentUpdateTime = System.currentTimeMillis();
		//两次检测的时间差
		long timeInterval = currentUpdateTime - lastUpdateTime;
		//判断是否达到了检测时间间隔
		if (timeInterval < UPTATE_INTERVAL_TIME)
			return;
		//现在的时间变成last时间
		lastUpdateTime = currentUpdateTime;
		// 获得x,y,z坐标
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// 获得x,y,z的变化值
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		// 将现在的坐标变成last坐标
		lastX = x;
		lastY = y;
		lastZ = z;
		// 开方,取得和的平方根	求变化速度
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
				* deltaZ)/ timeInterval * 10000;
		// 达到速度阀值，回调，数值越大需要摇晃的幅度越大
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
			// Elapsed time is at least 70 ms here, so the division never sees zero. A shake needs
			// a change of at least 49 over 70 ms, since 49 / 70 * 10000 = 7000. The first event
			// compares with zeros over a very long interval, which gives a tiny speed.
			onShakeListener.onShake();
		}
	}
	
	/**
	 * Accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	//定义一个监听
	public interface OnShakeListener {
		public void onShake();
	}
}
