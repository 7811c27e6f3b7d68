package renvanor.Terry_Tan.iPump.dataUtil;

import android.os.Handler;
import android.os.Message;

import renvanor.Terry_Tan.iPump.dabPump.FrameHandlerThread;

/**
 * Each instance starts its own FrameHandlerThread, and all messages go to that thread's looper.
 */
public class sendMsg {
    private Handler sendFrameHandler;

    public sendMsg(){
        FrameHandlerThread sendFrameThread = new FrameHandlerThread("SendFream");
        sendFrameThread.start();
        sendFrameHandler = new Handler(sendFrameThread.getLooper(), sendFrameThread);
    }

    /**
     * MSG_QUERY is delivered after time milliseconds.
     */
    public void sendQueryMsg(int time){
        Message queryMessage=sendFrameHandler.obtainMessage(DfConst.MSG_QUERY);
        sendFrameHandler.sendMessageDelayed(queryMessage,time);
    }

    /**
     * MSG_CONTROL and MSG_CHAXUN carry the frame array as obj. The array is queued as-is, not copied.
     */
    public void sendControlMsg(byte[] controlframe){
        sendFrameHandler.obtainMessage(DfConst.MSG_CONTROL,controlframe).sendToTarget();
    }

    public void sendChaxunMsg(byte[] qFrame) {
        sendFrameHandler.obtainMessage(DfConst.MSG_CHAXUN,qFrame).sendToTarget();
    }
}
