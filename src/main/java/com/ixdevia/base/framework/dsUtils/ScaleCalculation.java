/*
 * Converts a raw scale reading into a BodyData record. A user profile supplies height, sex and
 * age, and those values plus the weight and a bpm value go into HTPeopleGeneral, which produces
 * BMI, body fat, muscle, water, bone, VFAL and BMR figures. Each float figure is rounded half-up
 * to one decimal before the record is built and marked unsynced. There are two overloads, one for
 * WeightUserInfo and one for UserInfo. The UserInfo variant derives age from a "year-month-day"
 * birthday string and falls back to 25 when the string does not split into three parts.
 */
package com.ixdevia.base.framework.dsUtils;

import com.holtek.libHTBodyfat.HTPeopleGeneral;

import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

public class ScaleCalculation {

	/**
	 * Returns null on negative weight, negative bpm or a null user; otherwise the body metrics
	 * come from getHTPeopleGeneral and are rounded.
	 */
	public static BodyData getBodyDetail(WeightUserInfo user,float rawBodyWeight,int rawBpm,Date date){
		
		if(rawBpm < 0 || rawBodyWeight < 0 ){
			return null;
		}
		if(user == null){
			return null;
		}
		
		// Nothing in this method checks the value returned by getBodyfatParameters, so the metrics
		// are read whatever that call returned.
		HTPeopleGeneral peopleGeneral = getHTPeopleGeneral(user, rawBodyWeight, rawBpm);
		
		// new BigDecimal(float) takes the float's exact binary value before rounding half-up to
		// one place, e.g. 70.25f is exact and becomes 70.3.
		float bodyWeight = new BigDecimal(rawBodyWeight).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
		float bmi = (float)peopleGeneral.htBMI;
		bmi = new BigDecimal(bmi).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
		float bodyFat = (float)peopleGeneral.htBodyfatPercentage;
		bodyFat = new BigDecimal(bodyFat).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
		float muscle = (float)peopleGeneral.htMuscleKg;
		muscle = new BigDecimal(muscle).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
		float waterPercent = (float)peopleGeneral.htWaterPercentage;
		waterPercent = new BigDecimal(waterPercent).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		float htBone = (float)peopleGeneral.htBoneKg;
		htBone = new BigDecimal(htBone).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
		
		int htVFAL = peopleGeneral.htVFAL;
		int htBMR = peopleGeneral.htBMR;
		
		IxdeviaLog.e("getBodyDetail ,weight = " + bodyWeight + ",bmi = "+ bmi +",bodyFat = "+ bodyFat +
				",muscle = "+muscle+",waterPercent = "+waterPercent+",htBone = "+htBone+",htVFAL = "+htVFAL
				+",htBMR = "+htBMR +",sync = false");
		
		BodyData data = new BodyData(user.getAccount(), user.getNikeName(),new BodyDataTime(date),bodyWeight , rawBpm, bmi,
				bodyFat, muscle, waterPercent,htBone, htVFAL, htBMR, false);
		return data;
	}
	
	/**
	 * Builds the calculator from the stored age, height and sex, and returns null when the user is
	 * null.
	 */
	public static HTPeopleGeneral getHTPeopleGeneral(WeightUserInfo user,float rawBodyWeight,int rawBpm){
		if (user != null) {
			int age = user.getUserAge();
			HTPeopleGeneral peopleGeneral = new HTPeopleGeneral(
					rawBodyWeight, user.getUserHeight(), user.getUserSex(), age, rawBpm);
			// The three BMI threshold strings (18.5, 25.0, 30.0) are put into htBMIRatingList only
			// when getBodyfatParameters returns a nonzero value.
			if (peopleGeneral.getBodyfatParameters() != 0) {
				peopleGeneral.htBMIRatingList.put("瘦－普通", "18.5");
				peopleGeneral.htBMIRatingList.put("普通－偏胖", "25.0");
				peopleGeneral.htBMIRatingList.put("偏胖－肥胖", "30.0");
			}
			return peopleGeneral;
		}
		return null;
	}
	
	/**
	 * Same as the WeightUserInfo overload, except that age is computed from the birthday string
	 * instead of being read from the profile.
	 */
	public static HTPeopleGeneral getHTPeopleGeneral(UserInfo user,float rawBodyWeight,int rawBpm){
		if (user != null) {
			// getUserBirthday() must be non-null, or split throws. A first field that is not
			// numeric makes parseInt throw NumberFormatException.
			String[] birthday = user.getUserBirthday().split("-");
			Calendar calendar = Calendar.getInstance();
			int age;
			if (birthday != null && birthday.length == 3) {
				IxdeviaLog.e("calendar.get(Calendar.YEAR) = "+calendar.get(Calendar.YEAR)+",Integer.parseInt(birthday[0]) ="+
				Integer.parseInt(birthday[0]));
				// Age is only the difference in years, so someone whose birthday falls later this
				// year is counted one year older.
				age = calendar.get(Calendar.YEAR) - Integer.parseInt(birthday[0]);
			} else {
				age = 25;
			}
			HTPeopleGeneral peopleGeneral = new HTPeopleGeneral(
					rawBodyWeight, user.getUserHeight(), user.getUserSex(), age, rawBpm);
			if (peopleGeneral.getBodyfatParameters() != 0) {
				peopleGeneral.htBMIRatingList.put("瘦－普通", "18.5");
				peopleGeneral.htBMIRatingList.put("普通－偏胖", "25.0");
				peopleGeneral.htBMIRatingList.put("偏胖－肥胖", "30.0");
			}
			return peopleGeneral;
		}
		return null;
	}
	
	/**
	 * Unlike the other overload, this one does not check user for null and does not fill
	 * htBMIRatingList. It computes age inline the same way getHTPeopleGeneral(UserInfo, ...) does.
	 */
	public static BodyData getBodyDetail(UserInfo user,float rawBodyWeight,int rawBpm,Date date){
		
		if(rawBpm < 0 || rawBodyWeight < 0 ){
			return null;
		}
		
		String[] birthday = user.getUserBirthday().split("-");
		Calendar calendar = Calendar.getInstance();
		int age;
		if (birthday != null && birthday.length == 3) {
			IxdeviaLog.e("calendar.get(Calendar.YEAR) = "+calendar.get(Calendar.YEAR)+",Integer.parseInt(birthday[0]) ="+
			Integer.parseInt(birthday[0]));
			age = calendar.get(Calendar.YEAR) - Integer.parseInt(birthday[0]);
		} else {
			age = 25;
		}
		HTPeopleGeneral people = new HTPeopleGeneral(rawBodyWeight,
				user.getUserHeight(), user.getUserSex(), age, rawBpm);
		// errorType is only written to the log; the metrics are used whatever its value.
		int errorType = people.getBodyfatParameters();
		float weight = new BigDecimal(rawBodyWeight).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
		float bmi = (float)people.htBMI;
		bmi = new BigDecimal(bmi).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
		float bodyFat = (float)people.htBodyfatPercentage;
		bodyFat = new BigDecimal(bodyFat).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
		float muscle = (float)people.htMuscleKg;
		muscle = new BigDecimal(muscle).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
		float waterPercent = (float)people.htWaterPercentage;
		waterPercent = new BigDecimal(waterPercent).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		float htBone = (float)people.htBoneKg;
		htBone = new BigDecimal(htBone).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
		int htVFAL = people.htVFAL;
		int htBMR = people.htBMR;
		IxdeviaLog.e("errorType = "+errorType+",weight = " + weight + ",bmi = "+ bmi +",bodyFat = "+ bodyFat +
				",muscle = "+muscle+",waterPercent = "+waterPercent+",htBone = "+htBone+",htVFAL = "+htVFAL
				+",htBMR = "+htBMR +",sync = false");
		// The record is keyed by account and first name, and its trailing false marks it as not
		// yet synced.
		BodyData data = new BodyData(user.getUserAccount(), user.getUserFirstName(),new BodyDataTime(date),weight , rawBpm, bmi,
				bodyFat, muscle, waterPercent,htBone, htVFAL, htBMR, false);
		return data;
	}
	
	
}
