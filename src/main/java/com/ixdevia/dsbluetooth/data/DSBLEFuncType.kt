/*
 * Lists the union of the band, scales, shoe and tracker function types, each with the same con
 * label it has in those enums. bandTypeFor converts band entries into this type by name.
 */
package com.ixdevia.dsbluetooth.data

/**
 * Ordinals here match DSBLEBandFuncType only up to push, so convert between the two by name or
 * con, not by ordinal.
 */
enum class DSBLEFuncType(val con: String) {
    none("Func_None"),
    common("Func_Common"),    ///< 共通选项
    alarm("Func_Alarm"),
    target("Func_Target"),
    version("Func_Version"),
    reboot("Func_Reboot"),
    bind("Func_Bind"),        ///< 绑定
    userInfo("Func_UserInfo"),///< 个人信息
    battery("Func_Battery"),  ///< 电池
    autoStep("Func_AutoStep"),
    language("Func_Language"),
    wristingTime("Func_WristingTime"),
    sedentary("Func_Sedentary"),
    findBand("Func_FindBand"),
    active("Func_Active"),
    time("Func_Time"),        ///< 同步时间
    timezone("Func_Timezone"),
    dfu("Func_DFU"),
    saveStep("Func_SaveStep"),
    testHR("Func_TestHR"),
    sync("Func_Sync"),        ///< 同步
    syncIcon("Func_SyncIcon"),///< 同步Icon
    camera("Func_Camera"),
    findPhone("Func_FindPhone"),
    musicControl("Func_MusicControl"),
    unit("Func_Unit"),
    antiLost("Func_AntiLost"),
    hrMonitor("Func_HRMonitor"),
    musicStatu("Func_MusicStatu"),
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
    paiLimits("Func_PAILimits"),       ///< pai计算参数
    paiHR("Func_PAIHR"),               ///< pai心率区间
    gender("Func_Gender"),             ///< 性别
    paiTotal("Func_PAITotal"),         ///< PAI总值
    clearData("Func_ClearData"),
    sn("Func_SN"),                     ///< SN
    push("Func_PUSH"),                 ///< 移动推送
    /**
     * wUnit and pregnant come from DSBLEScalesFuncType and have no band counterpart, so
     * bandTypeFor never returns them.
     */
    wUnit("Func_WUnit"),               ///< 计量单位
    pregnant("Func_Pregnant"),         ///< 怀孕提醒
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
    stepGoal("Func_StepGoal"),           ///< 计步目标
    /**
     * cast, fish and act are shared only with DSBLETrackerFuncType; act's label is the upper-case
     * Func_ACT.
     */
    cast("Func_Cast"),
    fish("Func_Fish"),
    act("Func_ACT"),
    connect("Func_Connect"),
    newWeather("Func_NewWeather"),
    /**
     * syncperiod also exists only in the tracker enum, and it pushes clear and pshswscreen a
     * further ordinal away from their band positions.
     */
    syncperiod("Func_Syncperiod"),
    clear("Func_Clear"),
    pshswscreen("Func_Pshswscreen")      ///< 移动推送状态切换屏幕亮屏
}
