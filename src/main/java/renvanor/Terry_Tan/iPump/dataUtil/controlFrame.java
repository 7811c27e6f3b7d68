/*
 * Builds three-byte control frames laid out as item code, data1, data2, the same layout
 * JiexiResult reads back.
 */
package renvanor.Terry_Tan.iPump.dataUtil;

public class controlFrame {
    public static byte[] setOnoff(int name, boolean onoff) {
        byte[] onoffFream = new byte[3];
        onoffFream[0] = (byte) name;
        if (onoff)
            onoffFream[1] = 1;
        else
            onoffFream[1] = 0;
        onoffFream[2] = 0;
        return onoffFream;
    }

    public static byte[] getVFream(int name, int value) {
        // The casts keep the low eight bits, so a value of 300 is sent as 44.
        return new byte[]{(byte) name, (byte) value, 0};
    }

    public static byte[] getplanFream(int name, int data1, int data2) {
        return new byte[]{(byte) name, (byte) data1, (byte) data2};
    }

    public static byte[] getTimeFream(int name,int[] time){
        // time must hold at least two elements, or this throws.
        return new byte[]{(byte) name,(byte) time[0],(byte) time[1]};
    }
}
