/*
 * Recognises the product type names of supported devices and maps them to base-model codes.
 * Matching is exact and case-sensitive against the four name constants. B521A and Adore+ share one
 * base model, and B103 and Adore share the other.
 */
package ixdevia.desaypatterns.patterns;

/**
 * 用来选择生产厂商 ,版本备用，如果无效自动放弃，如果要采用，自己拷贝删除ProducterBak的Bak改命即可
 */
public class ProducterBak {
    public static final int DEVICE_BASE_MODEL_502 = 4001;
    public static final int DEVICE_BASE_MODEL_521 = 4002;
    public static final int DEVICE_BASE_MODEL_522 = 4003;
    public static final int DEVICE_BASE_MODEL_103 = 4004;

    /**
     * 设置支持的类型
     */
    public static final String product_b103 = "B103";
    public static final String product_b521a = "B521A";
    public static final String product_XKS_B1 = "Adore";
    public static final String product_XKS_B2 = "Adore+";

    /**
     * 返回支持的设备列表
     *
     * @return
     */
    public static String[] getSupportDevice() {
        // A new array is built on each call, so changing a returned array does not affect later
        // calls.
        String[] mSupport = new String[]{
                product_b103,
                product_b521a,
                product_XKS_B1,
                product_XKS_B2};
        return mSupport;

    }

    /**
     * 返回是否是支持的机型
     *
     * @param productTypeCode
     * @return
     */
    public static boolean isIxdeviaSportsDevice(String productTypeCode) {
        if (productTypeCode != null) {
            for (String tempP : getSupportDevice()) {
                if (tempP.equals(productTypeCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据型号返回BaseModel
     *
     * @param productTypeCode
     * @return
     */
    public static int getDeviceBaseModel(String productTypeCode) {
        // The two checks match disjoint names, so the result is 4002, 4004, or 0 for any other
        // name. isModel521 and isModel103 call equals on the argument, so null throws
        // NullPointerException here, while isIxdeviaSportsDevice returns false for null.
        int result = 0;
        result += isModel521(productTypeCode) ? DEVICE_BASE_MODEL_521 : 0;
        result += isModel103(productTypeCode) ? DEVICE_BASE_MODEL_103 : 0;
        return result;
    }

    /**
     * 判断是否是521的model
     *
     * @param productTypeCode
     * @return
     */
    public static boolean isModel521(String productTypeCode) {
        return productTypeCode.equals(product_b521a) || productTypeCode.equals(product_XKS_B2);
    }

    /**
     * 判断是否是103的model
     *
     * @param productTypeCode
     * @return
     */
    public static boolean isModel103(String productTypeCode) {
        return productTypeCode.equals(product_b103) || productTypeCode.equals(product_XKS_B1);
    }
}
