/*
 * Shows the fixed ABCDE guide layout and does nothing more; Home's ABCDE button opens it.
 */
package com.alteto.trackamole;

import android.app.Activity;
import android.os.Bundle;

/**
 * The ABCDE guide: asymmetry, border, color, diameter and evolving.
 */
public class abcde extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abcde);
	}
}
