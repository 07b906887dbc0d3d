/*
 * Shows the stored images of the project named by the "title" intent extra as a horizontal strip
 * of 200x200 thumbnails, and lets the user delete one after confirming. getImagesFromDatabase
 * rebuilds two parallel lists, bitmaps and row ids, from the "projects" table. populateView turns
 * those lists into views, and each view passes its index to showDeleteAlert. A confirmed delete
 * removes the row by id, drops that index from both lists and redraws the strip. When no images
 * remain, the activity finishes.
 */
package com.alteto.trackamole;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class EditActivity extends Activity
{

	private String projectTitle;
	/**
	 * Parallel to imageIds: the bitmap at index i came from the row whose id is at index i there.
	 */
	private ArrayList<Bitmap> imageArray;
	private ArrayList<Long> imageIds;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editpage);
		projectTitle = getIntent().getStringExtra("title");
		TextView tv = (TextView) findViewById(R.id.textViewEditTitle);
		tv.setText("Edit " + projectTitle);
		this.populate();
	}
	/**
	 * The lists must be loaded before populateView reads them.
	 */
	private void populate()
	{
		this.getImagesFromDatabase(projectTitle);
		this.populateView();
	}
	private void populateView()
	{
		// This also fires after the last image is deleted, or when the query failed and left the
		// lists empty.
		if (this.imageArray.isEmpty())
			this.finish();
		else
		{
			LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayoutHorizontalImage);
			// Clearing first keeps a redraw after a deletion from duplicating thumbnails.
			ll.removeAllViews();
			for (int i = 0; i < this.imageArray.size(); i++)
			{
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
				iv.setImageBitmap(this.imageArray.get(i));
				iv.setPadding(5, 5, 5, 5);
				// The index is fixed when the view is built; it stays correct because every
				// removal is followed by a full rebuild.
				final int pos = i;
				iv.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						EditActivity.this.showDeleteAlert(pos);
					}
				});
				ll.addView(iv);
			}
		}
	}

	private void showDeleteAlert(final int pos)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("You Want to delete the Image?").setCancelable(false).setPositiveButton("Yes",
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// The delete reads imageIds.get(pos), so it must run before index pos is
						// removed from the lists.
						EditActivity.this.deleteImageFromDataBase(pos);
						EditActivity.this.imageArray.remove(pos);
						EditActivity.this.imageIds.remove(pos);
						EditActivity.this.populateView();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void getImagesFromDatabase(String projectName)
	{
		SQLiteDatabase db = null;
		// Fresh lists on each call mean a failed query leaves them empty, never null or stale.
		this.imageArray = new ArrayList<Bitmap>();
		this.imageIds = new ArrayList<Long>();
		byte[] bb;
		Bitmap bm;
		Cursor result;
		try
		{
			db = (new DatabaseHelper(this, this.getString(R.string.DBName), null, 1)).getWritableDatabase();
			result = db.query("projects", new String[]
			{ "image", "id" }, "projectname=?", new String[]
			{ projectName }, null, null, null);
			if (result.getCount() > 0)
			{
				result.moveToFirst();
				while (!result.isAfterLast())
				{
					// Column 0 is the image blob and column 1 the id, following the projection
					// order.
					bb = result.getBlob(0);
					bm = BitmapFactory.decodeByteArray(bb, 0, bb.length);
					this.imageArray.add(bm);
					this.imageIds.add(result.getLong(1));
					result.moveToNext();
				}
			}
			result.close();
		}
		catch (Exception ee)
		{
			ee.printStackTrace();
		}
		finally
		{
			// Closing in finally releases the database even when decoding or the query throws.
			if (db != null)
				db.close();
		}
	}

	private void deleteImageFromDataBase(int pos)
	{
		SQLiteDatabase db = null;
		try
		{
			DatabaseHelper dbHelper = new DatabaseHelper(this, this.getString(R.string.DBName).trim(), null, 1);
			db = dbHelper.getWritableDatabase();
			db.delete("projects", "id='" + String.valueOf(this.imageIds.get(pos)) + "'", null);
			Toast.makeText(this, "Image Deleted", Toast.LENGTH_LONG).show();
		}
		catch (Exception ee)
		{
			ee.printStackTrace();
			Toast.makeText(this, "Image Cannot be Deleted", Toast.LENGTH_LONG).show();
		}
		finally
		{
			if (db != null)
				db.close();
		}
	}
	
    @Override
    protected void onStart() {
       super.onStart();
       // The analytics session is opened when the screen becomes visible and ended in onStop.
       FlurryAgent.onStartSession(this, "YOUR_API_KEY"); // Replace YOUR_API_KEY with the api key provided to you
    }

    @Override
    protected void onStop() { 
       super.onStop();
       FlurryAgent.onEndSession(this);
    }

}
