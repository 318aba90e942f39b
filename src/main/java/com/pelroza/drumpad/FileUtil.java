package com.pelroza.drumpad;

import android.util.Log;

import java.io.File;

public class FileUtil {

	/**
	 * Children go first because a non-empty directory cannot be deleted.
	 */
	public static void deleteRecursively(File file){
		if(file.isDirectory()){
			for(File child:file.listFiles()){
				FileUtil.deleteRecursively(child);
			}
		}
		file.delete();
	}
	public static void extractArchive(String archive,String destination) {
		try{
			a.a.a.a.b zip=new a.a.a.a.b(archive+"/kds1.zip");
			if(zip.a()){
			    zip.b("ZIP_PASSWORD");
			}
			
			zip.a(destination);
			Log.v("tag", "kds1    "+destination);
			
			}
			catch(a.a.a.c.a_2 e){
					e.printStackTrace();
				}
	}
}
