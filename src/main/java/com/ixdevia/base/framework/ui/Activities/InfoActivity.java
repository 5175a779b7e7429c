/*
 * Shows and edits one user's profile (names, sex, birthday, height, weight, bust, waist, hip, step
 * goal, weight goal and portrait), either right after registration (REGISTERED_FLAG) or from
 * settings (SETTING_FLAG). onCreate runs initData, initView, initList and setListener in that
 * order, because the labels and wheel lists read the fields and unit choices that initData fills
 * from the database. Each row opens a wheel or text dialog that only changes an in-memory field
 * and its label; the step-goal dialog also pushes the goal to the band at once. Everything else is
 * written only by save(): saveInfo writes the profile to the local database, the band and the
 * server, and saveAim does the same for the goals. A clipped portrait is the one exception,
 * because onActivityResult writes it straight into the portrait column.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixdevia.base.framework.Exit;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import com.ixdevia.base.framework.bluetooth.BleScanAndConnectManager;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventStartOTAOrLogout;
import com.ixdevia.base.framework.dsUtils.BitmapUtil;
import com.ixdevia.base.framework.dsUtils.IxdeviaTimeUtil;
import com.ixdevia.base.framework.dsUtils.GlideUtil;
import com.ixdevia.base.framework.dsUtils.SdCardUtil;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.base.framework.ui.MainActivity;
import com.ixdevia.base.framework.ui.adapter.DialogAdapter;
import com.ixdevia.base.framework.ui.widget.MyWheelView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.greenrobot.eventbus.EventBus;

/**
 * Edit state lives in plain fields held in display units (inches or pounds when a unit is 0).
 * Labels are refreshed from those fields as each dialog closes, and the fields are converted back
 * to metric only when saveInfo writes them.
 */
public class InfoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Only showDialog assigns this field. showInputDialog and the wheel dialogs each declare a
     * local dialog with the same name, so this field holds the photo-source chooser.
     */
    private Dialog ad;
    /**
     * Created at the end of initView. setListener runs after initView, so it exists before the
     * photo button can be clicked.
     */
    private RxPermissions mRxPermissions;
    /**
     * mBindDevice and mBindScale are copied from the stored user in initData and passed unchanged
     * into every UserInfo that saveInfo writes, so saving the profile keeps the bindings. saveInfo
     * also reads the device name to decide whether the extra AT commands are sent.
     */
    private BindDevice mBindDevice;
    private BindScale mBindScale;
    /**
     * The account and portrait extras are attached only when the flag is REGISTERED_FLAG and the
     * value is non-null. The settings flow therefore reads both from the logged-in record instead.
     */
    public static  void  gotoInfoActivity(Context context, int flag, String user_account, String user_portrait){
        IxdeviaLog.e("gotoInfoActivity　user_portrait = "+user_portrait);
            Intent intent=new Intent(context,InfoActivity.class);
            intent.putExtra(KEY_INFO_ACTIVITY_TYPE,flag);
        if(user_account!=null&&flag== REGISTERED_FLAG) {
            intent.putExtra(KEY_INFO_ACTIVITY_ACCOUNT, user_account);//传值注册UserName
        }
            if(user_portrait!=null&&flag==REGISTERED_FLAG) {
                intent.putExtra(KEY_INFO_ACTIVITY_PORTRAIT, user_portrait);
            }

        context.startActivity(intent);
    }
    /**
     * Intent extra keys shared by gotoInfoActivity (writer) and initData (reader). Changing one
     * side without the other makes initData fall back to -1 or null.
     */
    private static  final String KEY_INFO_ACTIVITY_TYPE="infoActivity_Flg";
    private static  final String KEY_INFO_ACTIVITY_ACCOUNT="infoActivity_userAccount";//注册UserName
    private static final String KEY_INFO_ACTIVITY_PORTRAIT="infoActivity_portrait";
    /**
     * Any flag other than these two, including the -1 that initData reads when the extra is
     * missing, gives a screen where the finish and back buttons do nothing and the back key is
     * swallowed.
     */
    public final static int REGISTERED_FLAG =100;
    public final static int SETTING_FLAG =200;

    /**
     * Static, so one value is shared by every instance of this activity and is overwritten by each
     * initData. onClick, onKeyDown and saveAim all branch on it.
     */
    private static int mFlag;
    private String user_account;
    /**
     * Holds whatever Glide should load: the stored URL or path, a clipped file path from
     * onActivityResult, or a Base64 JPEG string set by setUserPortrait. initData replaces null
     * with an empty string.
     */
    private String user_portrait_url="";
    /**
     * After initData this is never null. It is either the stored record, a default registration
     * profile, or a fallback built when neither exists. exit() reads its bound device.
     */
    private UserInfo user;
    private UserDataOperator mUserDataOperator;//用户个人信息数据库操作
    private SettingDataOperator mSettingDataOperator;//用户设置项数据库操作

    private ImageButton ib_back;
    private ImageView mImageButton_photo;
    private TextView account_name;
    private TextView mTextView_Name;//name
    private TextView mTextView_FamailyName;//FamailyName
    private TextView mTextView_Sex;//sex
    private TextView mTextView_Birthday;//birthday
    private TextView mTextView_Height;//height
    private TextView mTextView_Weight;//weight
    private TextView mTextView_Aim;//aim
    private TextView mTextView_Bust;
    private TextView mTextView_Waist;
    private TextView mTextView_Hip;
    private TextView info_weight_aim;
    private Button btn_finish;

    /**
     * The edit fields below start at these declared defaults. They are copied from the stored user
     * only when initData finds or builds one. Otherwise the names and birthday stay null and the
     * sizes stay 0.
     */
    private String user_first_name=null;
    private String user_family_name = null;
    private int user_sex;
    private String  user_birthday ;
    private int user_height ;
    private int user_weight ;
    private int user_weight_aim=50 ;
    private int user_bust;
    private int user_waist;
    private int user_hip;
    /**
     * 1 means metric (cm, kg) and 0 means imperial (inch, lb), taken from UserSettings. The two
     * units are independent: height_unit governs height, bust, waist and hip, and weight_unit
     * governs weight and weight goal.
     */
    private int height_unit=1;
    private int weight_unit=1;
    /**
     * Step goal. The default of 10000 sits in the AIM list at index 9, because AIM runs 1000, 2000
     * ... 25000.
     */
    private int user_aim = 10000;

    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * PHOTOGRAPH is the camera result, PHOTOZOOM the gallery pick and PHOTOSAVE the
     * ClipPicActivity result. onActivityResult ignores REQUESTCODE_NONE.
     */
    public static final int REQUESTCODE_NONE = 0;
    public static final int REQUESTCODE_CITY = 1;
    public static final int REQUESTCODE_PHOTOGRAPH = 3;
    public static final int REQUESTCODE_PHOTOZOOM = 4;
    public static final int REQUESTCODE_PHOTOSAVE = 5;

    /**
     * Wheel item lists, built by initList as strings. The dialogs find the current selection with
     * indexOf(value + ""), which yields -1 when the value lies outside the list.
     */
    private String[] sex_array;
    private List<String> SEX_LIST;
    private List<String> YEAR_LIST;
    private List<String> MONTH_LIST;
    private List<String> DAY_LIST;
    private ArrayList<String>  HEIGHT;
    private ArrayList<String>  WEIGHT;
    private ArrayList<String>  AIM;

    private ArrayList<String> BUST;
    private ArrayList<String> WAIST;
    private ArrayList<String> HIP;

    private EditText edt_nickname;
    private Button btn_cancel;
    private Button btn_sure;
    private TextView title_alarm;
    /**
     * Set once a clipped portrait has been stored. It makes saveInfo write and commit the profile
     * even when no other field differs from the database.
     */
    private boolean mPortraitFlag=false;
    private NetWorkManager mNetWorkManager;
    //设置昵称：
    private final int TYPE_NAME=0;
    /**
     * Paired with TYPE_NAME above and passed to showInputDialog. The type picks which field the
     * dialog edits and which prompt and toast it shows.
     */
    private final int TYPE_FAMAILY_NAME =1;



    /**
     * Months and days are kept as two-digit strings so that they match the yyyy-MM-dd birthday
     * format. The position of a month in mouth_array equals its zero-based Calendar.MONTH value.
     */
    private String mouth_array[] = {"01","02","03","04","05","06","07","08","09","10","11","12"};
    private String days_array[] = {"01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
    /**
     * Day2, Day3 and Day4 hold 30, 29 and 28 days. getBirthday swaps one of them, or days_array
     * with 31, into the day wheel according to the month length.
     */
    private String Day2[] = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30"};
    private String Day3[] = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29"};
    private String Day4[] = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28"};

    /**
     * The call order matters: initView and initList read the user fields and units that initData
     * sets, and initView creates mRxPermissions, which onClick uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        initData();//数据库初始化
        initView();//控件初始化
        initList();
        setListener();
    }

    private void initData(){
        Intent intent=getIntent();
        // A missing extra yields -1, which matches neither flag.
        mFlag = intent.getIntExtra(KEY_INFO_ACTIVITY_TYPE,-1);
        user_account =intent.getStringExtra(KEY_INFO_ACTIVITY_ACCOUNT);//传值注册UserName
        user_portrait_url =intent.getStringExtra(KEY_INFO_ACTIVITY_PORTRAIT);
        if(user_portrait_url==null)
            user_portrait_url="";
        mUserDataOperator =new UserDataOperator(this);
        mSettingDataOperator =new SettingDataOperator(this);
        mNetWorkManager =new NetWorkManager(getApplicationContext());
        IxdeviaLog.e("infoActivity mFlag = "+mFlag+",user_account = "+ user_account);
        // Registration with an account gets a default profile carrying the passed account and
        // portrait. Registration without an account, or an unknown flag, leaves user null here.
        if(mFlag==REGISTERED_FLAG){
            if(user_account!=null) {
                user = new UserInfo(user_account, getString(R.string.app_name), "Health", 1, "1991-03-05", 170, 50, 69, 49, 60, user_portrait_url, true, false, null,null);
            }
        }else  if(mFlag==SETTING_FLAG){
            // The settings flow loads the logged-in record, which may be null if nobody is stored
            // as logged in.
            user= mUserDataOperator.getLoginUser();
        }

        // The fallback profile is created but its values are not copied into the edit fields. The
        // fields keep their declared defaults, and user_account stays as read from the intent.
        if(user==null){
            IxdeviaLog.e("infoActivity onCreate  user= "+user);
            user=new UserInfo(user_account, getString(R.string.app_name), "Health", 1, "1991-03-05", 170, 50, 69, 49, 60, user_portrait_url, true, false,null,null);
        }else {
            // This branch also runs for the default registration profile, so its values, and the
            // settings row or a fresh UserSettings, fill the edit fields.
            user_account =user.getUserAccount();
            UserSettings userSettings= mSettingDataOperator.getUserSettings(user_account);
            IxdeviaLog.e("initData mUserSettings = "+userSettings);
            // With no settings row, a new UserSettings for the account supplies the units and both
            // goals.
            if(userSettings==null) {
                userSettings = new UserSettings(user_account);
            }
            user_first_name =user.getUserFirstName();
            user_family_name =user.getUserFamilyName();
            user_sex =user.getUserSex();
            user_birthday =user.getUserBirthday();
            height_unit=userSettings.getDistanceUnit();
            weight_unit=userSettings.getWeightUnit();
            user_height =user.getUserHeight();
            user_weight =user.getUserWeight();
            user_bust =user.getUserBust();
            user_waist =user.getUserWaist();
            user_hip =user.getUserHip();
            user_weight_aim =userSettings.getWeightAim();
            //数据库中保存的是公制，单位为0（英制）时转换为英制显示
            if(height_unit==0){
                // Measurements are converted once here for display. saveInfo converts the stored
                // record the same way before comparing, and bodyToMetric reverses the conversion
                // before anything is written.
                user_height= UnitUtil.cmToInch(user_height);
                user_bust=UnitUtil.cmToInch(user_bust);
                user_waist=UnitUtil.cmToInch(user_waist);
                user_hip=UnitUtil.cmToInch(user_hip);
            }
            if(weight_unit==0){
                user_weight= UnitUtil.kgToPound(user_weight);
                user_weight_aim=UnitUtil.kgToPound(user_weight_aim);
            }
            // The stored record's portrait replaces any portrait that came in the intent.
            user_portrait_url=user.getUserPortraitUrl();
            if(user_portrait_url==null) {
                user_portrait_url="";
            }
            mBindDevice = user.getBindDevice();
            mBindScale = user.getBindScale();
            user_aim =userSettings.getGoalNumber();
            IxdeviaLog.e("initData user_aim = "+ user_aim +",user_portrait_url = "+ user_portrait_url);
        }

    }
    /**
     * Runs after initData because each list's range depends on height_unit and weight_unit. If the
     * unit changed while the activity lived, these lists would not follow.
     */
    private void initList(){
        sex_array=new String[]{getString(R.string.sex_female),getString(R.string.sex_male) };
        SEX_LIST= Arrays.asList(sex_array);
        String year_Now= new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis()));
        // YEAR_LIST holds 99 entries, oldest first. With current year Y it runs Y-98 ... Y, so a
        // stored birth year outside that span is not found and the year wheel gets -1.
        int year=Integer.parseInt(year_Now);
        YEAR_LIST = new ArrayList<>();
        for(int i=98;i>=0;i--){
            YEAR_LIST.add((year-i)+"");
        }
        MONTH_LIST= Arrays.asList(mouth_array);
        DAY_LIST= Arrays.asList(days_array);

        HEIGHT=new ArrayList<>();
        // Inches run 39..99 (61 items) and centimetres 100..249 (150 items). For example, 170 cm
        // sits at index 70.
        if(height_unit==0){//单位为inch
            for(int i=39;i<100;i++){
                HEIGHT.add(i+"");
            }
        }else{
            for(int i=100;i<250;i++){
                HEIGHT.add(i+"");
            }
        }

        WEIGHT=new ArrayList<>();
        // Pounds run 55..440 (386 items) and kilograms 25..199 (175 items). For example, 50 kg
        // sits at index 25. getWeight and getWeightAim share this list.
        if(weight_unit==0) {//单位为lbs
            for (int i = 55; i < 441; i++) {
                WEIGHT.add(i + "");
            }
        }else {
            for (int i = 25; i < 200; i++) {
                WEIGHT.add(i + "");
            }
        }

        BUST=new ArrayList<>();
        WAIST=new ArrayList<>();
        HIP=new ArrayList<>();
        // The girths (bust, waist, hip) all use 1..99 in inches or 1..249 in centimetres, so index
        // = value - 1.
        if(height_unit==0){//单位为inch
            for(int i=1;i<100;i++){
                BUST.add(i+"");
            }
            for(int i=1;i<100;i++){
                WAIST.add(i+"");
            }
            for(int i=1;i<100;i++){
                HIP.add(i+"");
            }
        }else{
            for(int i=1;i<250;i++){
                BUST.add(i+"");
            }
            for(int i=1;i<250;i++){
                WAIST.add(i+"");
            }
            for(int i=1;i<250;i++){
                HIP.add(i+"");
            }
        }
        AIM=new ArrayList<>();
        // 25 step goals from 1000 to 25000 in steps of 1000. A stored goal that is not a multiple
        // of 1000 is not found and gets selection -1.
        for(int i=1000;i<25001;i+=1000){
            AIM.add(i+"");
        }

    }

    /**
     * Fills every label from the fields initData set, chooses the button text by flow and starts
     * the portrait load.
     */
    private void initView(){
        account_name=(TextView) findViewById(R.id.account_name);
        mTextView_Name=(TextView) findViewById(R.id.tv_name);
        mTextView_FamailyName=(TextView) findViewById(R.id.tv_famaily_name);
        mTextView_Sex=(TextView) findViewById(R.id.tv_sex);
        mTextView_Birthday=(TextView)findViewById(R.id.tv_birthday);
        mTextView_Height=(TextView)findViewById(R.id.tv_height);
        mTextView_Weight=(TextView)findViewById(R.id.tv_weight);
        mTextView_Aim=(TextView)findViewById(R.id.tv_aim);
        mTextView_Bust=(TextView)findViewById(R.id.tv_bust);
        mTextView_Waist=(TextView)findViewById(R.id.tv_waist);
        mTextView_Hip=(TextView)findViewById(R.id.tv_hip);
        info_weight_aim=(TextView)findViewById(R.id.info_weight_aim);
        mImageButton_photo=(ImageView) findViewById(R.id.ib_photo);

        btn_finish=(Button) findViewById(R.id.btn_finish);
        ib_back=(ImageButton)findViewById(R.id.ib_back);
        //根据mFlag（注册后进入或从设置进入）设置按钮
        if(user!=null) {
            // After registration the button reads Done and the back arrow is hidden, so leaving
            // goes through checkInput and save. From settings the button becomes the exit-account
            // action.
            if (mFlag == REGISTERED_FLAG) {
                btn_finish.setText(getString(R.string.done));
                ib_back.setVisibility(View.GONE);
            } else if (mFlag == SETTING_FLAG) {
                btn_finish.setText(getString(R.string.exit_account));
            }
            account_name.setText(user_account);
            // A blank first name shows the app name and a blank family name shows "Health". Only
            // the label changes here, not the field.
            mTextView_Name.setText((user_first_name != null && user_first_name.length() >= 1) ? user_first_name : getString(R.string.app_name));
            mTextView_FamailyName.setText((user_family_name != null && user_family_name.length() >= 1) ? user_family_name : "Health");
            // Sex 1 is shown as male and every other value as female, the same rule used by getSex
            // and the sex wheel.
            mTextView_Sex.setText(user_sex == 1 ? getString(R.string.sex_male) : getString(R.string.sex_female));
            mTextView_Birthday.setText(user_birthday);

            // Each label is the number, a space and the unit string, with the unit chosen by
            // comparing the unit field to 1. The wheel dialogs rebuild their labels the same way.
            String height = user_height + " " + (height_unit == 1 ? getString(R.string.info_cm) : getString(R.string.info_inch));
            String weight = user_weight + " " + (weight_unit == 1 ? getString(R.string.info_kg) : getString(R.string.info_lb));
            String bust = user_bust + " " + (height_unit == 1 ? getString(R.string.info_cm) : getString(R.string.info_inch));
            String waist = user_waist + " " + (height_unit == 1 ? getString(R.string.info_cm) : getString(R.string.info_inch));
            String hip = user_hip + " " + (height_unit == 1 ? getString(R.string.info_cm) : getString(R.string.info_inch));
            String sl = user_weight_aim + " " + (weight_unit == 1 ? getString(R.string.info_kg) : getString(R.string.info_lb));
            IxdeviaLog.e("user_height = " + height + ",user_weight = " + weight);
            mTextView_Height.setText(height);
            mTextView_Weight.setText(weight);
            mTextView_Bust.setText(bust);
            mTextView_Waist.setText(waist);
            mTextView_Hip.setText(hip);
            mTextView_Aim.setText(user_aim + " " + getString(R.string.step));
            info_weight_aim.setText(sl);

            // Loads the portrait (it may be an empty string) with GlideUtil's default options into
            // a SimpleTarget, so the image can be rounded before it is shown.
            Glide.with(this).setDefaultRequestOptions(GlideUtil.getRequestOptions())
                    .load(user_portrait_url).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // Only a BitmapDrawable is rounded; any other drawable type is shown as it is.
                    if (!(resource instanceof BitmapDrawable)) {
                        mImageButton_photo.setImageDrawable(resource);
                        return;
                    }
                    BitmapDrawable bt = (BitmapDrawable) resource;
                    mImageButton_photo.setImageBitmap(BitmapUtil.toRoundBitmap(bt.getBitmap()));
                }
            });
        }
        //相机权限
        mRxPermissions = new RxPermissions(this);

    }

    /**
     * Every editable row, the photo, the back arrow and the finish button are routed to onClick,
     * which dispatches on the view id.
     */
    private void setListener(){
        this.findViewById(R.id.rl_name).setOnClickListener(this);
        this.findViewById(R.id.rl_famaily_name).setOnClickListener(this);
        this.findViewById(R.id.rl_sex).setOnClickListener(this);
        this.findViewById(R.id.rl_birthday).setOnClickListener(this);
        this.findViewById(R.id.rl_height).setOnClickListener(this);
        this.findViewById(R.id.rl_weight).setOnClickListener(this);
        this.findViewById(R.id.rl_sportAim).setOnClickListener(this);
        this.findViewById(R.id.ib_photo).setOnClickListener(this);
        this.findViewById(R.id.rl_bust).setOnClickListener(this);
        this.findViewById(R.id.rl_waist).setOnClickListener(this);
        this.findViewById(R.id.rl_hip).setOnClickListener(this);
        this.findViewById(R.id.rl_weight_aim).setOnClickListener(this);
        this.findViewById(R.id.ib_back).setOnClickListener(this);
        this.findViewById(R.id.btn_finish).setOnClickListener(this);
    }

    /**
     * Row clicks open the matching dialog. The finish and back buttons lead to the save paths,
     * whose behaviour depends on mFlag.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // The photo source chooser opens only after the CAMERA permission is granted through
            // RxPermissions. A denial does nothing further.
            case R.id.ib_photo:
                // 观察者
                mRxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            showDialog(InfoActivity.this);
                        }
                    }
                });

                break;
            case R.id.rl_name:
                showInputDialog(TYPE_NAME);
                break;
            case R.id.rl_famaily_name:
                showInputDialog(TYPE_FAMAILY_NAME);
                break;
            case R.id.rl_sex:
                getSex();
                break;
            case R.id.rl_birthday:
                getBirthday();
                break;
            case R.id.rl_height:
                getHeight();
                break;
            case R.id.rl_weight:
                getWeight();
                break;
            case R.id.rl_bust:
                getBust();
                break;
            case R.id.rl_waist:
                getWaist();
                break;
            case R.id.rl_hip:
                getHip();
                break;
            case R.id.rl_sportAim:
                getAim();
                break;
            case R.id.rl_weight_aim:
                getWeightAim();
                break;
            // From settings the exit dialog appears, and it saves and then logs out. After
            // registration the input is checked, and on success the profile is saved, MainActivity
            // starts and this screen closes. On failure a toast is shown and the screen stays.
            case R.id.btn_finish:
                if(mFlag==SETTING_FLAG) {
                    showExitDialog();
                }else {
                    if (mFlag == REGISTERED_FLAG) {
                        if(checkInput()) {
                            save();
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        }
                    }
                }
                break;    //退出登录
            // Only the settings flow saves and closes here. In the registration flow initView
            // hides this button.
            case R.id.ib_back   :
                if(mFlag==SETTING_FLAG) {
                    if(checkInput()) {
                        save();
                        finish();
                    }
                }

        }
    }

    /**
     * Tests the label text, not the fields. Measurement labels always carry a unit suffix once
     * initView has run, so they pass. The birthday label is empty when user_birthday is null, and
     * then a toast is shown and false returned.
     */
    private Boolean checkInput(){
        if(notEmpty(mTextView_Name.getText().toString())&&notEmpty(mTextView_FamailyName.getText().toString())&&notEmpty(mTextView_Sex.getText().toString())
                &&notEmpty(mTextView_Birthday.getText().toString())&&notEmpty(mTextView_Height.getText().toString())&&notEmpty(mTextView_Height.getText().toString())
                &&notEmpty(mTextView_Aim.getText().toString())){
            return true;
        }else {
            ToastUtil.shortShow(InfoActivity.this,getString(R.string.alarm_commit_userinfo));
            return false;
        }
    }
    /**
     * Null and "" count as empty. Whitespace-only text counts as filled.
     */
    private Boolean notEmpty(String s){
        return s!=null&&!s.equals("");
    }

    /**
     * saveInfo runs before saveAim. Both derive the weight goal in kilograms from user_weight_aim,
     * which bodyToMetric leaves untouched, so the order does not change the goal that is written.
     */
    private void save(){
        saveInfo();    //保存用户修改的信息
        saveAim();
    }
    /**
     * The back key is always consumed, so the system never closes the screen through it. Only the
     * settings flow saves and finishes, and only when checkInput passes. Other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mFlag==SETTING_FLAG) {
                if(checkInput()) {
                    save();
                    finish();
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Builds the sign-out confirmation. Cancel only dismisses it, and sign-out saves, logs out and
     * dismisses.
     */
    private void showExitDialog(){
        LayoutInflater inflaterDl = LayoutInflater.from(this);
        RelativeLayout layout = (RelativeLayout)inflaterDl.inflate(R.layout.layout_dialog_exit, null);
        final Dialog dialog = new AlertDialog.Builder(this,R.style.BaseDialog).create();
        dialog.show();
        // setContentView comes after show(), so the custom layout replaces the content that
        // AlertDialog installs when it is first shown.
        dialog.getWindow().setContentView(layout);

        RelativeLayout rl_cancel = (RelativeLayout) layout.findViewById(R.id.rl_cancel);
        RelativeLayout rl_sign_out = (RelativeLayout) layout.findViewById(R.id.rl_sign_out);


        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //save and exit
        rl_sign_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving comes first so that edits reach the database and server before exit()
                // clears the stored account.
                save();
                exit();
                dialog.dismiss();
            }
        });
    }

    /**
     * Writes the profile when it differs from the stored record, or unconditionally when there is
     * none. The write pushes it to the local database, the login user, the band and the server.
     */
    private void saveInfo(){
        // A null result means this account has no row yet, and the insert path at the bottom is
        // taken.
        UserInfo now= mUserDataOperator.getUserInfo(user_account);
        int weightAim=user_weight_aim;
        if(weight_unit==0)//保存的体重目标单位是公制
            weightAim= UnitUtil.poundToKg(user_weight_aim);

        if(now!=null){
            //如果有改动，则保存并提交，否则不处理
            int now_height =now.getUserHeight();
            // The stored values are metric. They are converted below exactly as initData converted
            // them, so an untouched field compares equal to its record.
            int now_weight =now.getUserWeight();
            int now_bust =now.getUserBust();
            int now_waist =now.getUserWaist();
            int now_hip =now.getUserHip();
            //数据库中保存的是公制，单位为0（英制）时转换为英制后比较
            if(height_unit==0){
                now_height= UnitUtil.cmToInch(now_height);
                now_bust=UnitUtil.cmToInch(now_bust);
                now_waist=UnitUtil.cmToInch(now_waist);
                now_hip=UnitUtil.cmToInch(now_hip);
            }
            if(weight_unit==0){
                now_weight= UnitUtil.kgToPound(now_weight);
            }

            // Example: a stored height that converts to X inches was shown as X, and if the wheel
            // was not touched user_height is still X, so height counts as unchanged.
            // user_first_name, user_family_name and user_birthday must be non-null here because
            // .equals is called on them. The weight goal is compared only when a settings row
            // exists.
            UserSettings nowSettings= mSettingDataOperator.getUserSettings(now.getUserAccount());
            if(!user_first_name.equals(now.getUserFirstName())||!user_family_name.equals(now.getUserFamilyName())||user_sex !=(now.getUserSex())||!user_birthday.equals(now.getUserBirthday())||user_height !=(now_height )
                    ||user_weight!=(now_weight)
                    ||user_bust!=(now_bust)
                    ||user_waist!=(now_waist)
                    ||user_hip!=(now_hip )||(nowSettings!=null&&weightAim!= nowSettings.getWeightAim())
                    ||mPortraitFlag==true){
                    IxdeviaLog.e("有改动，"+now.getUserAccount()+",user_first_name = "+now.getUserFirstName()+",user_family_name = "+now.getUserFamilyName()+",user_sex = "+now.getUserSex()+",user_birthday = "+now.getUserBirthday()+",mBindDevice = "+now.getBindDevice()
                            +",height = "+now.getUserHeight()+",weight = "+now.getUserWeight()+",bust = "+now.getUserBust()+",waist = "+now.getUserWaist()+",hip = "+now.getUserHip()+",user_portrait_url = "+now.getUserPortraitUrl());
                    IxdeviaLog.e("有改动，"+user_account+",user_first_name = "+user_first_name +",user_family_name = "+user_family_name+",user_sex = "+user_sex +",user_birthday = "+user_birthday +",user_height = "+user_height+",user_weight = "+user_weight+",mBindDevice = "+mBindDevice
                            +",height = "+user_height+",weight = "+user_weight+",bust = "+user_bust+",waist = "+user_waist+",hip = "+user_hip+",user_portrait_url = "+user_portrait_url);
                    // From here the body fields hold metric values, which both the stored record
                    // and the band calls below receive.
                    bodyToMetric();
                UserInfo body=new UserInfo(user_account,user_first_name,user_family_name,user_sex,user_birthday,user_height,user_weight,user_bust,user_waist,user_hip,user_portrait_url,true,false,mBindDevice,mBindScale);
                    boolean result= mUserDataOperator.insertUser(body);
                    // The login user is stored with the weight goal already in kilograms.
                    IxdeviaUserUtil.setLoginUser(body, weightAim);//保存登录信息
                    IxdeviaUserUtil.setSelectWeightUser( IxdeviaUserUtil.mainUserWeightInfo);

                    // The year is the first four characters of user_birthday, so the yyyy-MM-dd
                    // form written by getBirthday is required. Age is the parsed now_year minus
                    // that year, with month and day ignored.
                    int year=Integer.parseInt(user_birthday.substring(0,4));
                    String now_year=SystemContant.timeFormat14.format(new Date());
                    int age=Integer.parseInt(now_year)-year;
                    IxdeviaLog.e("用户年龄："+age);
                    // The AT age and sex commands, each ending in CR LF, go only to a bound device
                    // whose name Producter.haveMoreSport accepts. setUserInfo below is called in
                    // every case.
                    if(mBindDevice!=null&& Producter.haveMoreSport(mBindDevice.getDeviceName())) {
                        BleInteractionManager.setCommon("AT+AGE=" + age + "\r\n");
                        BleInteractionManager.setCommon("AT+SEX=" + user_sex + "\r\n");
                    }

                    BleInteractionManager.setUserInfo(user_height, user_weight, user_sex, age);

                    IxdeviaLog.e( " result = " + result);
                    if(mNetWorkManager !=null)
                        mNetWorkManager.commitUserInfo();
            }
        }else{
            // With no stored row the profile is inserted without any comparison. The server commit
            // follows whether or not the insert succeeded.
            bodyToMetric();
            UserInfo body=new UserInfo(user_account,user_first_name,user_family_name,user_sex,user_birthday,user_height,user_weight,user_bust,user_waist,user_hip,user_portrait_url,true,false,mBindDevice,mBindScale);
            boolean result= mUserDataOperator.insertUser(body);
            // The login user and the body-data owner (keyed by first name) are updated only when
            // the insert reports success.
            if(result) {
                IxdeviaUserUtil.setLoginUser(body, weightAim);//保存登录信息
                SharePreferencesUtil.getSharedPreferences(InfoActivity.this).setBodyDataWho(body.getUserFirstName());
                IxdeviaUserUtil.setSelectWeightUser( IxdeviaUserUtil.mainUserWeightInfo);
            }
            IxdeviaLog.e( " result = " + result);
            if(mNetWorkManager !=null)
                mNetWorkManager.commitUserInfo();
        }
    }

    /**
     * Turns the body fields from display units back into the metric units the database holds.
     */
    private void bodyToMetric(){
        // Call only while the fields hold display units. It rewrites height, bust, waist, hip and
        // weight in place, so afterwards they are metric while the unit fields still read 0. For
        // example, a weight_unit of 0 turns a user_weight in pounds into kilograms.
        if(height_unit==0){
            user_height= UnitUtil.inchToCm(user_height);
            user_bust=UnitUtil.inchToCm(user_bust);
            user_waist=UnitUtil.inchToCm(user_waist);
            user_hip=UnitUtil.inchToCm(user_hip);
        }
        if(weight_unit==0){
            user_weight= UnitUtil.poundToKg(user_weight);
        }
    }

    /**
     * 保存目标值到数据库，以及提交到服务器
     */
    private void saveAim(){
        // Writes the step and weight goals when they differ from the settings row, and passes the
        // change on to the server and, if reminders are on, to the band.
        if(mSettingDataOperator ==null)
            mSettingDataOperator =new SettingDataOperator(this);
        int weightAim=user_weight_aim;
        if(weight_unit==0)//体重单位是英制时转换为公制
            weightAim= UnitUtil.poundToKg(user_weight_aim);
        UserSettings userSettings= mSettingDataOperator.getUserSettings(user_account);
        // Nothing is written or sent when the account has no settings row, or when both goals
        // equal the stored ones.
        if(userSettings!=null&&(user_aim !=userSettings.getGoalNumber()||weightAim!=userSettings.getWeightAim())){
            // The column list passed to updateSettings limits the update to the goal number and
            // the weight goal, so only those two fields of this new UserSettings are used.
            UserSettings userSettings1=new UserSettings(user_account);
            userSettings1.setGoalNumber(user_aim);
            userSettings1.setWeightAim(weightAim);
            boolean result= mSettingDataOperator.updateSettings(new int[]{SettingDataOperator.DATA_SETTING_GOAL_NUMBER,SettingDataOperator.DATA_SETTING_WEIGHT_AIM},userSettings1);
            IxdeviaLog.e("user_aim改动，user_aim = "+ user_aim +",result = "+result+",userSettings.getGoalRemind() = "+userSettings.getGoalRemind());
            if(mNetWorkManager !=null)
                mNetWorkManager.commitAim(user_aim, weightAim);
            // The band reminder is updated only when the stored settings have goal reminders
            // enabled.
            if(userSettings.getGoalRemind()){
                BleInteractionManager.setGoalRemind(user_aim);
            }
            // Only the settings flow stores setMainIntent(2016) in shared preferences.
            if(mFlag==SETTING_FLAG){
                SharePreferencesUtil.getSharedPreferences(InfoActivity.this).setMainIntent(2016);
            }
        }
    }

    /**
     * One text dialog serves both name fields. The type argument is captured by the listeners
     * below, fixes the prompt and the prefilled text, and decides which field receives the result.
     * The content is added with WRAP_CONTENT (-2) width and height.
     */
    private void showInputDialog(int type) {
        final Dialog ad = new Dialog(InfoActivity.this, R.style.dialog);
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflaterDl = LayoutInflater.from(InfoActivity.this);//加载布局文件
            View view = inflaterDl.inflate(R.layout.dialog_input_nickname, null);
            ad.addContentView(view, new LinearLayout.LayoutParams(-2, -2));//对话框布局
            edt_nickname = (EditText) view.findViewById(R.id.edt_nickname);//用户昵称输入框 用户名
            btn_cancel = (Button) view.findViewById(R.id.dialog_cancle);
            btn_sure = (Button) view.findViewById(R.id.dialog_sure);
            title_alarm = (TextView) view.findViewById(R.id.title_alarm);
            if(type==TYPE_NAME){
            title_alarm.setText(getString(R.string.input_name));//提示"请输入新的用户名"
                edt_nickname.setText(user_first_name);
            }else  if(type== TYPE_FAMAILY_NAME){
                title_alarm.setText(getString(R.string.input_famaily_name));//提示"请输入新的姓氏"
                edt_nickname.setText(user_family_name);
            }
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ad.dismiss();
                }
            });
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    boolean alreadyInputed;
                    // Empty input shows the toast for the current type and leaves the dialog open.
                    if (edt_nickname.getText() != null
                            && edt_nickname.getText().toString() != null
                            && !edt_nickname.getText().toString().equals("")) {
                        alreadyInputed = true;
                    } else {
                        alreadyInputed = false;
                        if(type==TYPE_NAME){
                            ToastUtil.shortShow(InfoActivity.this, getString(R.string.input_nickname_tips));//请输入新的用户名
                        }else if(type==TYPE_FAMAILY_NAME){
                            ToastUtil.shortShow(InfoActivity.this, getString(R.string.input_famailyname_tips));//请输入新的姓氏
                        }
                    }
                    // The trimmed text goes into both the label and the field. Input made only of
                    // spaces passes the check above and is stored as an empty string.
                    if (alreadyInputed) {
                        if(type==TYPE_NAME){
                            String user_first_name = edt_nickname.getText().toString().trim();
                            mTextView_Name.setText(user_first_name);
                            // The local variable shadows the field, so the field is reached
                            // through InfoActivity.this.
                            InfoActivity.this.user_first_name =user_first_name;
                        }else if(type==TYPE_FAMAILY_NAME){
                            String user_family_name = edt_nickname.getText().toString().trim();
                            mTextView_FamailyName.setText(user_family_name);
                            InfoActivity.this.user_family_name =user_family_name;
                        }
                        ad.dismiss();
                    }
                }
            });
            ad.show();
        }
    }

    /**
     * Logs the account out: it clears the login state in the database, cuts the band connection,
     * clears stored account preferences and returns to login.
     */
    private void exit(){
        // In the settings flow user_account comes from the loaded record, so this lookup runs only
        // when it was never set.
        if(user_account==null)
            user_account = mUserDataOperator.getLoginUser().getUserAccount();//获得登录user
        // A UserInfo carrying only the account and a false login state. The USER_INFO_LOGIN_STATE
        // selector limits the update to that column.
        UserInfo user=new UserInfo(user_account);
        user.setLoginState(false);
        mUserDataOperator.updateUserInfo(user,UserDataOperator.USER_INFO_LOGIN_STATE);//修改用户的登录状态

        // Uses the record loaded at start-up (this.user), not the local above. An OTA stop event
        // is posted before the device is disconnected by its address.
        if (this.user!=null&&this.user.getBindDevice()!=null){
            EventBus.getDefault().post(new EventStartOTAOrLogout());//退出登录取消OTA
            BleScanAndConnectManager.getInstance().disconnect(this.user.getBindDevice().getDeviceAddress());
        }
        //退出登陆清除本地保存的用户
        SharePreferencesUtil.getSharedPreferences(this).clearAccountInfo();
        // Returns to the login screen through Exit after the stored account info has been cleared.
        Exit.getInstance().goLoginAndFinishOther();
    }

    /**
     * Sex wheel with offset 1. SEX_LIST has female at index 0 and male at index 1, which matches
     * the stored values (1 is male), so the selected index is stored as the sex directly.
     */
    private void getSex() {
        final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflaterDl = LayoutInflater.from(this);
            View view = inflaterDl.inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(view);
            ad.getWindow().setLayout(DensityUtil.dip2px(this,310),
                    DensityUtil.dip2px(this, 400));


            final MyWheelView wv = (MyWheelView) view.findViewById(R.id.wheel_view_wv);
            wv.setOffset(1);
            wv.setItems(SEX_LIST);

            wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("sex selectedIndex = "+selectedIndex+",item = "+item);
                }
            });

            // The current sex is mapped to its label and then to the label's list index, so 1
            // selects index 1 (male) and anything else selects index 0.
            String seletion=user_sex ==1?getString(R.string.sex_male):getString(R.string.sex_female);
            IxdeviaLog.e("seletion = "+seletion);
            wv.setSeletion(SEX_LIST.indexOf(seletion));
            ((TextView)view.findViewById(R.id.title)).setText(R.string.choose_sex);
            view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A negative index, meaning nothing is selected, is stored as 0 (female).
                    int sex=wv.getSeletedIndex();
                    if(sex<0){
                        sex=0;
                    }
                    InfoActivity.this.user_sex =sex;
                    IxdeviaLog.e("user_sex = "+ user_sex);
                    mTextView_Sex.setText(user_sex ==1?getString(R.string.sex_male):getString(R.string.sex_female));
                    ad.dismiss();
                }
            });
        }
    }

    /**
     * Three wheels for year, month and day. The day wheel's list is rebuilt whenever the year or
     * month changes, so that it only offers days that exist in that month.
     */
    private void getBirthday() {
        final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflaterDl = LayoutInflater.from(this);
            View view = inflaterDl.inflate(R.layout.birth_wheel_view, null);
            ad.getWindow().setContentView(view);
            ad.getWindow().setLayout(
                    DensityUtil.dip2px(this,310),
                    DensityUtil.dip2px(this, 400));

            final MyWheelView wvY = (MyWheelView) view.findViewById(R.id.wheel_view_wv1);
            final MyWheelView wvM = (MyWheelView) view.findViewById(R.id.wheel_view_wv2);
            final MyWheelView wvD = (MyWheelView) view.findViewById(R.id.wheel_view_wv3);

            // These defaults apply when no birthday is stored or it does not split into exactly
            // three parts on "-".
            String y="1990";
            String m="01";
            String d="08";
            if(user_birthday !=null) {
                String[] birth = user_birthday.split("-");
                if (birth.length == 3) {
                    y = birth[0];
                    m = birth[1];
                    d = birth[2];
                }
            }

            // Each wheel uses offset 2. The listeners below subtract 2 from the index they receive
            // to reach the list position.
            wvY.setOffset(2);
            wvY.setItems(YEAR_LIST);
            wvY.setSeletion(YEAR_LIST.indexOf(y));

            wvM.setOffset(2);
            wvM.setItems(MONTH_LIST);
            wvM.setSeletion(MONTH_LIST.indexOf(m));

            wvD.setOffset(2);
            wvD.setItems(DAY_LIST);
            wvD.setSeletion(DAY_LIST.indexOf(d));
            // The Calendar is shared by the three listeners, so year and month changes accumulate
            // in it.
            final Calendar  c= Calendar.getInstance();
            // The day is set to 1 before the year and month. Otherwise a current day such as the
            // 31st combined with February would roll over to March, and getActualMaximum would
            // report March's length.
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.YEAR, Integer.valueOf(y));
            // The month string's index in MONTH_LIST equals Calendar.MONTH: "03" is at index 2,
            // which is March.
            c.set(Calendar.MONTH,MONTH_LIST.indexOf(m));
            // 取得月天数
            switch(c.getActualMaximum(Calendar.DAY_OF_MONTH))
            {
                case 28:
                    wvD.setItems(Arrays.asList(Day4));
                    break;
                case 29:
                    wvD.setItems(Arrays.asList(Day3));
                    break;
                case 30:
                    wvD.setItems(Arrays.asList(Day2));
                    break;
                case 31:
                    wvD.setItems(Arrays.asList(days_array));
                    break;
            }
            wvY.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    // The year entry is at selectedIndex - 2 in YEAR_LIST. The day is reset to the
                    // first item before the list is swapped, so February of a leap year then
                    // offers Day3 (29 days).
                    c.set(Calendar.YEAR, Integer.parseInt(YEAR_LIST.get(selectedIndex-2)));
                    wvD.setSeletion(0);
                    switch(c.getActualMaximum(Calendar.DAY_OF_MONTH))
                    {
                        case 28:
                            wvD.setItems(Arrays.asList(Day4));
                            break;
                        case 29:
                            wvD.setItems(Arrays.asList(Day3));
                            break;
                        case 30:
                            wvD.setItems(Arrays.asList(Day2));
                            break;
                        case 31:
                            wvD.setItems(Arrays.asList(days_array));
                            break;
                    }
                }
            });
            wvM.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    // Example: selectedIndex 4 maps to mouth_array[2] = "03", and 3 - 1 = 2 sets
                    // Calendar.MONTH to March.
                    c.set(Calendar.MONTH, Integer.parseInt(mouth_array[selectedIndex-2])-1);
                    int iMonth = Integer.parseInt(mouth_array[selectedIndex-2]);
                    wvD.setSeletion(0);
                    switch (c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                        case 28:
                            wvD.setItems(Arrays.asList(Day4));
                            break;
                        case 29:
                            wvD.setItems(Arrays.asList(Day3));
                            break;
                        case 30:
                            wvD.setItems(Arrays.asList(Day2));
                            break;
                        case 31:
                            wvD.setItems(Arrays.asList(days_array));
                            break;
                    }
                }
            });
            ((TextView)view.findViewById(R.id.title)).setText(R.string.choose_birth_year_month);
            ((Button)view.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String  y= wvY.getSeletedItem();
                    String  m= wvM.getSeletedItem();
                    String  d= wvD.getSeletedItem();
                    // If any wheel returns an empty item, the old birthday is kept, but the label
                    // is still rewritten. Single-character month or day values get a leading zero.
                    if(!y.equals("")&&!m.equals("")&&!d.equals("")) {
                        if(m.length()<=1)
                            m="0"+m;
                        if(d.length()<=1)
                            d="0"+d;
                         // saveInfo depends on this yyyy-MM-dd form when it reads the year, and
                         // the next opening of this dialog depends on it when it splits the string
                         // on "-".
                         user_birthday = y + "-"+ m + "-"+ d;
                    }
                    mTextView_Birthday.setText(user_birthday);
                    IxdeviaLog.e("birthday = " + user_birthday);
                    ad.dismiss();
                }
            });
        }
    }

    /**
     * Height wheel in the current height unit. Like the weight, bust, waist, hip and goal dialogs,
     * it only changes the field and its label until save() runs.
     */
    private void getHeight() {
        final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflaterDl = LayoutInflater.from(this);
            View view = inflaterDl.inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(view);
            ad.getWindow().setLayout(DensityUtil.dip2px(this,310),
                    DensityUtil.dip2px(this, 400));


            final MyWheelView wv = (MyWheelView) view.findViewById(R.id.wheel_view_wv);
            wv.setOffset(2);
            wv.setItems(HEIGHT);
            IxdeviaLog.e("userHeight = "+ user_height+",HEIGHT.indexOf userHeight = "+HEIGHT.indexOf(user_height +""));
            // A height outside HEIGHT's range gives -1 here. For example, 30 inches is below the
            // list's start of 39.
            wv.setSeletion(HEIGHT.indexOf(user_height +""));
            wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("HEIGHT selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });
            ((TextView)view.findViewById(R.id.title)).setText(R.string.choose_height);
            ((Button)view.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String height=wv.getSeletedItem();
                    // An empty item leaves the old value. Otherwise the string is parsed straight
                    // into display units.
                    if(!height.equals("")){
                        user_height =Integer.parseInt(height);
                    }
                    mTextView_Height.setText(user_height +" "+(height_unit==1?getString(R.string.info_cm):getString(R.string.info_inch)));
                    IxdeviaLog.e( "wv.getSeletedItem() = " + wv.getSeletedItem());
                    ad.dismiss();
                }
            });
        }
    }

    /**
     * Weight wheel in the current weight unit, using the same WEIGHT list as the weight-goal
     * dialog.
     */
    private void getWeight() {
        final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflaterDl = LayoutInflater.from(this);
            View view = inflaterDl.inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(view);
            ad.getWindow().setLayout(DensityUtil.dip2px(this,310),
                    DensityUtil.dip2px(this, 400));


            final MyWheelView wv = (MyWheelView) view.findViewById(R.id.wheel_view_wv);
            IxdeviaLog.e("indexof = "+WEIGHT.indexOf(user_weight +""));
            wv.setOffset(2);
            wv.setItems(WEIGHT);
            wv.setSeletion(WEIGHT.indexOf(user_weight +""));
            wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("WEIGHT selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });
            ((TextView)view.findViewById(R.id.title)).setText(R.string.choose_weight);
            ((Button)view.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String weight=wv.getSeletedItem();
                    if(!weight.equals("")){
                        user_weight =Integer.parseInt(weight);
                    }
                    mTextView_Weight.setText(user_weight +" "+(weight_unit ==1?getString(R.string.info_kg):getString(R.string.info_lb)));
                    ad.dismiss();
                    IxdeviaLog.e("userWeight = " + user_weight);
                }
            });
        }
    }
    /**
     * Bust wheel over BUST (1..99 inches or 1..249 cm). The chosen value stays in display units
     * until bodyToMetric.
     */
    private void getBust() {
        final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflaterDl = LayoutInflater.from(this);
            View view = inflaterDl.inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(view);
            ad.getWindow().setLayout(DensityUtil.dip2px(this,310),
                    DensityUtil.dip2px(this, 400));


            final MyWheelView wv = (MyWheelView) view.findViewById(R.id.wheel_view_wv);
            wv.setOffset(2);
            wv.setItems(BUST);
            wv.setSeletion(BUST.indexOf(user_bust +""));

            wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("user_bust selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });
            ((TextView)view.findViewById(R.id.title)).setText(R.string.bust);
            ((Button)view.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String bust=wv.getSeletedItem();
                    if(!bust.equals("")){
                        user_bust =Integer.parseInt(bust);
                    }
                    mTextView_Bust.setText(user_bust +" "+(height_unit==1?getString(R.string.info_cm):getString(R.string.info_inch)));
                    IxdeviaLog.e( "wv.getSeletedItem() = " + wv.getSeletedItem());
                    ad.dismiss();
                }
            });
        }
    }

    /**
     * Waist wheel over WAIST, with the same range, units and empty-item rule as the bust dialog.
     */
    private void getWaist() {
        final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflaterDl = LayoutInflater.from(this);
            View view = inflaterDl.inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(view);
            ad.getWindow().setLayout(DensityUtil.dip2px(this,310),
                    DensityUtil.dip2px(this, 400));


            final MyWheelView wv = (MyWheelView) view.findViewById(R.id.wheel_view_wv);
            wv.setOffset(2);
            wv.setItems(WAIST);
            wv.setSeletion(WAIST.indexOf(user_waist +""));

            wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("user_waist selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });
            ((TextView)view.findViewById(R.id.title)).setText(R.string.waist);
            ((Button)view.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String waist=wv.getSeletedItem();
                    if(!waist.equals("")){
                        user_waist =Integer.parseInt(waist);
                    }
                    mTextView_Waist.setText(user_waist +" "+(height_unit==1?getString(R.string.info_cm):getString(R.string.info_inch)));
                    IxdeviaLog.e( "wv.getSeletedItem() = " + wv.getSeletedItem());
                    ad.dismiss();
                }
            });
        }
    }
    /**
     * Hip wheel over HIP, with the same range, units and empty-item rule as the bust dialog.
     */
    private void getHip() {
        final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflaterDl = LayoutInflater.from(this);
            View view = inflaterDl.inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(view);
            ad.getWindow().setLayout(DensityUtil.dip2px(this,310),
                    DensityUtil.dip2px(this, 400));


            final MyWheelView wv = (MyWheelView) view.findViewById(R.id.wheel_view_wv);
            wv.setOffset(2);
            wv.setItems(HIP);
            wv.setSeletion(HIP.indexOf(user_hip +""));

            wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("user_hip selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });
            ((TextView)view.findViewById(R.id.title)).setText(R.string.hip);
            ((Button)view.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String hip=wv.getSeletedItem();
                    if(!hip.equals("")){
                        user_hip =Integer.parseInt(hip);
                    }
                    mTextView_Hip.setText(user_hip +" "+(height_unit==1?getString(R.string.info_cm):getString(R.string.info_inch)));
                    IxdeviaLog.e( "wv.getSeletedItem() = " + wv.getSeletedItem());
                    ad.dismiss();
                }
            });
        }
    }

    /**
     * Step-goal wheel over AIM. Unlike the other wheels, its OK button also sends the goal to the
     * band at once.
     */
    private void getAim() {
        final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflaterDl = LayoutInflater.from(this);
            View view = inflaterDl.inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(view);
            ad.getWindow().setLayout(DensityUtil.dip2px(this,310),
                    DensityUtil.dip2px(this, 400));


            final MyWheelView wv = (MyWheelView) view.findViewById(R.id.wheel_view_wv);
            IxdeviaLog.e( "AIM.indexOf user_aim = " + AIM.indexOf(user_aim +""));
            wv.setOffset(2);
            wv.setItems(AIM);
            wv.setSeletion(AIM.indexOf(user_aim +""));
            wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("AIM selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });
            ((TextView)view.findViewById(R.id.title)).setText(R.string.item_sport_aim);
            ((Button)view.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String aim=wv.getSeletedItem();
                    if(!aim.equals("")){
                        user_aim =Integer.parseInt(aim);
                    }
                    IxdeviaLog.e( "user_aim = " + user_aim);
                    mTextView_Aim.setText(user_aim + " "+getString(R.string.step));
                    // Sent to the band whether or not goal reminders are enabled. The database and
                    // the server receive the goal only from saveAim.
                    BleInteractionManager.setGoalRemind(user_aim);
                    ad.dismiss();
                }
            });
        }
    }
    /**
     * Photo-source chooser. It lists R.array.array_setphoto through DialogAdapter and hands the
     * tapped position to setHeadPhoto.
     */
    private void showDialog(Context context) {

        final String[] dialogArray=context.getResources().getStringArray (R.array.array_setphoto);
        ad = new AlertDialog.Builder(context,R.style.BaseDialog).create();
        if(!ad.isShowing()){
            ad.show();
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = ad.getWindow().getAttributes();
            // The dialog takes 80% of the display width. For example, a 1080 px wide display gives
            // 864 px.
            lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
            ad.getWindow().setGravity(Gravity.CENTER);// 设置居中
            ad.getWindow().setAttributes(lp);// 设置属性

            LayoutInflater inflaterDl = LayoutInflater.from(context);
            View view = inflaterDl.inflate(R.layout.login_dialog, null);
            ad.getWindow().setContentView(view);
            TextView tv_msg=(TextView) view.findViewById(R.id.tv_content);
            ListView listview=(ListView) view.findViewById(R.id.list);
            tv_msg.setText(context.getString(R.string.selectheadphoto));
            DialogAdapter arrayAdapter=new DialogAdapter(context,dialogArray);
            listview.setAdapter(arrayAdapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    setHeadPhoto(position);
                    ad.dismiss();
                }
            });
        }



    }

    //获取体重目标
    private void getWeightAim() {
        // Weight-goal wheel. It reuses the WEIGHT list, so the goal has the same range and unit as
        // body weight.
        final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflaterDl = LayoutInflater.from(this);
            View view = inflaterDl.inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(view);
            ad.getWindow().setLayout(DensityUtil.dip2px(this,310),
                    DensityUtil.dip2px(this, 400));


            final MyWheelView wv = (MyWheelView) view.findViewById(R.id.wheel_view_wv);
            IxdeviaLog.e("indexof = "+WEIGHT.indexOf(user_weight +""));
            wv.setOffset(2);
            wv.setItems(WEIGHT);
            // The selection comes from user_weight_aim, but the log line above prints the index of
            // user_weight.
            wv.setSeletion(WEIGHT.indexOf(user_weight_aim +""));
            wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("WEIGHT selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });
            ((TextView)view.findViewById(R.id.title)).setText(R.string.choose_weight);
            ((Button)view.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String weight=wv.getSeletedItem();
                    if(!weight.equals("")){
                        user_weight_aim =Integer.parseInt(weight);
                    }
                    info_weight_aim.setText(user_weight_aim +" "+(weight_unit ==1?getString(R.string.info_kg):getString(R.string.info_lb)));
                    ad.dismiss();
                    IxdeviaLog.e("info_weight_aim = " + String.valueOf(info_weight_aim));
                }
            });
        }
    }

    /**
     * Positions follow the order of R.array.array_setphoto: 0 opens the camera and 1 opens the
     * gallery. Any other position does nothing.
     */
    private void setHeadPhoto(int position){
        switch (position){
            case 0:
                //设置拍照intent
                startActivityForResult(BitmapUtil.buildImageCaptureIntent(this), REQUESTCODE_PHOTOGRAPH);
                break;
            case 1:
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUESTCODE_PHOTOZOOM);
                break;
        }
    }

    /**
     * Chains camera or gallery results into ClipPicActivity, then stores and shows the clipped
     * portrait it returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("requestCode=="+requestCode+",resultCode=="+resultCode+", data = "+data);
        // Cancelled or failed results skip the switch and go straight to the superclass.
        if (resultCode == RESULT_OK && requestCode != REQUESTCODE_NONE) {
            switch (requestCode) {
                case REQUESTCODE_PHOTOGRAPH://设置拍照结果
                    Uri uri;
                    // On Android N and later the image is looked up at the fixed path external
                    // storage + /dsapp/ds_img.jpg, parsed into a Uri without a scheme. Earlier
                    // versions use BitmapUtil.HEAD_IMG_URI. Either Uri goes to the clipper.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = Uri.parse(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/dsapp/ds_img.jpg").toString());
                    } else {
                        uri = BitmapUtil.HEAD_IMG_URI;
                    }
                    gotoClipPicActivity(this, uri);
                    break;

                case REQUESTCODE_PHOTOZOOM://设置选择图片结果
                    if (data == null)
                        return;
                    Uri pic_uri =data.getData();
                    Uri uri1;
                    String[] proj = {MediaStore.Images.Media.DATA};
                    String uriPath="";
                    // Resolves the picked content Uri to a file path from the DATA column. The
                    // cursor comes from managedQuery, so the activity manages it.
                    Cursor cursor = managedQuery(pic_uri, proj, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        uriPath = cursor.getString(column_index);
                        if (uriPath == null)
                            uriPath = "";
                    }
                    IxdeviaLog.e("pic_uri==" + pic_uri + ",uriPath:" + uriPath + ",Uri.parse(uriPath):" + Uri.parse(uriPath));
                    // When no path is found, the original content Uri is passed on instead.
                    if(uriPath.isEmpty())
                        uri1 = pic_uri;
                    else
                        uri1 = Uri.parse(uriPath);
                    gotoClipPicActivity(this, uri1);
                    break;
                case REQUESTCODE_PHOTOSAVE://剪辑图片结果
                    if (data == null)
                        return;
                    // ClipPicActivity returns the clipped file's path in the "path" extra.
                    String path = data.getStringExtra("path");
                    IxdeviaLog.e("path:"  + path);
                    user_portrait_url=path;
                    // With a known account the portrait column is written at once, outside save().
                    // Without one, only the field changes, no reload happens and mPortraitFlag
                    // stays false.
                    if(mUserDataOperator!=null&& user_account !=null) {
                        UserInfo user = new UserInfo(user_account);
                        user.setUserPortraitUrl(user_portrait_url);
                        mUserDataOperator.updateUserInfo(user, UserDataOperator.USER_INFO_PORTRAIT);
                        Log.i("user_portrait_url", "user_portrait_url: "+user_portrait_url);

                        // 通知图库更新
                        File file1 = new File(user_portrait_url);
                        Uri u = Uri.fromFile(file1);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, u));
                                Glide.with(this).setDefaultRequestOptions(GlideUtil.getRequestOptions())
                                        .load(user_portrait_url).into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        if (!(resource instanceof BitmapDrawable)) {
                                            mImageButton_photo.setImageDrawable(resource);
                                            return;
                                        }
                                        BitmapDrawable bt = (BitmapDrawable) resource;
                                        mImageButton_photo.setImageBitmap(BitmapUtil.toRoundBitmap(bt.getBitmap()));
                                    }
                                });
                        // Setting the flag makes the later saveInfo write and commit the profile
                        // even when nothing else changed.
                        mPortraitFlag=true;
                    }
                    break;
            }
        }
        // Reached for every result except the two early returns on missing data.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The clipped image comes back to onActivityResult as REQUESTCODE_PHOTOSAVE.
     */
    public void gotoClipPicActivity(Context context, Uri uri) {
        Intent intent = new Intent(context, ClipPicActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, REQUESTCODE_PHOTOSAVE);
    }

    /**
     * 将Bitmap转换为Byte数组，带一定压缩，再将Byte数组转换成字符串
     */
    private void setUserPortrait(final Bitmap addlogoBitmap) {
        // Compresses the bitmap to JPEG, stores the Base64 text of the bytes in user_portrait_url,
        // and shows the bitmap rounded when both user and bitmap are non-null.
        final Bitmap bitmap = addlogoBitmap;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 压缩 100表示不压缩，把压缩后的数据存放到baos中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // 超过950000字节时按比例降低质量重新压缩
        if (baos.toByteArray().length > 950000) {
            // The quality scales with the overshoot: a 1,900,000-byte first pass gives 950000 *
            // 100 / 1900000 = 50. The product 95,000,000 fits in an int.
            int limit = (950000 * 100) / baos.toByteArray().length;
            baos = new ByteArrayOutputStream();// 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, limit, baos);
        }
        IxdeviaLog.e(" baos.toByteArray().length=="+baos.toByteArray().length);
        try {
            // If the encoding throws, the stack trace is printed and user_portrait_url keeps its
            // previous value.
            user_portrait_url = new String(Base64.encodeBase64(baos.toByteArray()),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (user != null && bitmap != null)
            mImageButton_photo.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
    }

    /**
     * Writes the bitmap as a full-quality JPEG to the SD-card path from SdCardUtil (type 1). When
     * the account is known, it points the portrait column and user_portrait_url at the file, then
     * asks the media scanner to index it. Any exception is printed and the remaining steps are
     * skipped.
     */
    private void saveRequestPicture(Bitmap addlogoBitmap) {
        final Bitmap bitmap= addlogoBitmap;

        try {
            String utcTime=IxdeviaTimeUtil.getUtcString(ixdevia.dsnetwork.NetworkUtils.SystemContant.timeFormat9,new Date());
            // The file name is the UTC time formatted with timeFormat9 plus ".jpg", so calls at
            // different times produce separate files.
            String images_file_name = SdCardUtil.getSdCardPath(InfoActivity.this,1) + utcTime + ".jpg";//获得图片路径
            File file = new File(images_file_name);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            if(mUserDataOperator!=null&& user_account !=null) {
                UserInfo user = new UserInfo(user_account);
                user.setUserPortraitUrl(file.getPath());
                mUserDataOperator.updateUserInfo(user, UserDataOperator.USER_INFO_PORTRAIT);//修改用户头像
                user_portrait_url = file.getPath();
                Log.i("user_portrait_url", "user_portrait_url: "+user_portrait_url);

            }
            // 通知图库更新
            File file1 = new File(file.getPath());
            Uri uri = Uri.fromFile(file1);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
