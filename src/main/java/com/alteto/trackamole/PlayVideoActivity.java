package com.alteto.trackamole;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

/**
 * Shows the project's stored images one after another at the stored frames-per-second rate, then
 * closes itself.
 */
public class PlayVideoActivity extends Activity {
	
	private ArrayList<Bitmap> imageArray;
	private String title;
	private long delay;
	private int i;
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.playvideo);
		
		// Get the intent
		Intent intent = getIntent();
		title = intent.getStringExtra("title");			// get the video title
		
		// The stored value is frames per second, so each image shows for 1000 / frames ms; 4 gives
		// 250 ms. A 0 from a missing row would make that division infinite, so it becomes 1,
		// giving one image per second.
		double frames = getNumberOfFrames();
		if(frames == 0)
		{
			frames = 1;
		}
		delay = (long)(1000 / frames);
		
		//read, retrieve and store images of the project
		getImagesFromDatabase(title);
		
		//new thread to show images one after another
		Thread t = new Thread(new Runnable() 
		{
		      public void run() 
		      {
		    	  // Each message carries its index in arg1, so the handler shows that image however
		    	  // late it runs. Leaving the screen ends the loop.
		    	  for(i=0; i<imageArray.size() && !isFinishing(); i++)
		    	  {
		    		  handler.obtainMessage(0, i, 0).sendToTarget();

		    		  //sleep to show after some delay
		    		  try {
		   				Log.e("Delay", "" + delay);
		   				Thread.sleep(delay);
		    		  } catch (InterruptedException e) {
		    			e.printStackTrace();
		    		  }
		    		  
		    	  }
		    	  
		    	  //finish the activity
		    	  finish();
		      }
		});
		t.start();
	}
	
	
	/**
	 * Returns the frames column for the current title, using the last matching row, or 0 when
	 * there is no row or the query fails.
	 */
	private double getNumberOfFrames() {
		
		SQLiteDatabase db = null;
		
		double frames = 0;
		
		try {

			db = new DatabaseHelper(this, getString(R.string.DBName), null, 1).getWritableDatabase();
			
			Cursor result = db.query("projecttitles", new String[]{"frames"}, "title=?", new String[]{title}, null, null, null);
			
			//save the number of frames of the project
			Log.e("Title", title);
	        Log.e("Result Count", "" + result.getCount());
	        
			if (result.getCount() > 0) 
			{
				result.moveToFirst();			    
			    while (result.isAfterLast() == false) 
			    {
				   Log.e("Here", title);
				   frames = result.getDouble(0);
				   result.moveToNext();
			    }
			}
			result.close();
			
			return frames;
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
		return frames;
	}


	/**
	 * Loads every image blob for the project, in query order. A blob that does not decode adds
	 * null, because decodeByteArray returns null on failure.
	 */
	private void getImagesFromDatabase(String projectName) {
		
		SQLiteDatabase db = null;
		
		//initialize the array containing images
		imageArray = new ArrayList<Bitmap>();
		
		try {

			db = new DatabaseHelper(this, getString(R.string.DBName), null, 1).getWritableDatabase();
			
			//retrieve blob from database
			Cursor result = db.query("projects", new String[]{"image"}, "projectname=?", new String[]{projectName}, null, null, null);
			
			if (result.getCount() > 0) 
			{
				result.moveToFirst();
			    
			    while (result.isAfterLast() == false) 
			    {
					
			    	byte[] bb = result.getBlob(0);
			    	Bitmap bm = BitmapFactory.decodeByteArray(bb, 0, bb.length);

				    //save all the bitmaps in the list
					imageArray.add(bm);
					
				    result.moveToNext();
			    }
			}
			result.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	
	
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs on the UI thread
	 * and may touch the ImageView.
	 */
	private Handler handler = new Handler()	{
		 @Override
		 public void handleMessage(Message msg)	{
			 ImageView iv = (ImageView) findViewById(R.id.imageViewVideo);
			 iv.setImageBitmap(imageArray.get(msg.arg1));
		 }
	};
	
	
	/**
     * Start FlurryAgent Session
     */
    protected void onStart() 
    {
      super.onStart();
      FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    /**
     * Stop FlurryAgent Session
     */
    protected void onStop()
    {
       super.onStop();
       FlurryAgent.onEndSession(this);
    }
}
