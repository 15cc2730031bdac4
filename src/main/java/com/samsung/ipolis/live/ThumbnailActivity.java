/*
 * Shows the thumbnail of one favorite, chosen by the row id in the intent. It first decodes a file
 * named by that row id in the app-private "favorite" directory. If that fails, it decodes the
 * database blob and scales it to 800x600. A click on either the image or the close button finishes
 * the activity.
 */
package com.samsung.ipolis.live;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.db.DbManager;

import java.io.File;

public class ThumbnailActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "iPOLiS";
	private int mRowId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.thumbnail);
		TheApp.setRequestedOrientation(this);
		Log.i(TAG, "Inside Thumbnail Activity ");

		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra leaves the row id at 0.
			mRowId = intent.getIntExtra("rowId", 0);
		}

		ImageView  mThumbnailView = (ImageView) findViewById(R.id.thumbnail);
		Button mCloseButton = (Button) findViewById(R.id.close);
		mThumbnailView.setOnClickListener(this);
		mCloseButton.setOnClickListener(this);
		
		// img 파일로 저장된 썸네일을 불러온다.
		String str = getDir("favorite",MODE_PRIVATE).toString();
    	Bitmap bmpThumbnail = BitmapFactory.decodeFile(str + File.separator + String.valueOf(mRowId));
		 
		if(null == bmpThumbnail) {
			// 불러오기 실패할경우 DB데이터로 처리.
    		bmpThumbnail = getThumnailFromDB(mRowId);
    	}
		
		if (bmpThumbnail != null) {
			mThumbnailView.setImageBitmap(bmpThumbnail);
		}
	}

	/**
	 * Reads only the first matching row and scales the decoded image to exactly 800x600, whatever
	 * its aspect ratio. A null cursor or an empty result returns null.
	 */
	private Bitmap getThumnailFromDB(int rowId) {
		Cursor cursor = DbManager.SelectFavoriteItem(rowId);
		if (cursor == null) return null;

		Bitmap bitmap = null;
		byte[] blob;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			blob = cursor.getBlob(cursor
					.getColumnIndex("thumbnail"));
			bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
			
			bitmap = Bitmap.createScaledBitmap(bitmap, 800, 600, true);
		}

		cursor.close();
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
