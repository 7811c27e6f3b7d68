package renvanor.Terry_Tan.iPump.dataUtil;

import renvanor.Terry_Tan.iPump.dabPump.Pump_Main;

/**
 * 与水泵通信的数据帧：帧头 0xAA，帧长（整帧字节数），方向，功能（查询或控制），数据项，校验（前面各字节之和的低 8 位）。
 * A query frame lists item codes; a control frame and the pump's replies carry 3-byte items
 * (code, data1, data2). The last analysed frame is kept for JiexiResult.
 */
public class DataFrameUtil {

    private static final int HEAD = 0xAA;
    private static DataFrame dataFrame;
    private static int result;

    /**
     * 向当前水泵发送查询帧，回复交给 JiexiResult 解析；查询不提示离线
     */
    public static void sendQueryFrame(byte[] itemCodes) {
        String reply = BL_Util.psString(Pump_Main.cur_DeviceMAC,
                toHex(buildFrame(DfConst.MSG_CHAXUN, itemCodes)));
        new JiexiResult(itemCodes).execute(toBytes(reply));
    }

    /**
     * 向当前水泵发送控制帧，离线或已重置时提示用户
     */
    public static void sendControlFrame(byte[] items) {
        BL_Util.passthroughString(Pump_Main.cur_DeviceMAC,
                toHex(buildFrame(DfConst.MSG_CONTROL, items)));
    }

    private static byte[] buildFrame(int function, byte[] items) {
        byte[] frame = new byte[items.length + 5];
        frame[0] = (byte) HEAD;
        frame[1] = (byte) frame.length;
        frame[2] = DfConst.MobileToDevice;
        frame[3] = (byte) function;
        System.arraycopy(items, 0, frame, 4, items.length);
        frame[frame.length - 1] = checksum(frame, frame.length - 1);
        return frame;
    }

    private static byte checksum(byte[] frame, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += Helper.byteToInt(frame[i]);
        }
        return (byte) sum;
    }

    /**
     * A frame is taken only when its header, length and check byte are right.
     */
    public static void analyzeFrame(byte[] frame) {
        result = 0;
        dataFrame = null;
        if (frame == null || frame.length < 5 || Helper.byteToInt(frame[0]) != HEAD
                || Helper.byteToInt(frame[1]) != frame.length
                || frame[frame.length - 1] != checksum(frame, frame.length - 1)) {
            return;
        }
        byte[] items = new byte[frame.length - 5];
        System.arraycopy(frame, 4, items, 0, items.length);
        dataFrame = new DataFrame(frame[2], new SubDataFrame(items));
        result = 1;
    }

    /**
     * 1 when the last frame was whole and its check byte matched
     */
    public static int showResult() {
        return result;
    }

    /**
     * The direction of the last frame: DfConst.DeviceToMobile when it came from the pump
     */
    public static int frameFunc() {
        return dataFrame == null ? -1 : dataFrame.direction;
    }

    public static DataFrame getDataFrame() {
        return dataFrame;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] toBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static class DataFrame {
        private int direction;
        private SubDataFrame subDataFrame;

        DataFrame(int direction, SubDataFrame subDataFrame) {
            this.direction = direction;
            this.subDataFrame = subDataFrame;
        }

        public SubDataFrame getSubDataFrame() {
            return subDataFrame;
        }
    }

    /**
     * 帧中的数据项
     */
    public static class SubDataFrame {
        private byte[] data;

        SubDataFrame(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }
}
