/*
 * Provides arithmetic for exercise figures: distance from step count and height, calories from
 * weight and distance or from heart-rate inputs, pace, an aerobic check, and unit conversions.
 */
package com.ixdevia.base.framework.dsUtils;

public class SportsCalculation {

	// 通过步数来获取距离，type为0时换算为英里
	public static float getDistanceByStep(long step, int height, int type) {
		// Stride is taken as height/3, then divided by 100. For example, height 180 and 1000 steps
		// give 180/3/100 × 1000 = 600. When type is 0 the result is scaled by KmToMi.
		float distance = (float) (((height / 3.0) / 100) * step);
		if (type == 0) {
			distance = KmToMi(distance);
		}
		return distance;
	}

	public static float getDistanceByStep(long step, int height) {
		return (float) (((height / 3.0) / 100) * step);
	}

	/**
	 * 单位KG
	 */
	public static float getCalorie(double weight, float distance) {
		// distance is divided by 1000 before the weight and constant factors are applied.
		return (float) (weight * 2.21f * 0.708f * (distance / 1000));
	}

	public static boolean isAerobic(long runTime, long distance) {
		// Integer division: runTime 10 over distance 4 gives 2, which is ≤ 3, so the result is
		// true. Zero distance gives false, and the check also avoids dividing by zero.
		return distance != 0 && runTime / distance <= 3;
	}

	/**
	 * 配速单位 秒/km
	 */
	public static double getPace(double runTime, float distance) {
		if (distance == 0)
			return 0;
		// Returns runTime per unit of distance times 1000, e.g. 300 over 1000 gives 300. Zero
		// distance returns 0.
		return runTime / (double) distance * 1000;
	}

	public static float KmToMi(float km) {
		return km * 0.6214f;
	}

	 public static float getCalorie(int heartRatePerMinute, int avgBmp, int height,
			 int sex) {
		 float cal;
         if (sex == 0) {
             cal = ((-20.4022f + (0.4472f * heartRatePerMinute) - (0.1263f * height) + (0.074f * avgBmp)) / 4.184f);
         } else {
             cal = ((-55.0969f + (0.6309f * heartRatePerMinute) + (0.1988f * height) + (0.2017f * avgBmp)) / 4.184f);
         }
         // The result is clamped to at least 1.0 before multiplying by 1000, so the smallest
         // return value is 1000.
         if (cal < 1.0f) {
             cal = 1.0f;
         }
         
         return cal *1000;
	 }


	 // type为0时把英寸换算为厘米
	 public static float toCm(long height, int type){
		 // Type 0 divides by 0.3937, e.g. 10 gives about 25.4. Any other type returns the height
		 // unchanged as a float.
		 return (type == 0) ?  (height/0.3937f):height;
	 }


}
