/*
 * Application subclass whose clearCache walks the app cache directory recursively, deleting each
 * file it finds while leaving the directories themselves in place.
 */
package com.quatarel.app;

import android.app.Application;

import java.io.File;

public class MyApp extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
	}
	public void clearCache(){
		File dir = getCacheDir();
		if (dir != null){
			clearDirectory(dir);
		}
	}
	private void clearDirectory(File dir){
		if (dir.isDirectory()){
			for (File f : dir.listFiles()){
				if (f.isDirectory()){
					clearDirectory(f);
				}else{
					f.delete();
				}
			}
		}
	}
}
