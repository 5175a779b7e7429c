/*
 * Lists the function types a band exposes, each carrying its label string in con. The entries
 * follow DSBLEFuncType in name, order and con string, minus wUnit, pregnant, cast, fish, act and
 * syncperiod. bandTypeFor turns each entry into its DSBLEFuncType counterpart by name.
 */
package com.ixdevia.dsbluetooth.data

/**
 * Labels are spelled case by case rather than derived from the name: dfu gives Func_DFU and push
 * gives Func_PUSH.
 */
enum class DSBLEBandFuncType(val con: String) {
    none("Func_None"),
    common("Func_Common"),
    alarm("Func_Alarm"),
    target("Func_Target"),
    version("Func_Version"),
    reboot("Func_Reboot"),
    bind("Func_Bind"),
    userInfo("Func_UserInfo"),
    battery("Func_Battery"),
    autoStep("Func_AutoStep"),
    language("Func_Language"),
    wristingTime("Func_WristingTime"),
    sedentary("Func_Sedentary"),
    findBand("Func_FindBand"),
    active("Func_Active"),
    time("Func_Time"),
    timezone("Func_Timezone"),
    dfu("Func_DFU"),
    saveStep("Func_SaveStep"),
    testHR("Func_TestHR"),
    sync("Func_Sync"),
    syncIcon("Func_SyncIcon"),
    camera("Func_Camera"),
    findPhone("Func_FindPhone"),
    musicControl("Func_MusicControl"),
    unit("Func_Unit"),
    antiLost("Func_AntiLost"),
    hrMonitor("Func_HRMonitor"),
    musicStatu("Func_MusicStatu"),
    /**
     * Here the label has nothing in common with the name, so hourSystem is found only by searching
     * for Func_24Hour.
     */
    hourSystem("Func_24Hour"),
    sportMode("Func_SportMode"),         ///< 运动类型设置
    setPace("Func_SetPace"),             ///< 配速提醒
    noSleep("Func_NoSleep"),             ///< 睡眠检测
    setRHR("Func_SetRHR"),               ///< 连续心率报警阀值
    setDHR("Func_SetDHR"),               ///< 静态心率报警阀值
    gsensor("Func_Gsensor"),             ///< 灵敏调节
    bloodPressure("Func_BloodPressure"),
    sportInfo("Func_SportInfo"),
    motor("Func_Motor"),
    reset("Func_Reset"),
    display("Func_Display"),
    pai("Func_PAI"),
    paiLimits("Func_PAILimits"),
    paiHR("Func_PAIHR"),
    gender("Func_Gender"),
    paiTotal("Func_PAITotal"),
    clearData("Func_ClearData"),
    sn("Func_SN"),
    push("Func_PUSH"),
    /**
     * DSBLEFuncType places wUnit and pregnant between push and antiStatus, so from this entry on
     * the ordinals no longer line up between the two enums.
     */
    antiStatus("Func_AntiStatus"),
    alertDistance("Func_AlertDistance"),
    alertType("Func_AlertType"),
    restMode("Func_RestMode"),
    weather("Func_Weather"),
    calorie("Func_Calorie"),
    distance("Func_Distance"),
    drink("Func_Drink"),
    dial("Func_Dial"),
    age("Func_Age"),
    bright("Func_Bright"),
    stepGoal("Func_StepGoal"),
    connect("Func_Connect"),
    newWeather("Func_NewWeather"),
    clear("Func_Clear"),
    pshswscreen("Func_Pshswscreen");//移动推送状态切换屏幕亮屏
}
