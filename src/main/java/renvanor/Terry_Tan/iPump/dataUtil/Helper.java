package renvanor.Terry_Tan.iPump.dataUtil;

public class Helper {

    /**
     * 无符号字节值，0 到 255
     */
    public static int byteToInt(byte b) {
        return b & 0xFF;
    }
}
