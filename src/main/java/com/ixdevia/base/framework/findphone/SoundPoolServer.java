/*
 * Plays a short alarm sound from anywhere in the app by way of a broadcast. The static play sends
 * an intent with ACTION, and the receiver registered in start plays the loaded beep. Call start
 * before play, because until then nothing is registered to receive the broadcast. Call stop only
 * after start, because it unregisters the receiver and releases the pool.
 */
package com.ixdevia.base.framework.findphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;

import com.ixdevia.base.framework.R;

public class SoundPoolServer implements Handler.Callback {
    private Context context;
    private Handler handler;
    private SoundPool soundPool;
    private int soundBeepId;
    /**
     * The action string is the class's fully qualified name, so the receiver matches only intents
     * built by play.
     */
    public static final String ACTION = SoundPoolServer.class.getName();
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION.equals(action)){
                // SoundPool loads asynchronously, so a play that arrives right after start may be
                // silent until the beep has finished loading.
                soundPool.play(soundBeepId, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        }
    };

    public SoundPoolServer(Context context) {
        this.context = context;
        handler = new Handler(this);
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
    }

    public void start(){
        // stop sets the pool to null, so this lets start run again after a stop.
        if (soundPool == null) {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        }
        soundBeepId = soundPool.load(context, R.raw.alarm1, 1);
        IntentFilter intentFilter = new IntentFilter(ACTION);
        context.registerReceiver(receiver, intentFilter);
    }

    public static synchronized void play(Context context) {
        Intent intent = new Intent(ACTION);
        context.sendBroadcast(intent);
    }

    public void stop(){
        context.unregisterReceiver(receiver);
        soundPool.release();
        // Nulling the pool is what makes the next start build a new one.
        soundPool = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
