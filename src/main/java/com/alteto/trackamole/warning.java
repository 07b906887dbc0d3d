/*
 * Shows the warning layout and, once its agree button is tapped, opens the home screen without
 * closing this one.
 */
package com.alteto.trackamole;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class warning extends Activity{

	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warning);
		
		Button agree = (Button) findViewById(R.id.agree_button);
		
		agree.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				// The target is chosen by this action string, not by class.
				Intent intent = new Intent("com.alteto.trackamole.HOMEACTIVITY");
				startActivity(intent);
				
			}
		});
	}

}
