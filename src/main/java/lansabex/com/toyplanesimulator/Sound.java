package lansabex.com.toyplanesimulator;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class Sound
{
    private int[] soundIds = new int[1];
    private SoundPool sp;
    private int raw;
    private boolean looping = false;
    private Context context;
    private boolean isPlaying = false;
    private MediaPlayer mp;
    private float volume = 1f;
    // Set by the load listener, which may run on another thread than the one waiting in load().
    private volatile boolean loaded = false;
    // -1 until the first play. After it, a SoundPool sound keeps the stream id of its last play.
    private int index = -1;
    private boolean longMusic = false;

    public Sound(SoundPool sp, int raw, Context context, float volume, boolean longMusic)
    {
        this.sp = sp;
        this.raw = raw;
        this.context = context;
        this.volume = volume;
        this.longMusic = false;
        load();
    }

    public void load()
    {
        // Without a given pool, the first load creates one with up to 10 streams.
        if (sp == null) {
            sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }
        if(longMusic)
        {
            mp = MediaPlayer.create(context, raw);
            mp.setVolume(volume,volume);
            loaded = true;
        }
        else{
            soundIds[0] = sp.load(context, raw, 99);
            sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Set on any completion, whatever the status reports.
                    loaded = true;
                }
            });

            // block until the sample has finished loading
            while (!loaded) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    /**
     * After the first play, a nonzero looping value resumes rather than restarting. A zero value
     * always starts a new playback.
     */
    public void play(int looping)
    {
        if(longMusic)
        {
            if(looping!=0)
                mp.setLooping(true);
            if(index == -1) {
                index = 1;
                mp.start();
            }
            else {
                mp.seekTo(0);
                mp.start();
            }
        }
        else if(index!=-1 && looping != 0){
            sp.resume(index);

        }
        else {
            // Uses priority 1 and rate 1, which is normal speed. The looping value is passed
            // straight through as the loop count.
            index = sp.play(soundIds[0], volume, volume, 1, looping, 1);
        }
        isPlaying = true;
    }

    public void setSpeed(float speedRpm)
    {
        // SoundPool clamps the rate to 0.5–2.0.
        sp.setRate(index, speedRpm);
    }


    public void stop()
    {
        isPlaying = false;
        if(longMusic)
            mp.pause();
        else
        sp.pause(index);
    }

    public void release()
    {
        if(longMusic)
            mp.release();
        sp.release();
    }

    public boolean isPlaying() {return isPlaying;}

}
