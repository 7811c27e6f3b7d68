package renvanor.Terry_Tan.iPump.dabPump;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import renvanor.Terry_Tan.iPump.dataUtil.DataFrameUtil;
import renvanor.Terry_Tan.iPump.dataUtil.queryFrame;

public class FrameHandlerThread extends HandlerThread implements
		Handler.Callback {

	public FrameHandlerThread(String name) {
		super(name);
	}

	@Override
	public boolean handleMessage(Message msg) {

		// 2 sends the full query frame. 3 sends msg.obj as a control frame and 4 sends it as a
		// query frame. Other codes are ignored.
		switch (msg.what) {
		case 2:
			// 向主板发送查询帧
			DataFrameUtil.sendQueryFrame(queryFrame.queryAll);
			break;
		case 3:
			// 向主板发送控制帧
			DataFrameUtil.sendControlFrame((byte[]) msg.obj);
			break;
		case 4:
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
