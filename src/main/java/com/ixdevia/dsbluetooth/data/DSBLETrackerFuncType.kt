/*
 * Tracker function types, each matching a DSBLEFuncType entry by name and con. cast, fish, act and
 * syncperiod occur in no other device enum, and hourSystem's label is Func_24Hour.
 */
package com.ixdevia.dsbluetooth.data

enum class DSBLETrackerFuncType(val con: String){
    none("Func_None"),
    common("Func_Common"),    ///< 共通选项
    version("Func_Version"),
    bind("Func_Bind"),        ///< 绑定
    language("Func_Language"),
    time("Func_Time"),        ///< 同步时间
    dfu("Func_DFU"),
    hourSystem("Func_24Hour"),
    gsensor("Func_Gsensor"),             ///< 灵敏调节
    reset("Func_Reset"),
    reboot("Func_Reboot"),
    cast("Func_Cast"),
    fish("Func_Fish"),
    sn("Func_SN"),                     ///< SN
    act("Func_ACT"),
    battery("Func_Battery"),  ///< 电池
    syncperiod("Func_Syncperiod")
}
