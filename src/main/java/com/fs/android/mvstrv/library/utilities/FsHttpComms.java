package com.fs.android.mvstrv.library.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.constants.FsInterfaceData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP helpers whose String results mix response bodies with status markers. The checking methods
 * return COMM_NO_NETWORK_STATUS without sending anything when no connected network is found.
 * Otherwise COMM_ERROR_STATUS means any status other than 200, and "" means the request threw.
 * Callers must test for the markers before parsing.
 */
public class FsHttpComms implements FsInterfaceData {

	/**
	 * Codes for httpGET's codif. Any value other than UTF8 takes the ISO-8859-1 path.
	 */
	public static final int UTF8 = 0;
	public static final int ISO88591 = 1;
	/**
	 * Both timeouts are in milliseconds: 25 seconds for connecting and 25 seconds of waiting on
	 * data.
	 */
	private static final int TIME_OUT_CONN = 25000;
	private static final int TIME_OUT_DATA = 25000;
	private static final int ENDOFSTREAM = -1;
	
	private static final String TAG = "SKT_HTTP_COMMS";
	private static final String TAG_COMMS = "FS_COMM";
	private static final String APP_JS = "application/json";
	private static final String APP_XF = "application/x-www-form-urlencoded";
	
	public static final String COMM_NO_NETWORK_STATUS = "_NO_NET";
	public static final String COMM_ERROR_STATUS = "_NOK";
	
	public String httpReadUrl(String urlAddress){
		
		
		String lectura = "";
		
		if(!this.isNetworkAvailable()){
			FsUtil.log("JSON ENTER","No NETWORK");
			return COMM_NO_NETWORK_STATUS;
		}
    	
    	java.net.URL url=null;
    	
    	try {
			url = new URL (urlAddress);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return lectura;
		}
    	
    	BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(url.openStream()));
		} catch (IOException e1) {
			
			e1.printStackTrace();
		}
    	if (in == null) {
    		return lectura;
    	}
    	String inputLine;
    	
    	StringBuilder sb = new StringBuilder();
    	
    	try {
			// readLine drops line terminators, so the lines are joined with nothing between them:
			// "a\nb" is returned as "ab". There are no timeouts on this connection.
			while((inputLine = in.readLine()) != null) { 
				 sb.append(inputLine);
			}
		} catch (IOException e) {
			e.printStackTrace();
			sb.setLength(0);
		}
    	try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	lectura = sb.toString();
    	
    	
    	return lectura;
    	
	}
	
	public String httpPOST( String urlAddress){
		
		String salida = "";
		if(!this.isNetworkAvailable()){
			FsUtil.log(TAG,"No NETWORK");
			salida = COMM_NO_NETWORK_STATUS;
		}
		
		else{
			
			HttpParams parametersPOST = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(parametersPOST, TIME_OUT_CONN);
			HttpConnectionParams.setSoTimeout(parametersPOST, TIME_OUT_DATA);
			//Initialize the httpClient
			DefaultHttpClient httpClient = new DefaultHttpClient(parametersPOST);
			
			FsUtil.log(TAG,"URI: "+urlAddress);
			// Every apostrophe is removed from the URL before the request, so "x?q='a'" is sent as
			// "x?q=a".
			String urlAddress2 = urlAddress.replaceAll("'", "");
			HttpPost post = new HttpPost(urlAddress2);
			post.setHeader("Content-Type", APP_JS);
			
			try {
				//Initialize the httpResponse
				HttpResponse response = httpClient.execute(post);
				HttpEntity httpEntity = response.getEntity();
				StatusLine Exec_status = response.getStatusLine();
				
			   
				if(Exec_status.getStatusCode()==HttpStatus.SC_OK){
							//Get the content
					InputStream content = httpEntity.getContent();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int a;
					
					a=content.read();
					// Copies the body byte by byte until read returns -1, so an empty 200 response
					// yields "".
					while((a)!=ENDOFSTREAM){
						bos.write(a);
						a = content.read();
					}
					// toString() decodes the bytes with the platform default charset.
					salida = bos.toString();
					bos.flush();
					bos.close();
				
				} else {
					salida = COMM_ERROR_STATUS;
				}
				
			} catch (ClientProtocolException e) {
				FsUtil.log(TAG_COMMS, "ClientProtocolException: "+e.getMessage());
			} catch (IOException e) {
				FsUtil.log(TAG_COMMS,"IOException: "+e.getMessage());
			}
			
		}//The else
		return salida;
	}
	
public String httpPOST( String urlAddress, String postData){
		
		String salida = "";
		if(!this.isNetworkAvailable()){
			FsUtil.log(TAG,"No NETWORK");
			salida = COMM_NO_NETWORK_STATUS;
		}
		
		else{
			
			HttpParams parametersPOST = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(parametersPOST, TIME_OUT_CONN);
			HttpConnectionParams.setSoTimeout(parametersPOST, TIME_OUT_DATA);
			//Initialize the httpClient
			DefaultHttpClient httpClient = new DefaultHttpClient(parametersPOST);
			
			FsUtil.log(TAG,"URI: "+urlAddress);
			String urlAddress2 = urlAddress.replaceAll("'", "");
			HttpPost post = new HttpPost(urlAddress2);
			post.setHeader("Content-Type", APP_JS);
			
			try {
				  //Add the POST data
				  if(postData != null){
						StringEntity se = new StringEntity(postData.toString());
						se.setContentEncoding(new BasicHeader("Content-Type", APP_JS));
						post.setEntity(se);
				   }
					
					//Initialize the httpResponse
					HttpResponse response = httpClient.execute(post);
					FsUtil.log("JSON ENTER", "RESPONSE:"+response.toString());
					HttpEntity httpEntity = response.getEntity();
					StatusLine Exec_status = response.getStatusLine();
			   
				if(Exec_status.getStatusCode()==HttpStatus.SC_OK){
							//Get the content
					FsUtil.log(TAG_COMMS, "HttpStatus.SC_OK");
					InputStream content = httpEntity.getContent();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int a;
					
					a=content.read();
					while((a)!=ENDOFSTREAM){
						bos.write(a);
						a = content.read();
					}
					salida = bos.toString();
					bos.flush();
					bos.close();
				
				} else {
					salida = COMM_ERROR_STATUS;
				}
				
			} catch (ClientProtocolException e) {
				FsUtil.log(TAG_COMMS, "ClientProtocolException: "+e.getMessage());
			} catch (IOException e) {
				FsUtil.log(TAG_COMMS,"IOException: "+e.getMessage());
			}
			
		}//The else
		return salida;
	}
	public String httpPOST( String urlAddress, List<BasicNameValuePair> postData){
		
		FsUtil.log(TAG_COMMS, "ADDR: "+urlAddress+"\nParams:"+postData.toString());
		String salida = "";
		if(!this.isNetworkAvailable()){
			salida = COMM_NO_NETWORK_STATUS;
		}
		else{
			HttpParams parametersPOST = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(parametersPOST, TIME_OUT_CONN);
			HttpConnectionParams.setSoTimeout(parametersPOST, TIME_OUT_DATA);
			//Initialize the httpClient
			DefaultHttpClient httpClient = new DefaultHttpClient(parametersPOST);
			
			String urlAddress2 = urlAddress.replaceAll("'", "");
			HttpPost post = new HttpPost(urlAddress2);
			
			try {
				//Add the POST data
				
				StringEntity se = new StringEntity(postData.toString());
				se.setContentEncoding(new BasicHeader("Content-Type", APP_XF));
				
				// The pairs are sent form-encoded, as in "a=1&b=2", with ISO-8859-1 as the default
				// charset.
				post.setEntity(new UrlEncodedFormEntity(postData));
			   
			   //Initialize the httpResponse
			   HttpResponse response = httpClient.execute(post);
			   HttpEntity httpEntity = response.getEntity();
			   StatusLine Exec_status = response.getStatusLine();
				if(Exec_status.getStatusCode()==HttpStatus.SC_OK){
						//Get the content
					FsUtil.log(TAG_COMMS, "HttpStatus.SC_OK");
						InputStream content = httpEntity.getContent();
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						int a;
						a=content.read();
						
						while((a)!=ENDOFSTREAM){
							bos.write(a);
							a = content.read();
						}
						
						salida = bos.toString();
						bos.flush();
						bos.close();
					
				} else {
					salida = COMM_ERROR_STATUS;
				}
				
			} catch (ClientProtocolException e) {
				FsUtil.log(TAG_COMMS, "ClientProtocolException: "+e.getMessage());
			} catch (IOException e) {
				FsUtil.log(TAG_COMMS,"IOException: "+e.getMessage());
			}
			
		}//The else
		
		return salida;
	}

	
	/**
	 * Downloads the response body into <external storage>/MvsTravel/<id>.map. Returns "Correcto"
	 * once the file is written and null when the folder or file cannot be written. On a non-200
	 * status it returns COMM_ERROR_STATUS, and "" when there is no entity or the request throws.
	 */
	public String httpGETMap( String urlAddress, String id){
		String resultado="";

		if(!this.isNetworkAvailable()){
			resultado = COMM_NO_NETWORK_STATUS;
		}
		
		else{
			HttpParams parametersGET = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(parametersGET, TIME_OUT_CONN);
			HttpConnectionParams.setSoTimeout(parametersGET, TIME_OUT_DATA);
			//Initialize the httpClient
			DefaultHttpClient httpClient = new DefaultHttpClient(parametersGET);
			
			FsUtil.log(TAG,"URI: "+urlAddress);
			
			//Request
			HttpGet httpGet = new HttpGet(urlAddress);
			httpGet.setHeader("Content-Type", APP_JS);
			httpGet.setHeader("X-AuthToken", "YOUR_AUTH_TOKEN");
			
			try {
			   //Initialize the httpResponse
			   HttpResponse response = httpClient.execute(httpGet);
			   StatusLine Exec_status = response.getStatusLine();
			   
				if(Exec_status.getStatusCode()==HttpStatus.SC_OK){
							//Get the content
						HttpEntity entity = response.getEntity();
					
						InputStream instream;
							if (entity != null) {
							    instream = entity.getContent();
							    File sdDir = new File(Environment.getExternalStorageDirectory().getPath());
						        if (sdDir.exists()&& sdDir.canWrite()){
						        	
						          File mkDir = new File(sdDir.getAbsolutePath() + "/MvsTravel/");
						          // mkdir returns false when the folder already exists, so the
						          // exists and canWrite checks decide instead.
						          mkDir.mkdir();
						          if (mkDir.exists() && mkDir.canWrite()){
									             File file = new File(mkDir.getAbsolutePath()+ "/"+id+".map");
									             try {
									     			file.createNewFile();
									     		} catch (IOException e) {
									     		}
									              if (file.exists() && file.canWrite()){
									            	  // Save the response body as the map file
									            	  FileOutputStream output = new FileOutputStream(file);
									          		int l = 0, bufferSize = 1024;
									          		byte[] buffer = new byte[bufferSize];

									          		try {
									          			while ((l = instream.read(buffer)) != ENDOFSTREAM) {
									          				output.write(buffer, 0, l);
									          			}
									          		} finally {
									          			output.close();
									          		}
									                  return "Correcto";
									              }
									           }
									        }
							        instream.close();
							        resultado = null;
							}
				} else {
						// When the HTTP status code indicates an error condition
			        // Release the connection
			        try {
			        	HttpEntity errorEntity2 = response.getEntity();
			        	errorEntity2.getContent().close();
			        	resultado = COMM_ERROR_STATUS;
					} catch (IOException e) {
						e.printStackTrace();
					}
			    }
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}//The else
		
		return resultado;
	}	
	
	
	//GET COMMON
	public String httpGET( String urlAddress, int codif){
		String resultado="";
		
		if(!this.isNetworkAvailable()){
			resultado = COMM_NO_NETWORK_STATUS;
		}
		else{
			
			HttpParams parametersGET = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(parametersGET, TIME_OUT_CONN);
			HttpConnectionParams.setSoTimeout(parametersGET, TIME_OUT_DATA);
			//Initialize the httpClient
			DefaultHttpClient httpClient = new DefaultHttpClient(parametersGET);
			
			FsUtil.log(TAG,"URI: "+urlAddress);
			//Request
			
			HttpGet httpGet = new HttpGet(urlAddress);
			httpGet.setHeader("Content-Type", APP_JS);
			httpGet.setHeader("X-AuthToken", "YOUR_AUTH_TOKEN");
		    httpGet.setHeader("Accept-Language", "es-ES,es;q=0.8,en;q=0.6,ms;q=0.4,gl;q=0.2");

			try {
			   //Initialize the httpResponse
			   HttpResponse response = httpClient.execute(httpGet);
			   StatusLine Exec_status = response.getStatusLine();
			   
				if(Exec_status.getStatusCode()==HttpStatus.SC_OK){
						ByteArrayOutputStream out = new ByteArrayOutputStream();
					    
					    response.getEntity().writeTo(out);
					    // ByteArrayOutputStream.toString() decodes the bytes with the platform
					    // default charset before either decoding path runs.
					    resultado = out.toString();
					    
					    FsUtil.log("OUT RAW", resultado);
					    // The UTF8 code URL-decodes the body, so "+" becomes a space and "%C3%B1"
					    // becomes "ñ". Any other code percent-encodes the text as UTF-8 and
					    // decodes it as ISO-8859-1, turning each UTF-8 byte into one char: "ñ"
					    // ends as "Ã±".
					    if(codif == FsHttpComms.UTF8){
					    	resultado = URLDecoder.decode(out.toString(), "UTF-8");
					    } else {					    	
					    	resultado = URLDecoder.decode(URLEncoder.encode(resultado, "UTF-8"), "ISO-8859-1");
					    }
					    out.close();
							
				} else {
						// When the HTTP status code indicates an error condition
			        // Release the connection
			        try {
			        	HttpEntity errorEntity2 = response.getEntity();
			        	errorEntity2.getContent().close();
			        	resultado = COMM_ERROR_STATUS;
					} catch (IOException e) {
						e.printStackTrace();
					}
			    }
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}//The else
		return resultado;
	}	
	
	
	//the GET function
    // This function is used to send and receive data over HTTP GET method 
    public String GET(String urlAddress){
    	   InputStream inputStream = null;
    	   String result = "";

        	try{
        		// This client uses the same connection and socket timeouts as the other request
        		// methods. It does no network check, and any exception leaves result empty.
        		HttpParams parametersGET = new BasicHttpParams();
        		HttpConnectionParams.setConnectionTimeout(parametersGET, TIME_OUT_CONN);
        		HttpConnectionParams.setSoTimeout(parametersGET, TIME_OUT_DATA);
        		HttpClient httpclient = new DefaultHttpClient(parametersGET);
   		   
        		HttpGet httpget = new HttpGet(urlAddress);
        		httpget.setHeader("charset", "utf-8");
        		httpget.setHeader("X-AuthToken", "YOUR_AUTH_TOKEN");
        		httpget.setHeader("Accept-Language", "es-ES,es;q=0.8,en;q=0.6,ms;q=0.4,gl;q=0.2");
        		// Making HTTP Request
                   HttpResponse httpResponse = httpclient.execute(httpget);

                   // receive response as inputStream
                   inputStream = httpResponse.getEntity().getContent();

                   // convert inputstream to string
                   if(inputStream != null)
                       result = convertInputStreamToString(inputStream);
                   else
                       result = "Did not work!";

            }
        	catch(Exception e){
        		FsUtil.log("InputStream", e.getLocalizedMessage());
        		
            }
        	// Unescaping runs twice, so an escape produced by the first pass is decoded by the
        	// second: "\x5cn" becomes backslash-n, then a newline. It also runs when the request
        	// failed, on "" or "Did not work!".
        	result = unescape_perl_string(unescape_perl_string(result));
        	
         	return result;
        	
       	
       	}
    
    /** 
     * Method converts inputstream to string
     * @param inputStream
     * @return string
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        // Line breaks are dropped, so "a\nb" becomes "ab". The stream is closed only after the
        // whole body has been read.
        while((line = bufferedReader.readLine()) != null)
            result += line;
 
        inputStream.close();
        return result;
 
    }
    
    
    /** 
     *Check the network status
     *@return boolean the network's status
     */
    public boolean isNetworkAvailable(){
    	Context context = AppMvsTrv.getContext();
		ConnectivityManager connMgr = (ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected; a network that is
		// still connecting counts as unavailable.
		if (networkInfo != null && networkInfo.isConnected()) {
		    return true;
		} 
		else {
		    return false;
		}
	    
	}
    
    
    /**
     * Expands Perl-style backslash escapes and returns a new string; text without a backslash
     * comes back unchanged.
     */
    public static final String unescape_perl_string(String oldstr) {

    	     int i;
    	        
    	     StringBuffer newstr = new StringBuffer(oldstr.length());

    	        
    	     boolean saw_backslash = false;
    	        
    	     // Walks the string once, treating a backslash as the start of a Perl-style escape.
    	     // For example "a\tb" becomes a, tab, b, while an unknown escape such as "\q" is kept
    	     // as the two characters backslash and q.
    	     for (i = 0; i < oldstr.length(); i++) {
    	    	  int cp = oldstr.codePointAt(i);
    	          // A code point above Character.MAX_VALUE occupies two chars, so the extra
    	          // increment skips its low surrogate while cp still holds the whole code point.
    	          if (oldstr.codePointAt(i) > Character.MAX_VALUE) {
    	              i++; /* coger el proximo */ 
    	            
    	          }
    	          
    	          if (!saw_backslash) {
    	              if (cp == '\\') {
    	                  saw_backslash = true;
    	              } else {
    	                  newstr.append(Character.toChars(cp));
    	              }
    	              continue; /* now loop again */  
    	          }
    	          
    	          switch (cp) {

    	          case 'r':  newstr.append('\r'); break; /* carriage return */
    	          case 'n':  newstr.append('\n'); break; /* newline */                      
    	          case 'f':  newstr.append('\f'); break; /* form feed */
    	          case 'b':  newstr.append("\\b"); break; /* backspace */
    	          case 't':  newstr.append('\t'); break; /* tab */
    	          case 'a':  newstr.append('\007'); break; /* alert */ 
    	          case 'e':  newstr.append('\033'); break; /* escape */ 

    	          // "\cA" flips bit 6 of 'A' (65 ^ 64 = 1), giving the control character 0x01.
    	          case 'c': {
    	              if ((i+1) == oldstr.length()) {
    	                  newstr.append("\\c");
    	                  break;
    	              }
    	              i++;
    	              cp = oldstr.codePointAt(i);
    	                         
    	              /* control character: flip bit 6 of the next character */
    	              newstr.append(Character.toChars(cp ^ 64));
    	              break;
    	          }

    	          case '8':  
    	          case '9':  
    	          case '1':
    	          case '2':
    	          case '3':
    	          case '4':
    	          case '5':
    	          case '6':
    	          case '7':
    	              // Stepping back means the increment below lands on this same digit. So
    	              // "\101" parses three octal digits to 65 and yields "A", while "\8" finds no
    	              // octal digit and emits NUL followed by a plain 8.
    	              i--; /* put back the initial digit */
    	              /* fall through */
    	          case '0': {

    	              // For a leading zero the zero itself is skipped and up to three more octal
    	              // digits are read. So "\0101" also yields "A", and "\0" at the very end
    	              // yields NUL.
    	              int j = 0;

    	              if ((i+1) == oldstr.length()) {
    	                  newstr.append(Character.toChars(0));
    	                  break;
    	              }

    	              i++; /* first digit to parse */

    	              for (j = 0; j <= 2; j++) { /* max of 3 digits */
    	            	  
    	            	  if ((i + j) == oldstr.length()) {
      	            	  break; /* end of string */
      	              }
    	            	  int ch = oldstr.charAt(i + j);
    	                         
    	                
    	                  if (ch < '0' || ch > '7') {
    	                      break;
    	                  }
    	              }
    	              if (j == 0) {  /* no legal digits found */
    	                  // Puts i back on the first character after the backslash so the loop's
    	                  // increment continues after it: "\0z" gives NUL then z.
    	                  i--; /* put back the initial octal digit */
    	                  newstr.append('\000');
    	                  break;
    	              }
    	              int value = 0;
    	              
    	              
    	              try {
    	              value = Integer.parseInt(oldstr.substring(i, i + j), 8);
    	              } catch(NumberFormatException nfe) {
    	            	  
    	              }
    	              
    	              newstr.append(Character.toChars(value));
    	              

    	              // Leaves i on the last consumed digit, because the for loop's own increment
    	              // moves past it.
    	              i+=j-1;
    	              
    	              break;
    	          }
    	          
    	          case 'x': {

    	              int j = 0;
    	              int ch = 0;
    	              int value = 0;
    	              boolean saw_brace = false;

    	              i++; /* get past the x */
    	                 
    	              if (i < oldstr.length() && oldstr.charAt(i) == '{') {
    	                  i++;
    	                  saw_brace = true;
    	              }
    	              
    	              for (j = 0; j < 8; j++) {

    	                  // Without braces exactly two hex digits are taken, as in "\x41" for "A".
    	                  // With braces up to eight are read until the closing brace, as in
    	                  // "\x{263A}".
    	                  if (!saw_brace && j == 2) {
    	                      break;  /* must be brace or 2 hex digits */
    	                  }
    	                  if ((i + j) == oldstr.length()) {
    	                      break; /* end of string */
    	                  }
    	                  ch = oldstr.charAt(i + j);

    	                  if (saw_brace && ch == '}') { 
    	                      break; 
    	                  }
    	            
    	              }

    	              try {
    		              // A digit string that does not parse leaves value at 0, so the escape
    		              // becomes a NUL character instead of failing.
    		              value = Integer.parseInt(oldstr.substring(i, i + j), 16);
    		              } catch(NumberFormatException nfe) {
    		            	  
    		              }

    	              newstr.append(Character.toChars(value));
    	              
    	              i += j - 1;
    	              // Also steps over the closing brace.
    	              if (saw_brace) {
    	                  i++;
    	              }
    	              
    	              break;
    	          } 

    	          case 'u': {

    	              int j = 0;

    	              i++; /* get past the u */
    	                 
    	              for (j = 0; j < 4; j++) {
    	            	  if ((i + j) == oldstr.length()) {
    	            		  break; /* end of string */
    	            	  }
    	            	  oldstr.charAt(i + j);
    	              }

    	              int value = 0;
    	              
    	              try {
    		              value = Integer.parseInt(oldstr.substring(i, i + j), 16);
    		            } catch(NumberFormatException nfe) {
    		            	  
    		            }

    	              newstr.append(Character.toChars(value));
    	              
    	              i += j - 1;
    	              
    	              break;
    	          } 

    	          case 'U': {
    	              int j = 0;

    	              i++; /* get past the U */
    	                 
    	              for (j = 0; j < 8; j++) {
    	            	  if ((i + j) == oldstr.length()) {
    	            		  break; /* end of string */
    	            	  }
    	            	  oldstr.charAt(i + j);
    	              }

    		          int value = 0;

    		          try {
    			              value = Integer.parseInt(oldstr.substring(i, i + j), 16);
    			            } catch(NumberFormatException nfe) {
    			            	  
    			            }
    		          
    	              newstr.append(Character.toChars(value));

    	              i += j - 1;
    	              
    	              break;
    	          } 

    	          default:  newstr.append('\\'); newstr.append(Character.toChars(cp)); 
    	              break;
    	          } /* end of switch */

    	          /* made it thru without an error */   
    	          saw_backslash = false;
    			} /* end of looping through string */

    			// A lone backslash at the very end of the input is kept as a backslash.
    			if (saw_backslash) { /* hit to_end with backslash pending */
    				newstr.append('\\');
    			}
    	      
    	    	  return newstr.toString();
    	    	  
    	      }
    
} //Termina la clase
