/*
 * Parses a reply frame off the UI thread, copies each three-byte item into the shared pump state,
 * and notifies a handler that depends on which query produced the reply. The static DataFrameUtil
 * is fed the frame first, and the calls that follow take no arguments, so they read what
 * analyzeFrame parsed. Item codes in the payload map onto Pump_State setters in updatePumpState.
 */
package renvanor.Terry_Tan.iPump.dataUtil;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import renvanor.Terry_Tan.iPump.dabPump.Pump_Main;
import renvanor.Terry_Tan.iPump.dabPump.Pump_State;
import renvanor.Terry_Tan.iPump.planningTask.Plan_list;

public class JiexiResult extends AsyncTask<byte[], Integer, Integer> {
    private byte[] qtype;
    private Pump_State pump_State;

    public JiexiResult(byte[] query_type) {
        pump_State = Pump_Main.pump_State;
        qtype = query_type;
    }

    protected Integer doInBackground(byte[]... Frame) {
        try {
            DataFrameUtil.analyzeFrame(Frame[0]);
            // The payload is applied, and a handler told, only when the parsed frame reports
            // showResult 1 and function 1.
            if (DataFrameUtil.showResult() == 1 && DataFrameUtil.frameFunc() == 1) {
                calculateResultForA();
                // equals on arrays compares identity, so this matches only when the caller passed
                // the queryFrame.shuiya array itself; queryAll, with equal contents, does not
                // match.
                if (queryFrame.shuiya.equals(qtype)) {
                    Message jiexi_msg = Pump_Main.deviceHandler.obtainMessage();
                    jiexi_msg.what = DfConst.QUERY_SHUIYA;
                    Pump_Main.deviceHandler.sendMessage(jiexi_msg);
                } else if ((queryFrame.jiaozhun.equals(qtype))) {
                    Message jiexi_msg = Pump_Main.deviceHandler.obtainMessage();
                    jiexi_msg.what = DfConst.QUERY_JIAOZHUN;
                    // sendMessage retargets the message, so it reaches jiaoHandler even though it
                    // was obtained from deviceHandler.
                    Plan_list.jiaoHandler.sendMessage(jiexi_msg);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private void calculateResultForA() {
        if (DataFrameUtil.getDataFrame() != null) {
            byte[] Subdata = DataFrameUtil.getDataFrame().getSubDataFrame().getData();
            if (Subdata != null) {
                // The payload is a run of triplets (code, data1, data2). A 9-byte payload gives
                // three updates, while a 10-byte one fails the check below and none are applied.
                int count = Subdata.length / 3;
                int location = 0;
                if ((Subdata.length % 3) == 0) {
                    for (int i = 0; i < count; i++) {
                        updatePumpState(Subdata[0 + location], Subdata[1 + location], Subdata[2 + location]);
                        location += 3;
                    }
                }
            }
        } else {
            Log.d("pppp", "frame is null");
        }
    }

    /**
     * Two bytes, low first, in hundredths: with hi giving 1 and lo giving 16, the result is
     * (1*256+16)/100 = 2.72.
     */
    private float turnfloat(byte lo, byte hi) {
        return (((float) Helper.byteToInt(hi) * 256 + Helper.byteToInt(lo)) / 100);
    }

    private void updatePumpState(byte itemCode, byte data1, byte data2) {
        // Codes 1 and 5 treat any non-zero data1 as true; codes outside 1 to 11 are ignored.
        switch (itemCode) {
            case 1:
                if (data1 == 0)
                    pump_State.setPumpSwitch(false);
                else
                    pump_State.setPumpSwitch(true);
                break;
            case 2:
                pump_State.setShuiya(turnfloat(data1, data2));
                break;
            case 3:
                pump_State.setLiuliang(turnfloat(data1, data2));
                break;
            case 4:
                // Same byte order as turnfloat, but kept as a whole number and not divided by 100.
                pump_State.setGonglv(Helper.byteToInt(data2) * 256 + Helper.byteToInt(data1));
                break;
            case 5:
                if (data1 == 0)
                    pump_State.setIsganzhuan(false);
                else
                    pump_State.setIsganzhuan(true);
                break;
            case 6:
                if (data1 == 0)
                    pump_State.setDing_kaiguan(false);
                else
                    pump_State.setDing_kaiguan(true);
                // Code 6 carries two separate values: the switch flag in data1 and the Ding_nian
                // value in data2.
                pump_State.setDing_nian(Helper.byteToInt(data2));
                break;
            case 7:
                pump_State.setDing_yue(Helper.byteToInt(data1));
                pump_State.setDing_ri(Helper.byteToInt(data2));
                break;
            case 8:
                pump_State.setDing_shi(Helper.byteToInt(data1));
                pump_State.setDing_fen(Helper.byteToInt(data2));
                break;
            case 9:
                // Code 9 uses data1 only; data2 is dropped.
                pump_State.setJiao_nian(Helper.byteToInt(data1));
                break;
            case 10:
                pump_State.setJiao_yue(Helper.byteToInt(data1));
                pump_State.setJiao_ri(Helper.byteToInt(data2));
                break;
            case 11:
                pump_State.setJiao_shi(Helper.byteToInt(data1));
                pump_State.setJiao_fen(Helper.byteToInt(data2));
                break;
            default:
                break;
        }
    }
}
