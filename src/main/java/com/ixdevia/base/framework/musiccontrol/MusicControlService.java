/*
 * Turns two kinds of remote command into system media key presses for whichever player is active.
 * The commands are broadcasts carrying the IXDEVIA action strings and EventBus EventMusicControl
 * messages with codes "0", "2", "3" and "4". Both paths go through sendMusicKeyEvent, and both
 * read and update isMusicPlaying. The flag is also kept in sync by the play-state-changed
 * broadcast. onCreate registers the service for both inputs, and onDestroy unregisters it from
 * both.
 */
package com.ixdevia.base.framework.musiccontrol;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;

import com.ixdevia.base.framework.bluetooth.eventbustype.EventMusicControl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicControlService extends Service {
    public static String IXDEVIA_ACTION_MUSIC_PLAY = "ixdevia.play";
    public static String IXDEVIA_ACTION_MUSIC_PAUSE = "ixdevia.pause";
    public static String IXDEVIA_ACTION_MUSIC_NEXT = "ixdevia.next";
    public static String IXDEVIA_ACTION_MUSIC_PREVIOUS = "ixdevia.previous";
    private Context mContext;
    /**
     * Believed play state. Play is sent only when this is false and pause only when it is true, so
     * repeated commands do not toggle the player back.
     */
    private boolean isMusicPlaying = false;
    public static String IXDEVIA_ACTION_MUSIC_IS_PLAYING = "com.android.music.playstatechanged";//播放状态监听
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(IXDEVIA_ACTION_MUSIC_PLAY)){
                if(!isMusicPlaying){
                    sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY);
                    isMusicPlaying = true;
                }
            }else if (action.equals(IXDEVIA_ACTION_MUSIC_PAUSE)){
                if(isMusicPlaying){
                    sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE);
                    isMusicPlaying = false;
                }
            }else if (action.equals(IXDEVIA_ACTION_MUSIC_NEXT)){
                sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT);
            }else if (action.equals(IXDEVIA_ACTION_MUSIC_PREVIOUS)){
                sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            }else if (action.equals(IXDEVIA_ACTION_MUSIC_IS_PLAYING)){
                // When the extra is missing, the state is taken as not playing.
                boolean playState = intent.getBooleanExtra("playing",false);
                if(isMusicPlaying != playState){//保持实时音乐状态
                    isMusicPlaying = playState;
                }
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        Log.i("EventMusicControl", "onCreate: ");
        // The check skips a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IXDEVIA_ACTION_MUSIC_PLAY);
        intentFilter.addAction(IXDEVIA_ACTION_MUSIC_PAUSE);
        intentFilter.addAction(IXDEVIA_ACTION_MUSIC_NEXT);
        intentFilter.addAction(IXDEVIA_ACTION_MUSIC_PREVIOUS);
        intentFilter.addAction(IXDEVIA_ACTION_MUSIC_IS_PLAYING);
        this.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 接收EventMusicControl类型的消息
     *
     * @param event 接收到的EventMusicControl类型消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMusicControl event) {
        Log.i("EventMusicControl", "onMessageEvent: " + event.action);
        // Codes other than the four handled here, including "1", are ignored.
        switch (event.action) {
            case "0":
                if(!isMusicPlaying){
                    sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY);
                    isMusicPlaying = true;
                }
                break;
            case "2":
                if(isMusicPlaying){
                    sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE);
                    isMusicPlaying = false;
                }
                break;
            case "3":
                sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT);
                break;
            case "4":
                sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                break;
        }
    }

    /**
     * 控制音乐
     */
    public boolean sendMusicKeyEvent(int keycode) {
        long now = SystemClock.uptimeMillis();
        KeyEvent downEvent = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keycode, 0);
        dispatchMediaKeyToAudioService(downEvent);
        // changeAction copies the down event with only the action changed, so both events carry
        // the same key code and times.
        dispatchMediaKeyToAudioService(KeyEvent.changeAction(downEvent, KeyEvent.ACTION_UP));
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void dispatchMediaKeyToAudioService(KeyEvent downEvent) {

        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);

        // When AudioManager is unavailable the key press is silently skipped. Dispatch exceptions
        // are logged and never reach the caller.
        if (am != null) {

            try {

                am.dispatchMediaKeyEvent(downEvent);

            } catch (Exception e) {

                e.printStackTrace();

                Log.e("ixdevia_log", "dispatchMediaKeyToAudioService e = " + e.toString());

            }

        }

    }
}
