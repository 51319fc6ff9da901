/*
 * Turns accelerometer and magnetic-field readings into device orientation angles. The constructor
 * registers the object as listener for both sensors at normal delay. Each event stores the latest
 * array for its sensor type. Once both sensors have reported, every event rebuilds a rotation
 * matrix, derives azimuth, pitch and roll in degrees, and logs them.
 */
package lansabex.com.toyplanesimulator.views;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class AccelerometerControls implements SensorEventListener {
    /**
     * Scale from nanoseconds to seconds, 1 / 1,000,000,000.
     */
    private static final float NS2S = 1.0f / 1000000000.0f;
    double ax,ay,az;
 private SensorManager mSensorManager;
    private Sensor mAccelerometer;

    private float[] mGravity;
    private float[] mGeomagnetic;

    private float azimuth;
    private float pitch;
    private float roll;
    private float azimut;
    private float mLastX;
    private float mLastY;
    private float mLastZ;
    private boolean mInitialized;
    private SensorManager sensorManager;
    private final float  NOISE = (float)  2.0;
    private float   timestamp;

    private float[]values;
    float[] history = new float[2];
    String[] direction = new String[] {"NONE", "NONE"};
    private float horizontalPercente;
    private float verticalPercente;
    StringBuilder builder = new StringBuilder();

    /**
     * Registration happens here, so events can arrive as soon as construction ends and keep
     * arriving while the listener stays registered with the SensorManager.
     */
    public AccelerometerControls(Activity context) {
        this.mInitialized = false;

        //  sensor initializations
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL );
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),SensorManager.SENSOR_DELAY_NORMAL );

    }
    private float[]accels=new float[3];
    private float []mags=new float[3];
    private float []magnetic;
    private float []gravity;

    public void colibrate(){


    }




    @Override public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Keeps a reference to the event's own values array rather than a copy.
            mGravity = sensorEvent.values;
        }
        if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = sensorEvent.values;
        }
        // Nothing is computed until each sensor has delivered at least one reading; after that,
        // every event from either sensor recomputes from the latest pair.
        if (mGravity != null && mGeomagnetic != null) {
            float R[] = new float[9];
            float I[] = new float[9];
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
            if (success) {
                float orientation[] = new float[3];
                SensorManager.getOrientation(R, orientation);
                // getOrientation yields radians in the order azimuth, pitch, roll, and each is
                // converted to degrees, so a pitch of -π/2 becomes -90.
                azimut = (float)Math.toDegrees(orientation[0]);
                pitch = (float)Math.toDegrees(orientation[1]);
                roll = (float)Math.toDegrees(orientation[2]);
                Log.i("xyz","[0] = " + this.azimut +" [1] = "+ this.pitch + " [2] = " +this.roll);

            } }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
    private boolean   collibrating=true;
    private float pitchDelta=0;
    private float rollDelta=0;
    private int colibratingLength=0;
    public float getVerticalPercente() {
        return verticalPercente;
    }

    public float getHorizontalPercente() {
        return horizontalPercente;
    }

    private final float []deltaRotationVector=new float[4];


}
