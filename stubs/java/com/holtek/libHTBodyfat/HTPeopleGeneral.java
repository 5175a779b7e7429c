// Stand-in for the Holtek body-fat library's HTPeopleGeneral (not served by any registry): works
// out body figures from weight, height, sex (1 male), age and foot-to-foot impedance by published
// general formulas, and the rating bounds the app compares them with.
package com.holtek.libHTBodyfat;

import java.util.HashMap;
import java.util.Map;

public class HTPeopleGeneral {

    public double htBMI;
    public double htBodyfatPercentage;
    public double htMuscleKg;
    public double htWaterPercentage;
    public double htBoneKg;
    public int htVFAL;
    public int htBMR;
    public Map<String, String> htBMIRatingList = new HashMap<>();
    public Map<String, String> htBodyfatRatingList = new HashMap<>();
    public Map<String, String> htMuscleRatingList = new HashMap<>();
    public Map<String, String> htWaterRatingList = new HashMap<>();
    public Map<String, String> htBoneRatingList = new HashMap<>();
    public Map<String, String> htVFALRatingList = new HashMap<>();
    public Map<String, String> htBMRRatingList = new HashMap<>();

    private final double weightKg;
    private final double heightCm;
    private final boolean male;
    private final int age;
    private final int impedance;

    public HTPeopleGeneral(double weightKg, double heightCm, int sex, int age, int impedance) {
        this.weightKg = weightKg;
        this.heightCm = heightCm;
        this.male = sex == 1;
        this.age = age;
        this.impedance = impedance;
    }

    /**
     * Works out the figures and fills the rating lists. Returns 0, or the first input out of range:
     * 1 weight (10-200 kg), 2 height (90-220 cm), 3 age (6-99), 4 impedance (200-1200 ohm; 0 when
     * the feet did not touch the electrodes). With weight and height in range BMI is always set;
     * the other figures and lists only when 0 is returned.
     */
    public int getBodyfatParameters() {
        if (weightKg < 10 || weightKg > 200) {
            return 1;
        }
        if (heightCm < 90 || heightCm > 220) {
            return 2;
        }
        double h = heightCm / 100;
        htBMI = weightKg / (h * h);
        if (age < 6 || age > 99) {
            return 3;
        }
        if (impedance < 200 || impedance > 1200) {
            return 4;
        }
        int sex = male ? 1 : 0;
        double index = heightCm * heightCm / impedance;
        // total body water, Kushner & Schoeller (1986)
        double water = male ? 0.396 * index + 0.143 * weightKg + 8.399
                : 0.382 * index + 0.105 * weightKg + 8.315;
        // fat-free mass holds 73.2 % water
        double fatFree = water / 0.732;
        htWaterPercentage = water / weightKg * 100;
        htBodyfatPercentage = Math.max(0, (weightKg - fatFree) / weightKg * 100);
        // skeletal muscle mass, Janssen et al. (2000)
        htMuscleKg = 0.401 * index + 3.825 * sex - 0.071 * age + 5.102;
        // bone mineral about 5.3 % of fat-free mass (ICRP reference man)
        htBoneKg = 0.053 * fatFree;
        // basal metabolic rate from fat-free mass, Katch-McArdle
        htBMR = (int) Math.round(370 + 21.6 * fatFree);
        // visceral fat level: one level for each 2 % of body fat above essential fat
        // (3 % men, 12 % women), from 1 to 59
        htVFAL = (int) Math.max(1, Math.min(59, Math.round((htBodyfatPercentage - (male ? 3 : 12)) / 2)));

        // BMI bounds, WHO
        htBMIRatingList.put("瘦－普通", "18.5");
        htBMIRatingList.put("普通－偏胖", "25.0");
        htBMIRatingList.put("偏胖－肥胖", "30.0");
        // healthy, overweight and obese body-fat bounds by sex and age, Gallagher et al. (2000);
        // "alert" is the first half of the overweight range
        double[] fat = male ? (age < 40 ? new double[]{8, 20, 25} : age < 60 ? new double[]{11, 22, 28}
                : new double[]{13, 25, 30})
                : (age < 40 ? new double[]{21, 33, 39} : age < 60 ? new double[]{23, 34, 40}
                : new double[]{24, 36, 42});
        htBodyfatRatingList.put("偏瘦－标准", format(fat[0]));
        htBodyfatRatingList.put("标准－警惕", format(fat[1]));
        htBodyfatRatingList.put("警惕－偏胖", format((fat[1] + fat[2]) / 2));
        htBodyfatRatingList.put("偏胖－肥胖", format(fat[2]));
        // skeletal muscle index cut-offs of Janssen et al. (2004): low below the high-risk one
        // (8.50 kg/m2 men, 5.75 women), very good above the moderate-risk one (10.75, 6.75)
        htMuscleRatingList.put("不足－标准", format((male ? 8.50 : 5.75) * h * h));
        htMuscleRatingList.put("标准－优秀", format((male ? 10.75 : 6.75) * h * h));
        // body water 50-65 % men, 45-60 % women
        htWaterRatingList.put("不足－标准", format(male ? 50 : 45));
        htWaterRatingList.put("标准－优秀", format(male ? 65 : 60));
        // bone within 10 % of that of this weight at the middle of the healthy fat range
        double bone = 0.053 * weightKg * (1 - (fat[0] + fat[1]) / 200);
        htBoneRatingList.put("不足－标准", format(bone * 0.9));
        htBoneRatingList.put("标准－优秀", format(bone * 1.1));
        htVFALRatingList.put("标准-警惕", "9");
        htVFALRatingList.put("警惕-危险", "14");
        // BMR more than 10 % below the Mifflin-St Jeor estimate for this person is low
        htBMRRatingList.put("偏低－达标", format(0.9 * (10 * weightKg + 6.25 * heightCm - 5 * age + (male ? 5 : -161))));
        return 0;
    }

    private static String format(double value) {
        return String.valueOf(Math.round(value * 10) / 10.0);
    }
}
