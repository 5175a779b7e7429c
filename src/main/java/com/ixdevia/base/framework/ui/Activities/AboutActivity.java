/*
 * Shows the app's about screen: name and version, entries that open the privacy and server pages,
 * a server-data clearing dialog, a web page, and two underlined links that open TuppActivity with
 * different "type" extras. Unless IXDEVIA_SPORTS_VISION is 2, tapping the logo also drives a
 * hidden export. The first tap copies the sports database to the storage path, and a fifth tap
 * within 1.5 seconds zips the log and the copied database and opens a share chooser. The tap
 * handler, the delayed reset, copy and the zip step share logoTimes, logoFlag and the time stamp,
 * so the copied file and the zipped entry carry the same name.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevia.base.framework.DownLoadFiles.Util;
import com.ixdevia.base.framework.MyApplication;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.SdCardUtil;
import com.ixdevia.base.framework.dsUtils.ShareUtils;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.dsUtils.ZipUtils;
import com.ixdevia.base.framework.ui.dialog.ClearServerDataDialog;
import com.ixdevia.base.framework.ui.widget.BaseTextView;
import com.ixdevia.base.framework.web.Html5Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView version, privacy, server,
            clear;
    /**
     * Created with the activity on the main thread and used only to post the delayed reset of the
     * logo tap counter.
     */
    private Handler mHandler = new Handler();
    /**
     * Formatted once when the activity is created, so every file written or zipped during one
     * visit to this screen uses the same stamp; the purifit db that copy writes has the same name
     * the zip step later looks for.
     */
    private String time = SystemContant.timeFormat6.format(new Date());
    private int logoTimes = 0;// 记录多少次点击了logo
    private boolean logoFlag = false;// 连续点击满5次为true
    private ImageView logo;// APP logo;
    private BaseTextView http, http2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // initView must run first, because initListener registers listeners on the views it looks
        // up, and those fields are null until then.
        initView();
        initListener();
    }

    private void initView() {
        version = (TextView) findViewById(R.id.version);
        privacy = (TextView) findViewById(R.id.tv_about_privacy);
        server = (TextView) findViewById(R.id.tv_about_server);
        clear = (TextView) findViewById(R.id.tv_about_clear);
        web = (TextView) findViewById(R.id.tv_about_web);
        // A positive IXDEVIA_SPORTS_VISION shows the plain version. Zero or negative adds " Test".
        if (MyApplication.IXDEVIA_SPORTS_VISION > 0) {
            version.setText(getString(R.string.app_name) + " V" + getVerName(AboutActivity.this));
        } else {
            version.setText(getString(R.string.app_name) + " V" + getVerName(AboutActivity.this) + " Test");
        }
        logo = (ImageView) findViewById(R.id.logo);
        http = (BaseTextView) findViewById(R.id.http);
        http2 = (BaseTextView) findViewById(R.id.http2);
        // Paint.setFlags replaces every paint flag with the underline alone, which also clears
        // anti-aliasing, so the next line turns it back on; http2 gets the same two steps.
        http.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        http.getPaint().setAntiAlias(true);// 抗锯齿
        http.setTextColor(Color.parseColor("#4CE0A0"));
        http2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        http2.getPaint().setAntiAlias(true);// 抗锯齿
        http2.setTextColor(Color.parseColor("#4CE0A0"));
    }

    private TextView web;

    private void initListener() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        server.setOnClickListener(this);
        privacy.setOnClickListener(this);
        clear.setOnClickListener(this);
        version.setOnClickListener(this);
        web.setOnClickListener(this);


        // The hidden export is only wired up when IXDEVIA_SPORTS_VISION is not 2.
        if (MyApplication.IXDEVIA_SPORTS_VISION != 2) {
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trace with taps 1 to 5 inside 1.5 s: tap 1 posts the reset and copies the
                    // database, taps 2 to 4 match neither branch, and tap 5 sets logoFlag and
                    // builds the zip. If the delay fires first, the counter returns to 0 and the
                    // next tap counts as a first tap again.
                    logoTimes++;
                    if (logoTimes == 5)
                        logoFlag = true;
                    if (logoTimes == 1 && !logoFlag) {
                        // The delay counts from the first tap, not the last, so all five taps must
                        // fall within 1500 ms of the first one; taps after the fifth match no
                        // branch until this reset runs.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                logoTimes = 0;
                                logoFlag = false;
                            }
                        }, 1500);
                        String dataPath = getDataPath();
                        String databasePath = getDatabasePath("foreverMove_sports.db").getAbsolutePath();
                        // getDataPath returns null when the card is not ready, and the copy is
                        // then skipped.
                        if (dataPath != null) {
                            copy(databasePath, dataPath);
                        }
                    } else if (logoFlag) {
                        // Cleared at once, so only the fifth tap builds and shares the archive.
                        logoFlag = false;
                        List<File> listFile = new ArrayList<File>();
                        // The names are built by appending straight to getDataPath(), the same
                        // directory-plus-name form that copy uses when it writes the db.
                        final File fileZip = new File(getDataPath() + "LogAndDb-" + time + ".zip");
                        final File fileLog = new File(getDataPath() + "logcat-" + time + ".log");
                        final File fileDB = new File(getDataPath() + "purifit-" + time + ".db");

                        listFile.add(fileLog);
                        listFile.add(fileDB);
                        try {
                            // Zip and share failures are only printed; nothing is shown to the
                            // user.
                            ZipUtils.zipFiles(listFile, fileZip); // 压缩成一个文件
                            shareMsg("", "", "", getDataPath() + "LogAndDb-" + time + ".zip");// 分享
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }


        // The first link passes "2" and the second passes "1" as the type extra to TuppActivity.
        http.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gototupp("2");
            }
        });

        http2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gototupp("1");
            }
        });

    }

    /**
     * Starts TuppActivity with the argument stored under the "type" extra key.
     */
    private void gototupp(String lenguage) {
        Intent intent = new Intent(AboutActivity.this, TuppActivity.class);
        intent.putExtra("type", lenguage);
        startActivity(intent);
    }




    /**
     * 获取SD卡路径
     * @return  SD卡路径，SD卡不可用时为null
     */
    public String getDataPath() {
        // Returns null whenever Util reports the card as not ready, so a caller has to check the
        // result before building file paths from it.
        return Util.isSDCardReady() ? SdCardUtil.getSdCardPath(this, 0)
                : null;
    }


    /**
     * 复制.db
     * @param from 源数据库文件路径
     * @param to 目标目录
     */
    private void copy(String from, String to) {
        File fileFrom = new File(from);
        // Does nothing if the source database does not exist yet, so no file appears in the target
        // directory.
        if (fileFrom.exists()) {
            File file = new File(to);
            if (!file.exists()) {
                // The mkdirs result is not checked; if the directory cannot be made, opening the
                // output stream throws an IOException, which the catch below prints.
                file.mkdirs();
            }
            FileOutputStream fos = null;
            FileInputStream fis = null;
            try {
                // The file name is appended straight to the directory string, so to must already
                // end with a separator; an existing file with the same stamp is overwritten.
                fos = new FileOutputStream(to + "purifit-" + time + ".db");
                fis = new FileInputStream(fileFrom);
                byte[] buffer = new byte[1024]; // 建立一个1024字节的缓冲区
                int byteread = 0; // 每次读入到缓冲区的字节数
                // Copies in 1 KB chunks: a 2500-byte file is written as 1024, 1024 and 452 bytes.
                while ((byteread = fis.read(buffer)) != -1) { // 当byteread等于-1时，说明文件已经读取完毕
                    fos.write(buffer, 0, byteread);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed here even after a read or write error.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 分享
     * @param dialogTitle 选择框标题
     * @param subject 主题
     * @param content 文本内容
     * @param path 附件路径
     */
    public void shareMsg(String dialogTitle, String subject, String content, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = new File(path);
        // The attachment and read-permission grant are added only when path names an existing
        // regular file; otherwise the chooser still opens with just the subject and text.
        if (file.exists() && file.isFile()) {
            intent.setType("*/*");
            // The Uri comes from ShareUtils, and FLAG_GRANT_READ_URI_PERMISSION lets the chosen
            // app read it.
            Uri uri = ShareUtils.getShareUri(this, file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, dialogTitle));
    }

    /**
     * 获取版本号
     * @param context 上下文
     * @return 当前应用的版本号
     */
    public String getVerName(Context context) {
        String verName = "";
        // Falls back to an empty string if the package lookup fails, so the version label then
        // reads "V" with no number after it.
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verName;
    }

    @Override
    public void onClick(View v) {
        // Handles the four text entries registered in initListener; the back button, logo and
        // links have their own listeners. Privacy passes 0 and server passes 1 to
        // Html5Activity.gotoUrl.
        switch (v.getId()) {
            case R.id.tv_about_privacy:
                Html5Activity.gotoUrl(AboutActivity.this, 0);
                break;
            case R.id.tv_about_server:
                Html5Activity.gotoUrl(AboutActivity.this, 1);
                break;
            case R.id.tv_about_clear:
                new ClearServerDataDialog(AboutActivity.this).show();
                break;
            case R.id.tv_about_web:
                startActivity(new Intent(AboutActivity.this, WebAcitivity.class));
                break;
        }
    }


}
