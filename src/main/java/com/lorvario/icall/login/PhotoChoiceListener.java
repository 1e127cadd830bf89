/*
 * Starts one of three image sources for the avatar, picked by the dialog item index. Each source
 * is started for a result with its own request code, and the host activity's onActivityResult
 * tells them apart by that code. Indexes other than 0 to 2 start nothing.
 */
package com.lorvario.icall.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 头像来源选择：拍照、相册裁剪、图片文件（完善资料与编辑资料共用，请求码相同）
 *
 */
public class PhotoChoiceListener implements DialogInterface.OnClickListener {
	/**
	 * Any Activity can be the host, but the request codes always come from EditInfoActivity, so
	 * each host must handle those same codes.
	 */
	final Activity editInfoActivity;

	public PhotoChoiceListener(Activity editInfoActivity) {
		this.editInfoActivity = editInfoActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// 拍照，结果在extras的data中
			editInfoActivity.startActivityForResult(new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE), EditInfoActivity.REQUEST_CAMERA);
			break;
		case 1:
			// 相册选图并裁剪，裁剪结果在extras的data中
			Intent cropIntent = new Intent(Intent.ACTION_GET_CONTENT);
			cropIntent.setType("image/*");
			cropIntent.putExtra("crop", "true");
			// An aspect of 1 by 1 asks for a square crop, and the output extras ask for 160 by 160
			// pixels.
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			cropIntent.putExtra("outputX", 160);
			cropIntent.putExtra("outputY", 160);
			// Asks for the cropped bitmap itself in the result extras rather than a file.
			cropIntent.putExtra("return-data", true);
			editInfoActivity.startActivityForResult(cropIntent, EditInfoActivity.REQUEST_GALLERY);
			break;
		case 2:
			// 选择图片文件，结果为图片的Uri
			Intent pickIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pickIntent.setType("image/*");
			editInfoActivity.startActivityForResult(pickIntent, EditInfoActivity.REQUEST_IMAGE_FILE);
			break;
		}
	}
}
