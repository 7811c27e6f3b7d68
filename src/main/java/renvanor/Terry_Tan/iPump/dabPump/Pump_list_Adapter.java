/*
 * Fills each ListView row from a Pump_info: the name, the MAC in upper case, a highlight when the
 * row's MAC equals the one given to the constructor, and a status label chosen from getIsOnline().
 * Rows are recycled through a ViewHolder kept in the view tag, so the findViewById lookups run
 * only when a new row is inflated.
 */
package renvanor.Terry_Tan.iPump.dabPump;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import renvanor.Terry_Tan.iPump.R;
import renvanor.Terry_Tan.iPump.dataUtil.AppUtil;

import java.util.List;

public class Pump_list_Adapter extends ArrayAdapter<Pump_info> {
	private int resourceID;
	private String iMac;
	public Pump_list_Adapter(Context context, int resource,
							 List<Pump_info> objects, String Mac) {
		super(context, resource, objects);
		resourceID = resource;
		// The MAC to highlight is fixed for the adapter's life, since no method here changes it.
		iMac = Mac;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Pump_info pump_list_info = getItem(position);
		View view;
		ViewHolder viewHolder;
		if (convertView == null) {
			view = LayoutInflater.from(getContext()).inflate(
					resourceID, null);
			viewHolder = new ViewHolder();
			viewHolder.dec_info_Rl = (RelativeLayout) view
					.findViewById(R.id.pump_info_RL);
			viewHolder.decTextView = (TextView) view
					.findViewById(R.id.device_name_text);
			viewHolder.decIdTextView = (TextView) view
					.findViewById(R.id.device_id_text);
			viewHolder.decOnline = (TextView) view
					.findViewById(R.id.device_online);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.decTextView.setText(pump_list_info.getDeviceName());
		viewHolder.decIdTextView.setText(pump_list_info.getMac().toUpperCase());
		// The comparison ignores case, so "ab" matches "AB", and a null iMac never matches. Both
		// branches set a color because a recycled row would otherwise keep the color of the row it
		// last showed.
		if (pump_list_info.getMac().equalsIgnoreCase(iMac)) {
			viewHolder.dec_info_Rl.setBackgroundColor(Color
					.parseColor("#C4E1FF"));
		} else {
			viewHolder.dec_info_Rl.setBackgroundColor(Color
					.parseColor("#80ffffff"));
		}
		// A value of 0 shows online in blue, -7 shows reset in red, and any other value, such as
		// 1, shows offline in gray.
		switch (pump_list_info.getIsOnline()) {
			case 0:
				viewHolder.decOnline.setText(AppUtil.getContext().getString(
						R.string.online));
				viewHolder.decOnline.setTextColor(Color.BLUE);
				break;

			case -7:
				viewHolder.decOnline.setText(AppUtil.getContext().getString(
						R.string.reset));
				viewHolder.decOnline.setTextColor(Color.RED);
				break;
			default:
				viewHolder.decOnline.setText(AppUtil.getContext().getString(
						R.string.offline));
				viewHolder.decOnline.setTextColor(Color.GRAY);
				break;
		}

		return view;
	}

	class ViewHolder {
		RelativeLayout dec_info_Rl;
		TextView decOnline;
		TextView decTextView;
		TextView decIdTextView;
	}
}
