package com.fs.android.mvstrv.library.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.R;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Utility classic functions
 * <p>
 * <br><b>Implements:</b>
 * {@link FsInterfaceData}
 * <p>
 * {@link java.io.File}
 * <br><br>
 *
 */
public class FsUtil  implements FsInterfaceData{

	/**
	 * Compile-time switches. Setting either to false turns the matching output methods into
	 * no-ops.
	 */
	private static final boolean _DEBUG = true;
	private static final boolean _LOG = true;
	/**
	 * Path to sdcard defined
	 */
	private static File sdDir;
	/**
	 * The array to resources for category icons
	 */
	private static int[] category_icons = new int[] {
		R.drawable.ic_tab_attr,
		R.drawable.ic_tab_hotel,
		R.drawable.ic_tab_rest
	};
	
	public static int[] getCategoryIcons(){
		return category_icons;
	}
	
	/**
	 * Fill for fake content for testing purpose only 
	 * @return ArrayList<String> instance
	 */
	public static ArrayList<String> getFakeContent(){
		ArrayList<String> mFakeContent = new ArrayList<String>();
		for (int i = 0; i < 15; i++){
			mFakeContent.add("Contenido fake " + i);
		}
		return mFakeContent;
	}

	public static void getListViewSize(ListView myListView) {
	    ListAdapter myListAdapter = myListView.getAdapter();
	    if (myListAdapter == null) {
	        //nothing to measure
	        return;
	    }
	    //set listAdapter in loop for getting final size
	    int totalHeight = 0;
	    for (int i = 0; i < myListAdapter.getCount(); i++) {
	        View listItem = myListAdapter.getView(i, null, myListView);
	        // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
	        listItem.measure(0, 0);
	        totalHeight += listItem.getMeasuredHeight();
	    }
	    //setting listview item in adapter
	    ViewGroup.LayoutParams params = myListView.getLayoutParams();
	    // Rows plus the dividers between them. For example, 3 rows of 50 px with a 2 px divider
	    // give 150 + 2*2 = 154, so every row fits without the list scrolling.
	    params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
	    myListView.setLayoutParams(params);
	}
	
	/**
	 * Prints the message in "out" so people debugging app easier.
	 * @param msg
	 */
	public static void outPrint( String msg ){
		if( _DEBUG )
			System.out.println(msg);
	}
	
	/**
	 * Shows a debugging information on log
	 * @param logTag
	 * @param logMsg
	 */
	public static void log( String logTag,String logMsg )
	{
		if( _LOG )
			Log.d(logTag, logMsg);
	}
	
	/**
	 * Shows an error sentence
	 * @param logTag
	 * @param logMsg
	 */
	public static void err( String logTag,String logMsg )
	{
		if( _LOG )
			Log.e(logTag, logMsg);
	}
	
	/**
	 * Shows an introspective sentence
	 * @param logTag
	 * @param logMsg
	 */
	public static void ver( String logTag,String logMsg )
	{
		if( _LOG )
			Log.v(logTag, logMsg);
	}

	/**
	 * URL-encodes the given {@link String instance} using UTF-8.
	 * @param object - {@link String instance} to encode
	 * 
	 * @return String instance encoded, or null if the encoding is not supported
	 * 
	 */
	public String encodeObject(String object){
		String value = null;
		try {
			value = URLEncoder.encode(object, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static long getRandomId(int high, int low){
		long key = 0;
		// Result lies in [low, high] inclusive. Rounding gives the two ends half the weight: low
		// 1, high 3 yields 1, 2, 3 with chances 0.25, 0.5, 0.25.
		key = Math.round(Math.random()*(high-low)+low);
		return key;
	}
	
	/**
	 * Try to imitate a String Hash Code method, but in order to use an unique key without defined
	 * number of elements.
	 * @param str - String to create a Hash 
	 * @return long of hashCode representation
	 */
	public static long getHashCode(String str) {
	    int hashcode = 0;
	    int addionalCode = 0;
	    for (int i = 0; i < str.length(); i++) {
	        // Same int arithmetic as String.hashCode, wrapping on overflow. The character sum,
	        // reduced to 1..9 below, is added on top. For example, "ab" gives 97*31+98 = 3105, its
	        // sum 195 gives 195%9+1 = 7, result 3112. An empty string gives 1.
	        hashcode = (hashcode * 31) + str.charAt(i);
	    	addionalCode += str.charAt(i);
	    }
	    addionalCode = (addionalCode%9)+1;
	    return (long) Math.abs(hashcode) + addionalCode;
	}
	
	/**
	 * Verifies if network is available
	 * @return Boolean instance
	 */
	public static boolean isNetworkAvailable(){
	    ConnectivityManager connMgr = (ConnectivityManager) AppMvsTrv.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    return (networkInfo != null && networkInfo.isConnected());
	}
	
	/**
	 * Verifies a JSONArray instance
	 * @param data - {@link JSONArray instance} to be verified
	 * @param itemNum - number of elements to check on {@link JSONArray}
	 * @return true if data is not null and has exactly itemNum elements
	 */
	public static boolean checkJsArray(JSONArray data, int itemNum){		
		// A negative itemNum always yields false.
		return (data != null && itemNum >= 0 && data.length() == itemNum);
	}
	
	/**
	 * 
	 *  EXTERNAL STORAGE
	 * ***********************************************************
	 * ***********************************************************
	 * ***********************************************************
	 * 
	 */
	
	
	/**
	 * writes to sdcard
	 * @param result - String instance data
	 * @param filename - String instance filename
	 */
	public static void writeSd(String result,String filename){
	    
		// readSd builds its path from this static field, and sets it itself if writeSd has not
		// run earlier in the process.
		sdDir = new File(Environment.getExternalStorageDirectory().getPath());
		
	    //-----START CHECK AND CREATE EXTERNAL DIRECTORY
	    
	    // check if sdcard path available
	    if(sdDir.exists() && sdDir.canWrite()) {

	        // create MvsTravel folder if not present
	        File mkdir = new File(sdDir.getAbsolutePath() + "/MvsTravel/");
	        // mkdir returns false when the folder already exists, so existence is checked
	        // separately below.
	        mkdir.mkdir();
	        
	        
	        // check if MvsTravel folder path available
	        if(mkdir.exists() && mkdir.canWrite()){
	            File file = new File(mkdir.getAbsolutePath() + "/" + filename);
	            // create file if does not exists
	            try {
	                // createNewFile does nothing if the file exists. The stream opened below
	                // truncates it, so the content is replaced.
	                file.createNewFile();
	            } catch (IOException e) {
	                Log.e("TAG", "error creating file", e);
	            }
	            // check file path available
	            if(file.exists() && file.canWrite()){

	                // write data to file
	                FileOutputStream fileOutputStream = null;
	                try {
	                    fileOutputStream = new FileOutputStream(file);
	                    // getBytes uses the platform default charset.
	                    fileOutputStream.write(result.getBytes());
	                }
	                catch (FileNotFoundException fnfe){
	                    Log.e("TAG", "ERROR", fnfe);
	                }
	                
	                catch (IOException ioe){
	                    Log.e("TAG", "ERROR", ioe);
	                }
	                finally{
	                    if(fileOutputStream != null){
	                        try {
	                            fileOutputStream.flush();
	                            fileOutputStream.close();
	                        } catch (IOException e) {}
	                    }
	                }
	            }
	            else{
	                Log.e("TAG", "error writing to file");
	            }
	        }
	        else{
	            Log.e("TAG", "ERROR, unable to write to /sdcard/test_folder");
	        }
	    }
	    else{
	        Log.e("TAG", "ERROR, /sdcard path not available");
	    }
	}
	
	/**
	 * reads a file from the MvsTravel folder on sdcard
	 * @param filename
	 * @return the file contents, or an error text if it can not be read
	 */
	public static String readSd(String filename){
	    // check file and if it is readable
		if(sdDir == null) sdDir = new File(Environment.getExternalStorageDirectory().getPath());
		File readFile = new File(sdDir.getPath() + "/MvsTravel/" + filename);
	    if(readFile.exists() && readFile.canRead()){

	        // read file
	        FileInputStream fileInputStream = null;
	        String data = null;
	        try {
	            fileInputStream = new FileInputStream(readFile);

	            // get file length to set byte array
	            //Associated with Whatever file the file input stream is pointing to
	            int fileLength = fileInputStream.available();
	            //Declare a new array
	            byte[] bytesArray = new byte[fileLength];
	            //read all file contents into the bytearray
	            while(fileLength > 0 && fileInputStream.read(bytesArray) != -1) {}
	            //Create a string from the byte array
	            data = new String(bytesArray);
	        }
	        catch (IOException ioe){
	            Log.e("TAG", ioe.getMessage(), ioe);
	            // On a read error or an unreadable file, a fixed text is returned instead of null.
	            data = "raro";
	        }
	        finally {
	            if(fileInputStream != null){
	                try {
	                    fileInputStream.close();
	                } catch (IOException e) {}
	            }
	        }
	        return data;
	    }
	    else{
	      return "Unable to read/write sdcard file, see logcat output";
	    }
	}
	
	/**
	 * 
	 *  INTERNAL STORAGE
	 * ***********************************************************
	 * ***********************************************************
	 * ***********************************************************
	 * 
	 */
	
	/**
	 * reads from data/data/packagename/filename
	 * 
	 * @param filename
	 * @return
	 */
	public static String readFromFile(String filename) {

	    String ret = "";

	    try {
	        InputStream inputStream = AppMvsTrv.getContext().openFileInput(filename);

	        if ( inputStream != null ) {
	            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
	            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	            String receiveString = "";
	            StringBuilder stringBuilder = new StringBuilder();

	            // readLine drops line terminators, so lines are joined with no separator. A
	            // missing file yields "".
	            while ( (receiveString = bufferedReader.readLine()) != null ) {
	                stringBuilder.append(receiveString);
	            }

	            inputStream.close();
	            ret = stringBuilder.toString();
	        }
	    }
	    catch (FileNotFoundException e) {
	        Log.e("Utils", "File not found: " + e.toString());
	    } catch (IOException e) {
	        Log.e("Utils", "Can not read file: " + e.toString());
	    }

	    return ret;
	}

	/**
	 * reads the myFile.map asset as a UTF-8 string
	 * @return the asset contents, or null if it can not be read
	 */
	public static String loadJSONFromAsset() {
	    String json = null;
	    try {

	        // This reads the bundled asset. writeToFile writes a private file of the same name,
	        // which readFromFile("myFile.map") reads instead.
	        InputStream is = AppMvsTrv.getContext().getAssets().open("myFile.map");

	        int size = is.available();

	        byte[] buffer = new byte[size];

	        is.read(buffer);

	        is.close();

	        json = new String(buffer, "UTF-8");


	    } catch (IOException ex) {
	        ex.printStackTrace();
	        return null;
	    }
	    return json;

	}
	
	/**
	 * writes to data/data/packagename/myFile.map
	 * 
	 * @param data
	 */
	public static void writeToFile(String data) {
	    try {
	        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(AppMvsTrv.getContext().openFileOutput("myFile.map", Context.MODE_PRIVATE));
	        outputStreamWriter.write(data);
	        outputStreamWriter.close();
	    }
	    catch (IOException e) {
	        Log.e("Utils", "File write failed: " + e.toString());
	    } 
	}
	
	
	/**
	 * 
	 *  DENSITY CONECTION
	 * ***********************************************************
	 * ***********************************************************
	 * ***********************************************************
	 * 
	 */
	/**
	 * Converts a pixel value to Density independent pixel for correct scaling on hi density and low density devices
	 * @param px
	 * @return
	 */
	public static int pxToDp(int px) {
		DisplayMetrics displayMetrics = AppMvsTrv.getContext().getResources().getDisplayMetrics();
	    // Scales by the logical density. With density 2.0, 100 px becomes 50 dp, and dpToPx turns
	    // 50 dp back into 100 px.
	    int dp = Math.round(px / displayMetrics.density);       
	    return dp;
	}

	/**
	 * Converts a Density independent pixel to pixel for correct scaling on hi density and low density devices
	 * @param dp
	 * @return
	 */
	public static int dpToPx(int dp) {
		DisplayMetrics displayMetrics = AppMvsTrv.getContext().getResources().getDisplayMetrics();
	    int px = Math.round(dp * displayMetrics.density);       
	    return px;
	}

}
