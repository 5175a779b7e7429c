/*
 * Lists the weight users stored under the login account below a fixed row for the login (main)
 * user. It lets the user either pick whose body data to show or, in operate mode, open a family
 * member's info screen. The mode lives in the static InfoType, so gotoWeightUsersActivity must set
 * it before the activity is created, and it carries over to later instances. The current choice is
 * held as a name in chosenUser and matched by string equality against the main user's first name
 * and each entry's nickname. A pick is written to shared preferences and to IxdeviaUserUtil, and
 * 2018 is stored as the main intent only when the pick differs from chosenUser.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.BitmapUtil;
import com.ixdevia.base.framework.dsUtils.GlideUtil;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;

import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.List;

/**
 * user show ui
 *
 */
public class SelectWeightUserActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView as_users_list;
    private UsersListAdapter mUsersListAdapter;
    private ImageButton as_users_back;
    private ImageView as_add_user_img, user_select_main_portrait, user_select_main_selected;
    private TextView user_select_main_nikeName;
    /**
     * Backing list read directly by UsersListAdapter; it is replaced by a fresh query rather than
     * edited, so a notifyDataSetChanged after the swap is all the adapter needs.
     */
    private List<WeightUserInfo> userInfoList;
    private UserInfo mainUser;
    private LinearLayout user_select_main_ly;

    private WeightUserDataOperator mWeightUserDataOperator;
    /**
     * Static, so the value set by gotoWeightUsersActivity outlives the instance; anything other
     * than FAMILY_OPRATE behaves as select mode in initView and onItemClick.
     */
    private static int InfoType = 311;
    public static final int FAMILY_SELECT = 311;
    public static final int FAMILY_OPRATE = 312;
    /**
     * True only between onCreate and its first onResume, so that resume skips reloading the list
     * initView has just loaded.
     */
    private boolean firstIn = false;
    /**
     * Name selected when the screen opened; the main row or any family entry whose name equals it
     * gets the check mark, so equal names all show as selected.
     */
    private String chosenUser = null;

    /**
     * Sets the mode before starting, because initView reads InfoType when the new instance is
     * built; the Intent itself carries no extras.
     */
    public static void gotoWeightUsersActivity(Context context, int type) {
        IxdeviaLog.e("gotoFamilyInfoActivity　type = " + type);
        InfoType = type;
        Intent goIntent = new Intent(context, SelectWeightUserActivity.class);
        context.startActivity(goIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user);
        firstIn = true;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!firstIn) {
            // Returning here from FamilyInfoActivity after an add or edit reloads the list, so the
            // change shows.
            reInitData();
        } else {
            firstIn = false;
        }
    }

    private void reInitData() {
        userInfoList = mWeightUserDataOperator.getWeightUsers(IxdeviaUserUtil.loginUser.getUserAccount());
        IxdeviaLog.e("userInfoList.size = " + userInfoList.size());
        for (WeightUserInfo user : userInfoList) {
            IxdeviaLog.e("userInfo name = " + user.getNikeName() + ",url = " + user.getUserPortraitUrl());
        }
        if (mUsersListAdapter != null) {
            mUsersListAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        as_users_back = (ImageButton) findViewById(R.id.as_users_back);
        as_add_user_img = (ImageView) findViewById(R.id.as_add_user_img);
        user_select_main_portrait = (ImageView) findViewById(R.id.user_select_main_portrait);
        user_select_main_nikeName = (TextView) findViewById(R.id.user_select_main_nikeName);
        user_select_main_selected = (ImageView) findViewById(R.id.user_select_main_selected);
        user_select_main_ly = (LinearLayout) findViewById(R.id.user_select_main_ly);
        // In operate mode the main row is hidden, so only family entries can be tapped, and each
        // tap opens the edit screen instead of selecting.
        if (InfoType == FAMILY_OPRATE) {
            user_select_main_ly.setVisibility(View.GONE);
        }
        as_users_list = (ListView) findViewById(R.id.as_users_list);
        mWeightUserDataOperator = new WeightUserDataOperator(this);
        mainUser = IxdeviaUserUtil.loginUser;
        // The selected weight user's nickname wins; with none selected, the main user's first name
        // is used, so a name is set before the comparison below.
        if (IxdeviaUserUtil.selectUserWeightInfo != null) {
            chosenUser = IxdeviaUserUtil.selectUserWeightInfo.getNikeName();
        }
        if (chosenUser == null) {
            chosenUser = mainUser.getUserFirstName();
        }
        // The main row's check mark is only ever made visible here and never hidden in code, so
        // otherwise it keeps the state given by the layout.
        if (chosenUser.equals(mainUser.getUserFirstName())) {
            user_select_main_selected.setVisibility(View.VISIBLE);
        }
        if (mainUser != null) {
            user_select_main_nikeName.setText(mainUser.getUserFirstName());
            String url = mainUser.getUserPortraitUrl();
            // The portrait goes to a SimpleTarget rather than straight into the view, so a bitmap
            // can be rounded by BitmapUtil before it is shown.
            Glide.with(this)
                    .setDefaultRequestOptions(GlideUtil.getRequestOptions())
                    .load(url)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // Only a BitmapDrawable is rounded; any other drawable type is shown as it is.
                            if (!(resource instanceof BitmapDrawable)) {
                                user_select_main_portrait.setImageDrawable(resource);
                                return;
                            }
                            BitmapDrawable bd = (BitmapDrawable) resource;
                            user_select_main_portrait.setImageBitmap(BitmapUtil.toRoundBitmap(bd.getBitmap()));
                        }
                    });
        }
        // First load of the family list; reInitData repeats this same query on later resumes.
        userInfoList = mWeightUserDataOperator.getWeightUsers(IxdeviaUserUtil.loginUser.getUserAccount());
        IxdeviaLog.e("userInfoList.size = " + userInfoList.size());
        for (WeightUserInfo user : userInfoList) {
            IxdeviaLog.e("userInfo name = " + user.getNikeName() + ",url = " + user.getUserPortraitUrl());
        }
        mUsersListAdapter = new UsersListAdapter();
        as_users_list.setAdapter(mUsersListAdapter);
        as_users_list.setOnItemClickListener(this);
        as_users_back.setOnClickListener(this);
        as_add_user_img.setOnClickListener(this);
        user_select_main_ly.setOnClickListener(this);
    }

    /**
     * Each method reads the outer userInfoList at call time, and an item's id is just its row
     * position.
     */
    private class UsersListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return userInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;

            final Holder holder;
            // Only a fresh row inflates the layout and stores a new Holder as its tag; a recycled
            // row gets its Holder back from the tag.
            if (view == null) {
                view = View.inflate(SelectWeightUserActivity.this, R.layout.weight_user_item, null);
                holder = new Holder();
                holder.user_item_portrait = (ImageView) view.findViewById(R.id.user_item_portrait);
                holder.user_item_nikeName = (TextView) view.findViewById(R.id.user_item_nikeName);
                holder.user_item_selected = (ImageView) view.findViewById(R.id.user_item_selected);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            final WeightUserInfo user = userInfoList.get(position);
            if (user != null) {
                // Both branches set visibility because a recycled row still carries the check mark
                // state of the user it showed before.
                if (chosenUser != null && chosenUser.equals(user.getNikeName())) {
                    holder.user_item_selected.setVisibility(View.VISIBLE);
                } else {
                    holder.user_item_selected.setVisibility(View.GONE);
                }
                // Cancels the load still pending for the row's previous user and blanks the image,
                // so a late result for that user cannot land on this row.
                Glide.with(SelectWeightUserActivity.this).clear(holder.portraitTarget);
                holder.user_item_portrait.setImageDrawable(null);
                // Glide returns the target it was given; it is kept in the Holder so the next
                // reuse of this row can clear it.
                holder.portraitTarget = Glide.with(SelectWeightUserActivity.this)
                        .setDefaultRequestOptions(GlideUtil.getRequestOptions())
                        .load(user.getUserPortraitUrl())
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                if (!(resource instanceof BitmapDrawable)) {
                                    holder.user_item_portrait.setImageDrawable(resource);
                                    return;
                                }
                                BitmapDrawable bd = (BitmapDrawable) resource;
                                holder.user_item_portrait.setImageBitmap(BitmapUtil.toRoundBitmap(bd.getBitmap()));
                            }
                        });
                holder.user_item_nikeName.setText(user.getNikeName());
            }

            return view;
        }

        class Holder {
            ImageView user_item_portrait;
            ImageView user_item_selected;
            TextView user_item_nikeName;
            SimpleTarget<Drawable> portraitTarget;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes directly and is consumed; every other key goes to the base class.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.as_users_back:
                finish();
                break;
            case R.id.as_add_user_img:
                goToAddUser();
                break;
            // Tapping the main row makes the main user's weight info the selection and stores the
            // main user's first name as the body data owner. 2018 is written only if that name
            // differs from chosenUser, so re-picking the main user who is already chosen leaves
            // the main intent alone. With no main user nothing is stored, but the screen still
            // closes.
            case R.id.user_select_main_ly:
                if (mainUser != null) {
                    SharePreferencesUtil.getSharedPreferences(this).setBodyDataWho(mainUser.getUserFirstName());
                    IxdeviaUserUtil.setSelectWeightUser(IxdeviaUserUtil.mainUserWeightInfo);
                    if (!mainUser.getUserFirstName().equals(chosenUser)) {
                        SharePreferencesUtil.getSharedPreferences(this).setMainIntent(2018);
                    }
                }
                finish();
                break;
            default:
                break;
        }
    }

    private void goToAddUser() {
        // Opens FamilyInfoActivity with no nickname and 0, where editing an entry passes its
        // nickname and 1.
        FamilyInfoActivity.gotoFamilyInfoActivity(this, null, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IxdeviaLog.e("onItemClick position = " + position);

        // Operate mode opens the tapped user's info screen and keeps this screen open, so onResume
        // reloads the list on return. Select mode stores the tapped nickname and user, then
        // closes. For example, when chosenUser holds the main user's first name, tapping a family
        // entry with a different nickname also writes 2018.
        if (InfoType == FAMILY_OPRATE) {
            FamilyInfoActivity.gotoFamilyInfoActivity(this, userInfoList.get(position).getNikeName(), 1);
        } else {
            SharePreferencesUtil.getSharedPreferences(this).setBodyDataWho(userInfoList.get(position).getNikeName());
            IxdeviaUserUtil.setSelectWeightUser(userInfoList.get(position));
            if (!userInfoList.get(position).getNikeName().equals(chosenUser)) {
                SharePreferencesUtil.getSharedPreferences(this).setMainIntent(2018);
            }
            finish();
        }
    }

}
