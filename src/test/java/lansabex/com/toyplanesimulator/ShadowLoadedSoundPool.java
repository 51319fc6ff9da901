package lansabex.com.toyplanesimulator;

import android.content.Context;
import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part of sound loading: Robolectric's SoundPool never reports a sample loaded by
 * itself, and Sound.load waits for that report. This shadow reports every loaded sample complete,
 * whether the listener is set before or after the load. As a device does, it gives each play a
 * stream id of its own, apart from the sample ids, and keeps what was done to each stream.
 */
@Implements(SoundPool.class)
public class ShadowLoadedSoundPool extends ShadowSoundPool {
    /** The pool each sample was last loaded into, so a test can ask whether it was played. */
    public static final Map<Integer, ShadowLoadedSoundPool> POOLS = new HashMap<>();
    private static int nextStream = 1000;
    private final List<Integer> loaded = new ArrayList<>();
    private boolean listening = false;
    public final List<Integer> streams = new ArrayList<>();
    public final List<Integer> paused = new ArrayList<>();
    public final List<Integer> resumed = new ArrayList<>();
    public final Map<Integer, Float> rates = new HashMap<>();
    public boolean released = false;

    @Implementation
    @Override
    protected int load(Context context, int resId, int priority) {
        int id = super.load(context, resId, priority);
        loaded.add(resId);
        POOLS.put(resId, this);
        if (listening) {
            notifyResourceLoaded(resId, true);
        }
        return id;
    }

    @Implementation
    @Override
    protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
        super.setOnLoadCompleteListener(listener);
        listening = true;
        for (int resId : loaded) {
            notifyResourceLoaded(resId, true);
        }
    }

    @Override
    protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) {
        super._play(soundID, leftVolume, rightVolume, priority, loop, rate);
        streams.add(nextStream);
        return nextStream++;
    }

    @Implementation
    protected void pause(int streamID) {
        paused.add(streamID);
    }

    @Implementation
    protected void resume(int streamID) {
        resumed.add(streamID);
    }

    @Implementation
    protected void setRate(int streamID, float rate) {
        rates.put(streamID, rate);
    }

    @Implementation
    protected void release() {
        released = true;
    }
}
