/*
 * Crops an image chosen by the caller and returns the saved crop. The image Uri arrives as the
 * Intent's data and is shown in ClipImageLayout. Submit clips it, writes it as a JPEG into the
 * public Pictures directory and returns its path under the extra "path" with RESULT_OK. Cancel
 * closes without a result.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.clipimage.ClipImageLayout;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipPicActivity extends Activity {

	private ClipImageLayout clipImageLayout;
	private Button btnSubmit;
	private Button btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip);

		initView();
		initData();
		setListener();

	}

	private void initView() {
		clipImageLayout = (ClipImageLayout) findViewById(R.id.clip);
		btnSubmit = (Button) findViewById(R.id.submit);
		btnCancel = (Button) findViewById(R.id.cancel);
	}

	private void initData() {
		Uri uri = getIntent().getData();
		clipImageLayout.setPic(uri);
	}


	private void setListener() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IxdeviaLog.d("onClick: 1");
				Bitmap bitmap = clipImageLayout.clip();
				long timeStamp = System.currentTimeMillis();
				// The file name is the current time in milliseconds, so a timestamp of 1234567
				// gives 1234567.jpg and each submit writes a new file. mkdirs creates the Pictures
				// directory if it is absent.
				String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + timeStamp + ".jpg";
				File file = new File(filePath);
				file.getParentFile().mkdirs();

				IxdeviaLog.d("onClick: 2" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
				try {
					IxdeviaLog.d("onClick: 3");
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
					// Quality 100 is the highest JPEG quality; the returned flag is only logged.
					boolean flag = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
					IxdeviaLog.d("flag = " + flag);
					// flush buffered data so the file is complete before it is handed back
					bufferedOutputStream.close();
					setResultValue(filePath);
					finish();
				} catch (FileNotFoundException e) {
					// On a write failure the error is only logged and the screen stays open, so no
					// result is set.
					e.printStackTrace();
					IxdeviaLog.d("FileNotFoundException e = " + e.toString());
				} catch (IOException e) {
					e.printStackTrace();
					IxdeviaLog.d("IOException e = " + e.toString());
				}
			}
		});
		// Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setResultValue(String filePath) {
		Intent data = new Intent();
		data.putExtra("path", filePath);
		setResult(RESULT_OK, data);
	}
}
