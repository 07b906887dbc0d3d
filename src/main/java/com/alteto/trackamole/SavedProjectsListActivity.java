package com.alteto.trackamole;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists every saved project as a row with a thumbnail and title. The row's buttons reach
 * onPlayClick, onShareClick and onEditClick.
 */
public class SavedProjectsListActivity extends Activity {
	
	private ArrayList<String> projectTitles;
	private ArrayList<Bitmap> imageArray;
	private ArrayList<Uri> uris;
	private final int EMAIL_REQUEST_CODE = 111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.savedprojects);
		
		populateView();
	}
	
	
	/**
	 * Populates the view with data from database
	 */
	private void populateView() {
			
		//populate the projecttitles array
		getProjectsList();
		
		// With nothing saved, the user gets a toast and the screen closes without building any
		// rows.
		if (projectTitles.isEmpty())
		{
			Toast.makeText(this, "No Saved Projects!", Toast.LENGTH_LONG).show();
			
			finish();
		}
		else {
			//populate the image array
			getImages();
			
			LinearLayout ll = (LinearLayout)this.findViewById(R.id.linearLayoutSavedProjects);
			ll.setOrientation(LinearLayout.VERTICAL);
			
			//create view with content
			for (int i=0; i<projectTitles.size(); i++)
			{
				View v = View.inflate(this, R.layout.custom_savedproject_row, null);
				ImageView iv = (ImageView)v.findViewById(R.id.imageViewSaved);
				
				// Relies on getImages adding exactly one entry per title in the same order; a null
				// entry gets the default icon.
				if (imageArray.get(i) == null) {
					//assign default icon
					iv.setImageResource(R.drawable.empty_logo);
				} else {
					//assign image to imageview currently going through
					iv.setImageBitmap(imageArray.get(i));
				}
				
				//set the title
				TextView titleTextView = (TextView)v.findViewById(R.id.textViewPTitle); 
				titleTextView.setText(projectTitles.get(i));
				
				//add content to the layout
				ll.addView(v);
				
				//add separator
			    LinearLayout linearLayout = new LinearLayout(this);
			    // The empty layout with 2 px padding on every side wraps to a 4 px tall black bar
			    // between rows.
			    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			    linearLayout.setLayoutParams(params);
			    linearLayout.setPadding(2, 2, 2, 2);
			    linearLayout.setBackgroundResource(R.color.Black);
			    ll.addView(linearLayout);
			}
		}
	}
	
		
	/**
	 *  get images for sharing
	 * @param projectName
	 */
	private void getUrisFromDatabase(String projectName) {
		
		SQLiteDatabase db = null;
		
		//initialise arraylist
		uris = new ArrayList<Uri>();
		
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
			    	
			    	File pngDir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.alteto.timeelapsedvideo/");
		            //check if the directory exists or not
			    	if (!pngDir.exists()) {
			    		//if not then make new directory
			            pngDir.mkdirs();
			        }
			    	
			    	// The file name is the current time in milliseconds plus ".PNG".
			    	File pngFile = new File(pngDir, new Date().getTime() + ".PNG");
		            
		            try{
		                //we create an output stream
		                OutputStream outStream = new FileOutputStream(pngFile);
		                try{
		                	bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
		                    outStream.flush();
		                    outStream.close();
		                }catch(Exception e){}
		            }catch(Exception e){}
		            
		            // The URI is added even when compressing or writing failed, since those errors
		            // are swallowed.
		            Uri pngUri = Uri.fromFile(pngFile);
		            
		            //save the uri of these files
		            uris.add(pngUri);
		            
		            Log.e("PATH hereeeeee: ", pngUri + "");
		            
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
	 * populate the image array with images from database.
	 * if there is no image, put null at that index
	 */
	private void getImages() {
		
		SQLiteDatabase db = null;
		
		//initialize the arraylist
		imageArray = new ArrayList<Bitmap>();
		
		try {

			db = new DatabaseHelper(this, getString(R.string.DBName), null, 1).getWritableDatabase();
			
			// One query per title, in the same order as projectTitles, so the two lists stay
			// index-aligned.
			for (int i=0; i<projectTitles.size(); i++) {
				
				try{
					String projectName = projectTitles.get(i);
				
					//retrieve blob from database
					Cursor result = db.query("projects", new String[]{"image"}, "projectname=?", new String[]{projectName}, null, null, null);
					
					// A null placeholder keeps the index aligned for a project that has no images
					// yet.
					if (result.getCount() == 0) {
						//put null image at index
						imageArray.add(null);
					} else if (result.getCount() > 0) {
						result.moveToFirst();
						
						if (result.isAfterLast() == false) 
						{
					    	byte[] bb = result.getBlob(0);
					    	Bitmap bm = BitmapFactory.decodeByteArray(bb, 0, bb.length);
	
						    //save the first blob only
							imageArray.add(bm);
						}
					}
					result.close();
					
				}catch(Exception e){
					// A title whose query throws gets the null placeholder, keeping the lists aligned.
					imageArray.add(null);
					continue;
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * populates the arraylist with project titles
	 */
	private void getProjectsList() {
		
		SQLiteDatabase db = null;
		
		projectTitles = new ArrayList<String>();
	
		try {

			db = new DatabaseHelper(this, getString(R.string.DBName), null, 1).getWritableDatabase();
			
			// All columns are selected, and the title is read from column index 0.
			Cursor result = db.query("projecttitles", null, null, null, null, null, null);
			
			if (result.getCount() > 0) 
			{
				result.moveToFirst();
			    
			    while (result.isAfterLast() == false) 
			    {
				    //save the title from the first column
			    	projectTitles.add(result.getString(0));
					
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
	 * Method for play button
	 * @param v
	 */
	public void onPlayClick(View v) {
		
		// The buttons sit in the same row view as the title text, so the parent gives this row's
		// project title.
		View parent = (View) v.getParent();
		TextView projectTextView = (TextView)parent.findViewById(R.id.textViewPTitle);
		String title = projectTextView.getText().toString().trim();
		
		//start the play video activity
		Intent intent = new Intent(this, PlayVideoActivity.class);
		intent.putExtra("from", "saved");
		intent.putExtra("title", title);
		startActivity(intent);

	}
	
    
	/**
	 * Method for share button
	 * @param v
	 */
	public void onShareClick(View v) {

		//get the title for saved project
		View parent = (View) v.getParent();
		TextView projectTextView = (TextView)parent.findViewById(R.id.textViewPTitle);
		String title = projectTextView.getText().toString().trim();
		
		//get the uris from database
		getUrisFromDatabase(title);
		
        //sharing via email
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // Sends every PNG just written for this project as an EXTRA_STREAM list through
        // ACTION_SEND_MULTIPLE.
        emailIntent.setType("plain/text");
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The result for this request code is only passed on to super.onActivityResult.
        startActivityForResult(emailIntent, EMAIL_REQUEST_CODE);
        
	}

	
	/**
	 * Method for edit button
	 * @param v
	 */
	public void onEditClick(View v) {

		//get the title for saved project
		View parent = (View) v.getParent();
		// Going back from the edit screen does not return to this list, because this activity
		// finishes right after.
		TextView projectTextView = (TextView)parent.findViewById(R.id.textViewPTitle);
		String title = projectTextView.getText().toString().trim();
				
		//start the newproject activity
		Intent intent = new Intent(this, NewProjectActivity.class);
		intent.putExtra("from", "saved");
		intent.putExtra("title", title);
		startActivity(intent);

		//finish this activity
		finish();
	}
	
}
