package renvanor.Terry_Tan.iPump.dabPump;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import renvanor.Terry_Tan.iPump.dataUtil.DataFrameUtil;
import renvanor.Terry_Tan.iPump.dataUtil.DfConst;
import renvanor.Terry_Tan.iPump.dataUtil.queryFrame;

public class FrameHandlerThread extends HandlerThread implements
		Handler.Callback {

	public FrameHandlerThread(String name) {
		super(name);
	}

	@Override
	public boolean handleMessage(Message msg) {

		// MSG_QUERY sends the full query frame. MSG_CONTROL sends msg.obj as a control frame and
		// MSG_CHAXUN sends it as a query frame. Other codes are ignored.
		switch (msg.what) {
		case DfConst.MSG_QUERY:
			// 向主板发送查询帧
			DataFrameUtil.sendQueryFrame(queryFrame.queryAll);
			break;
		case DfConst.MSG_CONTROL:
			// 向主板发送控制帧
			DataFrameUtil.sendControlFrame((byte[]) msg.obj);
			break;
		case DfConst.MSG_CHAXUN:
			// 向主板发送查询帧
			DataFrameUtil.sendQueryFrame((byte[]) msg.obj);
			break;
		default:
			break;
		}

		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

}
