/*
 * Turns accelerometer readings into vertical and horizontal tilt percentages, each limited to the
 * range -100 to 100. onSensorChanged low-pass filters each accelerometer sample and passes it to
 * processSensorValues. That method either adds the sample to calibration sums or converts it into
 * percentages relative to the calibrated rest pose. Calibration is driven from outside: colibrate
 * resets the sums, increaseCalibratingTime advances elapsed time each frame, and endCalibrating
 * averages the sums into offsets. start and stop register and unregister the listener, and the
 * getters read back the latest results.
 */
package lansabex.com.toyplanesimulator.views;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.WindowManager;

public class PhoneGyroscope implements SensorEventListener
{
	private static final String TAG = PhoneGyroscope.class.getSimpleName();

	private SensorManager mSensorManager;
	private WindowManager mWindowManager;

	private final static boolean ADAPTIVE_ACCEL_FILTER = true;
	static final float ALPHA = 0.25f;

	private float[] mAccelGravityData = new float[3]; 
	private float[] mGeomagneticData = new float[3];
	private float[] mRotationMatrix = new float[16];
	private float[] bufferedAccelGData = new float[3]; 
	private float[] bufferedMagnetData = new float[3];
	private float  pitchDelta=0.0f;
	private float  signDelta=1;
	private float  rollDelta=0.0f;
	private int colibratingLength = 0;
	private float horizontalPercente = 0.0f;
	private float verticalPercente = 0.0f;
	private boolean cleanedUp = false;
	private float calibrationPercente = 0.0f;
	private int calibrationTime = 4;
	private float time = 0.0f;

	
	private boolean collibrating = false;

	public PhoneGyroscope(Context context)
	{
		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}


	/**
	 * Only the accelerometer is registered, at the game-rate delay.
	 */
	public void start()
	{
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);

	}

	public void stop()
	{
		mSensorManager.unregisterListener(this);
	}

	public boolean isCollibrating(){
		return collibrating;
	}
	public void setCalibratingTime(int time){
		this.calibrationTime=time;
	}
	public float getCalibrationPercente(){
		return calibrationPercente;
	}
	/**
	 * Keeps its own smoothed copies. The magnetic branch averages old and new values equally, so a
	 * stored 4 and a new 8 give 6.
	 */
	private void loadNewSensorData(SensorEvent event)
	{
		final int type = event.sensor.getType();


		if (type == Sensor.TYPE_ACCELEROMETER)
		{
			// weighted running average: two parts old value, one part new sample
			mAccelGravityData[0] = (mAccelGravityData[0] * 2.0f + event.values[0]) * 0.33334f;
			mAccelGravityData[1] = (mAccelGravityData[1] * 2.0f + event.values[1]) * 0.33334f;
			mAccelGravityData[2] = (mAccelGravityData[2] * 2.0f + event.values[2]) * 0.33334f;
		}

		if (type == Sensor.TYPE_MAGNETIC_FIELD)
		{
			mGeomagneticData[0] = (mGeomagneticData[0] * 1.0f + event.values[0]) * 0.5f;
			mGeomagneticData[1] = (mGeomagneticData[1] * 1.0f + event.values[1]) * 0.5f;
			mGeomagneticData[2] = (mGeomagneticData[2] * 1.0f + event.values[2]) * 0.5f;

		}
	}
	/**
	 * With v at 0 the weighted old term drops out, so each buffer entry becomes the square root of
	 * the new value squared. The 10000 shift keeps that value positive before the root: 3.0
	 * becomes 10003, is squared and rooted, then is shifted back to 3.0. Both arrays are shifted
	 * back afterwards.
	 */
	private void rootMeanSquareBuffer(float[] buffer,float[] value){
		float v = 0.0f;
		buffer[0]+=10000.0f;
		buffer[1]+=10000.0f;
		buffer[2]+=10000.0f;
		value[0]+=10000.0f;
		value[1]+=10000.0f;
		value[2]+=10000.0f;
		
		buffer[0] = (float)Math.sqrt(((buffer[0] * buffer[0] * v + value[0]
				* value[0]) / (1.0f + v)));
		buffer[1] = (float)Math.sqrt(((buffer[1] * buffer[1] * v + value[1]
				* value[1]) / (1.0f + v)));
		buffer[2] = (float)Math.sqrt(((buffer[2] * buffer[2] * v + value[2]
				* value[2]) / (1.0f + v)));
		
		buffer[0]-=10000.0f;
		buffer[1]-=10000.0f;
		buffer[2]-=10000.0f;
		value[0]-=10000.0f;
		value[1]-=10000.0f;
		value[2]-=10000.0f;
	}
	
	public static int getScreenOrientation(final Display display)
	{
		return 2;
	}
	public void clueanUp(){
		cleanedUp = true;
		mSensorManager.unregisterListener(this);
	}
	/**
	 * signDelta is zeroed so it can collect the sum of z readings. Until endCalibrating runs,
	 * processSensorValues only accumulates.
	 */
	public void colibrate(){
		this.collibrating = true;
		this.colibratingLength = 0;
		this.rollDelta = 0.0f;
		this.pitchDelta = 0.0f;
		this.calibrationPercente = 0.0f;
		this.signDelta = 0.0f;
		this.time = 0;
		
	}
	public float getActualTime(){
		return time;
	}
	/**
	 * Turns the sums into averages and reduces signDelta to the sign of the average z reading,
	 * which processSensorValues compares against each new z reading. If no sample arrived, every
	 * sum is 0, the divisions give NaN, and signDelta becomes 1 because NaN < 0 is false.
	 */
	public void endCalibrating(){
		rollDelta /= this.colibratingLength;
		pitchDelta /= this.colibratingLength;
		signDelta /=this.colibratingLength;
		if(signDelta < 0)signDelta=-1.0f;
		else signDelta = 1.0f;
		this.colibratingLength = 0;
		this.collibrating = false;
	}
	/**
	 * Adds one frame's duration: at 50 FPS each call adds 0.02 s.
	 */
	public void increaseCalibratingTime(float FPS){
		this.time+=1.0f/FPS;
	}
	public float getMaxCalibratingTime(){
		return this.calibrationTime;
	}
	public float getVerticalPercente(){
	
		return verticalPercente;
	}
	
	public float getHorizontalPercente(){
	
		return horizontalPercente;
	}
	private void processSensorValues(float[] values){
		final float MAX_RANGE = 10.0f;
		// The clamp writes into the array passed in, which is the filter state, so the next filter
		// step also starts from 10.
		if(values[0]> MAX_RANGE)values[0]=MAX_RANGE;
				
		
		if(this.collibrating==true){
			 
			pitchDelta+=values[0];
			rollDelta+=values[1];
			signDelta+=values[2];
			this.colibratingLength++;
		
			return;
		}
		
		
		final float MAX =  MAX_RANGE*0.2f;
		// Example with pitchDelta 4 and signDelta 1: values[0] of 5 gives pitch 1 and pitchSign
		// stays -1, so verticalPercente is 1 * 100 / 2 * -1 = -50.
		float pitch= (values[0] - pitchDelta)%MAX_RANGE;
		int pitchSign=-1;
		
		int rollSign = 1;
		
		// When the z reading's sign disagrees with the calibrated one, pitch is measured from the
		// other end of the range. For example, values[0] of 9 with pitchDelta 0 gives (20 - 9) %
		// 10 = 1.
		if( values[2]*(int)signDelta <=0.0f){
		
			pitch=(MAX_RANGE-values[0]+MAX_RANGE-pitchDelta)%MAX_RANGE;
		}
		if(pitch<0.0f)pitchSign = 1;
		
		
		float roll= values[1]-rollDelta;
		if(pitch>=MAX){
			pitch=MAX;
		}else if (pitch<=-MAX){
			pitch=-MAX;
		}
		if(roll<0.0f)rollSign = -1;
		if(roll>MAX){
			roll=MAX;
		}else if (roll<-MAX){
			roll=-MAX;
		}
		
	 // Pitch and roll were clamped to MAX (2), so both results stay within -100 to 100.
	 verticalPercente=Math.abs(pitch)*100.0f / MAX*pitchSign*(int)signDelta;
	 // rollSign appears twice and cancels out, so the result is roll * 100 / 2; a roll of 1.5
	 // gives 75.
	 horizontalPercente=rollSign*roll*100.0f / MAX*rollSign;
		
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	public static float clamp(float val, float min, float max)
	{
		return Math.max(min, Math.min(max, val));
	}

	
	private float norm(float x, float y, float z)
	{
		return (float) Math.sqrt(Math.pow(x, 2.0) + Math.pow(y, 2.0)
				+ Math.pow(z, 2.0));
	}
	float[] lastAccel = new float[3];
	float[] accelFilter = new float[3];
	float[] gravSensorVals = new float[3];
	/**
	 * Exponential smoothing: each entry moves a quarter of the way toward the new sample, so
	 * output 0 and input 8 give 2. A null output returns the input array itself.
	 */
	protected float[] lowPass( float[] input, float[] output ) {
	    if ( output == null ) return input;
	     
	    for ( int i=0; i<input.length; i++ ) {
	        output[i] = output[i] + ALPHA * (input[i] - output[i]);
	    }
	    return output;
	}
	@Override
	public void onSensorChanged(SensorEvent event)
	{
	
		
		if (event.sensor.getType()
				== Sensor.TYPE_ACCELEROMETER) {
		    gravSensorVals = lowPass( event.values.clone(), gravSensorVals );
			processSensorValues(gravSensorVals);
			
			
		}
	}
}
