/*
 * Reads JSON asset files into two shared in-memory maps. deviceDataLoader runs loadData over a
 * fixed list of asset names, and each call stores the entries of that file's "Devices" object as
 * DeviceData under their JSON keys. loadDevices separately reads the index asset and records each
 * key's category and file name. Both paths catch every exception and only print it, so a bad file
 * leaves the maps partly filled instead of failing the caller.
 */
package com.ixdevia.dsbluetooth.data

import android.content.Context
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import org.json.JSONObject

object DeviceDataLoader {
    /**
     * Device catalogue keyed by each entry's key under "Devices"; a key seen in a later file
     * replaces the earlier entry.
     */
    val devicesStore = HashMap<String, DeviceData>()
    /**
     * Category index filled by loadDevices, keyed by the keys inside the category objects.
     */
    val devicesList = HashMap<String, DeviceInfo>()

    /**
     * Files load in the listed order, and loadData catches each failure itself, so one missing or
     * malformed asset does not stop the rest.
     */
    internal fun deviceDataLoader(context: Context, name: String = "") {
        loadData(context, "DSBLEBandB.json")
        loadData(context, "DSBLEBandD.json")
        loadData(context, "DSBLEBandHW.json")
        loadData(context, "DSBLEBandN.json")
        loadData(context, "DSBLEScales.json")
        loadData(context, "DSBLEShoe.json")
        loadData(context, "DSBLETracker.json")
        loadData(context, "DSBLEWatch")
    }

    internal fun loadDevices(context: Context) {
        try {
            val inputStream: InputStream = context.getAssets().open("DSBLEDevice.json")
            val inputStreamReader = InputStreamReader(inputStream, "UTF-8")
            val bufferedReader = BufferedReader(inputStreamReader)
            // Lines are joined without separators; JSON tolerates this because line breaks between
            // tokens are only whitespace.
            val sb = StringBuilder()
            var line: String?
            while ((bufferedReader.readLine().also { line = it }) != null) {
                sb.append(line)
            }
            bufferedReader.close()
            inputStreamReader.close()

            // Categories are read in the order Band, Shoe, Scales, Tracker; if one object is
            // absent, getJSONObject throws, the later categories are skipped and earlier entries
            // stay. A key found in two categories keeps the later one.
            val jsonObject = JSONObject(sb.toString())
            val bandObj = jsonObject.getJSONObject("Band")
            val bandIt = bandObj.keys()
            while (bandIt.hasNext()) {
                val key = bandIt.next()
                // Each value must be a string; any other type throws ClassCastException, which
                // ends the whole load.
                val fName = bandObj.get(key) as String
                val deviceInfo = DeviceInfo("Band", fName)
                devicesList.put(key, deviceInfo)
            }
            val shoeObj = jsonObject.getJSONObject("Shoe")
            val shoeIt = shoeObj.keys()
            while (shoeIt.hasNext()) {
                val key = shoeIt.next()
                val fName = shoeObj.get(key) as String
                val deviceInfo = DeviceInfo("Shoe", fName)
                devicesList.put(key, deviceInfo)
            }
            val scalesObj = jsonObject.getJSONObject("Scales")
            val scalesIt = scalesObj.keys()
            while (scalesIt.hasNext()) {
                val key = scalesIt.next()
                val fName = scalesObj.get(key) as String
                val deviceInfo = DeviceInfo("Scales", fName)
                devicesList.put(key, deviceInfo)
            }
            val trackerObj = jsonObject.getJSONObject("Tracker")
            val trackerIt = trackerObj.keys()
            while (trackerIt.hasNext()) {
                val key = trackerIt.next()
                val fName = trackerObj.get(key) as String
                val deviceInfo = DeviceInfo("Tracker", fName)
                devicesList.put(key, deviceInfo)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun loadData(context: Context, fileName: String) {
        try {
            val inputStream: InputStream = context.getAssets().open(fileName)
            val inputStreamReader = InputStreamReader(inputStream, "UTF-8")
            val bufferedReader = BufferedReader(inputStreamReader)
            val sb = StringBuilder()
            var line: String?
            while ((bufferedReader.readLine().also { line = it }) != null) {
                sb.append(line)
            }
            bufferedReader.close()
            inputStreamReader.close()


            //将Json文件解析成JSONObject对象
            val json = sb.toString()
            val jsonObject = JSONObject(json)
            val devicesObject = jsonObject.getJSONObject("Devices")

            val iterator = devicesObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                // 获取子对象
                val deviceObject = devicesObject.get(key)
                // Values that are not objects are skipped without a message.
                if (deviceObject is JSONObject) {
                    // Each of these fields is required: getString throws when one is missing, and
                    // the catch below then abandons the rest of this file while keeping devices
                    // already stored.
                    val deviceName = deviceObject.getString("deviceName")
                    val manuCode = deviceObject.getString("manuCode")
                    val deviceType = deviceObject.getString("deviceType")
                    val protocolName = deviceObject.getString("protocolName")
                    val parentDevice = deviceObject.getString("parentDevice")
                    val vendor = deviceObject.getString("vendor")

                    val functions = LinkedHashMap<String, FunctionData>()
                    val funArray = deviceObject.getJSONArray("functions")
                    for (i in 0..funArray.length()) {
                        var fun2 = funArray.optString(i)
                        // The string is parsed and stored under its own function name, so "sync/2"
                        // becomes key "sync" with sendV and backV of 2. Strings that parse to null
                        // are skipped. A repeated name keeps its first position but takes the
                        // later value, and a non-numeric count throws and ends this file's load.
                        FunctionData.createFunction(fun2)?.let {
                            (funArray.optString(i)).let { dataStr ->
                                FunctionData.createFunction(dataStr)?.function
                            }?.let { it1 -> functions.put(it1, it) }
                        }
                    }

                    val exceptions = ArrayList<String>()
                    val exceptionArray = deviceObject.getJSONArray("exceptions")
                    for (i in 0 until exceptionArray.length()) {
                        var exception = exceptionArray.optString(i)
                        exceptions.add(exception)
                    }

                    // Duplicate exception strings collapse when the list becomes a set.
                    val deviceData = DeviceData(deviceName, manuCode, deviceType, protocolName, parentDevice, functions, exceptions.toSet(), vendor)
                    devicesStore.put(key, deviceData)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
