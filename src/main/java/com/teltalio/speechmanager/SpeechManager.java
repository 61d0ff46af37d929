/*
 * Queues texts and speaks them one at a time through an engine class taken from the plugin
 * registered under the TTS tag, creating that engine by reflection on first use. init asks the
 * plugin manager to update the plugin, and update progress is relayed to the caller's
 * UpdateListener. When the download finishes, the engine's data is initialized, and the caller
 * hears of completion only after the engine calls onInitDataCompelete. Playback is serialized by
 * the speaking flag under the instance lock: speech enqueues a text and starts playback only when
 * idle, and each engine onCompelete starts the next queued text before notifying registered
 * CallBacks.
 */
package com.teltalio.speechmanager;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import com.teltalio.plugin.Plugin;
import com.teltalio.plugin.PluginManager;
import com.teltalio.plugin.Type;
import com.teltalio.plugin.UpdateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 语音管理类
 */
public class SpeechManager implements SpeechCallBack {

    /**
     * Plugin key for the engine; it is also the only key the update listener subscribes to and the
     * key reported in init errors.
     */
    public static final String PluginTag = "TTS";

    private static SpeechManager instance = null;

    private Context mContext;

    /**
     * Pending texts; speech adds to it without holding the lock, while doSpeech polls it under the
     * lock.
     */
    private LinkedBlockingQueue<String> contents = null;

    /**
     * True from the moment a text is handed to the engine until its completion or non-init error
     * callback; it keeps a second utterance from starting.
     */
    private volatile boolean speaking = false;


    /**
     * Listeners for per-utterance results; registCallBack rejects an entry already present by
     * equals.
     */
    public List<CallBack> callbacks = null;

    /**
     * If the engine is already usable here, init(null) still starts a plugin update with no caller
     * listener attached.
     */
    private SpeechManager(Context context) {
        mContext = context;
        callbacks = new ArrayList<CallBack>();
        contents = new LinkedBlockingQueue<String>();
        if (isReady()) {
            init(null);
        }
    }

    /**
     * Creates the singleton on the first call; each later non-null context replaces the stored
     * one, which later class lookups and volume changes use. An engine that already exists keeps
     * the context it was initialized with.
     */
    public synchronized static SpeechManager getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechManager(context);
        }
        if (context != null) {
            instance.mContext = context;
        }
        return instance;
    }

    public void registCallBack(CallBack cb) {
        if (!callbacks.contains(cb)) {
            callbacks.add(cb);
        }
    }

    public void unRegistCallBack(CallBack cb) {
        if (callbacks.contains(cb)) {
            callbacks.remove(cb);
        }
    }

    /**
     * Ready only when an engine can be obtained and reports itself ready; any exception while
     * loading counts as not ready. Calling this may create the engine.
     */
    public boolean isReady() {
        boolean ready = false;
        try {
            SpeechInterface obj = getSpeecher();
            if (obj != null) {
                ready = obj.isReady();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ready = false;
        }
        return ready;
    }

    private Class<?> driverClass = null;

    /**
     * Resolves the engine class once and caches it. A missing plugin or an empty launch name
     * returns null without caching, so the lookup is retried on the next call. Class.forName is
     * tried first, then the plugin manager's loader if checkPluginIsExist reports the plugin.
     */
    private Class<?> getDriverClass() {
        if (driverClass == null) {
            Plugin plugin = PluginManager.getInstance(mContext).getPlugin(PluginTag, Type.Jar);
            if (plugin == null || TextUtils.isEmpty(plugin.lanuch)) {
                return null;
            }
            try {
                driverClass = Class.forName(plugin.lanuch);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (driverClass == null) {
                try {
                    if (PluginManager.getInstance(mContext).checkPluginIsExist(PluginTag)) {
                        driverClass = PluginManager.getInstance(mContext).loadPlugin(PluginTag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return driverClass;
    }

    private UpdateListener initListener = null;

    /**
     * Stores the listener for later events. When no class is cached yet, or the listener is null,
     * a plugin update starts and its events arrive through getUpdateListener; otherwise the
     * listener is told at once that all downloads are done. Only the cached field is checked, so
     * this method does not itself trigger class loading.
     */
    public void init(UpdateListener listener) {
        initListener = listener;
        if (driverClass == null || listener == null) {
            mPluginManager = PluginManager.getInstance(mContext);
            mPluginManager.registListener(getUpdateListener());
            mPluginManager.updatePlugin(PluginTag);
        } else {
            listener.onAllDownloadCompelete(PluginTag);
        }

    }

    /**
     * Asks the engine to load its local data only while it is not ready; failures are printed and
     * not reported.
     */
    public synchronized void initData() {
        try {
            SpeechInterface obj = getSpeecher();
            if (obj != null) {
                if (!obj.isReady()) {
                    obj.initData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PluginManager mPluginManager = null;

    /**
     * Runs when the plugin manager reports that all downloads are done. It unregisters the shared
     * listener, then calls initData on the engine without checking readiness. Any failure,
     * including getSpeecher returning null, reaches the caller's listener as onError with the
     * exception message.
     */
    private void updatePluginCompelete() {

        if (mPluginManager != null) {
            mPluginManager.unRegistListener(getUpdateListener());
        }
        try {
            SpeechInterface obj = getSpeecher();
            obj.initData();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("updatePluginCompelete", "-------" + e.getMessage());
            String error = e.getMessage();
            if (initListener != null) {
                initListener.onError(PluginTag, error);
            }
        }
    }

    private UpdateListener mUpdateListener = null;

    /**
     * Built lazily and then reused, so unRegistListener removes the same object that
     * registListener added.
     */
    private UpdateListener getUpdateListener() {
        if (mUpdateListener == null) {
            mUpdateListener = new UpdateListener() {

                @Override
                public String[] getKeys() {
                    return new String[]{PluginTag};
                }

                @Override
                public void onStartUpdatInfo(String key) {
                    if (initListener != null) {
                        initListener.onStartUpdatInfo(key);
                    }
                }

                @Override
                public void onStartDownload(String key, int total) {
                    if (initListener != null) {
                        initListener.onStartDownload(key, total);
                    }

                }

                @Override
                public void onError(String key, String errorMsg) {
                    if (initListener != null) {
                        initListener.onError(key, errorMsg);
                    }
                }

                @Override
                public void onStartDownloadPlugin(String key, Plugin plugin, long totalLength) {
                    if (initListener != null) {
                        initListener.onStartDownloadPlugin(key, plugin, totalLength);
                    }
                }

                @Override
                public void onDownloading(String key, Plugin plugin,
                                          long currentLength) {
                    if (initListener != null) {
                        initListener.onDownloading(key, plugin, currentLength);
                    }

                }

                @Override
                public void onDownloadError(String key, Plugin plugin, String error) {

                    if (initListener != null) {
                        initListener.onDownloadError(key, plugin, error);
                    }
                }

                @Override
                public void onDownloadCompelete(String key, Plugin plugin) {
                    if (initListener != null) {
                        initListener.onDownloadCompelete(key, plugin);
                    }
                }

                // This event is not forwarded; the caller hears of completion later, through
                // onInitDataCompelete, once the engine data is ready.
                @Override
                public void onAllDownloadCompelete(String key) {
                    updatePluginCompelete();
                }

            };
        }

        return mUpdateListener;
    }

    public void speech(String content) {
        speech(content, SpeechType.Order);
    }

    private SpeechInterface speecher = null;

    /**
     * Builds the engine on first use with its no-arg constructor, then hands it the current
     * context and this manager as its callback. If either of those steps throws, the instance is
     * discarded so the next call builds a new one. Failures from newInstance or the cast propagate
     * to the caller. Returns null while no engine class can be resolved.
     */
    private SpeechInterface getSpeecher() throws Exception {
        if (speecher == null) {
            Class<?> dClass = getDriverClass();
            if (dClass == null) {
                return null;
            }
            speecher = (SpeechInterface) dClass.newInstance();
            try {
                speecher.init(mContext);
                speecher.setCallBack(SpeechManager.this);
            } catch (Exception e) {
                e.printStackTrace();
                speecher = null;
            }
        }
        return speecher;
    }

    /**
     * The text is queued outside the lock; playback starts here only when nothing is being spoken,
     * and otherwise onCompelete picks the text up later. A null content throws from the queue.
     */
    public void speech(String content, SpeechType type) {
        contents.add(content);
        synchronized (this) {
            if (!speaking) {
                doSpeech();
            }
        }
    }

    /**
     * Sets the volume, then takes the next text, skipping empty strings. If the queue runs out
     * nothing happens; if no engine is available the dequeued text is dropped and speaking stays
     * false.
     */
    private synchronized void doSpeech() {
        setVloume();
        String text = contents.poll();
        while (text != null && text.isEmpty()) {
            text = contents.poll();
        }
        if (!TextUtils.isEmpty(text)) {
            try {
                SpeechInterface speecher = getSpeecher();
                if (speecher != null) {
                    // Set before the engine call, so a completion callback that arrives during
                    // speech clears the flag instead of having it overwritten afterwards.
                    speaking = true;
                    speecher.speech(text);
                }
            } catch (Exception e) {
                e.printStackTrace();
                speaking = false;
                notifyCallBack(false, e.toString());
            }
        }
    }

    /**
     * Forces the music stream to 80% of its maximum, truncated, before each utterance; a maximum
     * of 15 gives 12. FLAG_PLAY_SOUND asks the system to play its volume-change sound.
     */
    private void setVloume() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); //获取系统最大音量
        @SuppressWarnings("unused")
        int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC); //获取当前值
        int type = AudioManager.STREAM_MUSIC;
        int value = (int) (max * 0.8);
        int flag = AudioManager.FLAG_PLAY_SOUND;
        am.setStreamVolume(type, value, flag);
    }

    /**
     * Engine data initialization has finished; this is where the caller's UpdateListener finally
     * receives its completion event.
     */
    @Override
    public void onInitDataCompelete() {
        if (initListener != null) {
            initListener.onAllDownloadCompelete(PluginTag);
        }
    }

    /**
     * The next queued text starts before listeners learn that this one finished, and the
     * notification runs outside the lock.
     */
    @Override
    public void onCompelete() {
        synchronized (this) {
            speaking = false;
            doSpeech();
        }
        notifyCallBack(true, null);
    }

    /**
     * Init errors go only to the update listener and leave speaking untouched; other errors clear
     * speaking and notify CallBacks. Queued texts are not started here and wait for the next
     * speech call.
     */
    @Override
    public void onError(Exception exception) {
        if (exception instanceof SpeechException
                && ((SpeechException) exception).code
                .equals(ExceptionCode.InitError)) {
            if (initListener != null) {
                initListener.onError(PluginTag, exception.getMessage());
            }
        } else {
            speaking = false;
            notifyCallBack(false, exception.toString());
        }
    }

    /**
     * In registration order, calls onCompelete on every registered CallBack after a success, or
     * onError with the message after a failure.
     */
    private void notifyCallBack(boolean isSuccess, String error) {
        if (callbacks != null) {
            for (CallBack callBack : callbacks) {
                if (isSuccess) {
                    callBack.onCompelete();
                } else {
                    callBack.onError(error);
                }
            }
        }
    }

    /**
     * Result listener for callers, separate from the engine-facing SpeechCallBack.
     */
    public interface CallBack {
        public void onCompelete();

        public void onError(String error);
    }

}
