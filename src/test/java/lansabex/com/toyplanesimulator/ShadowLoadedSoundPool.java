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
 * whether the listener is set before or after the load.
 */
@Implements(SoundPool.class)
public class ShadowLoadedSoundPool extends ShadowSoundPool {
    /** The pool each sample was last loaded into, so a test can ask whether it was played. */
    public static final Map<Integer, ShadowSoundPool> POOLS = new HashMap<>();
    private final List<Integer> loaded = new ArrayList<>();
    private boolean listening = false;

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
}
