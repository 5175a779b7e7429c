/*
 * Shoe function types, a subset of DSBLEFuncType with the same names and con labels, such as
 * setPace with Func_SetPace.
 */
package com.ixdevia.dsbluetooth.data

enum class DSBLEShoeFuncType(val con: String){
    none("Func_None"),
    common("Func_Common"),    ///< 共通选项
    time("Func_Time"),        ///< 同步时间
    sync("Func_Sync"),        ///< 同步
    version("Func_Version"),
    battery("Func_Battery"),  ///< 电池
    autoStep("Func_AutoStep"),
    setPace("Func_SetPace")             ///< 配速提醒
}
