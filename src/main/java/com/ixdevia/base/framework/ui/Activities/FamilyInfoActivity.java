/*
 * Displays and edits one family member's weight profile (nickname, sex, birthday, height, weight,
 * target weight and portrait) for the logged-in account, either as a new member or as an existing
 * one. The static launcher records the mode and nickname. onCreate then loads the stored record
 * into working fields, converted to inch or pound when imperial units are on, builds the wheel
 * option lists and binds click handlers. Each picker dialog writes its choice into a working field
 * and its TextView. saveInfo compares those fields with the loaded record; on any difference it
 * converts back to metric, inserts the record locally, sends it through NetWorkManager and
 * refreshes the shared user lists. The portrait goes from camera or gallery to the clip activity,
 * whose returned path becomes the portrait URL, and an existing member can be deleted from a
 * confirmation dialog.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.Display;
import android.view.Gravity;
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
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.BitmapUtil;
import com.ixdevia.base.framework.dsUtils.GlideUtil;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.base.framework.ui.adapter.DialogAdapter;
import com.ixdevia.base.framework.ui.widget.MyWheelView;

import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.dsUtils.WeightUsersUtil;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * The activity is its own click listener for every row and button. The working fields hold values
 * in display units, while familyInfo keeps the stored record in metric until saveInfo replaces it.
 */
public class FamilyInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This mode is static rather than an intent extra, so it is shared by all instances.
     * gotoFamilyInfoActivity writes it, and initData, initView, setListener and onClick read it,
     * so an instance started some other way sees whichever mode the launcher set last.
     */
    private static int FamilyType = 0;
    private static String FamilyName = "";
    private static final String KEY_FAMILY_ACTIVITY_TYPE = "familyActivity_type";
    public static final int FAMILY_TYPE_NEW = 0;  // 添加新成员
    public static final int FAMILY_TYPE_EXIST = 1;  // 查看已有成员

    /**
     * Intent extra key for the nickname. The launcher writes it only for existing members, and
     * initData reads it to look the record up.
     */
    private static final String KEY_FAMILY_ACTIVITY_NIKE_NAME = "familyActivity_nike_name";

    private ImageButton family_info_back;
    private ImageView family_info_photo;
    private TextView family_info_nikename;
    private EditText edt_nickname;
    private Button btn_cancel;
    private Button btn_sure;
    private TextView family_info_sex;
    private TextView family_info_birthday;
    private TextView family_info_height;
    private TextView family_info_weight;
    private TextView family_info_weight_aim;
    private Button family_info_bt_confirm;
    private WeightUserDataOperator mWeightUserDataOperator;
    /**
     * Stored record, in metric units. initData leaves it non-null, saveInfo replaces it with the
     * newly built record, and the delete dialog passes it to deleteUser.
     */
    private WeightUserInfo familyInfo = null;
    /**
     * Photo-source dialog, kept as a field so onRequestPermissionsResult can close it when the
     * camera permission is refused. The name and sex pickers use their own local variables of the
     * same name instead.
     */
    private Dialog ad;
    private NetWorkManager mNetWorkManager;

    /**
     * Working copies of the edited values, in display units. initData overwrites these defaults
     * from the record; the birthday defaults survive only when the record has no birthday object.
     */
    private String family_nike_name = "name";
    private int family_sex;
    private int birthday_year = 1991;
    private int birthday_month = 3;
    private int birthday_day = 5;
    private int family_height;
    private int family_weight;
    private int family_weight_aim = 50;
    /**
     * saveInfo calls equals directly on this value. The clip result and saveRequestPicture both
     * overwrite it.
     */
    private String family_portrait_url = "";

    /**
     * Every list holds decimal strings, so the pickers preselect an entry with indexOf(value + "")
     * and read the choice back with Integer.parseInt.
     */
    private List<String> SEX_LIST;
    private List<String> YEAR_LIST; // 年列表
    private List<String> MONTH_LIST; // 月列表
    private List<String> DAY_LIST; // 日列表等
    private String sex_array[];
    private ArrayList<String> HEIGHT;    //身高 单位cm或inch
    private ArrayList<String> WEIGHT;    //体重 单位kg或lb

    private final int TYPE_NAME = 0;
    private final int TYPE_FAMAILY_NAME = 1;

    /**
     * Request codes for startActivityForResult that onActivityResult switches on. Results with
     * REQUESTCODE_NONE are filtered out before the switch, and REQUESTCODE_CITY reaches only the
     * default branch.
     */
    public static final int REQUESTCODE_NONE = 0;
    public static final int REQUESTCODE_CITY = 1;
    public static final int REQUESTCODE_PHOTOGRAPH = 3;
    public static final int REQUESTCODE_PHOTOZOOM = 4;
    public static final int REQUESTCODE_PHOTOSAVE = 5;

    private Uri mPhotoUri = null;

    /**
     * MIME filter passed with the gallery ACTION_PICK intent in setHeadPhoto.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";


    /**
     * 设置可以修改家庭成员信息
     *
     * @param context 上下文
     * @param nikeNmae 家庭成员昵称
     * @param type 家庭成员类型 [FAMILY_TYPE_EXIST, FAMILY_TYPE_NEW]
     */
    public static void gotoFamilyInfoActivity(Context context, String nikeNmae, int type) {
        IxdeviaLog.e("gotoFamilyInfoActivity　userNikeName = " + nikeNmae);
        Intent intent = new Intent(context, FamilyInfoActivity.class);
        // The nickname extra is attached only for an existing member with a non-null name. Without
        // it, initData creates a default record.
        if (type == FAMILY_TYPE_EXIST && nikeNmae != null){
            FamilyName = nikeNmae;
            intent.putExtra(KEY_FAMILY_ACTIVITY_NIKE_NAME, nikeNmae);

        }
        // The mode is stored before startActivity so that onCreate of the new instance reads the
        // right value.
        FamilyType = type;

        context.startActivity(intent);
    }



    /**
     * Order matters here. initData must fill familyInfo and the working fields before initView
     * renders them, initList must run before any picker opens, and setListener relies on the view
     * references that initView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_info);

        initData();
        initView();
        initList();
        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the working state: it creates the database and network helpers, loads or creates the
     * record, then copies its values into fields converted to the current units.
     */
    private void initData() {
        mWeightUserDataOperator = new WeightUserDataOperator(FamilyInfoActivity.this);
        mNetWorkManager = new NetWorkManager(this);

        Intent intent = getIntent();
        // In existing mode the record is looked up by account and nickname. If that lookup returns
        // null, the code falls through to the default record below.
        if (FamilyType == FAMILY_TYPE_EXIST) {
            family_nike_name = intent.getStringExtra(KEY_FAMILY_ACTIVITY_NIKE_NAME);
            familyInfo = mWeightUserDataOperator.getWeightUser(IxdeviaUserUtil.loginUser.getUserAccount(), family_nike_name);

        }

        // A new member, or a missing record, gets the placeholder name from resources and an empty
        // UserBirthday. checkInput rejects that placeholder, so the user has to choose a real name
        // before saving.
        if (familyInfo == null) {
            familyInfo = new WeightUserInfo(IxdeviaUserUtil.loginUser.getUserAccount(), getString(R.string.defult_name));

            UserBirthday userBirthday = new UserBirthday();
            familyInfo.setUserBirthday(userBirthday);
        }

        family_nike_name = familyInfo.getNikeName();
        family_sex = familyInfo.getUserSex();
        family_height = familyInfo.getUserHeight();
        family_weight = familyInfo.getUserWeight();
        family_weight_aim = familyInfo.getWeightAim();
        family_portrait_url = familyInfo.getUserPortraitUrl();
        // Conversion into display units happens only here, and saveInfo converts back. For
        // example, with imperial length a stored 170 becomes UnitUtil.cmToInch(170), and getHeight
        // then looks that number up in the inch list.
        if (!UnitUtil.unit_length_Metric) {
            family_height = UnitUtil.cmToInch(family_height);
        }
        if (!UnitUtil.unit_weight_Metric) {
            family_weight = UnitUtil.kgToPound(family_weight);
            family_weight_aim = UnitUtil.kgToPound(family_weight_aim);
        }

        // The fresh UserBirthday created above is non-null, so its getters supply the values. The
        // 1991-3-5 defaults remain only when a stored record carries no birthday.
        UserBirthday userBirthday = familyInfo.getUserBirthday();
        if (userBirthday != null) {
            birthday_year = userBirthday.getYear();
            birthday_month = userBirthday.getMonth();
            birthday_day = userBirthday.getDay();
            IxdeviaLog.e("data init birth = " + birthday_year + "-" + birthday_month + "-" + birthday_day);
        }
    }

    /**
     * Fills the option lists the picker dialogs show. Height and weight ranges follow the unit
     * flags current at creation time.
     */
    private void initList() {
        // Index 0 is female and index 1 is male. getSex stores the chosen index directly as
        // family_sex, and every label uses 1 for male, so this order must stay as it is.
        sex_array = new String[2];
        sex_array[0] = getString(R.string.sex_female);
        sex_array[1] = getString(R.string.sex_male);
        SEX_LIST = Arrays.asList(sex_array);

// 年
        Date date = new Date(System.currentTimeMillis());
        // The year list has 99 entries ending at the current year. With current year Y, i runs
        // 98..0 and adds Y-98 first and Y last.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        String currentYear = simpleDateFormat.format(date);
        int year = Integer.parseInt(currentYear);
        YEAR_LIST = new ArrayList<>();
        for (int i = 98; i >= 0; i--) {
            YEAR_LIST.add(year - i + "");
        }
// 月
        MONTH_LIST = new ArrayList<>();
// 日
        DAY_LIST = new ArrayList<>();
        // One loop fills both lists: months 1–12 while i < 13, and days 1–31. The day list is the
        // same 31 entries whatever month is chosen.
        for (int i = 1; i < 32; i++) {
            if (i < 13) {
                MONTH_LIST.add(i + "");
            }

            DAY_LIST.add(i + "");
        }
//身高
        HEIGHT = new ArrayList<>();
        // Heights run 100–249 in cm or 39–99 in inches. A stored height outside this range gives
        // indexOf = -1 in getHeight.
        if (UnitUtil.unit_length_Metric) {
            //cm
            for (int i = 100; i < 250; i++) {
                HEIGHT.add(i + "");
            }
        } else {
            //inch
            for (int j = 39; j < 100; j++) {
                HEIGHT.add(j + "");
            }
        }

        //体重
        WEIGHT = new ArrayList<>();
        // Weights run 25–199 kg or 55–440 lb. The weight picker and the target-weight picker share
        // this list.
        if (UnitUtil.unit_weight_Metric) {
            //kg
            for (int i = 25; i < 200; i++) {
                WEIGHT.add(i + "");
            }
        } else {
            //pound;
            for (int j = 55; j < 441; j++) {
                WEIGHT.add(j + "");
            }
        }

    }

    /**
     * Binds the views and shows the working values with unit labels. The portrait loads
     * asynchronously through Glide.
     */
    private void initView() {
        family_info_weight_aim = (TextView) findViewById(R.id.family_info_weight_aim);
        family_info_weight = (TextView) findViewById(R.id.family_info_weight);
        family_info_height = (TextView) findViewById(R.id.family_info_height);
        family_info_birthday = (TextView) findViewById(R.id.family_info_birthday);
        family_info_sex = (TextView) findViewById(R.id.family_info_sex);
        family_info_nikename = (TextView) findViewById(R.id.family_info_nikename);
        family_info_photo = (ImageView) findViewById(R.id.family_info_photo);
        family_info_back = (ImageButton) findViewById(R.id.family_info_back);
        family_info_bt_confirm = (Button) findViewById(R.id.family_info_bt_confirm);

        // The same listener is attached again in setListener; setting it twice leaves one
        // listener.
        family_info_photo.setOnClickListener(this);
        family_info_back.setOnClickListener(this);
        family_info_bt_confirm.setOnClickListener(this);

        // initData leaves familyInfo non-null, so this block runs whenever onCreate keeps its
        // order.
        if (familyInfo != null){

        String nickName = family_nike_name;
        if (FamilyType == FAMILY_TYPE_EXIST) {
            // In existing mode the confirm button turns into a delete button, and onClick routes
            // it to showDeleteDialog.
            family_info_bt_confirm.setText(getString(R.string.family_delete_member));

        }

        family_info_nikename.setText(nickName);
        // A sex value of 1 reads male and any other value reads female.
        family_info_sex.setText(getString(family_sex == 1 ? R.string.sex_male : R.string.sex_female));

        // The birthday is shown as year-month-day without zero padding, e.g. 1991-3-5. getBirthday
        // writes the same format after a change.
        String birth = "" + birthday_year + "-" + birthday_month + "-" + birthday_day;
        family_info_birthday.setText(birth);

        // The numbers were already converted in initData, so only the unit label depends on the
        // flag here.
        String height_cm = family_height + " "+getString(R.string.info_cm);
        String height = "";
        if (UnitUtil.unit_length_Metric) {
            height = height_cm;
        } else {
            height = family_height + " "+getString(R.string.info_inch);
        }

        family_info_height.setText(height);

        String weight_kg = family_weight + " "+getString(R.string.info_kg);
        String weight = "";
        if (UnitUtil.unit_weight_Metric) {
            weight = weight_kg;
        } else {
            weight = family_weight + " "+getString(R.string.info_lb);
        }

        family_info_weight.setText(weight);

        String weightAim_kg = family_weight_aim + " "+getString(R.string.info_kg);
        String weightAim = "";
        if (UnitUtil.unit_weight_Metric) {
            weightAim = weightAim_kg;
        } else {
            weightAim = family_weight_aim + " "+getString(R.string.info_lb);
        }

        family_info_weight_aim.setText(weightAim);

        // Loads the portrait URL or path with the shared request options. The callback rounds a
        // bitmap result before showing it.
        Glide.with(this)
                .setDefaultRequestOptions(GlideUtil.getRequestOptions())
                .load(family_portrait_url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Only a BitmapDrawable is rounded; any other drawable type is shown as it is.
                        if (!(resource instanceof BitmapDrawable)) {
                            family_info_photo.setImageDrawable(resource);
                            return;
                        }
                        BitmapDrawable ds = (BitmapDrawable) resource;
                        family_info_photo.setImageBitmap(BitmapUtil.toRoundBitmap(ds.getBitmap()));
                    }
                });

        }
    }

    private void setListener() {
        // In existing mode the name stays fixed: onClick also skips the input dialog for that
        // mode.
        if (FamilyType == FAMILY_TYPE_EXIST) {
            findViewById(R.id.family_info_rl_name).setClickable(false);
        }
        findViewById(R.id.family_info_rl_name).setOnClickListener(this);
        findViewById(R.id.family_info_rl_sex).setOnClickListener(this);
        findViewById(R.id.family_info_rl_birthday).setOnClickListener(this);
        findViewById(R.id.family_info_rl_height).setOnClickListener(this);
        findViewById(R.id.family_info_rl_weight).setOnClickListener(this);
        findViewById(R.id.family_info_rl_weight_aim).setOnClickListener(this);

        family_info_back.setOnClickListener(this);
        family_info_bt_confirm.setOnClickListener(this);
    }

    /**
     * Every displayed field must be non-empty. The nickname must also differ from the placeholder
     * and from the logged-in user's first name. A name clash shows its own toast; any other
     * failing check falls through to the generic toast at the end.
     */
    private Boolean checkInput() {
        if (notEmpty(family_info_weight_aim.getText().toString())) {
            if (notEmpty(family_info_weight.getText().toString())) {
                if (notEmpty(family_info_height.getText().toString())) {
                    if (notEmpty(family_info_birthday.getText().toString())) {
                        if (notEmpty(family_info_sex.getText().toString())) {
                            if (notEmpty(family_info_nikename.getText().toString()) && !family_info_nikename.getText().equals(getString(R.string.defult_name))) {
                                // A member may not share the account owner's first name; this
                                // check reports it with a dedicated message and stops.
                                if (IxdeviaUserUtil.loginUser != null && family_info_nikename.getText().toString().equals(IxdeviaUserUtil.loginUser.getUserFirstName())) {
                                    ToastUtil.shortShow(this, getString(R.string.family_user_name_exit));
                                    return false;
                                }

                                return true;
                            }
                        }
                    }
                }
            }
        }
        ToastUtil.shortShow(this, getString(R.string.alarm_commit_userinfo));
        return false;
    }

    /**
     * Only null and "" count as empty, so whitespace passes.
     */
    private Boolean notEmpty(String s) {
        return !(s == null || s.equals(""));
    }

    /**
     * Writes the member only when something changed. It compares the working fields with the
     * stored record, in display units.
     */
    private void saveInfo() {
        if (familyInfo != null) {
            // The stored metric values are converted into display units so the comparison below
            // uses the same units as the working fields. For example, with imperial weight both
            // sides are compared in pounds.
            int userHeight = familyInfo.getUserHeight();
            int userWeight = familyInfo.getUserWeight();
            int userWeightAim = familyInfo.getWeightAim();
            if (!UnitUtil.unit_length_Metric) {
                userHeight = UnitUtil.cmToInch(userHeight);
            }
            if (!UnitUtil.unit_weight_Metric) {
                userWeight = UnitUtil.kgToPound(userWeight);
                userWeightAim = UnitUtil.kgToPound(userWeightAim);
            }

            // Both birthdays are reduced to y-m-d strings, so the comparison treats the three
            // parts as one value.
            String birth = "" + familyInfo.getUserBirthday().getYear() + "-" + familyInfo.getUserBirthday().getMonth() + "-" + familyInfo.getUserBirthday().getDay();
            String birthNow = "" + birthday_year + "-" + birthday_month + "-" + birthday_day;
            IxdeviaLog.e("birth = " + birth + ",birthNow = " + birthNow);
            // Any single difference triggers the write. With no changes nothing is stored or sent.
            if (!family_nike_name.equals(familyInfo.getNikeName())
                    || family_sex != familyInfo.getUserSex()
                    || !birthNow.equals(birth)
                    || family_height != userHeight
                    || family_weight != userWeight
                    || family_weight_aim != userWeightAim
                    || !family_portrait_url.equals(familyInfo.getUserPortraitUrl())) {

                IxdeviaLog.e("有改动,原始信息,nikeName = " +
                        familyInfo.getNikeName() + ",user_sex = " + familyInfo.getUserSex()
                        + ",user_birthday = " + birth + ",user_height = " + userHeight + ",user_weight = " + userWeight + ",weightAim = " + familyInfo.getWeightAim() + ",url = "
                        + familyInfo.getUserPortraitUrl());

                IxdeviaLog.e("有改动,当前信息，nikeName = " +
                        family_nike_name + ",user_sex = " + family_sex
                        + ",birthNow = " + birthNow + ",family_height = " + family_height + ",family_weight = " + family_weight + ",family_weight_aim = " + family_weight_aim + ",family_portrait_url = "
                        + family_portrait_url);

                // The working fields go back to metric before the record is built, matching the
                // units the database record holds.
                if (!UnitUtil.unit_length_Metric) {
                    family_height = UnitUtil.inchToCm(family_height);
                }
                if (!UnitUtil.unit_weight_Metric) {
                    family_weight = UnitUtil.poundToKg(family_weight);
                    family_weight_aim = UnitUtil.poundToKg(family_weight_aim);
                }

                // The pre-save nickname is kept to decide below whether the selected user must be
                // switched to the new record.
                String updateName = familyInfo.getNikeName();

                familyInfo = new WeightUserInfo(IxdeviaUserUtil.loginUser.getUserAccount(), family_nike_name, family_sex, new UserBirthday(birthday_year, birthday_month, birthday_day),
                        family_height, family_weight, family_weight_aim, family_portrait_url, true, false);
                // The network commit is sent only when the local insert reports success. The
                // shared list is refreshed either way.
                boolean result = mWeightUserDataOperator.insertWeightUser(familyInfo);
                if (result) {
                    mNetWorkManager.commitFamilyInfo(familyInfo);
                }
                if (IxdeviaUserUtil.loginUser != null) {
                    // The shared list of family users is reloaded from the database for the
                    // account, so other screens see the saved values.
                    WeightUsersUtil.setWeightUserInfo(mWeightUserDataOperator.getWeightUsers(IxdeviaUserUtil.loginUser.getUserAccount()));
                }
                if (IxdeviaUserUtil.selectUserWeightInfo != null){
                    // If the currently selected user was this member, matched by the nickname
                    // before the save, the selection now points at the new record.
                    if (IxdeviaUserUtil.selectUserWeightInfo.getNikeName().equals(updateName)) {
                        IxdeviaUserUtil.setSelectWeightUser(familyInfo);
                    }
                }
                IxdeviaLog.e(" result = " + result + ",updateName = " + updateName);

            }
        }
    }

    //弹出对话框，获取昵称
    private void showInputDialog() {

        // A new Dialog is built on each call, so isShowing is false and the branch runs. The
        // content view is added after the dialog is shown.
        final Dialog ad = new Dialog(this, R.style.dialog);
        if (!ad.isShowing()) {
            ad.show();
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_input_nickname, null);
            ad.addContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            edt_nickname = (EditText) v.findViewById(R.id.edt_nickname);
            btn_cancel = (Button) v.findViewById(R.id.dialog_cancle);
            btn_sure = (Button) v.findViewById(R.id.dialog_sure);

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isInput = false;
                    // Empty text is rejected with a toast. Whitespace-only text passes here, is
                    // trimmed to an empty name, and checkInput rejects it later.
                    if (edt_nickname.getText() != null && edt_nickname.getText().toString() != null && !edt_nickname.getText().toString().equals("")) {
                        isInput = true;
                    } else {
                        ToastUtil.shortShow(FamilyInfoActivity.this, getString(R.string.input_nickname_tips));
                    }
                    if (isInput) {
                        String nickname = edt_nickname.getText().toString().trim();
                        family_info_nikename.setText(nickname);
                        // Updates the field that saveInfo compares and stores, not only the label.
                        family_nike_name = nickname;
                        ad.dismiss();
                    }
                }
            });
            ad.show();
        }
    }

    /**
     * Shows a one-wheel sex picker. Only the OK button commits the choice; the wheel listener just
     * logs it.
     */
    private void getSex() {
        final AlertDialog ad = new AlertDialog.Builder(FamilyInfoActivity.this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            View v = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(v);
            // Every picker dialog is 310 × 400 dp, converted to pixels for the current density.
            ad.getWindow().setLayout(DensityUtil.dip2px(FamilyInfoActivity.this, 310), DensityUtil.dip2px(FamilyInfoActivity.this, 400));
            final MyWheelView wv = (MyWheelView) v.findViewById(R.id.wheel_view_wv);
            wv.setOffset(1);
            wv.setItems(SEX_LIST);
            wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("sex selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });

            // Preselects by looking up the current label in SEX_LIST, which gives 0 for female and
            // 1 for male.
            String sex = getString(family_sex == 1 ? R.string.sex_male : R.string.sex_female);
            IxdeviaLog.e("seletion = " + sex);
            wv.setSeletion(SEX_LIST.indexOf(sex));

          ((TextView) v.findViewById(R.id.title)).setText(R.string.choose_sex);
          v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // A negative index, meaning no selection, falls back to 0 (female). The index
                  // becomes family_sex directly.
                  int index = wv.getSeletedIndex();
                  if (index < 0) {
                   index = 0;
               }

                  family_sex = index;
                  IxdeviaLog.e("family_sex = " + family_sex);
                  family_info_sex.setText(getString(family_sex == 1 ? R.string.sex_male:R.string.sex_female));

                  ad.dismiss();
              }
          });
        }
    }

    /**
     * Shows three wheels for year, month and day. Only the OK button writes the choices back.
     */
    private void getBirthday() {
        final AlertDialog ad = new AlertDialog.Builder(FamilyInfoActivity.this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();

            View v = LayoutInflater.from(this).inflate(R.layout.birth_wheel_view, null);
            ad.getWindow().setContentView(v);

            ad.getWindow().setLayout(DensityUtil.dip2px(FamilyInfoActivity.this, 310), DensityUtil.dip2px(FamilyInfoActivity.this, 400));
            final MyWheelView wv1 = (MyWheelView) v.findViewById(R.id.wheel_view_wv1);
            final MyWheelView wv2 = (MyWheelView) v.findViewById(R.id.wheel_view_wv2);
            final MyWheelView wv3 = (MyWheelView) v.findViewById(R.id.wheel_view_wv3);

            String year = birthday_year + "";
            String moth = birthday_month + "";
            String day = birthday_day + "";
            IxdeviaLog.e("year = " + year + ",moth = " + moth + ",day = " + day);

            wv1.setOffset(2);
            wv1.setItems(YEAR_LIST);
            // indexOf gives -1 when the current year falls outside the 99-year list; setSeletion
            // receives that value unchanged.
            wv1.setSeletion(YEAR_LIST.indexOf(year));
            wv1.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("year selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });

            wv2.setOffset(2);
            wv2.setItems(MONTH_LIST);
            wv2.setSeletion(MONTH_LIST.indexOf(moth));
            wv2.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("month selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });

            wv3.setOffset(2);
            wv3.setItems(DAY_LIST);
            wv3.setSeletion(DAY_LIST.indexOf(day));
            wv3.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("day selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });


            ((TextView) v.findViewById(R.id.title)).setText(R.string.choose_birth_year_month);
            ((Button) v.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each part is parsed only when the wheel returned a non-empty item. An empty
                    // item keeps the previous value of that part.
                    String year = wv1.getSeletedItem();
                    String moth = wv2.getSeletedItem();
                    String day = wv3.getSeletedItem();

                    if (!year.equals("")){
                      birthday_year = Integer.parseInt(year);
                  }
                    if (!moth.equals("")){
                      birthday_month = Integer.parseInt(moth);
                  }
                    if (!day.equals("")){
                      birthday_day = Integer.parseInt(day);
                  }

                  // Uses the same y-m-d format as initView, so the label matches what saveInfo
                  // compares.
                  family_info_birthday.setText(birthday_year+"-"+birthday_month+"-"+birthday_day);

                  ad.dismiss();
              }
          });
        }
    }


    /**
     * Height picker over HEIGHT. The list and family_height are both in display units, so the
     * value string can be found directly.
     */
    private void getHeight() {
        final AlertDialog ad = new AlertDialog.Builder(FamilyInfoActivity.this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();

            View v = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(v);

            ad.getWindow().setLayout(DensityUtil.dip2px(FamilyInfoActivity.this, 310), DensityUtil.dip2px(FamilyInfoActivity.this, 400));
            final MyWheelView wv = (MyWheelView) v.findViewById(R.id.wheel_view_wv);
            wv.setOffset(2);
            wv.setItems(HEIGHT);
            IxdeviaLog.e("userHeight = "+family_height+",HEIGHT.indexOf userHeight = "+HEIGHT.indexOf(family_height+""));
            wv.setSeletion(HEIGHT.indexOf(family_height+""));
            wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("HEIGHT selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });

          ((TextView) v.findViewById(R.id.title)).setText(R.string.choose_height);
          ((Button) v.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // An empty selection keeps the old height. The label unit follows the current
                  // length flag.
                  String seletedItem = wv.getSeletedItem();
                  if (!seletedItem.equals("")){
                      family_height = Integer.parseInt(seletedItem);
                  }
                  family_info_height.setText(family_height+" "+(UnitUtil.unit_length_Metric ? getString(R.string.info_cm):getString(R.string.info_inch)));
                  IxdeviaLog.e("wv.getSeletedItem() = " + wv.getSeletedItem());
                  ad.dismiss();
              }
          });
        }
    }

    /**
     * Weight picker over the shared WEIGHT list, preselected with the current weight in display
     * units.
     */
    private void getWeight() {
        final AlertDialog ad = new AlertDialog.Builder(FamilyInfoActivity.this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();

            View v = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(v);

            ad.getWindow().setLayout(DensityUtil.dip2px(FamilyInfoActivity.this, 310), DensityUtil.dip2px(FamilyInfoActivity.this, 400));
            final MyWheelView wv = (MyWheelView) v.findViewById(R.id.wheel_view_wv);
            IxdeviaLog.e("indexof = "+WEIGHT.indexOf(family_weight+""));
            wv.setOffset(2);
            wv.setItems(WEIGHT);


            wv.setSeletion(WEIGHT.indexOf(family_weight+""));
            wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("WEIGHT selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });


          ((TextView) v.findViewById(R.id.title)).setText(R.string.choose_weight);
          ((Button) v.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // An empty selection keeps the old weight. Otherwise the parsed value replaces
                  // it in display units.
                  String seletedItem = wv.getSeletedItem();
                  if (!seletedItem.equals("")) {
                      family_weight = Integer.parseInt(seletedItem);
                  }

                  family_info_weight.setText(family_weight + " " + (UnitUtil.unit_weight_Metric ? getString(R.string.info_kg):getString(R.string.info_lb)));
                  IxdeviaLog.e("userWeight = " + family_weight);
                  ad.dismiss();
              }
          });
        }
    }

    /**
     * Target-weight picker. It reuses WEIGHT and the choose_weight title but writes
     * family_weight_aim.
     */
    private void getWeightAim() {
        final AlertDialog ad = new AlertDialog.Builder(FamilyInfoActivity.this, R.style.BaseDialog).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();

            View v = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(v);

            ad.getWindow().setLayout(DensityUtil.dip2px(FamilyInfoActivity.this, 310), DensityUtil.dip2px(FamilyInfoActivity.this, 400));
            final MyWheelView wv = (MyWheelView) v.findViewById(R.id.wheel_view_wv);
            IxdeviaLog.e("indexof = "+WEIGHT.indexOf(family_weight_aim+""));
            wv.setOffset(2);
            wv.setItems(WEIGHT);


            wv.setSeletion(WEIGHT.indexOf(family_weight_aim+""));
            wv.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    IxdeviaLog.e("WEIGHT selectedIndex = " + selectedIndex + ",item = " + item);
                }
            });


          ((TextView) v.findViewById(R.id.title)).setText(R.string.choose_weight);
          ((Button) v.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // An empty selection keeps the old target. Otherwise the parsed value is stored
                  // in display units.
                  String seletedItem = wv.getSeletedItem();
                  if (!seletedItem.equals("")) {
                      family_weight_aim = Integer.parseInt(seletedItem);
                  }

                  family_info_weight_aim.setText(family_weight_aim + " " + (UnitUtil.unit_weight_Metric ? getString(R.string.info_kg):getString(R.string.info_lb)));
                  ad.dismiss();
              }
          });
        }
    }

    /**
     * Asks for the camera permission, then shows a list of photo sources. The chosen position goes
     * to setHeadPhoto.
     */
    private void showDialog(Context context) {
        // The request runs on every open on API 23+. If it is refused, onRequestPermissionsResult
        // closes this dialog.
        requestMultiplePermissions();
        String[] userInfo = context.getResources().getStringArray(R.array.array_setphoto);
        ad = new AlertDialog.Builder(context, R.style.BaseDialog).create();
        if (!ad.isShowing()) {
            ad.show();

            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams attributes = ad.getWindow().getAttributes();
            // The dialog width is 80% of the display width, e.g. 1080 px gives 864 px.
            attributes.width = (int) (defaultDisplay.getWidth() * 0.8);
            ad.getWindow().setGravity(Gravity.CENTER);
            ad.getWindow().setAttributes(attributes);

            View v = LayoutInflater.from(context).inflate(R.layout.login_dialog, null);
            ad.getWindow().setContentView(v);
            TextView text = (TextView) v.findViewById(R.id.tv_content);
            ListView list_dialog = (ListView) v.findViewById(R.id.list);
            text.setText(context.getString(R.string.selectheadphoto));
            list_dialog.setAdapter(new DialogAdapter(context, userInfo));

            list_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    setHeadPhoto(position);
                    ad.dismiss();
                }
            });
        }
    }

    /**
     * 更新头像界面
     *
     * @param type
     */
    private void setHeadPhoto(int type) {
        // Position 0 starts the camera intent from BitmapUtil and position 1 starts a gallery
        // pick; any other position does nothing. Both results come back through onActivityResult.
        Intent intent;
        switch (type) {
            case 0:
                startActivityForResult(BitmapUtil.buildImageCaptureIntent(FamilyInfoActivity.this), REQUESTCODE_PHOTOGRAPH);
                break;
            case 1:
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                startActivityForResult(intent, REQUESTCODE_PHOTOZOOM);
                break;
        }
    }

    /**
     * 申请相机权限
     */
    private void requestMultiplePermissions() {
        // Request code 2000 must match the check in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = new String[]{Manifest.permission.CAMERA};
            requestPermissions(permissions, 2000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any refused permission in the result closes the photo-source dialog.
        if (requestCode == 2000) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (ad.isShowing()) {
                        ad.dismiss();
                    }
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = null;
        Uri imageUriPhotoFromCamera = null;
        IxdeviaLog.e("requestCode==" + requestCode + ",resultCode==" + resultCode + ", data = " + data);
        // Only successful results are handled. The two early returns on null data skip the super
        // call at the end.
        if (resultCode == RESULT_OK && requestCode != REQUESTCODE_NONE) {
            switch (requestCode) {
                // The clip activity returns the saved image path in the "path" extra. It becomes
                // the portrait URL, so saveInfo detects the change, and it is shown rounded.
                case REQUESTCODE_PHOTOSAVE://裁剪图片
                    if (data == null) {
                        return;
                    }
                    path = data.getStringExtra("path");
                    IxdeviaLog.e("path:" + path);
                    family_portrait_url = path;
                    Glide.with(this)
                            .setDefaultRequestOptions(GlideUtil.getRequestOptions())
                            .load(family_portrait_url)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    if (!(resource instanceof BitmapDrawable)) {
                                        family_info_photo.setImageDrawable(resource);
                                        return;
                                    }
                                    BitmapDrawable ds = (BitmapDrawable) resource;
                                    family_info_photo.setImageBitmap(BitmapUtil.toRoundBitmap(ds.getBitmap()));
                                }
                            });
                    break;
                case REQUESTCODE_PHOTOGRAPH://照相获取原图并剪裁
                    //拍摄的照片为原始图
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUriPhotoFromCamera = Uri.parse(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/dsapp/ds_img.jpg").toString());
                    }else{
                       imageUriPhotoFromCamera = BitmapUtil.HEAD_IMG_URI;
                    }
                    gotoClipPicActivity(FamilyInfoActivity.this, imageUriPhotoFromCamera);


                    break;
                case REQUESTCODE_PHOTOZOOM:
                    IxdeviaLog.e("REQUESTCODE_PHOTOZOOM data = " + data);
                    if (data == null) {
                        return;
                    }

                    Uri pic_uri = data.getData();
                    //查询所选图片的文件路径
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Queries the DATA column to turn the picked content URI into a file path. If
                    // the cursor is empty or the path is null, uriPath stays empty.
                    Cursor actualimagecursor = managedQuery(pic_uri, proj, null, null, null);
                    String uriPath = "";
                    if (actualimagecursor != null && actualimagecursor.getCount() > 0) {
                        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        actualimagecursor.moveToFirst();
                        uriPath = actualimagecursor.getString(actual_image_column_index);
                        if (uriPath == null) {
                            uriPath = "";
                        }
                    }
                    IxdeviaLog.e("pic_uri==" + pic_uri + ",uriPath:" + uriPath + ",Uri.parse(uriPath):" + Uri.parse(uriPath));
                    // With no file path, the original content URI goes to the clip activity
                    // unchanged; otherwise the file path is parsed into a URI.
                    if (uriPath.isEmpty()) {
                        gotoClipPicActivity(FamilyInfoActivity.this, pic_uri);
                    } else {
                        gotoClipPicActivity(FamilyInfoActivity.this, Uri.parse(uriPath));
                    }
                    break;
                default:
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 启动对图片进行剪裁的activity
     *
     * @param context
     * @param uri
     */
    public void gotoClipPicActivity(Context context, Uri uri) {
        // The result returns as REQUESTCODE_PHOTOSAVE, completing the chain from camera or gallery
        // through clipping to the portrait.
        Intent intent = new Intent(context, ClipPicActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, REQUESTCODE_PHOTOSAVE);
    }

    /**
     * 将用户头像显示到界面上
     *
     * @param bitmap
     */
    private void setUserPortrait(Bitmap bitmap) {

        // Shows the given bitmap rounded by BitmapUtil in the portrait view.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (bitmap != null) {
            family_info_photo.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));

        }
    }

    /**
     * Replaces the portrait value with the Base64 text of the bitmap as JPEG at quality 100. UTF-8
     * is a charset Java guarantees, so the catch branch is not expected to run.
     */
    private void saveRequestPicture(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        LogUtil.i(" baos.toByteArray().length==" + baos.toByteArray().length);
        try {
            family_portrait_url=new String(Base64.encodeBase64(baos.toByteArray()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The name dialog opens only for a new member, which keeps an existing member's
            // nickname unchanged.
            case R.id.family_info_rl_name: {
                if (FamilyType != FAMILY_TYPE_EXIST) {
                    showInputDialog();
                }
            }
            break;
            case R.id.family_info_rl_sex: {
                getSex();
            }
            break;
            case R.id.family_info_rl_birthday: {
                getBirthday();
            }
            break;
            case R.id.family_info_rl_height: {
                getHeight();
            }
            break;
            case R.id.family_info_rl_weight: {
                getWeight();
            }
            break;

            case R.id.family_info_rl_weight_aim: {
                getWeightAim();
            }
            break;
            case R.id.family_info_photo: {

                showDialog(FamilyInfoActivity.this);
            }
            break;

            case R.id.family_info_bt_confirm://保存信息
            {
                // An existing member's confirm button deletes. A new member is validated, saved
                // and the screen closed; a failed check leaves the screen open with its toast.
                if (FamilyType == FAMILY_TYPE_EXIST) {
                    showDeleteDialog();
                } else if (checkInput()) {
                    IxdeviaLog.e("填写资料无问题，保存");
                    saveInfo();
                    finish();
                }
            }
            break;
            case R.id.family_info_back:

                // Back saves an existing member only when checkInput passes, then closes in every
                // case. A new member's entries are dropped on back.
                if (FamilyType == FAMILY_TYPE_EXIST && checkInput()) {
                    saveInfo();
                }
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Delete confirmation dialog, created once on first use and reused afterwards.
     */
    AlertDialog showDeleteDialog;
    private void showDeleteDialog() {
        if (showDeleteDialog == null) {
            showDeleteDialog = new AlertDialog.Builder(FamilyInfoActivity.this, R.style.BaseDialog).create();
        }

        if (showDeleteDialog == null || showDeleteDialog.isShowing() || showDeleteDialog.isShowing()) {
            return;
        }
        showDeleteDialog.show();
        // The content view and both click handlers are set up again on each show.
        View v = LayoutInflater.from(FamilyInfoActivity.this).inflate(R.layout.layout_dialog_delete_family_member, null);
        showDeleteDialog.getWindow().setContentView(v);

        RelativeLayout rlCancel = (RelativeLayout) v.findViewById(R.id.rl_cancel);
        RelativeLayout rlDelete = (RelativeLayout) v.findViewById(R.id.rl_delete);


        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showDeleteDialog.isShowing()) {
                    showDeleteDialog.dismiss();
                }
            }
        });

        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion needs a non-empty nickname and a logged-in user. The dialog still
                // closes and the activity finishes when these checks fail.
                if (family_nike_name != null && !family_nike_name.isEmpty() && IxdeviaUserUtil.loginUser != null) {
                    boolean mRet = mWeightUserDataOperator.deleteUser(familyInfo);
                    // The shared list is reloaded whether or not the delete succeeded.
                    WeightUsersUtil.setWeightUserInfo(mWeightUserDataOperator.getWeightUsers(IxdeviaUserUtil.loginUser.getUserAccount()));
                    if (mRet) {
                        // If the deleted member was the selected user, selection and stored
                        // preferences switch to the main user, and setMainIntent receives 2018.
                        if (family_nike_name.equals(IxdeviaUserUtil.selectUserWeightInfo.getNikeName())) {

                            IxdeviaUserUtil.setSelectWeightUser(IxdeviaUserUtil.mainUserWeightInfo);
                            SharePreferencesUtil.getSharedPreferences(FamilyInfoActivity.this).setBodyDataWho(IxdeviaUserUtil.mainUserWeightInfo.getNikeName());
                            SharePreferencesUtil.getSharedPreferences(FamilyInfoActivity.this).setMainIntent(2018);
                        }

                        // The server delete is sent only after the local delete succeeded, using
                        // the record's nickname.
                        mNetWorkManager.deleteFamilyInfo(familyInfo.getNikeName());
                    }
                }
                if (showDeleteDialog.isShowing()) {
                    showDeleteDialog.dismiss();
                }
                finish();
            }
        });

    }

}
