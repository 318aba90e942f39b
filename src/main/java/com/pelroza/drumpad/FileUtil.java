/*
 * Deletes a file tree and uses zip4j to unpack kds1.zip from a given directory into a destination,
 * setting a password when the archive is encrypted.
 */
package com.pelroza.drumpad;

import android.util.Log;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;

public class FileUtil {

	public static void deleteRecursively(File file){
		if(file.isDirectory()){
			for(File child:file.listFiles()){
				FileUtil.deleteRecursively(child);
			}
		}
		// Children go first, so each directory is empty when it is deleted.
		file.delete();
	}
	public static void extractArchive(String archive,String destination) {
		try{
			ZipFile zip=new ZipFile(archive+"/kds1.zip");
			if(zip.isEncrypted()){
			    zip.setPassword("ZIP_PASSWORD");
			}
			
			zip.extractAll(destination);
			Log.v("tag", "kds1    "+destination);
			
			}
			catch(ZipException e){
					e.printStackTrace();
				}
	}
}
