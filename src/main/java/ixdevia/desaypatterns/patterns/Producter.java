/*
 * Holds a fixed table of device-type name strings and answers questions about those names. Two
 * lookups translate between a name and a numeric manufacturer code, one in each direction.
 * getDeviceBaseModel sorts a name into one of five base-model constants. Many boolean checks each
 * report whether a name belongs to a fixed list. Everything is static and keeps no state, so calls
 * may come in any order. Most checks return false on null, but deviceTypeToManufacturer,
 * isModel522 and getDeviceBaseModel call equals on their argument and throw NullPointerException
 * for null.
 */
package ixdevia.desaypatterns.patterns;

/**
 * Has only static members and no instance fields, so every method works directly on the name
 * string it is given.
 */
public class Producter {

    /**
     * Each lookup below compares against these values with String.equals, so a match must be exact
     * and case-sensitive: "hyx" or "HYX " matches nothing, while "HYX" matches product_hyx.
     */
    public static final String product_hyx = "HYX";
    public static final String product_fbc = "FITBANDC";
    public static final String product_lev01 = "LEV01";
    public static final String product_b103 = "B103";
    public static final String product_b522 = "B522";
    public static final String product_b521 = "B521";
    public static final String product_b502 = "B502";
    public static final String product_b521a = "B521A";
    /**
     * Constant names do not always echo their values, and every method works on the value:
     * product_B536 matches the text "VFit", and the text "B536" matches no constant.
     */
    public static final String product_B536 = "VFit";
    public static final String product_b522a = "B522A";
    public static final String product_b502a = "B502A";
    public static final String product_WL = "WL010";
    public static final String product_B533 = "SPRINT HR";
    public static final String product_iBand = "iBand";
    public static final String product_B103_TFB = "SB-110";
    public static final String product_B521A_TFB = "SB-220";

    //XKS
    public static final String product_XKS_B1 = "Adore";
    public static final String product_XKS_B2 = "Adore+";

    //B535
    public static final String product_B535 = "RunFit";

    //B107
    public static final String product_B107 = "POLATB103";

    //JOROTO M6
    public static final String product_joroto_m6 = "JOROTO M6";

    //B540
    public static final String product_B540 = "SB-310";

    //AT-500HR
    public static final String product_AT500HR = "AT-500HR";

    //D6
    public static final String product_D6 = "DS-D6";
    /**
     * D6A is kept apart from the D6 family. isModelD6 rejects it and isModelD6a accepts it.
     * getDeviceBaseModel gives it 0 because none of the four model lists contains it.
     */
    public static final String product_D6a = "D6A";

    //D8
    public static final String product_D8 = "DS-D8";

    //D9
    public static final String product_D9 = "DS-D9";
    public static final String product_D9S = "DS-D9S";

    //Mpow_H1
    public static final String product_Mpow_H1 = "Mpow H1";

    //TRI101
    public static final String product_TRI101 = "TRI101";

    //TRI110
    public static final String product_TRI110 = "TRI110";

    //TRI120
    public static final String product_TRI120 = "TRI120";

    //efil-t S1
    public static final String product_EFIL = "efil_t S1";
    //HW01 Plus
    public static final String product_lenovo_D6 = "HW01 Plus";

    //HW01
    public static final String HW01 = "HW01";
    /**
     * HW01-mini passes isLenovoDevice and hasHeartRate. Only HW01 is in isModel521, so
     * getDeviceBaseModel returns 0 for this name.
     */
    public static final String HW01mini = "HW01-mini";

    //HW02
    public static final String HW02 = "HW02";

    public static final String product_Alcor = "Alcor";

    public static final String product_LUX = "luxtude";

    public static final String product_D15F = "Mpow H2C";

    //D15 WW
    public static final String product_D15WW = "Blink GO";

    //D15
    public static final String product_D15 = "Mpow H2";

    // F2d
    public static final String product_F2d = "Grand4";

    public static final String product_D12 = "FitMe";

    /**
     * This modifier order differs from the lines above but has the same meaning in Java; these are
     * ordinary public static final constants.
     */
    static final public String product_Fitband2S = "Fitband2S";
    /**
     * The value "DS-B502" is what isModel502, hasHeartRate and the manufacturer lookups compare
     * against, whatever the constant is called.
     */
    static final public String product_malMart = "DS-B502";
    static final public String product_lifeFit = "LifeFit";

    // F4c
    public static final String product_F4c = "Fitband4S";

    public static final String product_SBSEFTH = "SBSEFTH";
    public static final String product_SBSBC1 = "SBSBC1";
    public static final String product_SPSFTHP = "SBSFTHP";
    public static final String product_SBSFTLUX = "SBSFTLUX";
    public static final String product_SBSSNAP = "SBSSNAP";

    public static final String product_VFit2 = "VFit2";

    public static final String product_521WW = "TMXBLNKHR";

    /**
     * Names from DS_D10 onward get codes without leading zeros in deviceTypeToManufacturer, such
     * as "91" instead of "091".
     */
    static final public String DS_D10 = "DS-D10";
    static final public String DS_D10W = "DS-D10W";
    static final public String DS_D16 = "DS-D16";
    static final public String DS_Z10 = "DS-Z10";
    static final public String DS_Z10F = "DS-Z10F";
    static final public String DS_D10F = "DS-D10F";
    static final public String DS_D15F = "DS-D15F";
    /**
     * The value "IQ-401" appears in most of the same lists as DS_D15F and the DS-D1x names, and
     * also in haveDial.
     */
    static final public String D15F_IQ = "IQ-401";
    static final public String DS_D15 = "DS-D15";
    static final public String E_FIT = "e-Fit";
    /**
     * The four HS names and VFitTARTI appear only in the two manufacturer lookups. Every boolean
     * check returns false for them, and getDeviceBaseModel returns 0.
     */
    static final public String HS01 = "HS01";
    static final public String HS02 = "HS02";
    static final public String HS03 = "HS03";
    static final public String HS10 = "HS10";
    static final public String VFitTARTI = "VFitTARTI";

    /**
     * Five consecutive values, 4001 to 4005 in decimal. All are nonzero, so the 0 that
     * getDeviceBaseModel starts with can never be mistaken for one of them.
     */
    public static final int DEVICE_BASE_MODEL_502 = 0XFA1;
    public static final int DEVICE_BASE_MODEL_521 = 0XFA2;
    public static final int DEVICE_BASE_MODEL_522 = 0XFA3;
    public static final int DEVICE_BASE_MODEL_103 = 0XFA4;
    public static final int DEVICE_BASE_MODEL_HW = 0XFA5;

    /**
     * Walks a chain of equals tests and returns the code of the first name that matches. All
     * constant values differ, so at most one branch can match and the chain order has no effect.
     * For each name listed, the integer value of the returned string is the id that
     * manufacturerToDeviceType maps back to that same name. For example, "DS-D6" gives "051",
     * which is 51, and 51 gives "DS-D6" back. A null argument throws on the first test.
     */
    public static String deviceTypeToManufacturer(String dts) {
        // This first call dereferences dts, so null never reaches the empty-string fallback.
        if (dts.equals(Producter.product_hyx))
            return "004";
        if (dts.equals(Producter.product_fbc))
            return "006";
        if (dts.equals(Producter.product_lev01))
            return "007";
        if (dts.equals(Producter.product_b103))
            return "014";
        if (dts.equals(Producter.product_B540))
            return "030";
        if (dts.equals(Producter.product_B536))
            return "026";
        if (dts.equals(Producter.product_SBSBC1))
            return "039";
        if (dts.equals(Producter.product_b522))
            return "015";
        if (dts.equals(Producter.product_b521))
            return "016";
        if (dts.equals(Producter.product_b502))
            return "017";
        if (dts.equals(Producter.product_b521a))
            return "018";
        if (dts.equals(Producter.product_b522a))
            return "019";
        if (dts.equals(Producter.product_b502a))
            return "020";
        if (dts.equals(Producter.product_SBSEFTH))
            return "040";
        if (dts.equals(Producter.product_WL))
            return "022";
        if (dts.equals(Producter.product_B533))
            return "025";
        if (dts.equals(Producter.product_B535))
            return "027";
        if (dts.equals(Producter.product_B107))
            return "029";
        if (dts.equals(Producter.product_Alcor))
            return "038";
        if (dts.equals(Producter.HW01))
            return "032";
        if (dts.equals(Producter.product_F4c))
            return "033";
        if (dts.equals(Producter.product_F2d))
            return "034";
        if (dts.equals(Producter.product_SPSFTHP))
            return "035";
        if (dts.equals(Producter.product_B521A_TFB))
            return "036";
        // "luxtude" returns "079", out of numeric order here. The position has no effect because
        // no other name can match the same input.
        if (dts.equals(Producter.product_LUX))
            return "079";
        if (dts.equals(Producter.product_B103_TFB))
            return "037";
        if (dts.equals(Producter.product_Fitband2S))
            return "047";
        if (dts.equals(Producter.product_XKS_B1))
            return "048";
        if (dts.equals(Producter.product_XKS_B2))
            return "049";
        if (dts.equals(Producter.HW01mini))
            return "043";
        if (dts.equals(Producter.product_malMart))
            return "044";
        if (dts.equals(Producter.product_lifeFit))
            return "045";
        if (dts.equals(Producter.product_D9))
            return "050";
        if (dts.equals(Producter.product_D6))
            return "051";
        if (dts.equals(Producter.product_D8))
            return "052";
        if (dts.equals(Producter.HW02))
            return "053";
        if (dts.equals(Producter.product_D6a))
            return "054";

        if (dts.equals(Producter.product_EFIL))
            return "055";
        if (dts.equals(Producter.product_lenovo_D6))
            return "056";
        if (dts.equals(Producter.product_AT500HR))
            return "057";
        if (dts.equals(Producter.product_D9S))
            return "058";
        if (dts.equals(Producter.product_iBand))
            return "063";
        if (dts.equals(Producter.product_SBSFTLUX))
            return "064";
        if (dts.equals(Producter.product_joroto_m6))
            return "070";
        if (dts.equals(Producter.product_TRI101))
            return "073";
        if (dts.equals(Producter.product_TRI110))
            return "074";
        if (dts.equals(Producter.product_TRI120))
            return "075";
        if (dts.equals(Producter.product_Mpow_H1))
            return "076";
        if (dts.equals(Producter.product_D12))
            return "081";
        if (dts.equals(Producter.product_D15))
            return "082";
        if (dts.equals(Producter.product_SBSSNAP))
            return "083";
        if (dts.equals(Producter.product_D15F))
            return "087";
        if (dts.equals(Producter.product_VFit2))
            return "088";
        if (dts.equals(Producter.product_D15WW))
            return "089";
        if (dts.equals(Producter.product_521WW))
            return "090";

        // From here codes are not zero-padded, so text comparison against a three-digit form fails
        // ("91" versus "091"). Their integer values still agree with manufacturerToDeviceType.
        if (dts.equals(Producter.DS_D10))
            return "91";
        if (dts.equals(Producter.DS_D10W))
            return "92";
        if (dts.equals(Producter.DS_D10F))
            return "93";
        if (dts.equals(Producter.DS_D15))
            return "94";
        if (dts.equals(Producter.DS_D15F))
            return "95";
        if (dts.equals(Producter.DS_D16))
            return "96";
        if (dts.equals(Producter.DS_Z10))
            return "97";
        if (dts.equals(Producter.DS_Z10F))
            return "99";
        if (dts.equals(Producter.E_FIT))
            return "102";
        if (dts.equals(Producter.D15F_IQ))
            return "104";
        // The HS codes have four digits ("1001" to "1004"), and VFitTARTI below uses "1010". They
        // follow the same integer correspondence as the shorter codes.
        if (dts.equals(Producter.HS01))
            return "1001";
        if (dts.equals(Producter.HS02))
            return "1002";
        if (dts.equals(Producter.HS03))
            return "1003";
        if (dts.equals(Producter.HS10))
            return "1004";
        if (dts.equals(Producter.VFitTARTI))
            return "1010";

        // Reached for any unlisted name, including the empty string and names that differ only in
        // case, so "" means the name is not in the table.
        return "";
    }

    /**
     * Returns true only for names in a fixed list, and false for null through the short-circuit
     * test. None of the isModel103 names, none of the DS_ names, E_FIT, D15F_IQ, D6A, HYX and
     * FITBANDC are in the list. For example, "DS-D10" gives false and "DS-D9" gives true.
     */
    public static boolean isB52Set(String dts) {
        return dts != null && (dts.equals(product_b521) || dts.equals(product_b522)
                || dts.equals(product_b502) || dts.equals(product_b521a)
                || dts.equals(product_B536) || dts.equals(product_B521A_TFB)
                || dts.equals(product_XKS_B2) || dts.equals(product_SPSFTHP)
                || dts.equals(product_WL) || dts.equals(product_b522a) || dts.equals(product_EFIL)
                || dts.equals(product_b502a) || dts.equals(product_malMart) || dts.equals(product_lifeFit)
                || dts.equals(product_SBSEFTH) || dts.equals(product_SBSEFTH)
                || dts.equals(product_B540) || dts.equals(product_Alcor) || dts.equals(product_B535)
                || dts.equals(product_B533) || dts.equals(product_F4c) || dts.equals(product_Fitband2S)
                || dts.equals(product_F2d) || dts.equals(product_D6)
                || dts.equals(product_D9) || dts.equals(product_D9S)
                || dts.equals(product_D8) || dts.equals(HW01)
                || dts.equals(HW01mini) || dts.equals(HW02)
                || dts.equals(product_lenovo_D6) || dts.equals(product_F2d)
                || dts.equals(product_AT500HR) || dts.equals(product_iBand) || dts.equals(product_SBSFTLUX)
                || dts.equals(product_joroto_m6) || dts.equals(product_TRI110)
                || dts.equals(product_TRI120) || dts.equals(product_Mpow_H1)
                || dts.equals(product_LUX) || dts.equals(product_D15)
                || dts.equals(product_D12)
                || dts.equals(product_SBSSNAP)
                || dts.equals(product_VFit2) || dts.equals(product_D15F)
                || dts.equals(product_D15WW) || dts.equals(product_521WW));
    }

    /**
     * Only "LEV01" gives true; every other name and null give false.
     */
    public static boolean hasNoSleep(String dts) {
        return dts != null && dts.equals(product_lev01);
    }

    /**
     * Covers most names that isB52Set accepts and adds D6A and the DS-D1x, DS-Z10 and e-Fit style
     * names. DS_D16 is left out while the other DS_ names are present, so "DS-D16" gives false and
     * "DS-D10" gives true.
     */
    public static boolean hasHeartRate(String dts) {
        return dts != null && (dts.equals(product_b521) || dts.equals(product_b502)
                || dts.equals(product_B540) || dts.equals(product_Alcor)
                || dts.equals(product_b521a) || dts.equals(product_B536)
                || dts.equals(product_B521A_TFB) || dts.equals(product_XKS_B2)
                || dts.equals(product_SPSFTHP) || dts.equals(product_WL)
                || dts.equals(product_b502a) || dts.equals(product_lifeFit)
                || dts.equals(product_malMart) || dts.equals(product_SBSEFTH)
                || dts.equals(product_B533) || dts.equals(product_F4c) || dts.equals(product_Fitband2S)
                || dts.equals(product_D8) || dts.equals(product_D6) || dts.equals(product_D6a)
                || dts.equals(product_D9) || dts.equals(product_D9S)
                || dts.equals(HW01) || dts.equals(HW01mini) || dts.equals(HW02)
                || dts.equals(product_lenovo_D6)
                || dts.equals(product_F2d) || dts.equals(product_AT500HR)
                || dts.equals(product_iBand) || dts.equals(product_SBSFTLUX)
                || dts.equals(product_joroto_m6) || dts.equals(product_TRI120)
                || dts.equals(product_Mpow_H1) || dts.equals(product_D15)
                || dts.equals(product_D12) || dts.equals(product_SBSSNAP)
                || dts.equals(product_VFit2) || dts.equals(product_D15F)
                || dts.equals(product_521WW) || dts.equals(product_D15WW) || dts.equals(DS_D10F) || dts.equals(DS_D10W) || dts.equals(DS_D10)
                || dts.equals(DS_D15F) || dts.equals(DS_D15) || dts.equals(DS_Z10) || dts.equals(DS_Z10F)
                || dts.equals(E_FIT) || dts.equals(D15F_IQ));
    }

    /**
     * Accepts the single name "DS-D8", the same one that hasOxygen and isModelD8 accept.
     */
    public static boolean hasBlood(String dts) {
        return dts != null && dts.equals(product_D8);
    }

    /**
     * Runs four family tests and a final HW02 test as separate ifs, not else-ifs, so a later match
     * overwrites an earlier one. The four family lists share no name, so only HW02 needs the
     * override. Trace: "HW02" first gets 0xFA2 from isModel521, then 0xFA5 from the last test. A
     * name in no list, such as "Mpow H2", keeps 0. Null throws inside isModel522.
     */
    public static int getDeviceBaseModel(String deviceType) {
        // Zero is the result when no family matches; none of the base-model constants is zero.
        int modelSize = 0;
        if (isModel502(deviceType)) {
            modelSize = DEVICE_BASE_MODEL_502;
        }
        if (isModel521(deviceType)) {
            modelSize = DEVICE_BASE_MODEL_521;
        }
        if (isModel522(deviceType)) {
            modelSize = DEVICE_BASE_MODEL_522;
        }
        if (isModel103(deviceType)) {
            modelSize = DEVICE_BASE_MODEL_103;
        }
        // Must stay after the isModel521 test, because HW02 is also in that list and only this
        // later assignment gives it 0xFA5.
        if (deviceType.equals(HW02)) {
            modelSize = DEVICE_BASE_MODEL_HW;
        }
        return modelSize;
    }

    /**
     * Seven names, among them "DS-B502" and "Alcor"; getDeviceBaseModel maps a match to
     * DEVICE_BASE_MODEL_502.
     */
    public static boolean isModel502(String dts) {
        return dts != null && (dts.equals(product_b502) || dts.equals(product_B540)
                || dts.equals(product_Alcor) || dts.equals(product_SBSEFTH) || dts.equals(product_malMart)
                || dts.equals(product_lifeFit) || dts.equals(product_b502a)
        );
    }

    /**
     * Includes HW02. getDeviceBaseModel overrides that match with the HW constant, while direct
     * callers of this method still see true for "HW02".
     */
    public static boolean isModel521(String dts) {
        return dts != null && (dts.equals(product_b521) || dts.equals(product_b521a)
                || dts.equals(product_B536) || dts.equals(product_B521A_TFB)
                || dts.equals(product_XKS_B2) || dts.equals(product_SPSFTHP)
                || dts.equals(product_WL) || dts.equals(product_D8) || dts.equals(product_D6)
                || dts.equals(product_lenovo_D6) || dts.equals(HW01)
                || dts.equals(product_D9) || dts.equals(product_D9S)
                || dts.equals(HW02)
                || dts.equals(product_B533)
                || dts.equals(product_AT500HR)
                || dts.equals(product_iBand)
                || dts.equals(product_SBSFTLUX) || dts.equals(product_joroto_m6) || dts.equals(product_TRI120)
                || dts.equals(product_SBSSNAP) || dts.equals(product_Mpow_H1) || dts.equals(product_521WW));
    }

    /**
     * Takes no null guard, so dts must be non-null: the first equals call dereferences it and a
     * null argument throws NullPointerException. The list overlaps none of the other three family
     * lists.
     */
    public static boolean isModel522(String dts) {
        return (dts.equals(product_b522)
                || dts.equals(product_b522a)
                || dts.equals(product_EFIL)
                || dts.equals(product_B535)
                || dts.equals(product_LUX)
                || dts.equals(product_TRI110)
                || dts.equals(product_D15F)
                || dts.equals(D15F_IQ)
                || dts.equals(DS_D10)
                || dts.equals(DS_D10W)
                || dts.equals(DS_D10F)
                || dts.equals(DS_D15)
                || dts.equals(DS_D15F)
                || dts.equals(DS_Z10)
                || dts.equals(DS_Z10F)
                || dts.equals(E_FIT)
                || dts.equals(DS_D16));
    }

    /**
     * Holds the same seven names as isNotLongSit and isNotHandUp, so for any input the three
     * methods return the same result.
     */
    public static boolean isModel103(String dts) {
        return dts != null && (dts.equals(product_b103) || dts.equals(product_lev01)
                || dts.equals(product_XKS_B1) || dts.equals(product_B107)
                || dts.equals(product_B103_TFB) || dts.equals(product_SBSBC1)
                || dts.equals(product_TRI101)
        );
    }

    /**
     * Only "Adore" gives true. That name is also in isModel103, so a true result here means
     * isModel103 is true as well.
     */
    public static boolean isNewModel103(String dts) {
        return dts != null && dts.equals(product_XKS_B1);
    }

    /**
     * Only "D6A" gives true; isModelD6 does not include it.
     */
    public static boolean isModelD6a(String dts) {
        return dts != null && dts.equals(product_D6a);
    }

    /**
     * Every name in this list also passes isPauseSport, so a true result here implies isPauseSport
     * is true.
     */
    public static boolean isModelD9(String dts) {
        return dts != null && (dts.equals(product_D9) || dts.equals(HW02)
                || dts.equals(product_D9S) || dts.equals(product_SBSFTLUX) || dts.equals(product_TRI120)
                || dts.equals(product_Mpow_H1) || dts.equals(product_D15) || dts.equals(product_D12)
                || dts.equals(product_VFit2) || dts.equals(product_D15F)
                || dts.equals(product_D15WW));
    }

    /**
     * Takes all isModelD9 names and adds D6A, the DS-D1x and DS-Z10 names, e-Fit and IQ-401. For
     * example, "DS-D16" is true here and false in isModelD9.
     */
    public static boolean isPauseSport(String dts) {
        return dts != null && (dts.equals(product_D9) || dts.equals(HW02)
                || dts.equals(product_D9S) || dts.equals(product_SBSFTLUX)
                || dts.equals(product_TRI120) || dts.equals(product_Mpow_H1) || dts.equals(product_D15) || dts.equals(product_D12)
                || dts.equals(product_VFit2) || dts.equals(product_D15F)
                || dts.equals(product_D15WW) || dts.equals(product_D6a)
                || dts.equals(DS_D10) || dts.equals(DS_D10W) || dts.equals(DS_D10F)
                || dts.equals(DS_D15) || dts.equals(DS_D15F) || dts.equals(DS_Z10)
                || dts.equals(DS_Z10F) || dts.equals(E_FIT) || dts.equals(D15F_IQ)
                || dts.equals(DS_D16));
    }

    /**
     * Four names, all of which isHaveDisplay also accepts.
     */
    public static boolean isModelD6(String dts) {
        return dts != null && (dts.equals(product_D6) || dts.equals(product_lenovo_D6)
        || dts.equals(product_SBSSNAP) || dts.equals(product_Mpow_H1));
    }

    /**
     * Same single name as hasBlood and hasOxygen.
     */
    public static boolean isModelD8(String dts) {
        return dts != null && dts.equals(product_D8);
    }

    /**
     * Every name here also passes hasHeartRate, but not every hasHeartRate name passes here. For
     * example, "HW01" is true there and false here.
     */
    public static boolean hasHeartRateLenovo(String dts) {
        return dts != null && (dts.equals(product_D6) || dts.equals(product_D6a)
                || dts.equals(product_lenovo_D6) || dts.equals(HW02)
                || dts.equals(product_D8)
                || dts.equals(product_D9S) || dts.equals(product_D9) || dts.equals(product_SBSFTLUX)
                || dts.equals(product_TRI120) || dts.equals(product_Mpow_H1) || dts.equals(product_D12)
                || dts.equals(product_D15) || dts.equals(product_SBSSNAP)
                || dts.equals(product_VFit2) || dts.equals(product_D15F)
                || dts.equals(product_521WW) || dts.equals(product_D15WW)
                || dts.equals(E_FIT));
    }

    /**
     * Accepts only "DS-D8", like hasBlood.
     */
    public static boolean hasOxygen(String dts) {
        return dts != null && dts.equals(product_D8);
    }

    /**
     * Returns false for every input, null included, without reading the argument.
     */
    public static boolean noAstrictLength(String dts) {
        return false;
    }

    /**
     * Close to hasHeartRateLenovo but not the same. It lacks FitMe and TMXBLNKHR and adds the DS_
     * names and IQ-401, so "FitMe" gives false here and true there.
     */
    public static boolean isNewAlarms(String dts) {
        return dts != null && (dts.equals(product_D6) || dts.equals(product_D6a)
                || dts.equals(product_lenovo_D6) || dts.equals(HW02)
                || dts.equals(product_D8)
                || dts.equals(product_D9S) || dts.equals(product_D9) || dts.equals(product_SBSFTLUX)
                || dts.equals(product_TRI120) || dts.equals(product_Mpow_H1)
                || dts.equals(product_SBSSNAP) || dts.equals(product_D15)
                || dts.equals(product_D15F) || dts.equals(product_VFit2)
                || dts.equals(product_D15WW)
                || dts.equals(DS_D10) || dts.equals(DS_D10W) || dts.equals(DS_D10F)
                || dts.equals(DS_Z10) || dts.equals(DS_Z10F) || dts.equals(DS_D15)
                || dts.equals(DS_D15F) || dts.equals(DS_D16) || dts.equals(E_FIT)
                || dts.equals(D15F_IQ));
    }

    /**
     * Matches exactly three names. "HW01 Plus" is not one of them, because equals needs the whole
     * string to match.
     */
    public static boolean isLenovoDevice(String dts) {
        return dts != null && (dts.equals(HW01) || dts.equals(HW02) || dts.equals(HW01mini));
    }

    /**
     * Thirteen names, drawn from the D15 family, VFit2, TMXBLNKHR, the DS-D10/D15/Z10 variants,
     * e-Fit and IQ-401; DS-D10 and DS-D16 themselves give false.
     */
    public static boolean haveMoreSport(String dts) {
        return dts != null && (dts.equals(product_D15) || dts.equals(product_D15F)
                || dts.equals(product_VFit2) || dts.equals(product_D15WW)
                || dts.equals(product_521WW) || dts.equals(DS_D10F)
                || dts.equals(DS_Z10) || dts.equals(DS_Z10F) || dts.equals(DS_D10W)
                || dts.equals(DS_D15F) || dts.equals(DS_D15) || dts.equals(E_FIT)
                || dts.equals(D15F_IQ));

    }

    /**
     * Four names; null and everything else give false.
     */
    public static boolean handUpNotTime(String dts) {
        return dts != null && (dts.equals(product_B540) || dts.equals(product_B521A_TFB)
                || dts.equals(product_B536) || dts.equals(product_b502a));
    }

    /**
     * Each name here passes exactly one of haveNotification10, 32, 150 and 180, and no other name
     * passes any of those four. Worked cases: "Alcor" falls in the 10 list, "DS-D9" in 32,
     * "DS-D16" in 150 and "DS-D10" in 180. "Alcor" is tested twice, which does not change the
     * result.
     */
    public static boolean haveNotification(String dts) {
        return dts != null && (dts.equals(product_Alcor) || dts.equals(product_D15WW)
                || dts.equals(product_VFit2) || dts.equals(product_B536) || dts.equals(product_D6)
                || dts.equals(product_D9) || dts.equals(product_TRI110) || dts.equals(product_TRI120)
                || dts.equals(product_B521A_TFB) || dts.equals(product_B540) || dts.equals(product_Mpow_H1)
                || dts.equals(product_D15) || dts.equals(product_D15F) || dts.equals(DS_D10F)
                || dts.equals(DS_Z10) || dts.equals(DS_Z10F) || dts.equals(DS_D10W) || dts.equals(DS_D10)
                || dts.equals(DS_D15F) || dts.equals(DS_D15) || dts.equals(DS_D16) || dts.equals(product_Alcor)
                || dts.equals(E_FIT) || dts.equals(D15F_IQ)
        );
    }

    /**
     * Five names, all also accepted by haveNotification and by no other numbered variant.
     */
    public static boolean haveNotification10(String dts) {
        return dts != null && (dts.equals(product_Alcor) || dts.equals(product_B536) || dts.equals(product_TRI110)
        || dts.equals(product_B521A_TFB) || dts.equals(product_B540));
    }

    /**
     * Four names, none shared with the other numbered variants.
     */
    public static boolean haveNotification32(String dts) {
        return dts != null && (dts.equals(product_D9) || dts.equals(product_D6)
        || dts.equals(product_TRI120) || dts.equals(product_Mpow_H1));
    }

    /**
     * Two names; "DS-D16" is here and not in haveNotification180.
     */
    public static boolean haveNotification150(String dts) {
        return dts != null && (dts.equals(product_D15WW) || dts.equals(DS_D16));
    }

    /**
     * Twelve names. Together with the 10, 32 and 150 lists they make up exactly the
     * haveNotification set.
     */
    public static boolean haveNotification180(String dts) {
        return dts != null && (dts.equals(product_VFit2) || dts.equals(product_D15) || dts.equals(product_D15F)
                || dts.equals(DS_D10F)
                || dts.equals(DS_Z10) || dts.equals(DS_Z10F) || dts.equals(DS_D10W) || dts.equals(DS_D10)
        || dts.equals(DS_D15F) || dts.equals(DS_D15) || dts.equals(E_FIT) || dts.equals(D15F_IQ));
    }

    /**
     * Returns false for every input, null included, without reading the argument.
     */
    public static boolean haveNotification200(String dts) {
        return false;
    }

    /**
     * Every name here also passes haveNotification. All but "DS-D16" fall in the 180 list;
     * "DS-D16" falls in the 150 list.
     */
    public static boolean oneNotification(String dts) {
        return dts != null && (dts.equals(DS_D10F)
                || dts.equals(DS_Z10) || dts.equals(DS_Z10F) || dts.equals(DS_D10W) || dts.equals(DS_D10)
                || dts.equals(DS_D15F) || dts.equals(DS_D15) || dts.equals(DS_D16) || dts.equals(E_FIT)
                || dts.equals(product_D15F) || dts.equals(D15F_IQ));
    }


    /**
     * "luxtude" plus the DS-D10/D15/Z10 variants, VFit2, e-Fit, Mpow H2C and IQ-401. "DS-D16"
     * gives false.
     */
    public static boolean haveRestMode(String dts) {
        return dts != null && (dts.equals(product_LUX) || dts.equals(DS_D10)|| dts.equals(DS_D10F)
                || dts.equals(DS_Z10) || dts.equals(DS_Z10F) || dts.equals(DS_D10W) || dts.equals(DS_D15F)
                || dts.equals(DS_D15) || dts.equals(product_VFit2) || dts.equals(E_FIT)
                || dts.equals(product_D15F) || dts.equals(D15F_IQ));
    }

    /**
     * Two names, neither of them accepted by isThirdModelHighBrightness, so the two checks never
     * both return true for one input.
     */
    public static boolean isModelHighBrightness(String dts) {
        return dts != null && (dts.equals(product_D15) || dts.equals(DS_D10));
    }

    /**
     * Seven names; "DS-D10" and "Mpow H2" go to isModelHighBrightness instead.
     */
    public static boolean isThirdModelHighBrightness(String dts) {
        return dts != null && (dts.equals(product_VFit2) || dts.equals(DS_Z10) || dts.equals(DS_D15) || dts.equals(product_D15F)
                || dts.equals(DS_D10F) || dts.equals(DS_D10W) || dts.equals(E_FIT));
    }


    /**
     * Covers luxtude, the D6, D8 and D9 groups and most DS_ names. IQ-401 and DS-D16 are included;
     * "DS-D10W" is not, so it gives false.
     */
    public static boolean isVibrateModel(String dts) {
        return dts != null && (dts.equals(product_LUX) || dts.equals(product_D9) || dts.equals(HW02)
                || dts.equals(product_D9S) || dts.equals(product_SBSFTLUX)
                || dts.equals(product_TRI120) || dts.equals(product_D15)
                || dts.equals(product_D12) || dts.equals(product_VFit2)
                || dts.equals(product_D15F) || dts.equals(product_D15WW)
                || dts.equals(product_D6)
                || dts.equals(product_lenovo_D6) || dts.equals(product_SBSSNAP)
                || dts.equals(product_Mpow_H1) || dts.equals(product_D8)
                || dts.equals(DS_D10F)
                || dts.equals(DS_Z10) || dts.equals(DS_Z10F) || dts.equals(DS_D10) || dts.equals(DS_D15F)
                || dts.equals(E_FIT) || dts.equals(DS_D15) || dts.equals(D15F_IQ)
                || dts.equals(DS_D16)

        );
    }

    /**
     * Accepts the D9, D6 and D8 groups together with most DS_ names. Listing D6A twice does not
     * change the result. "e-Fit" is absent, so it gives false.
     */
    public static boolean isReset(String dts) {
        return dts != null && (dts.equals(product_D9) || dts.equals(HW02)
                || dts.equals(product_D9S) || dts.equals(product_SBSFTLUX)
                || dts.equals(product_TRI120) || dts.equals(product_Mpow_H1)
                || dts.equals(product_D15) || dts.equals(product_D12)
                || dts.equals(product_VFit2)
                || dts.equals(product_D15WW)  || dts.equals(product_D6a)
                || dts.equals(product_D6a) || dts.equals(product_D6)
                || dts.equals(product_lenovo_D6) || dts.equals(product_SBSSNAP)
                || dts.equals(product_D8) || dts.equals(product_D15F)
                || dts.equals(DS_D10F)
                || dts.equals(DS_Z10) || dts.equals(DS_Z10F) || dts.equals(DS_D10) || dts.equals(DS_D15F)
                || dts.equals(DS_D15) || dts.equals(DS_D10W) || dts.equals(D15F_IQ)
                || dts.equals(DS_D16));
    }

    /**
     * Accepts luxtude, the D9 group, D6 and most DS_ names. "DS-D10", "DS-D16", "DS-D8" and "HW01
     * Plus" are not listed, so they give false.
     */
    public static boolean isNotFindBand(String dts) {
        return dts != null && (dts.equals(product_LUX) || dts.equals(product_D9) || dts.equals(HW02)
                || dts.equals(product_D9S) || dts.equals(product_SBSFTLUX)
                || dts.equals(product_TRI120) || dts.equals(product_Mpow_H1) || dts.equals(product_D15) || dts.equals(product_D12)
                || dts.equals(product_VFit2) || dts.equals(product_D15F) || dts.equals(product_D15WW)
                || dts.equals(product_D6)
                || dts.equals(DS_D10F)
                || dts.equals(DS_Z10) || dts.equals(DS_Z10F) || dts.equals(DS_D10W) || dts.equals(DS_D15)
                || dts.equals(DS_D15F) || dts.equals(E_FIT)
                || dts.equals(D15F_IQ));
    }

    /**
     * Holds the same names as isNotMusic except "DS-D16", which gives false here and true there.
     * The repeated HW02 test has no effect.
     */
    public static boolean isNotPhoto(String dts) {
        return dts != null && (dts.equals(product_b103) || dts.equals(product_lev01) || dts.equals(product_XKS_B1)
        || dts.equals(product_B107) || dts.equals(product_B103_TFB) || dts.equals(product_SBSBC1)
                || dts.equals(product_D6a) || dts.equals(product_D6)
                || dts.equals(product_lenovo_D6) || dts.equals(product_D8)
                || dts.equals(HW02) || dts.equals(HW02)
                || dts.equals(product_D9S) || dts.equals(product_D9) || dts.equals(product_SBSFTLUX)
                || dts.equals(product_TRI120) || dts.equals(product_Mpow_H1)
                || dts.equals(product_SBSSNAP) || dts.equals(product_D15)
                || dts.equals(product_D15F) || dts.equals(product_VFit2)
                || dts.equals(product_D15WW) || dts.equals(product_521WW) || dts.equals(DS_D10F)
                || dts.equals(DS_Z10) || dts.equals(DS_Z10F) || dts.equals(DS_D10W) || dts.equals(DS_D10)
                || dts.equals(DS_D15F) || dts.equals(DS_D15) || dts.equals(product_D12)
                || dts.equals(product_LUX) || dts.equals(E_FIT)
                || dts.equals(D15F_IQ) || dts.equals(product_TRI101));
    }

    /**
     * Same seven names as isModel103 and isNotHandUp, so the three always agree.
     */
    public static boolean isNotLongSit(String dts) {
        return dts != null && (dts.equals(product_b103) || dts.equals(product_lev01)
                || dts.equals(product_XKS_B1) || dts.equals(product_B107) || dts.equals(product_B103_TFB)
                || dts.equals(product_SBSBC1)
                || dts.equals(product_TRI101));
    }

    /**
     * Equals the isNotPhoto list plus "DS-D16"; a repeated name does not change the result.
     */
    public static boolean isNotMusic(String dts) {
        return dts != null && (dts.equals(product_b103) || dts.equals(product_lev01)
                || dts.equals(product_XKS_B1) || dts.equals(product_B107)
                || dts.equals(product_B103_TFB) || dts.equals(product_SBSBC1)
                || dts.equals(product_D6a) || dts.equals(product_D6)
                || dts.equals(product_lenovo_D6) || dts.equals(product_D8)
                || dts.equals(HW02) || dts.equals(HW02)
                || dts.equals(product_D9S) || dts.equals(product_D9) || dts.equals(product_SBSFTLUX)
                || dts.equals(product_TRI120) || dts.equals(product_Mpow_H1)
                || dts.equals(product_SBSSNAP) || dts.equals(product_D15)
                || dts.equals(product_D15F) || dts.equals(product_VFit2)
                || dts.equals(product_D15WW) || dts.equals(product_521WW)
                || dts.equals(DS_D10F)
                || dts.equals(DS_Z10) || dts.equals(DS_Z10F) || dts.equals(DS_D10W) || dts.equals(DS_D10)
                || dts.equals(DS_D15F) || dts.equals(DS_D15) || dts.equals(DS_D16) || dts.equals(product_D12)
                || dts.equals(product_LUX) || dts.equals(E_FIT) || dts.equals(D15F_IQ) || dts.equals(product_TRI101));
    }

    /**
     * The isModel103 names plus "luxtude".
     */
    public static boolean isNotFindPhone(String dts) {
        return dts != null && (dts.equals(product_b103) || dts.equals(product_lev01)
                || dts.equals(product_XKS_B1) || dts.equals(product_B107) || dts.equals(product_B103_TFB)
                || dts.equals(product_SBSBC1)
                || dts.equals(product_LUX) || dts.equals(product_TRI101));
    }

    /**
     * Identical list to isNotLongSit and isModel103.
     */
    public static boolean isNotHandUp(String dts) {
        return dts != null && (dts.equals(product_b103) || dts.equals(product_lev01)
                || dts.equals(product_XKS_B1) || dts.equals(product_B107) || dts.equals(product_B103_TFB)
                || dts.equals(product_SBSBC1)
                || dts.equals(product_TRI101));
    }

    /**
     * Accepts the D6, D8 and D9 groups, TMXBLNKHR, luxtude, FitMe and most DS_ names. "DS-D16" is
     * not listed and gives false.
     */
    public static boolean isNotAntLost(String dts) {
        return dts != null && (dts.equals(product_D6) || dts.equals(product_D6a)
                || dts.equals(product_lenovo_D6) || dts.equals(HW02)
                || dts.equals(product_D8)
                || dts.equals(product_D9S) || dts.equals(product_D9) || dts.equals(product_SBSFTLUX)
                || dts.equals(product_TRI120) || dts.equals(product_Mpow_H1)
                || dts.equals(product_SBSSNAP) || dts.equals(product_D15)
                || dts.equals(product_D15F) || dts.equals(product_VFit2)
                || dts.equals(product_D15WW) || dts.equals(product_521WW)
                || dts.equals(DS_D10F)
                || dts.equals(DS_Z10) || dts.equals(DS_Z10F) || dts.equals(DS_D10W) || dts.equals(DS_D10)
                || dts.equals(DS_D15F) || dts.equals(DS_D15) || dts.equals(product_D12) || dts.equals(product_LUX)
                || dts.equals(E_FIT) || dts.equals(D15F_IQ));
    }

    /**
     * The four isModelD6 names plus "DS-D8", "DS-D10" and "DS-D16".
     */
    public static boolean isHaveDisplay(String dts) {
        return dts != null && (dts.equals(product_D6) || dts.equals(product_lenovo_D6)
                || dts.equals(product_SBSSNAP) || dts.equals(product_Mpow_H1)
        || dts.equals(product_D8) || dts.equals(DS_D10)|| dts.equals(DS_D16));
    }

    /**
     * Three names, including "DS-Z10F", which is the only name havePshswscreen accepts.
     */
    public static boolean haveDial(String dts) {
        return dts != null && (dts.equals(DS_D15F) || dts.equals(D15F_IQ) || dts.equals(DS_Z10F));
    }

    /**
     * Only "DS-Z10F" gives true. A true result here means haveDial is also true.
     */
    public static boolean havePshswscreen(String dev) {
        return dev != null && (dev.equals(DS_Z10F));
    }

    /**
     * Inverse of deviceTypeToManufacturer: for every listed id it returns the name whose code has
     * that integer value. Any id without a branch falls through to "B521". That includes 0,
     * negative ids and gaps such as 5, 21, 98 or 1005. So 16 and 21 both give "B521", and the
     * result alone cannot tell a real 16 from an unknown id.
     */
    public static String manufacturerToDeviceType(int id) {
        if (id == 4)
            return Producter.product_hyx;
        if (id == 6)
            return Producter.product_fbc;
        if (id == 7)
            return Producter.product_lev01;
        if (id == 14)
            return Producter.product_b103;
        if (id == 15)
            return Producter.product_b522;
        if (id == 16)
            return Producter.product_b521;
        if (id == 17)
            return Producter.product_b502;
        if (id == 18)
            return Producter.product_b521a;
        if (id == 19)
            return Producter.product_b522a;
        if (id == 20)
            return Producter.product_b502a;
        if (id == 22)
            return Producter.product_WL;
        if (id == 25)
            return Producter.product_B533;
        if (id == 26)
            return Producter.product_B536;
        if (id == 27)
            return Producter.product_B535;
        if (id == 29)
            return Producter.product_B107;
        if (id == 30)
            return Producter.product_B540;
        if (id == 32)
            return Producter.HW01;
        if (id == 33)
            return Producter.product_F4c;
        if (id == 34)
            return Producter.product_F2d;
        if (id == 35)
            return Producter.product_SPSFTHP;
        if (id == 36)
            return Producter.product_B521A_TFB;
        if (id == 37)
            return Producter.product_B103_TFB;
        if (id == 38)
            return Producter.product_Alcor;
        if (id == 39)
            return Producter.product_SBSBC1;
        if (id == 40)
            return Producter.product_SBSEFTH;
        if (id == 43)
            return Producter.HW01mini;
        if (id == 44)
            return Producter.product_malMart;
        if (id == 45)
            return Producter.product_lifeFit;
        if (id == 47)
            return Producter.product_Fitband2S;
        if (id == 48)
            return Producter.product_XKS_B1;
        if (id == 49)
            return Producter.product_XKS_B2;
        if (id == 50)
            return Producter.product_D9;
        if (id == 51)
            return Producter.product_D6;
        if (id == 52)
            return Producter.product_D8;
        if (id == 53)
            return Producter.HW02;
        if (id == 54)
            return Producter.product_D6a;
        if (id == 55)
            return Producter.product_EFIL;
        if (id == 56)
            return Producter.product_lenovo_D6;
        if (id == 57)
            return Producter.product_AT500HR;
        if (id == 58)
            return Producter.product_D9S;
        if (id == 63)
            return Producter.product_iBand;
        if (id == 64)
            return Producter.product_SBSFTLUX;
        if (id == 70)
            return Producter.product_joroto_m6;
        if (id == 73)
            return Producter.product_TRI101;
        if (id == 74)
            return Producter.product_TRI110;
        if (id == 75)
            return Producter.product_TRI120;
        if (id == 76)
            return Producter.product_Mpow_H1;
        if (id == 79)
            return Producter.product_LUX;
        if (id == 81)
            return Producter.product_D12;
        if (id == 82)
            return Producter.product_D15;
        if (id == 83)
            return Producter.product_SBSSNAP;
        if (id == 87)
            return Producter.product_D15F;
        if (id == 88)
            return Producter.product_VFit2;
        if (id == 89)
            return Producter.product_D15WW;
        if (id == 90)
            return Producter.product_521WW;

        // Ids from 91 upward belong to names whose codes deviceTypeToManufacturer returns without
        // leading zeros; the integer values still match.
        if (id == 91)
            return Producter.DS_D10;
        if (id == 92)
            return Producter.DS_D10W;
        if (id == 93)
            return Producter.DS_D10F;
        if (id == 94)
            return Producter.DS_D15;
        if (id == 95)
            return Producter.DS_D15F;
        if (id == 96)
            return Producter.DS_D16;
        if (id == 97)
            return Producter.DS_Z10;
        if (id == 99)
            return Producter.DS_Z10F;
        if (id == 102)
            return Producter.E_FIT;
        if (id == 104)
            return Producter.D15F_IQ;
        // The four-digit HS ids and 1010 map to names that no boolean check accepts.
        if (id == 1001)
            return Producter.HS01;
        if (id == 1002)
            return Producter.HS02;
        if (id == 1003)
            return Producter.HS03;
        if (id == 1004)
            return Producter.HS10;
        if (id == 1010)
            return Producter.VFitTARTI;


        // Fallback for every unmatched id, so this method never returns null or the empty string,
        // unlike the empty fallback of deviceTypeToManufacturer.
        return Producter.product_b521;
    }

}
