/*
 * Shows the login user's name and portrait and the bound device's image, name and connection or
 * battery state, and sends each settings row to its screen. initData runs in every onResume,
 * including the first, so edits made in the screens opened from here show on return. It relies on
 * the views that onCreate has already looked up in initView. The bind row re-reads the login user
 * on tap and picks the product screen for a bound device, the scale screen for a scale-only
 * account, or the bind flow when neither is bound.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleScanAndConnectManager;
import com.ixdevia.base.framework.dsUtils.BitmapUtil;
import com.ixdevia.base.framework.dsUtils.GlideUtil;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;
import com.ixdevia.base.framework.share.ShareActivity;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.Locale;

/**
 * 设置
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initData, so the first onResume sets it before any row can be clicked; the bind
     * row depends on that.
     */
    private UserDataOperator mUserDataOperator;
    private UserInfo mUserInfo;

    private TextView setting_device_name;
    private TextView settings_user_name;
    private ImageView setting_photo;
    private ImageView setting_photo_device;

    private TextView setting_device_not_connected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Builds a new UserDataOperator and re-reads the login user on each call instead of keeping
     * the earlier result.
     */
    private void initData() {
        mUserDataOperator = new UserDataOperator(this);
        mUserInfo = mUserDataOperator.getLoginUser();
        // Logs the login user's name, or null when there is no login user.
        IxdeviaLog.e("SettingActivity onResume initData() mUserInfo.name=" + (null == mUserInfo ? null
                : mUserInfo.getUserFirstName() + mUserInfo.getUserFamilyName()));
        // Defaults used when there is no login user: the name label is cleared and the portrait
        // load gets a null URL.
        String name = "";
        String strUrl = null;
        if (null != mUserInfo) {
            // Chinese puts the family name first
            if (isZh()) {
                // For first name A and family name B this gives "B A" under a Chinese locale and
                // "A B" otherwise.
                name = mUserInfo.getUserFamilyName() + " " + mUserInfo.getUserFirstName();
            } else {
                name = mUserInfo.getUserFirstName() + " " + mUserInfo.getUserFamilyName();
            }
            strUrl = mUserInfo.getUserPortraitUrl();
        }
        settings_user_name.setText(name);
        Glide.with(this)
                .setDefaultRequestOptions(GlideUtil.getRequestOptions())
                .load(strUrl)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (!(resource instanceof BitmapDrawable)) {
                            setting_photo.setImageDrawable(resource);
                            return;
                        }
                        BitmapDrawable bd = (BitmapDrawable) resource;
                        setting_photo.setImageBitmap(BitmapUtil.toRoundBitmap(bd.getBitmap()));
                    }
                });

        // With no login user the device row keeps whatever it showed before.
        if (null != mUserInfo) {
            BindDevice mBindDevice = mUserInfo.getBindDevice();
            if (mBindDevice != null) {
                // setBandImage leaves the image unchanged when the device name is null, while the
                // name label is still set.
                setBandImage(mBindDevice.getDeviceName(), setting_photo_device);
                setting_device_name.setText(mBindDevice.getDeviceName());
                setting_device_name.setTextColor(getResources().getColor(R.color.setting_all_color));
                // The status label is shown in both branches: either the not-connected text, or
                // the battery string, a colon and the stored level; a stored 80 gives ":80%" after
                // the label.
                if (!BleScanAndConnectManager.getInstance().isConnect()) {
                    setting_device_not_connected.setVisibility(View.VISIBLE);
                    setting_device_not_connected.setText(getString(R.string.not_connected));
                } else {
                    setting_device_not_connected.setVisibility(View.VISIBLE);
                    setting_device_not_connected.setText(getString(R.string.battery) + ":"
                            + SharePreferencesUtil.getSharedPreferences(this).getBATTERY() + "%");
                }
            } else {
                // With no bound device, the row turns into a bind prompt in the no-connect colour.
                // The status label is hidden.
                setting_photo_device.setBackgroundResource(R.drawable.bind_device);
                setting_device_name.setText(getString(R.string.gobind));
                setting_device_name.setTextColor(getResources().getColor(R.color.no_connect));
                setting_device_not_connected.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        setting_device_name = findViewById(R.id.setting_device_name);
        settings_user_name = findViewById(R.id.settings_user_name);
        setting_photo = findViewById(R.id.setting_photo);
        setting_photo_device = findViewById(R.id.setting_photo_device);
        setting_device_not_connected = findViewById(R.id.setting_device_not_connected);

    }

    private void setListener() {
        findViewById(R.id.rl_share).setOnClickListener(this);
        findViewById(R.id.bind).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.rl_user_info).setOnClickListener(this);
        findViewById(R.id.rl_units).setOnClickListener(this);
        findViewById(R.id.rl_help).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rl_user_info:
                InfoActivity.gotoInfoActivity(this, 200, "", null);
                break;
            case R.id.rl_units:
                startActivity(new Intent(SettingActivity.this, UnitsActivity.class));
                break;
            case R.id.rl_about:
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                break;
            case R.id.rl_help:
                startActivity(new Intent(SettingActivity.this, HelpActivity.class));
                break;
            case R.id.bind:
                // The login user is read again here instead of reusing mUserInfo from the last
                // resume, and with none the tap does nothing. A bound device always leads to
                // ProductActivity, even when a scale is also bound; only a scale-only account gets
                // ProductScaleActivity.
                mUserInfo = mUserDataOperator.getLoginUser();
                if (mUserInfo == null) break;
                BindDevice bindDevice = mUserInfo.getBindDevice();
                if (bindDevice == null && mUserInfo.getBindScale() != null) {
                    startActivity(new Intent(SettingActivity.this, ProductScaleActivity.class));
                } else if (bindDevice == null) {
                    Intent intent = new Intent(SettingActivity.this, BindActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(SettingActivity.this, ProductActivity.class));
                }
                break;
            case R.id.rl_share:
                startActivity(new Intent(SettingActivity.this, ShareActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Maps the base model code that Producter derives from the device name to a background
     * drawable. 4002 and 4003 share one image, and any other code falls back to the default device
     * image.
     */
    private void setBandImage(String deviceName, ImageView imageView) {
        if (null == deviceName) {
            return;
        }
        int type = Producter.getDeviceBaseModel(deviceName);
        switch (type) {
            case 4001:
                imageView.setBackgroundResource(R.drawable.b502);
                break;
            case 4002:
                imageView.setBackgroundResource(R.drawable.b521);
                break;
            case 4003:
                imageView.setBackgroundResource(R.drawable.b521);
                break;
            case 4004:
                imageView.setBackgroundResource(R.drawable.b103);
                break;
            default:
                imageView.setBackgroundResource(R.drawable.bestfit);
                break;
        }
    }

    private boolean isZh() {
        // Takes the language of the configuration's primary locale.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        IxdeviaLog.e(" language = " + language);

        // getLanguage holds only the language code, without the region, so "zh" matches for any
        // Chinese region and a code such as "en" does not.
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }
}
