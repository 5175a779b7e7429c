/*
 * Holds device helpers: parsing BLE advertising bytes into a BroadcastInfo, and name-keyed lookups
 * in DeviceDataLoader's tables for device type, protocol data and manufacturer code. It also has
 * simple calorie, distance and step-time estimates. broadcastInfoByData walks the advertising
 * structures first, then picks a MAC layout by the length of the manufacturer-specific data. The
 * only shared state is TAG, which BLELog uses.
 */
package com.ixdevia.dsbluetooth.utils

import com.ixdevia.dsbluetooth.data.DSBLEDeviceType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.DeviceDataLoader
import com.ixdevia.dsbluetooth.data.model.DSBLEScalesData
import com.ixdevia.dsbluetooth.device.scales.ScalesHS10Device
import java.util.Date

object BLEUtil {

    /**
     * TAG is readable within the module but can be changed only inside this object.
     */
    internal var TAG = "DSBLE"
        private set

    private const val kTimeOffset = 35L

    /**
     * 字节数组转换为 mac 地址
     * @param data 字节数组
     * @return mac 地址
     */
    private fun macByData(data: ByteArray): String {
        // Bytes are joined in the given order as two uppercase hex digits separated by colons, so
        // [0x01, 0x2F] becomes "01:2F".
        var mac = ""
        for ((i, b) in data.withIndex()) {
            var byte = (b.toUInt()).toString(16)
            if (byte.length == 1) byte = "0$byte"
            mac += byte.uppercase()
            if (i < data.size - 1) mac += ":"
        }
        return mac
    }

    /**
     * 获取设备广播包对象信息
     * @param bytes 广播包数据
     * @return 广播包对象信息
     */
    fun broadcastInfoByData(bytes: ByteArray): BroadcastInfo {
        // 数据
        var mac: String? = null
        var offset = 0

        var dsbleData: DSBLEScalesData? = null
        var manufacturerData: ByteArray? = null
        var serviceUuidData: ByteArray? = null

        var isCharging = false

        // 广播包 解析
        var i = 0
        // Each structure is a length byte covering type plus value. For example, [02, 0A, 01] has
        // type 0x0A and value [01], and the next structure starts at i = 3. The loop stops at a
        // zero length or at a structure that would run past the array.
        while (i < bytes.size) {
            val length = bytes[i].toUInt()
            if (length <= 0 || i + length >= bytes.size) break
            val type = bytes[i + 1].toUInt()
            var value = bytes.copyOfRange(i + 2, i + length + 1)
            when (type) {
                // Type 0x0A is read here as a charging flag, set when its first byte is 1.
                0x0A ->
                    value.firstOrNull()?.let {
                        isCharging = it.toUInt() == 1
                    }
                // Later structures of the same type overwrite earlier ones.
                0xFF -> manufacturerData = value
                0x02, 0x03, 0x04, 0x05, 0x06, 0x07 -> serviceUuidData = value
                0x12 -> {
                }
            }
            i += length + 1
        }

        when {
            // HS10
            manufacturerData?.size == 17 -> {
                // 低位在前
                mac = macByData(byteArrayOf(manufacturerData!![5], manufacturerData!![4], manufacturerData!![3], manufacturerData!![2], manufacturerData!![1], manufacturerData!![0]))
                // The 17-byte layout is a reversed MAC in bytes 0–5, a 10-byte scale record in
                // bytes 6–15, and byte 16 stored as power.
                dsbleData = ScalesHS10Device.parseRecord(manufacturerData!!.copyOfRange(6, 16))
                offset = manufacturerData!![16].toUInt()
            }
            (manufacturerData?.size == 29) -> {
                manufacturerData?.firstOrNull()?.let {
                    isCharging = it.toUInt() == 1
                }
                // The 29-byte layout has its charging flag in byte 0 and the MAC in bytes 1–6 as
                // they stand. The 8-byte layout has its MAC in bytes 2–7.
                mac = macByData(manufacturerData!!.copyOfRange(1, 7))
            }
            (manufacturerData?.size == 8) -> mac = macByData(manufacturerData!!.copyOfRange(2, 8))
        }

        // The fallback swaps each byte pair, so service data [A,B,C,D,E,F] gives B:A:D:C:F:E.
        if (isCharging && mac == null && serviceUuidData?.size == 6) {
            // 低位在前
            mac = macByData(byteArrayOf(serviceUuidData!![1], serviceUuidData!![0], serviceUuidData!![3], serviceUuidData!![2], serviceUuidData!![5], serviceUuidData!![4]))
        }

        // ota carries the charging flag, and power stays 0 unless the 17-byte layout was matched.
        return BroadcastInfo(mac = mac,
                ota = isCharging,
                scalesData = dsbleData,
                power = offset)
    }

    /**
     * 根据设备名获取 设备type
     * @param name 设备名
     */
    fun deviceType(name: String?): DSBLEDeviceType {
        if (name == null) return DSBLEDeviceType.other
        // The result is other when the name is null, is not listed, or its deviceType matches no
        // enum con.
        return DeviceDataLoader.devicesList[name]?.let { it1 -> DSBLEDeviceType.values().firstOrNull { it.con == it1.deviceType } }
                ?: DSBLEDeviceType.other
    }

    /**
     * 根据设备名获取 设备协议类型对象
     * @param name 设备名
     */
    fun protocolType(name: String?): DeviceData? {
        if (name == null) return null
        return DeviceDataLoader.devicesStore[name]
    }

    /**
     * 根据设备名获取 设备厂商码
     * @param deviceName 设备名
     */
    fun manuCode(deviceName: String?): Int {
        return when {
            // A null or empty name, a missing entry or a null code all give 0.
            deviceName?.isEmpty() == false -> DeviceDataLoader.devicesStore[deviceName]?.manuCode?.toInt() ?: 0
            else -> 0
        }
    }

    /**
     * 根据厂商码字符串获取设备名称
     * @param manuCode 厂商码字符串
     */
    fun deviceName(manuCode: String?): String {
        return when {
            manuCode?.isEmpty() == false -> {
                // The first name whose code matches is returned, in the map's iteration order, or
                // "" when none does.
                DeviceDataLoader.devicesStore.filter { it.value.manuCode == manuCode }.keys.firstOrNull() ?: ""
            }
            else -> ""
        }
    }

    /**
     * 根据体重和步行 计算卡路里
     *   体重*2.21*0.708*距离(公里)
     * @param weight    体重(单位:kg)
     * @param distance  步行距离(单位:公里)
     * @return 卡路里
     */
    fun calculatorCalorie(weight: Double, distance: Float): Double {
        val eachCalorie = 2.21 // 每千克每公里消耗千卡数
        val correction = 0.708 // 校正因子
        // For example, 60 kg over 2 gives 60 × 2.21 × 0.708 × 2 ≈ 187.76.
        return weight * eachCalorie * correction * distance
    }

    /**
     * 根据身高和步数 计算步行距离
     *   步幅*步数
     * @param height 身高(单位:cm)
     * @param step    步数
     * @return 步行距离
     */
    fun calculatorDistance(height: Double, step: Int): Double =
            ((height / 100) / 3) * step

    /**
     * 通过结束时间 计算用来上传步数的开始时间
     *   结束时间前五分钟
     * @param endTime 结束时间
     * @return 结果同步步数的开始时间
     */
    fun stepStartTimeBy(endTime: Date): Date =
            Date(endTime.time - 5 * 60 * 1000)
}
