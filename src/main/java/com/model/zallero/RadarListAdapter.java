/*
 * Renders each Radar as a list row showing its address and, for ordinary limits, its speed limit.
 * Row views are inflated once and then reused through convertView.
 */
package com.model.zallero;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallero.R;

import java.util.List;

public class RadarListAdapter extends ArrayAdapter<Radar> {

	public RadarListAdapter(Context context, int resource, List<Radar> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// Inflate only when no recycled row is given. A recycled row keeps the layout params and
		// visibility from its previous use, so both branches below must set them again.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.radar_cell, null);
		}

		TextView addressTextView = (TextView) v
				.findViewById(R.id.addressTextView);
		TextView speedLimitTextView = (TextView) v
				.findViewById(R.id.speedLimitTextView);

		Radar radar = getItem(position);

		addressTextView.setText(radar.getAddress());

		// Limits of 999, 99 or 0 hide the speed view and let the address wrap its content. Any
		// other value, e.g. 60, fixes the address width at 235 pixels and shows "60" beside it.
		if (radar.getSpeedLimit() == 999 || radar.getSpeedLimit() == 99 || radar.getSpeedLimit() == 0) {

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(18, 0, 0, 0);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			addressTextView.setLayoutParams(lp);
			
			speedLimitTextView.setVisibility(View.GONE);
		} else {

			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					235,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(18, 0, 0, 0);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			addressTextView.setLayoutParams(lp);
			
			
			speedLimitTextView.setVisibility(View.VISIBLE);
			speedLimitTextView.setText(String.valueOf(radar.getSpeedLimit()));				

		}

		return v;
	}
}
