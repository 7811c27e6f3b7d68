/*
 * Renders each Plan_info as one text row showing its date followed by the localized on or off
 * label. Rows reuse recycled views and keep the TextView in a ViewHolder stored as the view's tag,
 * so findViewById runs only when a row is first inflated.
 */
package renvanor.Terry_Tan.iPump.planningTask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import renvanor.Terry_Tan.iPump.R;
import renvanor.Terry_Tan.iPump.dataUtil.AppUtil;

import java.util.List;

public class Plan_list_Adapter extends ArrayAdapter<Plan_info> {

	/**
	 * Layout id kept from the constructor for getView to inflate.
	 */
	private int resourceID;

	public Plan_list_Adapter(Context context, int resource, List<Plan_info> objects) {
		super(context, resource, objects);
		resourceID = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Plan_info plan_item = getItem(position);
		View myView;
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflating with a null parent means the root view gets no layout params from the
			// list.
			myView = LayoutInflater.from(getContext()).inflate(resourceID, null);
			viewHolder = new ViewHolder();
			viewHolder.decTextView = (TextView) myView.findViewById(R.id.plan_name_text);
			myView.setTag(viewHolder);
		} else {
			myView = convertView;
			viewHolder = (ViewHolder) myView.getTag();
		}
		
		// The label follows the plan's flag; for example, an on plan shows its date, three tabs
		// and then the turnOn string.
		if(plan_item.getOnOff())
			viewHolder.decTextView.setText(plan_item.getPlanDate()+"\t\t\t"+
					AppUtil.getContext().getString(R.string.turnOn));
		else
			viewHolder.decTextView.setText(plan_item.getPlanDate()+"\t\t\t"+
					AppUtil.getContext().getString(R.string.turnOff));
		
		return myView;
	}

	class ViewHolder {
		TextView decTextView;
	}
}
