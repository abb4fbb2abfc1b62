/*
 * Writes a byte array to a private app file and later reads it back into ReadData, which
 * GetReadInfo returns. The file is deleted only after a read that throws nothing, so each saved
 * payload is loaded once; errors are silently ignored.
 */
package com.belrefen.loveserver;

import android.content.Context;

import com.rtsoft.shared.SharedActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileActivity { 
	public SharedActivity app;
	private String SavFileName = "totSVFile.sav";
	private byte [] ReadData;
	
	public FileActivity(SharedActivity _app)
	{
		this.app = _app;
	}
	
	public byte [] GetReadInfo(){ return ReadData;}
	
	
	void FileDataSaveFileMake(byte [] _byte)
	{
		
		try{
			FileOutputStream fo = app.openFileOutput(SavFileName, Context.MODE_PRIVATE);
			
			fo.write(_byte);
			
			fo.close();
			
		}catch(Exception e){}
	}
	
	void FileDataSaveFileLoad()
	{
		
		try{
			FileInputStream fi = app.openFileInput(SavFileName);
			
			// The buffer size is taken from available() as the whole file length. If opening
			// fails, ReadData keeps its previous value, which starts as null.
			ReadData = new byte[fi.available()];
			
			// a zero-length buffer never reaches -1, so an empty file is skipped
			while((ReadData.length > 0 && -1 != fi.read(ReadData)));
			  
			fi.close();
			
			File m_totSav = app.getFileStreamPath(SavFileName);
			
			m_totSav.delete();
			
		}catch(Exception e){}
	}
}
