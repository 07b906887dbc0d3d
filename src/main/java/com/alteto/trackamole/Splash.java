package com.alteto.trackamole;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class Splash extends Activity {
	protected boolean _active = true;
	protected int _splashTime = 2000; // time to display the splash screen in ms

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flashscreen);

		// thread for displaying the SplashScreen
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// Waits in 100 ms steps until _splashTime is reached (2000 ms means 20 steps);
					// clearing _active ends the wait early.
					while (_active && (waited < _splashTime)) {
						sleep(100);
						if (_active)
						{ 
							
							waited += 100;
						}
					}
				} catch (InterruptedException ex) {
					
				} finally {
					// Runs whether the wait finished or was interrupted, so the warning screen
					// follows the splash unless the user has already left it with Back.
					_active = false;
					Intent intent = new Intent(Splash.this, warning.class);
					if (!isFinishing()) {
						startActivity(intent);
					}
					finish();



				}

			}
		};

		splashTread.start();
	}


}
