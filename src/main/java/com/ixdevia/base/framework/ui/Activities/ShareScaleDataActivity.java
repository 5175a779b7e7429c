/*
 * Exports the logged-in user's body-scale records between two chosen dates to a CSV file in app
 * storage, then offers the file through the system share sheet. The date labels start at 30 days
 * ago and today, and the user changes them through a calendar dialog. Tapping share checks the
 * range and queries the records. It then writes a header row and one row per record, and opens the
 * chooser only if all of this succeeds. The CSV writer is opened when the screen is created and
 * closed after each export. A later export opens it again, and onDestroy closes one that was never
 * used.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.SdCardUtil;
import com.ixdevia.base.framework.dsUtils.ShareUtils;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.opencsv.CSVWriter;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.UserInfo;

import dolphin.tools.util.DensityUtil;

import java.io.File;
import java.io.FileWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShareScaleDataActivity extends BaseActivity {

    private Button btnShare;
    private BodyDataOperator mBodyDataOperator;
    private UserDataOperator mUserDataOperator;
    private UserInfo mUserInfo;

    /**
     * Open CSV writer, or null after an export closes it or after opening fails.
     */
    private CSVWriter mCSVWriter;
    /**
     * Header row. Each data row built in the share handler follows this column order.
     */
    private String[] title = {"ID", "UserName", "Date(yyyy-MM-dd)",
            "Weight", "BMI", "Body Fat", "Muscle", "Body Water", "Bone",
            "Visceral Fat", "BMR"};
    private RelativeLayout rlStartTime;
    private RelativeLayout rlEndTime;
    private TextView tvEndTime;
    private TextView tvStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_scale_data);

        initView();
        initData();
        setListener();
        // The writer is opened before any export, so the file is created as soon as the screen
        // starts.
        excelCreate();
    }

    private void initView(){
        btnShare = (Button) findViewById(R.id.btn_share);
        rlStartTime = findViewById(R.id.rl_start_time);
        rlEndTime = findViewById(R.id.rl_end_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        tvStartTime = findViewById(R.id.tv_start_time);
    }

    private void setListener(){
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (mUserInfo == null)
                        return;
                    Date startsTime = SystemContant.timeFormat2a.parse(tvStartTime.getText().toString());
                    Date endsTime = SystemContant.timeFormat2a.parse(tvEndTime.getText().toString());
                    // The dates are parsed from the labels in the same format they were written. A
                    // start later than the end shows a toast and exports nothing.
                    if (startsTime.getTime() > endsTime.getTime()) {
                        Toast.makeText(ShareScaleDataActivity.this, getString(R.string.choice_incorrect), Toast.LENGTH_LONG).show();
                        return;
                    }
                    List<BodyData> allBodyData = mBodyDataOperator.getAllBodyData(mUserInfo.getUserAccount(),new BodyDataTime(startsTime),new BodyDataTime(endsTime));


                    List<String[]> data = new ArrayList<>();
                    data.add(title);
                    for (int i = 0; i < allBodyData.size(); i++) {
                        // The first column holds the account, and the others come from each
                        // record, with the date formatted like the labels.
                        data.add(new String[]{mUserInfo.getUserAccount(),
                                allBodyData.get(i).getUserName(),
                                SystemContant.timeFormat2a.format(allBodyData.get(i).getTime().getDate()),
                                allBodyData.get(i).getWeight() + "",
                                allBodyData.get(i).getBmi() + "",
                                allBodyData.get(i).getBodyFat() + "",
                                allBodyData.get(i).getMuscle() + "",
                                allBodyData.get(i).getWaterPercent() + "",
                                allBodyData.get(i).getHtBone() + "",
                                allBodyData.get(i).getHtVFAL() + "",
                                allBodyData.get(i).getHtBMR() + ""
                        });
                    }
                    saveDataToExcel(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ShareScaleDataActivity.this, getString(R.string.date_save_fail), Toast.LENGTH_LONG).show();
                    return;
                }
                // Sharing runs only after a successful export. It is skipped when there is no
                // logged-in user or the export throws.
                shareMsg("", "", "", SdCardUtil.getSdCardPath(ShareScaleDataActivity.this, 0) + "scale-data.csv", "scale-data.csv");
            }
        });
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rlStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTime(tvStartTime);
            }
        });
        rlEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTime(tvEndTime);
            }
        });
    }

    private void initData(){
        mBodyDataOperator = new BodyDataOperator(this);
        mUserDataOperator = new UserDataOperator(this);
        mUserInfo = mUserDataOperator.getLoginUser();

        Calendar calendar = Calendar.getInstance();
        // The default range runs from 30 days before today up to today.
        calendar.add(Calendar.DAY_OF_YEAR, -30);

        tvEndTime.setText(SystemContant.timeFormat2a.format(new Date()));
        tvStartTime.setText(SystemContant.timeFormat2a.format(calendar.getTime()));
    }


    public void excelCreate() {

        try {
            String sd = SdCardUtil.getSdCardPath(this, 0);
            File yourFile = new File(sd, "scale-data.csv");
            // FileWriter without append truncates the file, so each export replaces the earlier
            // content. Any failure is only printed, and mCSVWriter stays null.
            FileWriter outputStream = new FileWriter(yourFile);
            mCSVWriter = new CSVWriter(outputStream, ',');
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveDataToExcel(List<String[]> data) throws Exception {
        // After an earlier export closed the writer, the file is opened again here. If opening
        // fails again, writeNext throws and the share handler shows the save-failed toast.
        if (mCSVWriter == null) {
            excelCreate();
        }
        try {
            for (String[] str : data) {
                mCSVWriter.writeNext(str);
            }
        } finally {
            // The writer is closed after each export; a later export opens a new one.
            if (mCSVWriter != null) {
                mCSVWriter.close();
                mCSVWriter = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a writer that was opened in onCreate but never used for an export.
        if (mCSVWriter != null) {
            try {
                mCSVWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCSVWriter = null;
        }
        super.onDestroy();
    }



    private void getTime(final TextView textView) {
        final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (ad.isShowing())
            return;
        ad.show();
        View view = LayoutInflater.from(this).inflate(R.layout.date_selector, null);
        // A one-element array lets the listener below change the chosen text. If the user confirms
        // without picking a day, the label keeps its old text.
        final String[] time = {textView.getText().toString()};


        ad.getWindow().setContentView(view);
        ad.getWindow().setLayout(DensityUtil.dip2px(this, 310), DensityUtil.dip2px(this, 400));
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        CalendarView calendarView = view.findViewById(R.id.calendarView);
        try {
            // The calendar allows days from the start of 2017 up to today, so no future day can be
            // chosen.
            calendarView.setMinDate(SystemContant.timeFormat2a.parse("2017-1-1").getTime());
            calendarView.setMaxDate(new Date().getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView calendarView, int i, int i1, int i2) {
                // CalendarView months are 0-based
                time[0] = i + "-" + (i1 + 1) + "-" + i2;
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setText(time[0]);
                ad.dismiss();
            }
        });
    }

    /**
     * @param title          选择框标题
     * @param subject        分享主题
     * @param msg            分享文本信息
     * @param iconPathString 文件路径，文件不存在则只分享文本
     * @param dialogTitle    未使用
     */
    public void shareMsg(String title, String subject,
                         String msg, String iconPathString, String dialogTitle) {

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        File file = new File(iconPathString);
        // The file is attached only if it exists. Otherwise only the subject and text are shared.
        if (file.exists() && file.isFile()) {
            intent.setType("*/*");
            Uri u = null;
            // Below Android N a plain file URI is used. From N on, ShareUtils supplies a URI with
            // read access granted. If that call throws, a null stream is attached.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                u = Uri.fromFile(file);
            } else {
                try {
                    u = ShareUtils.getShareUri(this, file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.i("iconPathString","u: "+u);
            intent.putExtra(Intent.EXTRA_STREAM, u);
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        // The chooser is started with the new-task flag, and its title is whatever title was
        // passed in, which is empty here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ShareScaleDataActivity.this.startActivity(Intent.createChooser(intent, title));
    }
}
