/*
 * Keeps the latest weather JSON string in SharedPreferences under the key "weather_msg" and parses
 * it into a WeatherData bean with Fastjson.
 */
package com.ixdevia.base.framework.dsUtils;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import ixdevia.dsnetwork.response.WeatherData;

public class WeatherUtil {

	public static WeatherData getWeatherDataFromJson(String jsonString) {
		// Stays null if parsing throws; the stack trace is printed and no exception reaches the
		// caller.
		WeatherData weatherData = null;
		try {
			// 使用Fastjson将json字符串解析成javabean对象
			weatherData = JSON.parseObject(jsonString, WeatherData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weatherData;
	}

	public static WeatherData getWeatherDataFromSp(SharedPreferences preferences) {
		// A missing key yields the empty string, which goes to the parser as is.
		String weatherJson = preferences.getString("weather_msg", "");
		return getWeatherDataFromJson(weatherJson);
	}

	public static String getWeatherJsonFromSp(SharedPreferences preferences) {
		return preferences.getString("weather_msg", "");
	}

	public static void putWeatherJsonToSp(SharedPreferences preferences,
			final String weatherJson) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("weather_msg", weatherJson);
		// commit writes synchronously on the calling thread.
		edit.commit();
	}
}
