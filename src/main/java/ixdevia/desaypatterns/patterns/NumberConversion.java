/*
 * Converts between hexadecimal and binary digit strings at four bits per hex digit. Both methods
 * return null for null input or input of the wrong length.
 */
package ixdevia.desaypatterns.patterns;

public class NumberConversion {
    //16进制转2进制
    public static String hexToBinary(String str) {
        // Example: "A3" becomes "1010" + "0011" = "10100011". An empty string gives "", and a
        // character that is not hex throws NumberFormatException.
        if (str == null || str.length() % 2 != 0) {
            return null;
        }
        int bin;
        String bit;
        String tmp = "";

        int i = 0;
        while (i < str.length()) {
            //每半个字节转换成2进制
            bin = Integer.parseInt(str.substring(i, i + 1), 16);
            bit = Integer.toBinaryString(bin);
            //每半个字节补足为4位二进制
            bit = "0000" + bit;
            tmp += bit.substring(bit.length() - 4);
            i = i + 1;
        }
        return tmp;

    }

    /**
     * 2进制转16进制
     *
     * @param b
     * @return
     */
    public static String binaryToHex(String b) {
        if (b == null || b.equals("") || b.length() % 8 != 0) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();

        int decimal;
        for (int i = 0; i < b.length(); i += 4) {
            decimal = 0;
            for (int j = 0; j < 4; j++) {
                // The shift binds looser than the subtraction, so bit j is shifted left by 3-j.
                // Example: "10100011" yields a and then 3, written as lowercase "a3".
                decimal += Integer.parseInt(b.substring(i + j, i + j + 1)) << 4 - j - 1;
            }
            buffer.append(Integer.toHexString(decimal));
        }
        return buffer.toString();
    }
}
