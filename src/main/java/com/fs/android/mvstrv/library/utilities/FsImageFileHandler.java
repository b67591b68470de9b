package com.fs.android.mvstrv.library.utilities;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;

import com.fs.android.mvstrv.library.AppMvsTrv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Singleton helper for saving, loading and deleting bitmap files in the application's
 * internal storage, and for downloading bitmaps from remote urls
 * <p>
 * <br>
 * <br>
 * <b>Associates:</b> <br>
 * {@link android.graphics.Bitmap} <br>
 * {@link File} <br>
 * {@link FsUtil} <br>
 */
public class FsImageFileHandler {
	
	/**
	 * Key reference for logging
	 */
	private static final String TAG = "SAVE_IMG";
	/**
	 * {@link FsImageFileHandler} Singleton instance
	 */
	private static FsImageFileHandler imageHandler = null;
	/**
	 * Values for making reference to internal storage from application
	 */
	private static String basePath;
	private static final String IMG_DIR = "GuideImages";
	
	/**
	 * Sets the base path to data/data/packagename/GuideImages, creating it if needed.
	 */
	protected FsImageFileHandler() {
		// All folder methods build paths under this static value. For example, dir "a" with file
		// "b.png" resolves to basePath/a/b.png.
		basePath = "data/data/"+AppMvsTrv.getContext().getPackageName()+"/"+IMG_DIR;
		File sdDir = new File(basePath);
        if(!sdDir.exists()){
        	sdDir.mkdirs();

        	try {
				sdDir.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}        	
        }
	}
	
	/**
	 * Retrieves the singleton instance
	 * @return - instance for {link FsImageFileHandler}
	 */
	public static FsImageFileHandler getInstance(){
		// Created on the first call. Every later call returns that same instance, so basePath is
		// set once per process.
		if( imageHandler  == null ){
			imageHandler = new FsImageFileHandler();
		}		
		return imageHandler;
	}
	
	/**
	 * Checks whether the given file exists in the given directory
	 * @param dir
	 * @param fileName
	 * @return
	 */
	public boolean existFile(String dir,String fileName){
		File file;
		File fileDir = new File(basePath+"/"+dir);
		file = new File(fileDir,fileName);
		return file.exists();
	}
	
	/**
	 * Context.fileList() lists only the app's private files directory, so images saved under
	 * GuideImages are never found here. The name must match exactly, and a null name throws once
	 * the list is non-empty.
	 */
	public boolean isFileAtInternalStorage( String fileName ){
		Boolean existFile = false;
		String [] fl = AppMvsTrv.getContext().fileList();
		for(String file: fl){
			if( fileName.equals(file) ){
				existFile = true;
				break;
			}
		}
		return existFile;
	}
	
	/**
	 * Saves a bitmap image as PNG into the given folder
	 * @param bitmap
	 * @param dir
	 * @param fileName
	 */
	public boolean saveImgFile(Bitmap bitmap, String dir,String fileName) {			
        boolean saveResult = false;
        File file = null;
		File fileDir = new File(basePath+"/"+dir+"/");
        if(!fileDir.exists()){
        	fileDir.mkdirs();
        	
        	try {
				fileDir.createNewFile();				
			} catch (IOException e) {
				e.printStackTrace();
			}        	
        }	

		file = new File(fileDir,fileName);
        FsUtil.log( TAG,"Saving:"+file.getAbsolutePath() );
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			FsUtil.log( TAG,"file exist" );	
		}
	    try{
	    	FileOutputStream out;
			// FileOutputStream truncates, so an existing file of the same name is overwritten
			// rather than appended to.
			out = new FileOutputStream(file.getAbsolutePath());
	    	// PNG is lossless, so compress ignores the quality value of 100.
	    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
	    	out.flush();
	    	out.close();
	    	saveResult = true;
	    } catch (FileNotFoundException e) {
	    	e.printStackTrace();
	    }catch (IOException e) {
			e.printStackTrace();
		}
	    return saveResult;
	}
	
	/**
	 * Saves a bitmap image as PNG into the application's private files
	 * @param bitmap
	 * @param fileName
	 */
	public boolean saveImgFileToInternalStorage(Bitmap bitmap,String fileName) {			
        boolean saveResult = false;
        FileOutputStream fos;
		try {
			Context context = AppMvsTrv.getContext();
			// MODE_PRIVATE replaces any existing private file with this name.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
	    	fos.close();
	    	saveResult = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	    	
	    return saveResult;
	}
	
	/**
	 * Deletes a file from internal storage
	 * @param dir - The name path for the file to find
	 * @param fileName - The name for the file
	 */
	public void deleteFile(String dir, String fileName){
		File file;
		File fileDir = new File(basePath+"/"+dir);
		file = new File(fileDir,fileName);
		if(file.exists()){
			file.delete();
		}
	}

	/**
	 * Deletes a directory from internal storage
	 * @param dir - The name path for the directory to find
	 */
	public void deleteDir(String dir){
		File fileDir = new File(basePath+"/"+dir);
		if(fileDir.exists() && fileDir.isDirectory()){
			File[] listFiles = fileDir.listFiles();
			// Only direct children are removed. File.delete fails on a non-empty directory, so a
			// child folder with contents stays, and so does dir. Use deleteSubfoders for nested
			// trees.
			for( File file: listFiles ){
				file.delete();
			}
			fileDir.delete();
		}
	}
	
	/**
	 * Deletes all subfolders from internal storage
	 */
	public void deleteAll(){
		File fileDir = new File(basePath);
		// This removes GuideImages itself too. saveImgFile recreates its folders through mkdirs on
		// the next save.
		deleteSubfoders(fileDir);
	}

	/**
	 * deletes all directories recursively
	 * @param dirBase - The directory object to delete
	 */
	public void deleteSubfoders(File dirBase){
		if(dirBase.exists()){
			if(dirBase.isDirectory()){
				File[] listFiles = dirBase.listFiles();
				// Children are deleted first because File.delete only removes empty directories.
				for( File file: listFiles ){
					deleteSubfoders(file);
				}
			}
			dirBase.delete();
		}
	}

	/**
	 * Retrieves a bitmap from a remote url.
	 * 
	 * @param urlString String instance - the remote url of the bitmap 
	 * @return Bitmap - retrieved bitmap to draw
	 * 
	 */
	public Bitmap downloadBitmap(String urlString) {
		Bitmap bitmap = null;
		FsHttpComms fsHttpComms = new FsHttpComms();
		// Without an active network no request is made and null is returned.
		if(fsHttpComms.isNetworkAvailable()){
			AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
			final HttpGet getRequest = new HttpGet( urlString );
			try {
				HttpResponse response = client.execute(getRequest);
				// On any status other than 200, null is returned; the finally block still closes
				// the client.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return null;
				}
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inputStream = null;
					try {
						inputStream = entity.getContent(); 
						bitmap = BitmapFactory.decodeStream(inputStream);
						// If the stream does not decode, bitmap is null and this log throws. The
						// catch below then aborts the request and null is returned.
						FsUtil.log( TAG, "Size:"+bitmap.getHeight()+" X "+bitmap.getWidth() );
					} finally {
						if (inputStream != null) {
							inputStream.close();  
						}
						// Runs even when decoding throws, so the response body is always consumed.
						entity.consumeContent();
					}
				}
			} catch (Exception e) {
				getRequest.abort();
				e.printStackTrace();
			}finally{
				if(client != null){
					client.close();
				}
			}	    
		}		
		return bitmap;
	}
	
	/**
	 * Retrieves a bitmap from the application's private files
	 * @param file String instance - the name of the file which contains the bitmap 
	 * @return Bitmap - bitmap decoded
	 */
	public Bitmap getBitmapFromInternalStorage(String file){
		Bitmap bitmap = null;
		if(file != null && !file.equals("")){
			if( isFileAtInternalStorage(file) ){	
	    		try {
					InputStream iStream = AppMvsTrv.getContext().openFileInput(file);
					bitmap = BitmapFactory.decodeStream(iStream);
					iStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}	    		
			}
		}
	    return bitmap;
	}
	
	/**
	 * Retrieves a bitmap from the application's private files
	 * @param dir String instance - the name of the directory which contains the file 
	 * @param file String instance - the name of the file which contains the bitmap 
	 * @return Bitmap - bitmap decoded
	 */
	public Bitmap getBitmapFromInternalStorage(String dir, String file){
		Bitmap bitmap = null;
		if(file != null && !file.equals("")){
			String file_path = basePath+"/"+dir+"/";						
			if( new File(file_path, file).exists() ){	
	    		try {
					InputStream iStream = new FileInputStream(new File(file_path, file));
					bitmap = BitmapFactory.decodeStream(iStream);
					iStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}	    		
			}
		}
		return bitmap;
	}
	
	/**
	 * Retrieves a bitmap from a {@link File} instance
	 * @param dir - the name of the directory where the file is
	 * @param id - the name for the file to find
	 * @return Bitmap - bitmap decoded
	 */
	public Bitmap getBitmapFromFile(String dir,String id){
		Bitmap bitmap = null;
		if(dir != null && id != null && !id.equals("")){
			BitmapFactory.Options options=new BitmapFactory.Options();
	        options.inJustDecodeBounds=false;
	        // RGB_565 uses 2 bytes per pixel instead of 4 and keeps no alpha. A 1000x1000 image
	        // takes about 2 MB instead of 4 MB.
	        options.inPreferredConfig = Bitmap.Config.RGB_565; 
	        options.inDither=true;
			try{
				// Returns null when the file is missing or cannot be decoded.
				bitmap = BitmapFactory.decodeFile(basePath+"/"+dir+"/"+id, options);
			}catch(Exception e){}
		}

		return bitmap;
	}
	
	/**
	 * Retrieves a bitmap from the application's assets
	 * @param strName - the name of the asset
	 * @return Bitmap - bitmap decoded
	 */
	public static Bitmap getBitmapFromAsset(String strName){
		AssetManager assetManager = AppMvsTrv.getContext().getAssets();
		Bitmap bitmap = null;
		InputStream istr;
		try {
			istr = assetManager.open(strName);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {			
		}
		return bitmap;
	}
	
}
