/*
 * Prepares a picture for upload. loadPicInfo takes the name and extension from the source path
 * and, unless a copy already exists under ICallApplication.tempPath, decodes the image with
 * subsampling, recompresses it, scales it toward 480 by 800 and saves it there as a JPEG of about
 * 150 KB or less. The info field links loadPicInfo and saveBitmap, so saveBitmap writes to the
 * path from the latest loadPicInfo call and must be called after it.
 */
package com.lorvario.icall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorvario.icall.ICallApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UploadHelper {

	private UploadInfo info;

	public UploadInfo loadPicInfo(String path) {
		info = new UploadInfo();
		String[] pathParts = path.split("/");
		// Splits at every dot, so "a.b.jpg" gives name "a" and extension "b"; a file name with no
		// dot makes name[1] throw ArrayIndexOutOfBoundsException.
		String[] name = pathParts[pathParts.length - 1].split("\\.");
		info.name = name[0];
		info.extension = name[1];
		info.localPath = ICallApplication.tempPath + "/" + info.name
				+ "." + info.extension;
		// A cached file is matched only by file name and is returned as it is.
		if (new File(info.localPath).exists()) {
			return info;
		}
		System.out.println(path);
		Bitmap bm = decodeSampledBitmap(path);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		// If the quality-100 JPEG is over 1024 KB, it is compressed once more at quality 50.
		if (baos.toByteArray().length / 1024 > 1024) {
			baos.reset();
			bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}

		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());

		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		// A 1600x1200 landscape gives 1600 / 480 = 3, and a 1200x2000 portrait gives 2000 / 800 =
		// 2; square images match neither branch and keep 1, and the decoder rounds the factor down
		// to a power of 2.
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;
		// RGB_565 uses 2 bytes per pixel and has no alpha.
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bm = BitmapFactory.decodeStream(isBm, null, newOpts);
		saveBitmap(bm);
		return info;
	}

	public class UploadInfo {
		public String localPath;
		public String name;
		public String extension;
	}

	public void saveBitmap(Bitmap bm) {
		File f = new File(info.localPath);
		// try-with-resources closes the stream; errors are only printed.
		try (FileOutputStream out = new FileOutputStream(f)) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int options = 100;
			// Lower the JPEG quality until the image is at most 150 KB
			while (baos.toByteArray().length / 1024 > 150) {
				baos.reset();
				options -= 10;
				bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
			}
			baos.writeTo(out);
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public Bitmap decodeSampledBitmap(String pathName) {
		System.out.println(pathName);
		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inJustDecodeBounds = true;

		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(pathName, options);

		// Calculate inSampleSize
		int sampleSize = options.outHeight * options.outWidth * 4 / (1000 * 2000);

		// Decode bitmap with inSampleSize set
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

}
