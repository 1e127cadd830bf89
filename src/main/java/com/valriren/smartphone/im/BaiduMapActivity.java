package com.valriren.smartphone.im;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the map screen (the map SDK is not available): shows the friend's position, the
 * "userLongitude" and "userLatitude" extras, as text.
 */
public class BaiduMapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be present; a missing coordinate reads as 0.0.
		Bundle bundle = getIntent().getExtras();
		TextView positionText = new TextView(this);
		// Shown as "longitude, latitude", e.g. "116.4, 39.9".
		positionText.setText(bundle.getDouble("userLongitude") + ", "
				+ bundle.getDouble("userLatitude"));
		setContentView(positionText);
	}
}
