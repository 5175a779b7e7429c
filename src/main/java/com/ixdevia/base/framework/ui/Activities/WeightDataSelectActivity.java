/*
 * Lets the logged-in user assign unassigned scale readings to household members before they are
 * stored as body data. initData loads the readings and pre-names each one after a user whose
 * stored weight is within 5 kg. Tapping a reading row stores its index in dataPosition and opens a
 * bottom popup over familyInfoList; picking a member copies that member's nickname into the
 * reading. Confirm saves at once when every reading has a name, and otherwise asks first through a
 * dialog. saveBodyData turns each named reading into body data, updates the owner's or member's
 * weight, inserts the records, refreshes the selected user, commits through the network manager
 * and closes the screen.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.ScaleCalculation;
import com.ixdevia.base.framework.network.NetWorkManager;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.ScaleSelectData;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.WeightUsersUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;

import java.util.ArrayList;
import java.util.List;

public class WeightDataSelectActivity extends BaseActivity implements View.OnClickListener{
    private ImageView weight_select_back;
    private LinearLayout weight_select_confirm;
    private ListView weight_select_list;
    private MyListAdapter dataListAdapter;
    
    private SettingDataOperator mSettingDataOperator;
    private ScaleDataOperator mScaleDataOperator;
    private UserDataOperator mUserDataOperator;
    private BodyDataOperator mBodyDataOperator;
    private WeightUserDataOperator mWeightUserDataOperator;
    private NetWorkManager mNetWorkManager;

    /**
     * Readings still waiting for an owner; each row of weight_select_list shows one, and its
     * nickname field holds the chosen member or null when none is chosen yet.
     */
    List<ScaleSelectData> mScaleDataList;
    /**
     * Popup entries in adapter order: a placeholder for the "add user" header at index 0, then the
     * main user if present, then the stored weight users, then the "unknown" entry last.
     */
    private List<WeightUserInfo> familyInfoList = new ArrayList<>();
    private FamilyMemberListAdapter familyListAdapter;
    private PopupWindow mPopupWindow;
    private View popupView;
    private View rootview;
    private ListView weight_select_users_list;
    /**
     * True from onCreate until the first onResume, so that first resume does not rebuild a list
     * onCreate has just built.
     */
    private boolean acCreate = false;
    /**
     * Index in mScaleDataList of the row that opened the popup; -1 until a row is tapped, and the
     * popup's click handler does nothing with a member while it is -1.
     */
    private int dataPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_select);
        // initView must run first, because initData uses the data operators and weight_select_list
        // that it creates.
        initView();
        initData();
        initPopView();
        acCreate = true;
    }

    private void initPopView(){
        popupView = getLayoutInflater().inflate(R.layout.weight_users_ly,null);
        weight_select_users_list = (ListView)popupView.findViewById(R.id.weight_select_users_list);
        familyListAdapter = new FamilyMemberListAdapter();
        weight_select_users_list.setAdapter(familyListAdapter);
        weight_select_users_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IxdeviaLog.e("userItem position = " + position);
                // 第0项是"添加用户"的表头
                if(position == 0){
                    goToAddUser();
                }else{
                    if(dataPosition!=-1){
                        mScaleDataList.get(dataPosition).setUserNikeName(familyInfoList.get(position).getNikeName());
                        if(dataListAdapter!=null){
                            dataListAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // The popup closes after every pick, including the header that opens the add-user
                // screen.
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.anim_bottom_bar);
        rootview = getWindow().getDecorView();
    }

    private void showPopView(){
        // Skipped while the activity is finishing, so no popup window is shown over a screen that
        // is closing.
        if (!WeightDataSelectActivity.this.isFinishing()) {
            mPopupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        }
    }

    private void initData() {
        initUsers();
        if(IxdeviaUserUtil.loginUser!=null) {
            // Without a logged-in user this branch is skipped and the list stays empty.
            mScaleDataList = mScaleDataOperator.getUnSelectedData(IxdeviaUserUtil.loginUser.getUserAccount());

            List<WeightUserInfo> weightUsers = mWeightUserDataOperator.getWeightUsers(IxdeviaUserUtil.loginUser.getUserAccount());
            WeightUserInfo mainUserWeightInfo = IxdeviaUserUtil.mainUserWeightInfo;
            if (mainUserWeightInfo != null) {
                // The main user goes first, so for each reading it is checked before the other
                // weight users.
                weightUsers.add(0,mainUserWeightInfo);
            }

            // 体重与用户记录相差小于5kg时，预先分配给该用户
            if(mScaleDataList!=null && mScaleDataList.size()>0){
                // Each candidate whose weight differs by strictly less than 5 kg overwrites the
                // name, so the last match in the list wins. Example: a 70 kg reading with the main
                // user at 68 and a member at 72 gives differences -2 and 2, both in range, so the
                // reading ends up with the member's name. Readings with no candidate in range keep
                // the name they were loaded with.
                for(int i=0;i<mScaleDataList.size();i++) {
                    for(WeightUserInfo weightUserInfo : weightUsers){
                        if(weightUserInfo.getUserWeight() - mScaleDataList.get(i).getWeight()<5
                                &&weightUserInfo.getUserWeight()-mScaleDataList.get(i).getWeight()>-5){
                            mScaleDataList.get(i).setUserNikeName(weightUserInfo.getNikeName());
                        }
                    }
                }
            }
        }else {
            // An empty list keeps getCount and isAllDataSelected working when no one is logged in.
            mScaleDataList = new ArrayList<>();
        }
        dataListAdapter = new MyListAdapter();
        weight_select_list.setAdapter(dataListAdapter);
    }
    
    private void initUsers(){
        if(IxdeviaUserUtil.loginUser!=null){
            // Cleared first, so a second call from onResume does not add every entry twice.
            familyInfoList.removeAll(familyInfoList);
            WeightUserInfo headers = new WeightUserInfo(IxdeviaUserUtil.loginUser.getUserAccount(),"header");
            familyInfoList.add(headers);
            if (IxdeviaUserUtil.mainUserWeightInfo != null) {
                familyInfoList.add(IxdeviaUserUtil.mainUserWeightInfo);
            }
            List<WeightUserInfo> weightUsers = mWeightUserDataOperator.getWeightUsers(IxdeviaUserUtil.loginUser.getUserAccount());
            if(weightUsers.size()>0){
                familyInfoList.addAll(weightUsers);
            }
            // The "unknown" entry is always last; saveBodyData skips readings given this name, so
            // choosing it leaves the reading out of the stored data.
            WeightUserInfo unknown = new WeightUserInfo(IxdeviaUserUtil.loginUser.getUserAccount(),getString(R.string.family_member_unknown));
            familyInfoList.add(unknown);
        }else {
            mScaleDataList = new ArrayList<>();
        }
    }

    private void initView(){
        weight_select_list = (ListView)findViewById(R.id.weight_select_list);
        weight_select_back = (ImageView)findViewById(R.id.weight_select_back);
        weight_select_confirm = (LinearLayout)findViewById(R.id.weight_select_confirm);
        weight_select_back.setOnClickListener(this);
        weight_select_confirm.setOnClickListener(this);
        mScaleDataOperator = new ScaleDataOperator(this);
        mUserDataOperator = new UserDataOperator(this);
        mBodyDataOperator = new BodyDataOperator(this);
        mWeightUserDataOperator = new WeightUserDataOperator(this);
        mSettingDataOperator = new SettingDataOperator(this);
        mNetWorkManager = new NetWorkManager(this);
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, such as a return from the add-user screen, reload the members so a newly
        // added one appears in the popup.
        if(acCreate){
            acCreate = false;
        }else {
            initUsers();
            if(familyListAdapter!=null){
                familyListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.weight_select_back:
                finish();
                break;
            case R.id.weight_select_confirm:
                // If every reading has a name, saving starts without a prompt; otherwise the user
                // must confirm, and readings without a name are then skipped.
                if(isAllDataSelected()){
                    saveBodyData();
                }else {
                    if (!this.isFinishing()) {
                        showConfirmDalog();
                    }
                }
                break;
        }
    }

    AlertDialog confirmDialog;
    private void showConfirmDalog(){
        // One dialog is created and reused for every later confirm press.
        if (confirmDialog==null){
            confirmDialog = new AlertDialog.Builder(this,R.style.BaseDialog).create();
        }
        if (confirmDialog != null) {
            if (!confirmDialog.isShowing()) {
                confirmDialog.setCanceledOnTouchOutside(false);
            }
        }else{
            return;
        }
        // Returns while the dialog is already showing, so its layout and listeners are not set up
        // a second time.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }else{
            return;
        }
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_select_data,null);
        // The custom layout goes on the dialog window after show(), and the buttons get new
        // listeners each time the dialog opens.
        confirmDialog.getWindow().setContentView(dialogView);
        RelativeLayout rl_done = (RelativeLayout)dialogView.findViewById(R.id.rl_done);
        RelativeLayout rl_cancel= (RelativeLayout)dialogView.findViewById(R.id.rl_cancel);

        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            }
        });
        rl_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                // Done saves even though some readings are unnamed; saveBodyData ignores those
                // readings.
                saveBodyData();
            }
        });
    }

    private boolean isAllDataSelected(){
        int unselected = 0;
        // Counts readings whose nickname is null; an empty list gives zero, so confirm saves at
        // once.
        for(ScaleSelectData scaleData : mScaleDataList){
            if(scaleData.getUserNikeName()==null){
                unselected +=1;
            }
        }
        return unselected == 0;
    }
    
    private void saveBodyData(){
        BodyData bodyData;
        // Both checks must pass before any reading is stored; without them the method only marks
        // readings selected and closes.
        if(mBodyDataOperator!=null
                &&IxdeviaUserUtil.loginUser!=null){
            for(ScaleSelectData scaleSelectData : mScaleDataList){
                if(scaleSelectData.getUserNikeName()!=null
                        && !scaleSelectData.getUserNikeName().equals(getString(R.string.family_member_unknown))){
                    bodyData = null;
                    // The main user is matched by nickname before the member search. Otherwise the
                    // last familyInfoList entry with the same nickname is used, and a name that
                    // matches nothing leaves bodyData null, so that reading is not stored.
                    if(IxdeviaUserUtil.mainUserWeightInfo!=null
                            &&scaleSelectData.getUserNikeName().equals(IxdeviaUserUtil.mainUserWeightInfo.getNikeName())){
                        bodyData = ScaleCalculation.getBodyDetail(IxdeviaUserUtil.mainUserWeightInfo,
                                scaleSelectData.getWeight(),
                                scaleSelectData.getImpedance(),
                                scaleSelectData.getDate());
                    }else {
                        for (WeightUserInfo familyMember : familyInfoList) {
                            if (familyMember != null) {
                                if (familyMember.getNikeName().equals(scaleSelectData.getUserNikeName())) {
                                    bodyData = ScaleCalculation.getBodyDetail(familyMember, scaleSelectData.getWeight(), scaleSelectData.getImpedance(), scaleSelectData.getDate());
                                }
                            }
                        }
                    }
                    IxdeviaLog.e("bodyData = "+bodyData);
                    if(bodyData!=null){
                        // The owner is found by comparing the login user's first name with the
                        // body data's user name, not by nickname.
                        if(IxdeviaUserUtil.loginUser.getUserFirstName().equals(bodyData.getUserName())){
                            //这条数据是主人体重数据,先更新主人体重
                            IxdeviaUserUtil.loginUser.setUserWeight((int) bodyData.getWeight());
                            // The (int) cast truncates, so a 70.8 kg reading is stored as 70. The
                            // owner's weight goal is read from settings and passed in again when
                            // the login user is reset, then the updated user is written to the
                            // user table.
                            int weightAim = mSettingDataOperator.getUserSettings(IxdeviaUserUtil.loginUser.getUserAccount()).getWeightAim();
                            IxdeviaUserUtil.setLoginUser(IxdeviaUserUtil.loginUser,weightAim);
                            mUserDataOperator.updateUserInfo(IxdeviaUserUtil.loginUser);
                        }else {
                            //这条数据是其他用户数据，更新他的体重
                            mWeightUserDataOperator.updateUserInfo(bodyData.getUserAccount(), bodyData.getUserName(), (int) bodyData.getWeight());
                            //更新后重新获取所有的用户
                            List<WeightUserInfo> weightUsers = mWeightUserDataOperator.getWeightUsers(IxdeviaUserUtil.loginUser.getUserAccount());
                            // The member's weight is updated in storage first, then the cached
                            // weight users are reloaded from it so they show the new value.
                            WeightUsersUtil.setWeightUserInfo(weightUsers);
                        }
                        // The record is inserted after the user weight updates, whether the
                        // reading belongs to the owner or to a member.
                        mBodyDataOperator.insertBodyData(bodyData);
                    }
                }
            }
            // Runs after the loop, so the latest stored record it fetches for the currently
            // selected weight user can be one inserted just above.
            BodyData selectUserLastBodyData = mBodyDataOperator.getBodyData(IxdeviaUserUtil.loginUser.getUserAccount(), IxdeviaUserUtil.selectUserWeightInfo.getNikeName());
            WeightUserInfo selectUserWeightInfo = IxdeviaUserUtil.selectUserWeightInfo;
            // With no stored record, the selected user keeps its current weight.
            if(selectUserLastBodyData!=null){
                selectUserWeightInfo.setUserWeight((int) selectUserLastBodyData.getWeight());
            }
            IxdeviaUserUtil.setSelectWeightUser(selectUserWeightInfo);
            if (mNetWorkManager!=null) {
                mNetWorkManager.commitBodyData();
            }
        }
        if(IxdeviaUserUtil.loginUser!=null){
            // Runs whenever a user is logged in, however many readings were stored or skipped,
            // just before the screen closes.
            mScaleDataOperator.onDataSelected(IxdeviaUserUtil.loginUser.getUserAccount());
        }
        finish();
    }
    
    private void goToAddUser(){
        FamilyInfoActivity.gotoFamilyInfoActivity(this,null,0);
    }

    private class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One row for each pending reading; initData and initUsers never leave the list null.
            return mScaleDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mScaleDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyListAdapter.Holder holder;
            View view;
            // Recycled rows reuse the views cached in their Holder tag instead of looking them up
            // again.
            if (convertView == null) {
                view = View.inflate(WeightDataSelectActivity.this, R.layout.weight_select_item, null);
                holder = new MyListAdapter.Holder();
                holder.time = (TextView) view.findViewById(R.id.weight_select_list_time);
                holder.weight = (TextView) view.findViewById(R.id.weight_select_list_weight);
                holder.weight_select_list_name = (TextView) view.findViewById(R.id.weight_select_list_name);
                holder.weight_select_ly = (RelativeLayout) view.findViewById(R.id.weight_select_ly);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (MyListAdapter.Holder) view.getTag();
            }
            
            final ScaleSelectData userData = mScaleDataList.get(position);
            
            String time = SystemContant.timeFormat3.format(userData.getDate());
            // The weight is shown with a "kg" suffix, so 70.5 is shown as "70.5kg".
            String weight = userData.getWeight()+"kg";
            holder.time.setText(time);
            holder.weight.setText(weight);
            if(userData.getUserNikeName()!=null){
                holder.weight_select_list_name.setText(userData.getUserNikeName());
                holder.weight_select_list_name.setTextColor(getResources().getColor(R.color.sport_history_aerobic));
            }else {
                // A recycled row may still show an earlier name, so the text is cleared when the
                // reading has none.
                holder.weight_select_list_name.setText("");
            }
            // The listener is set again on every bind, so it always records the row's current
            // position before the popup opens.
            holder.weight_select_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IxdeviaLog.e("userData position = "+position);
                    dataPosition = position;
                    showPopView();
                }
            });
            return view;
        }

        private class Holder {
            TextView time;
            TextView weight;
            TextView weight_select_list_name;
            RelativeLayout weight_select_ly;
        }
    }


    /**
     * Row 0 uses the header layout and every other row shows one member's nickname from
     * familyInfoList.
     */
    private class FamilyMemberListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return familyInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return familyInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;

            // convertView is never used, so every row is inflated again and the header layout is
            // never recycled as a member row.
            if(position == 0){
                view = View.inflate(WeightDataSelectActivity.this, R.layout.data_select_user_header,null);
            } else{
                FamilyMemberListAdapter.Holder holder;
                view = View.inflate(WeightDataSelectActivity.this, R.layout.data_select_weight_users_item,null);
                holder = new FamilyMemberListAdapter.Holder();
                holder.item_family_member_name = (TextView)view.findViewById(R.id.item_family_member_name);
                // The holder is stored as the tag but not read back, because rows are not reused.
                view.setTag(holder);
                WeightUserInfo familyMember = familyInfoList.get(position);
                String name = familyMember.getNikeName();
                holder.item_family_member_name.setText(name);
            }
            return view;
        }
        
        class Holder{
            TextView  item_family_member_name;
        }
    }
}
