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
     * Message 2 is delivered after time milliseconds.
     */
    public void sendQueryMsg(int time){
        Message queryMessage=sendFrameHandler.obtainMessage(2);
        sendFrameHandler.sendMessageDelayed(queryMessage,time);
    }

    /**
     * Codes 3 and 4 carry the frame array as obj. The array is queued as-is, not copied.
     */
    public void sendControlMsg(byte[] controlframe){
        sendFrameHandler.obtainMessage(3,controlframe).sendToTarget();
    }

    public void sendChaxunMsg(byte[] qFrame) {
        sendFrameHandler.obtainMessage(4,qFrame).sendToTarget();
    }
}
