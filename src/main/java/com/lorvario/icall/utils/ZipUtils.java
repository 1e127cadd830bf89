package com.lorvario.icall.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip file (a skin package) into a folder.
 */
public class ZipUtils {

	/**
	 * Writes every entry of zipFile under folderPath, keeping the entries' paths; the folder is
	 * made when missing.
	 */
	public static void unzip(File zipFile, String folderPath) throws ZipException, IOException {
		File folder = new File(folderPath);
		folder.mkdirs();
		ZipFile zf = new ZipFile(zipFile);
		try {
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				File target = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parents are made per file because an archive need not hold directory entries for
				// them.
				target.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				// Each entry's streams are closed before the next entry opens.
				out.close();
				in.close();
			}
		} finally {
			// The archive is closed even when an entry fails, and files written so far stay.
			zf.close();
		}
	}
}
