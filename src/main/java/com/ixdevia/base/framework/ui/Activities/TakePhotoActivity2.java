package com.ixdevia.base.framework.ui.Activities;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventTakePhoto;
import com.ixdevia.base.framework.dsUtils.SdCardUtil;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Camera screen the band controls: the band's camera key (EventTakePhoto) or the shutter button
 * takes a photo into the picture folder. The opener switches the band to camera control; leaving
 * switches it back.
 */
public class TakePhotoActivity2 extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private Camera camera;
    private boolean taking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        ImageButton back = (ImageButton) findViewById(R.id.ib_back);
        ImageButton shutter = (ImageButton) findViewById(R.id.ib_take_photo);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        back.setOnClickListener(this);
        shutter.setOnClickListener(this);
        surfaceView.getHolder().addCallback(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            IxdeviaLog.e("TakePhotoActivity2 camera: " + e);
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventTakePhoto event) {
        takePhoto();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_take_photo) {
            takePhoto();
        } else {
            finish();
        }
    }

    /**
     * One photo at a time; a press while one is being taken is dropped.
     */
    private void takePhoto() {
        if (camera == null || taking) {
            return;
        }
        taking = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                savePhoto(data);
                camera.startPreview();
                taking = false;
            }
        });
    }

    private void savePhoto(byte[] data) {
        File folder = new File(SdCardUtil.getSdCardPath(this, SdCardUtil.SAVE_PATH_PICTURE));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            // Lets the gallery list the new photo.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (IOException e) {
            IxdeviaLog.e("TakePhotoActivity2 save: " + e);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BleInteractionManager.cameraControl(false);
        releaseCamera();
        EventBus.getDefault().unregister(this);
    }
}
