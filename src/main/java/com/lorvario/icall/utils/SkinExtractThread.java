/*
 * Worker thread that unpacks <external storage>/icall/skin/<skinName>.zip into the sibling folder
 * <skinName> and, only on success, sends MSG_SKIN_UNZIPPED to the given Handler. Zip and I/O
 * errors are logged and no message is sent. Nothing runs until start() is called.
 */
package com.lorvario.icall.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

public class SkinExtractThread extends Thread {
	private Handler handler;
	private String skinName;
	
	public SkinExtractThread(String skinName, Handler handler){
		this.skinName = skinName;
		this.handler = handler;
	}
	
	public void run(){
		File skinZipFile = getSkinFile(skinName+".zip");
		try {
			System.out.println("path == " + getSkinFile(skinName+"").getPath());
			ZipUtils.unzip(skinZipFile, getSkinFile(skinName).getPath());
		}  catch (ZipException e) {
			e.printStackTrace();
			return;
		}  catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Message message = new Message();
		message.what = ICallApplication.MSG_SKIN_UNZIPPED;
		handler.sendMessage(message);
	}
	
	public static File getSkinFile(String skinNumber){
		String skinFilePath = Environment.getExternalStorageDirectory() + "/icall/skin/";
		File skinFile = new File(skinFilePath + skinNumber);
		return skinFile;
	}
}
