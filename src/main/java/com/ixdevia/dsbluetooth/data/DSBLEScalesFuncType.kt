/*
 * Scale function types, all also present in DSBLEFuncType; wUnit and pregnant appear in no other
 * device enum.
 */
package com.ixdevia.dsbluetooth.data

enum class DSBLEScalesFuncType(val con: String){
    none("Func_None"),
    common("Func_Common"),    ///< 共通选项
    time("Func_Time"),        ///< 同步时间
    sync("Func_Sync"),        ///< 同步
    clearData("Func_ClearData"),
    wUnit("Func_WUnit"),               ///< 计量单位
    pregnant("Func_Pregnant")        ///< 怀孕提醒
}
