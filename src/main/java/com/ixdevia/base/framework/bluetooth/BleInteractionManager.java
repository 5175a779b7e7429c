/*
 * Exposes static helpers that turn app-level settings and requests into commands for a band and a
 * body-fat scale, both held by the BLEAPIManager singleton. Each command method first checks
 * readiness through isBandNotReady or isScaleNotReady and returns early when the device is absent
 * or not ready. Only measureHeart reports that case, by posting an error event. Otherwise the
 * method maps plain ints, locales, dates or app models into the library's enums and model objects,
 * then calls makeFunc with a function type, a payload and a Kotlin Function2 callback. Most
 * callbacks ignore the reply; a few store it in shared preferences, post it on the default
 * EventBus, or pass it to a DSBleCallback. The class keeps no state of its own, and every command
 * method returns void.
 */
package com.ixdevia.base.framework.bluetooth;

import android.content.Context;
import android.util.Log;

import com.ixdevia.base.framework.bluetooth.eventbustype.EventAntiToolStatus;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventBandVersionResult;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventCheckPace;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventMeasurHeartResult;
import com.ixdevia.base.framework.bluetooth.scaleeventbustype.EventScalePregnant;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;
import com.ixdevia.dsbluetooth.data.DSBLEBandFuncType;
import com.ixdevia.dsbluetooth.data.DSBLEScalesFuncType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEAlertType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEBrightType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEDisplayType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEGender;
import com.ixdevia.dsbluetooth.data.enums.DSBLEHourSystemType;
import com.ixdevia.dsbluetooth.data.enums.DSBLELanguageType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEPushDisplayType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEPushType;
import com.ixdevia.dsbluetooth.data.enums.DSBLESportState;
import com.ixdevia.dsbluetooth.data.enums.DSBLESportType;
import com.ixdevia.dsbluetooth.data.enums.DSBLETemperatureType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEUnitType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEVibrationType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEWristingType;
import com.ixdevia.dsbluetooth.data.model.DSBLEAlarm;
import com.ixdevia.dsbluetooth.data.model.DSBLEHRMonitor;
import com.ixdevia.dsbluetooth.data.model.DSBLEPushData;
import com.ixdevia.dsbluetooth.data.model.DSBLERestMode;
import com.ixdevia.dsbluetooth.data.model.DSBLEScalesData;
import com.ixdevia.dsbluetooth.data.model.DSBLESedentary;
import com.ixdevia.dsbluetooth.data.model.DSBLESportInfo;
import com.ixdevia.dsbluetooth.data.model.DSBLESportSet;
import com.ixdevia.dsbluetooth.data.model.DSBLEUserInfo;
import com.ixdevia.dsbluetooth.data.model.DSBLEVersion;
import com.ixdevia.dsbluetooth.data.model.DSBLEVibrationSet;
import com.ixdevia.dsbluetooth.data.model.DSBLEWeather;
import com.ixdevia.dsbluetooth.data.model.DSBLEWristingTime;
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager;

import ixdevia.desaypatterns.patterns.IxdeviaAlarm;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.greenrobot.eventbus.EventBus;

/**
 * Has no fields. Every command fetches the band or scale from
 * BLEAPIManager.Companion.getInstance() at call time, so each call acts on whatever device object
 * the manager holds at that moment.
 */
public class BleInteractionManager {
    /**
     * True when the manager has no band object or the band reports not ready. The null test comes
     * first, so short-circuit || never calls isReady() on a null band. Every band command returns
     * early on true, so a command issued while the band is unavailable is dropped here, not kept
     * for later.
     */
    public static boolean isBandNotReady()
    {
        return BLEAPIManager.Companion.getInstance().getBand() == null
                || !BLEAPIManager.Companion.getInstance().getBand().isReady();

    }

    public static  void setCommon(String tag)
    {
        if(isBandNotReady()) return;
        // The tag is sent as bytes in the platform default charset. A null tag throws
        // NullPointerException, but only once the band is ready, because the readiness check runs
        // first.
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.common, tag.getBytes(), new Function2<Object, Boolean, Unit>() {
            // The reply is ignored. The callback exists only to satisfy makeFunc's Kotlin
            // Function2 parameter and returns null in place of Unit, like the other empty
            // callbacks below.
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    public static void setBandLanguage(Locale locale)
    {
        if(isBandNotReady()) return;
        // English is the fallback for any locale that no branch below matches.
        DSBLELanguageType type = DSBLELanguageType.EN;
        // Locale.equals compares language, country and variant together, so the constant tests
        // match only those exact locales. The extra getLanguage test sends every zh locale to CHS;
        // zh_HK, for example, becomes CHS and never reaches the HK branch. A null locale fails
        // every equals test and then throws NullPointerException at getLanguage().
        if(Locale.CHINA.equals(locale)
                || Locale.CHINESE.equals(locale)
                || Locale.SIMPLIFIED_CHINESE.equals(locale)
                || Locale.TRADITIONAL_CHINESE.equals(locale)
                || Locale.PRC.equals(locale)
                || Locale.TAIWAN.equals(locale) || "zh".equals(locale.getLanguage())){
            //中文
            type = DSBLELanguageType.CHS;
        }else if(Locale.ENGLISH.equals(locale)
                || Locale.UK.equals(locale)
                || Locale.US.equals(locale)){
            //英文
            type = DSBLELanguageType.EN;
        }else if(Locale.FRANCE.equals(locale)
                || Locale.FRENCH.equals(locale)
                || Locale.CANADA_FRENCH.equals(locale)){
            //法文
            type = DSBLELanguageType.FR;
        }
        else if(Locale.GERMAN.equals(locale)
                || Locale.GERMANY.equals(locale)){
            //德文
            type = DSBLELanguageType.DS;
        }else if(Locale.ITALIAN.equals(locale)
                || Locale.ITALY.equals(locale)){
            //意大利
            type = DSBLELanguageType.IT;
        }else if(Locale.JAPAN.equals(locale)
                || Locale.JAPANESE.equals(locale)){
            //日文
            type = DSBLELanguageType.JP;
        }else if("es".equalsIgnoreCase(locale.getCountry())){
            // The remaining branches test the region, not the language. Locale("es","ES") has
            // country ES and maps here, while Locale("es","MX") has country MX, matches nothing
            // and stays EN.
            type = DSBLELanguageType.ES;
        }else if("tr".equalsIgnoreCase(locale.getCountry())){
            type = DSBLELanguageType.TR;
        }else if("pl".equalsIgnoreCase(locale.getCountry())){
            type = DSBLELanguageType.PL;
        }else if("hu".equalsIgnoreCase(locale.getCountry())){
            type = DSBLELanguageType.HU;
        }else if("ru".equalsIgnoreCase(locale.getCountry())){
            type = DSBLELanguageType.RU;
        }else if("hk".equalsIgnoreCase(locale.getCountry())){
            // This branch is reached only when the language is not zh and the region is HK,
            // because the first branch already took every zh locale.
            type = DSBLELanguageType.HK;
        }
        // Sends whichever enum was chosen. For example, fr_BE and de_AT equal none of the exact
        // French or German constants and have no listed region, so the band receives EN for them.
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.language, type, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    public static void setTime(){
        if(isBandNotReady()) return;
        // Sends the phone's current time, read at the moment this line runs.
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.time, new Date(), new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 设置12小时还是24小时
     * @param is24Hour
     */
    public static void setTimeFormat(boolean is24Hour)
    {
        if(isBandNotReady()) return;
        // The initial value is always overwritten by the if/else below: true maps to Hour24 and
        // false to Hour12.
        DSBLEHourSystemType type = DSBLEHourSystemType.Hour24;
        if(is24Hour) type = DSBLEHourSystemType.Hour24;
        else type = DSBLEHourSystemType.Hour12;
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.hourSystem, type, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 设置用户信息
     * @param height  身高
     * @param weight 体重
     * @param gender 性别  1男性 0女性
     * @param age 年龄
     */
    public static void setUserInfo(int height,int weight,int gender,int age)
    {
        if(isBandNotReady()) return;

        // Only gender == 1 selects male. The values 0, 2 and any other int are all sent as female.
        DSBLEGender g = DSBLEGender.female;
        if(gender == 1)
        {
            g = DSBLEGender.male;
        }
        // Height, weight and age go to DSBLEUserInfo unchanged; nothing here checks their ranges.
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.userInfo, new DSBLEUserInfo(height, weight,g, age), new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 设置性别
     * @param gender
     */
    public static void setGender(DSBLEGender gender){
        if(isBandNotReady()) return;

        // The enum is forwarded as given, and a null value is not checked here.
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.gender, gender, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 设置防丢器功能开关
     */
    public static void setAntiLost(boolean enable){
        if(isBandNotReady()) return;

        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.antiLost, enable, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 设置心率监测
     * @param monitor
     */
    public static void setHrMonitor(DSBLEHRMonitor monitor){
        if(isBandNotReady()) return;

        // The monitor settings object is passed through unchanged.
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.hrMonitor, monitor, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 是否开启找手机功能
     * @param enable
     */
    public static void setFindPhone(boolean enable){
        if(isBandNotReady()) return;

        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.findPhone, enable, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 设置 LCD屏幕亮度
     * @param brightType
     */
    public static void setHighBrightness(DSBLEBrightType brightType){
        if(isBandNotReady()) return;

        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.bright, brightType, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 设置目标提醒
     * @param steps 步数
     */
    public static void setGoalRemind(int steps){
        if(isBandNotReady()) return;
        // The step count is not checked here, so zero or negative values reach the band as given.
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.target, steps, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 设置单位
     * @param type
     */
    public static void setUnit(int type){
        if(isBandNotReady()) return;

        // Code 0 selects BS and 1 selects MS. Any other code keeps the MS default.
        DSBLEUnitType unit = DSBLEUnitType.MS;
        switch (type){
            case 0: unit = DSBLEUnitType.BS;break;
            case 1: unit = DSBLEUnitType.MS;break;
        }

        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.unit, unit, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 是否支持音乐控制
     * @param enable
     */
    public static void setMusicControl(boolean enable){
        if(isBandNotReady()) return;
        if(!BLEAPIManager.Companion.getInstance().getBand().isReady()) return;
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.musicControl, enable, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });

    }

    /**
     * 设置手表的闹钟
     * @param index
     * @param alarm
     */
    public static void setAlarm(int index,IxdeviaAlarm alarm){
        if(isBandNotReady()) return;
        // Builds the library alarm from the app's IxdeviaAlarm. The index becomes the alarm number
        // and is not range-checked here.
        DSBLEAlarm dsalarm = new DSBLEAlarm();
        dsalarm.setAlarmNO(index);
        dsalarm.setAlarmTime(alarm.getAlarmTime());
        dsalarm.setSwitchStatus(alarm.getEnable());
        // getCycleTime() must hold at least seven characters: position 0 is Sunday and positions 1
        // to 6 are Monday to Saturday. A shorter string throws ArrayIndexOutOfBoundsException.
        // Only the character '1' enables a day. For example, "0111110" turns Monday to Friday on
        // and leaves Sunday and Saturday off.
        char[] dayStrings = alarm.getCycleTime().toCharArray();
        if('1'==dayStrings[1]){
            dsalarm.setMondaySwitch(true);
        }else {
            dsalarm.setMondaySwitch(false);
        }
        if('1'==dayStrings[2]){
            dsalarm.setTuesdaySwitch(true);
        }else {
            dsalarm.setTuesdaySwitch(false);
        }
        if('1'==dayStrings[3]){
            dsalarm.setWednesdaySwitch(true);
        }else {
            dsalarm.setWednesdaySwitch(false);
        }
        if('1'==dayStrings[4]){
            dsalarm.setThursdaySwitch(true);
        }else {
            dsalarm.setThursdaySwitch(false);
        }
        if('1'==dayStrings[5]){
            dsalarm.setFridaySwitch(true);
        }else {
            dsalarm.setFridaySwitch(false);
        }
        if('1'==dayStrings[6]){
            dsalarm.setSaturdaySwitch(true);
        }else {
            dsalarm.setSaturdaySwitch(false);
        }
        // Sunday is set last but is read from the first position of the cycle string.
        if('1'==dayStrings[0]){
            dsalarm.setSundaySwitch(true);
        }else {
            dsalarm.setSundaySwitch(false);
        }
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.alarm, dsalarm, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 设置久坐
     * @param index
     * @param enable true:打开  false:关闭
     * @param start 开始时间， 只使用小时和分钟
     * @param end 结束时间  只使用小时分钟
     */
    public static void setSedentary(int index,boolean enable,
                                    Date start,Date end){
        if(isBandNotReady()) return;
        // Index, flag and both Date objects go into one DSBLESedentary as given. Per the Javadoc,
        // only the hour and minute of start and end are meaningful.
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.sedentary, new DSBLESedentary(index, enable, start, end), new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 设置抬腕亮屏
     * @param wristingtype
     * @param start
     * @param end
     */
    public static void setWristingTime(int wristingtype,Date start,Date end){
        if(isBandNotReady()) return;
        // Code 0 gives off, 2 gives left and 3 gives right. Code 1 and every other value fall
        // through and stay off.
        DSBLEWristingType type = DSBLEWristingType.off;
        switch (wristingtype)
        {
            case 0: type = DSBLEWristingType.off;break;
            case 2: type = DSBLEWristingType.left;break;
            case 3: type = DSBLEWristingType.right;break;
        }
        // The start and end dates bound the window for this setting and are handed to
        // DSBLEWristingTime as given.
        DSBLEWristingTime wristingTime = new DSBLEWristingTime(type, start, end);
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.wristingTime, wristingTime, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });

    }

    /**
     * 设置屏幕显示方向
     * @param type
     */
    public static void setDisplay(int type){
        if(isBandNotReady()) return;
        // Code 2 gives landscapeLeft and 3 gives landscapeRight. Code 1 and any unlisted value
        // give portrait.
        DSBLEDisplayType wristingType = DSBLEDisplayType.portrait;
        switch (type){
            case 1: wristingType = DSBLEDisplayType.portrait;break;
            case 2: wristingType = DSBLEDisplayType.landscapeLeft;break;
            case 3: wristingType = DSBLEDisplayType.landscapeRight;break;
        }
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.display, wristingType, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });

    }

    /**
     * 重置用户数据
     */
    public static void setReset(){
        if(isBandNotReady()) return;
        // The reset command carries no payload, so null is passed as the data argument.
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.reset, null, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 马达的设置
     * @param dsblevibrationtype
     * @param enable
     */
    public static void setVibration(DSBLEVibrationType dsblevibrationtype,boolean enable){
        if(isBandNotReady()) return;
        // The vibration type and its on/off flag are bundled into one DSBLEVibrationSet.
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.motor, new DSBLEVibrationSet(dsblevibrationtype,enable), new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 拍照控制
     * @param state 开启或关闭拍照功能
     */
    public static void cameraControl(boolean state){
        if(isBandNotReady()) return;

        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.camera, state, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 测量心率
     */
    public static void measureHeart(){
        // Unlike the other band commands, this one reports a band that is not ready. Subscribers
        // to EventMeasurHeartResult receive "err", so listeners get an answer instead of silence.
        if(isBandNotReady())
        {
            EventBus.getDefault().post(new EventMeasurHeartResult("err"));
            return;
        }
        // The callback ignores the reply, so this method posts no event when the command is sent.
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.testHR, true, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 同步电池电量
     * @param mContext
     */
    public static void checkBattery(final Context mContext)
    {
        // mContext is final so the callback below can capture it and reach shared preferences.
        if(isBandNotReady()) return;

        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.battery, null, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                // A null reply leaves the stored battery level unchanged.
                if(o == null) return null;
                // The reply's string form must parse as a decimal int; for example, "85" stores
                // 85. Any other text makes Integer.parseInt throw NumberFormatException inside the
                // callback, and nothing is stored.
                SharePreferencesUtil.getSharedPreferences(mContext).setBATTERY(Integer.parseInt(o.toString()));
                return null;
            }
        });
    }

    /**
     * 检查手表SN码
     * @param mContext
     */
    public static void checkSN(final Context mContext){
        if(isBandNotReady()) return;

        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.sn, null, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                // A null reply is skipped. Any other reply is stored through its toString() form,
                // whatever its type.
                if(o == null) return null;

                SharePreferencesUtil.getSharedPreferences(mContext).setSnCode(o.toString());
                return null;
            }
        });

    }

    /**
     * 查找手表
     */
    public static void findBand(){
        if(isBandNotReady()) return;

        // Finding the band needs no payload, so null is sent.
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.findBand, null, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 获取手表的版本信息
     */
    public static void getBandVersion(){
        if(isBandNotReady()) return;

        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.version, null, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                // A null reply posts nothing. Any non-null reply is cast to DSBLEVersion, so a
                // reply of another type throws ClassCastException before the event is posted.
                if (o != null) {
                    DSBLEVersion version = (DSBLEVersion) o;
                    EventBus.getDefault().post(new EventBandVersionResult(version));
                }
                return null;
            }
        });

    }

    /**
     * 设置符合时间HR
     * @param time
     */
    public static void setRHR(int time)
    {
        if(isBandNotReady()) return;
        // The int time is forwarded unchanged under the setRHR function type; setDHR below does
        // the same under its own type.
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.setRHR, time, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 信息推送
     * @param isOpen
     * @param pkg
     * @param deviceId
     * @param type
     */
    public static void putMessage(boolean isOpen,String pkg,int deviceId,
                                  DSBLEPushType type)
    {
        if(isBandNotReady()) return;
        // All four arguments go into one DSBLEPushData: the on/off flag, the package name, the
        // device id and the push type.
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.push, new DSBLEPushData(isOpen, pkg, deviceId, type), new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 手表运动模式控制
     * @param state
     * @param type
     * @param time
     */
    public static void sportControl(DSBLESportState state
            ,DSBLESportType type,int time)
    {
        if(isBandNotReady()) return;

        // State, sport type and time are combined into one DSBLESportSet, with no validation here.
        DSBLESportSet dsbleSportSet = new DSBLESportSet(state, type, time);

        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.sportMode, dsbleSportSet, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 推送运动信息到手表中
     * @param cal
     * @param step
     * @param distance
     */
    public static void sportInfo(int cal,int step,int distance)
    {
        if(isBandNotReady()) return;

        // Calories, steps and distance are sent as given, with no unit conversion here.
        DSBLESportInfo dsbleSportInfo = new DSBLESportInfo(cal, step, distance);
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.sportInfo, dsbleSportInfo, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 设置不符合时间HR
     * @param time
     */
    public static void setDHR(int time)
    {
        if(isBandNotReady()) return;
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.setDHR, time, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 设置步长
     * @param pace
     */
    public static void setPace(Object pace)
    {
        if(isBandNotReady()) return;
        // pace is typed Object and forwarded untouched, so which types are accepted is decided
        // inside makeFunc, not here.
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.setPace, pace, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                // Only a non-null reply is logged under the tag dsble and posted as
                // EventCheckPace. The cast requires the reply to be an Integer; any other type
                // throws ClassCastException before the post.
                if (o != null) {
                    Log.i("dsble", "checkpace: " + o.toString());
                    EventBus.getDefault().post(new EventCheckPace((Integer)o));
                }
                return null;
            }
        });
    }

    /**
     * 是否打开自动检测
     * @param state
     */
    public static void autoStep(boolean state)
    {
        if(isBandNotReady()) return;

        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.autoStep, state, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 获取手表中防拆当前状态
     * @param state
     */
    public static void antiStatus(boolean state)
    {
        if(isBandNotReady()) return;
        // The same antiStatus function type acts as a query or a setter depending on the payload.
        // true sends null and posts the band's reported state; false sends the false flag itself
        // and only logs the reply.
        if(state)
        {
            BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.antiStatus, null, new Function2<Object, Boolean, Unit>() {
                @Override
                public Unit invoke(Object o, Boolean aBoolean) {
                    if(o == null) return null;
                    Log.i("antiStatus", "antiStatus: " + o.toString() + "， " + aBoolean);
                    // The reply must be a Boolean. It is posted as EventAntiToolStatus for
                    // subscribers, after a log line that also shows the callback's Boolean
                    // argument.
                    EventBus.getDefault().post(new EventAntiToolStatus((Boolean)o));
                    return null;
                }
            });
        }
        else {
            // Here the payload is the false flag. The reply is only logged, so no event reaches
            // subscribers on this branch.
            BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.antiStatus, state, new Function2<Object, Boolean, Unit>() {
                @Override
                public Unit invoke(Object o, Boolean aBoolean) {
                    if(o == null) return null;

                    Log.i("antiStatus", "antiStatus: " + o.toString() + "， " + aBoolean);
                    return null;
                }
            });
        }
    }

    /**
     * 防拆时的提醒方式
     * @param state
     */
    public static void antiAlertType(DSBLEAlertType state)
    {
        if(isBandNotReady()) return;

        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.alertType, state, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 休息时的模式设置
     * @param enable
     * @param start
     * @param end
     */
    public static void restMode(boolean enable,Date start,Date end)
    {
        if(isBandNotReady()) return;
        // The on/off flag and the start and end dates are bundled into one DSBLERestMode.
        DSBLERestMode dsbleRestMode = new DSBLERestMode(enable, start, end);
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.restMode, dsbleRestMode, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 设置天气和温度显示信息
     * @param weatherType
     * @param temperature
     */
    public static void setWeather(int weatherType,int temperature)
    {
        if(isBandNotReady()) return;

        DSBLETemperatureType type = DSBLETemperatureType.positive;
        // Only values above zero count as positive. Zero and negatives are sent as negative with
        // their magnitude: 12 gives (positive, 12), -5 gives (negative, 5) and 0 gives (negative,
        // 0).
        if(temperature > 0)
        {
            type = DSBLETemperatureType.positive;
        }else {
            type = DSBLETemperatureType.negative;
            // Math.abs(Integer.MIN_VALUE) returns Integer.MIN_VALUE, so that single input still
            // reaches DSBLEWeather as a negative number.
            temperature = Math.abs(temperature);
        }

        DSBLEWeather dsbleWeather = new DSBLEWeather(weatherType, type, temperature);
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.weather, dsbleWeather, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    public static void setDial(int dailType)
    {
        if(isBandNotReady()) return;

        // The int dial code is forwarded unchanged; no mapping is done here.
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.dial, dailType, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    public static void setGreat()
    {
        if(isBandNotReady()) return;

        // Both the payload and the callback are null, so no reply is handled for this command.
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.stepGoal, null, null);

    }

    public static void setPushDisplay(DSBLEPushDisplayType type)
    {
        if(isBandNotReady()) return;

        // The callback is null, so any reply to this command is not handled here.
        BLEAPIManager.Companion.getInstance().getBand().makeFunc(DSBLEBandFuncType.pshswscreen, type, null);
    }

    ////////////////////////////////      体脂计       ///////////////////////////////////////

    private static boolean isScaleNotReady()
    {
        // Same test as isBandNotReady, but for the scale object. Scale commands use only this
        // check, so a ready band does not let scale calls through, and the reverse also holds.
        return BLEAPIManager.Companion.getInstance().getScales() == null
                || !BLEAPIManager.Companion.getInstance().getScales().isReady();
    }

    /**
     *  同步体脂计时间
     */
    public static void setScaleTime(){
        if(isScaleNotReady()) return;
        // Sends the phone's current time to the scale, read at the moment this line runs.
        BLEAPIManager.Companion.getInstance().getScales().makeFunc(DSBLEScalesFuncType.time, new Date(), new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * A single-method callback that lets scaleSync hand its reply to plain Java code without
     * exposing Kotlin's Function2.
     */
    public interface DSBleCallback<T>{
        public void result(T t);
    }

    /**
     * 同步体脂计数据
     * @param dsBleCallback 同步后回调
     */
    public static  void scaleSync(final DSBleCallback<List<DSBLEScalesData>> dsBleCallback)
    {
        // When the scale is not ready, dsBleCallback is never invoked, so a caller waiting on it
        // gets no answer.
        if(isScaleNotReady()) return;
        BLEAPIManager.Companion.getInstance().getScales().makeFunc(DSBLEScalesFuncType.sync, null, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                // The cast checks only that the reply is a List. A null reply is passed on as
                // null, and wrong element types show up only when the caller reads the elements.
                // The callback's Boolean argument is not consulted.
                List<DSBLEScalesData> dsbleScalesDatas = (List<DSBLEScalesData>)o;
                // dsBleCallback must be non-null; otherwise this line throws NullPointerException
                // inside the callback.
                dsBleCallback.result(dsbleScalesDatas);
                return null;
            }
        });
    }

    /**
     * 清空体脂计数据
     */
    public static void clearScaleData(){
        if(isScaleNotReady()) return;
        // Clearing the scale data needs no payload, so null is sent.
        BLEAPIManager.Companion.getInstance().getScales().makeFunc(DSBLEScalesFuncType.clearData, null, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }

    /**
     * 设置孕妇模式
     * @param isOpen ：开关
     */
    public static void setScalePregnant(boolean isOpen){
        if(isScaleNotReady()) return;
        BLEAPIManager.Companion.getInstance().getScales().makeFunc(DSBLEScalesFuncType.pregnant, isOpen, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                // Posts on every reply, whatever o holds. makeFunc's Boolean argument becomes the
                // event's first value and the literal true its second.
                EventBus.getDefault().post(new EventScalePregnant(aBoolean,true));
                return null;
            }
        });
    }

    /**
     * 设置体重体脂单位
     * @param isKgOrLb ：true :(1) KG
     *                  false：(2) LB
     */
    public static void setScaleUnit(boolean isKgOrLb){
        if(isScaleNotReady()) return;

        Log.i("ble", "setScaleUnit: " + isKgOrLb);
        // The Boolean goes to the scale unchanged; per the Javadoc, true means KG and false means
        // LB.
        BLEAPIManager.Companion.getInstance().getScales().makeFunc(DSBLEScalesFuncType.wUnit, isKgOrLb, new Function2<Object, Boolean, Unit>() {
            @Override
            public Unit invoke(Object o, Boolean aBoolean) {
                return null;
            }
        });
    }
}
