/*
 * Lets the user take a photo or pick one from the gallery, then returns its file path to whichever
 * screen opened this one. onClick starts the camera or the gallery for a result; for the camera it
 * first records the target file in photo. onActivityResult then takes the path from that field, or
 * looks up the gallery Uri through getPath, and always closes the screen, so it answers at most
 * once per opening.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.util.PathUtil;

import java.io.File;

/**
 * 选择头像: take a photo or pick one from the gallery. Answers resultCode 8 (camera) or 9
 * (gallery) with the image's absolute path in extra "file"; otherwise RESULT_CANCELED.
 */
public class SelectPicPopupWindow extends BaseActivity implements OnClickListener {
	/**
	 * Request codes for startActivityForResult. They only tell the two replies apart inside
	 * onActivityResult and are separate from the 8 and 9 sent back to the caller.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	/**
	 * Camera target file, set just before the camera starts; onActivityResult reads it for
	 * TAKE_PHOTO, so it must be assigned before that request goes out.
	 */
	private File photo;

	@Override
	protected int getContentLayout() {
		return R.layout.alert_dialog;
	}

	@Override
	protected void initGui() {
	}

	@Override
	protected void initAction() {
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:// 拍照, saved in the app folder
			PathUtil.init();
			photo = new File(PathUtil.getAppDir(), "avatar.jpg");
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the image into this file, so the path comes from
			// photo rather than from the returned Intent.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			startActivityForResult(camera, TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:// 相册
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String file = null;
		if (resultCode == RESULT_OK) {
			if (requestCode == TAKE_PHOTO) {
				file = photo.getAbsolutePath();
			} else if (requestCode == PICK_PHOTO && data != null) {
				file = getPath(data.getData());
			}
		}
		// Cancelled pick, missing data or no matching row all leave file null; setResult is then
		// skipped and the caller sees the default RESULT_CANCELED.
		if (file != null) {
			// A file can only exist here for TAKE_PHOTO or PICK_PHOTO, so anything other than
			// TAKE_PHOTO is the gallery and answers 9.
			setResult(requestCode == TAKE_PHOTO ? 8 : 9, new Intent().putExtra("file", file));
		}
		finish();
	}

	// 图库Uri转文件路径
	private String getPath(Uri uri) {
		String path = null;
		// Asks only for the DATA column, so column 0 of the first row is the path; with no cursor
		// or no row the method returns null.
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
