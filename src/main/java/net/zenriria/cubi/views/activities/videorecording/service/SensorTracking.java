/*
 * Samples the default accelerometer and gyroscope through SensorManager and turns readings into
 * request data objects. start registers this listener for both sensors and stop unregisters it,
 * with bRunable guarding both so each runs only once per state. onSensorChanged routes each event
 * by sensor type. Each handler stores at most one sample per 10 s in its own list, which callers
 * read through the getters.
 */
package net.zenriria.cubi.views.activities.videorecording.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import net.zenriria.cubi.data.networking.video.model.request.controller.UpdateVideoDocumentRequest;

public class SensorTracking implements SensorEventListener, Runnable {
    private Context mContext;
    private Sensor mAccelerometer,mGyroscope;
    private Thread oThread;
    private boolean bRunable = false;
    private SensorManager mSensorManager;
    /**
     * Samples gathered since construction; neither start nor stop clears them, and the getters
     * hand out these same lists.
     */
    private List<UpdateVideoDocumentRequest.AccelerometerSensorDatum> accelerometerList;
    private List<UpdateVideoDocumentRequest.GyroscopeSensorDatum> gyroscopeList;
    public SensorTracking(Context context) {
        this.mContext = context;
        this.mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.mGyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        this.accelerometerList = new ArrayList<>();
        this.gyroscopeList = new ArrayList<>();
    }

    @Override
    public void run() {

    }
    public boolean isRunning() {
        return bRunable;
    }
    public void start() {
        if(!bRunable) {
            // SENSOR_DELAY_UI sets how often events arrive; the 10 s gate in the handlers decides
            // which ones are kept.
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
            mSensorManager.registerListener(this, mGyroscope, SensorManager.SENSOR_DELAY_UI);
            bRunable = true;
        }
    }

    public void stop() {
        if(bRunable) {
            mSensorManager.unregisterListener(this, mAccelerometer);
            mSensorManager.unregisterListener(this, mGyroscope);
            bRunable = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events from other sensor types are ignored.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            getAccelerometer(event);
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            getGyroscope(event);
        }
    }
    /**
     * Holds the earliest time the next accelerometer sample may be stored, the last stored time
     * plus 10 000 ms; its starting value of 0 lets the first event through.
     */
    private long lastTimeAcc = 0;
    private volatile float[] lastAccelerometer = new float[3];
    private boolean isAccChanged = false;
    /**
     * The gyroscope's equivalent gate, kept separately so each sensor is throttled on its own.
     */
    private long lastTimeGyr = 0;
    private volatile float[] lastGyroscope = new float[3];
    private boolean isGyrChanged = false;
    private int lastAccuracyAccelerometer = 0;
    private int lastAccuracyGyroscope = 0;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // Records at most one accelerometer sample every 10 seconds
    private void getAccelerometer(SensorEvent event) {
        long timeMilisecond = System.currentTimeMillis();
        // Example: a sample stored at t = 5 000 sets the gate to 15 000, so an event at 9 000 is
        // dropped and the first event at or after 15 000 is kept.
        if(timeMilisecond < lastTimeAcc) return;
        UpdateVideoDocumentRequest updateVideoDocumentRequest = new UpdateVideoDocumentRequest();
        UpdateVideoDocumentRequest.AccelerometerSensorDatum sensorDatum = updateVideoDocumentRequest.new AccelerometerSensorDatum();
        sensorDatum.setX(event.values[0]);
        sensorDatum.setY(event.values[1]);
        sensorDatum.setZ(event.values[2]);
        // The accuracy reported with this event is stored with the sample.
        sensorDatum.setAccuracy(event.accuracy);
        sensorDatum.setTime(timeMilisecond);
        this.accelerometerList.add(sensorDatum);
        lastTimeAcc = timeMilisecond + 10000;
    }

    // Records at most one gyroscope sample every 10 seconds
    private void getGyroscope(SensorEvent event) {
        long timeMilisecond = System.currentTimeMillis();
        if(timeMilisecond < lastTimeGyr) return;
        UpdateVideoDocumentRequest updateVideoDocumentRequest = new UpdateVideoDocumentRequest();
        UpdateVideoDocumentRequest.GyroscopeSensorDatum sensorDatum = updateVideoDocumentRequest.new GyroscopeSensorDatum();
        sensorDatum.setX(event.values[0]);
        sensorDatum.setY(event.values[1]);
        sensorDatum.setZ(event.values[2]);
        sensorDatum.setAccuracy(event.accuracy);
        sensorDatum.setTime(timeMilisecond);
        this.gyroscopeList.add(sensorDatum);
        lastTimeGyr = timeMilisecond + 10000;
    }
    /**
     * Returns the live list, so later samples show up in it.
     */
    public List<UpdateVideoDocumentRequest.AccelerometerSensorDatum> getAccelerometerList() {
        return accelerometerList;
    }
    public List<UpdateVideoDocumentRequest.GyroscopeSensorDatum> getGyroscopeList() {
        return gyroscopeList;
    }
}
