/*
 * Fetches the latest version number with a hand-written HTTP/1.1 request on a plain socket, then
 * parses the body as XML and stores the first versionCode value in the owning TimeoutTask's
 * result. It checks Thread.interrupted() and owner.finished before connecting, after sending,
 * after reading and before parsing, and returns early at any of them. Any failure leaves
 * owner.result unchanged.
 */
package com.dorvira.alsongkpop.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 버전 정보를 체크하기 위한 클래스<br>
 * http로 버전 리스트를 가져온 뒤 해당 리스트를 파싱하여 버전을 얻는다.
 * 
 * @see Runnable
 */
final class VersionChecker implements Runnable {
	final TimeoutTask		owner;
	VersionChecker(TimeoutTask task) { owner = task; }
	
    @Override
    public final void run() {
    	Socket socket = null;
    	BufferedReader in = null;
    	BufferedWriter out = null;
    	String response = null;
    	
    	try {
			if( Thread.interrupted() || owner.finished )  return;
				
			InetAddress[] hosts = InetAddress.getAllByName("update.example");
	    	// Only the first resolved address is tried.
	    	socket = new Socket( hosts[0].getHostAddress(), 80 );    	
	    	
	    	// A zero or negative timeout leaves the socket without a read timeout, so reading can
	    	// block until the server closes the connection.
	    	if( TimeoutTask.timeoutMillis > 0 )
	    		socket.setSoTimeout(TimeoutTask.timeoutMillis);
	    	
	    	out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF8"));
	    	out.write( "GET /alsong/android_latest_version.xml HTTP/1.1\r\n" );
	    	out.write( "Host: update.example" + "\r\n" );
	    	// Connection: close makes the server end the stream after the response, which is what
	    	// lets the readLine loop below finish.
	    	out.write( "Connection: close" + "\r\n" );
	    	out.write( "Cache-Control: max-age=0" + "\r\n" );
	    	out.write( "User-Agent: ALSong_Android_" + AlsongUtils.getVersionName() + owner.position + "\r\n" );
	    	out.write( "Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8" + "\r\n" );
	    	out.write( "Accept-Encoding: identity" + "\r\n" );
	    	out.write( "Accept-Language: ko-KR,ko;q=0.8,en-US;q=0.6,en;q=0.4" + "\r\n" );
	    	out.write( "Accept-Charset: windows-949,utf-8;q=0.7,*;q=0.3" + "\r\n" );
	    	// The empty line ends the header block; without it the server keeps waiting for more
	    	// headers.
	    	out.write( "\r\n" );
	    	out.flush();
	    	
	    	if( Thread.interrupted() )
	    		return;
	    	
	    	if( owner.finished )
	    		return;
	    	
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));				
	    	
			String line;
			StringBuffer buf = new StringBuffer();
			
			boolean start = false;
			int status = 0;
			                
			while ((line = in.readLine()) != null) {
				if( start ) {
					buf.append(line);
					Log.v( "VERSIONMODULE", " > " + line );
					continue;
				}
				
				// Only an HTTP/1.1 status line sets status; for example "HTTP/1.1 200 OK" splits
				// into three tokens and gives 200. Any other status keeps start false, so the body
				// is dropped.
				if (line.startsWith("HTTP/1.1")) {
					String[] statArray = line.split(" ");
					status = Integer.parseInt(statArray[1]);
				}
				else if ("".equals(line)) {
					if(status == 200) {
						start = true;
					}
				}
				Log.v( "VERSIONMODULE", line );
	        }
			
			// Body lines are joined without line breaks.
			response = buf.toString();
    	}
    	catch( Exception e ) {
    		e.printStackTrace();
    	}
    	finally {
    		try { if( in != null )     in.close();     in = null; } catch( IOException e ) {}
    		try { if( out != null )    out.close();    out = null; } catch( IOException e ) {}
    		try { if( socket != null ) socket.close(); socket = null; } catch( IOException e ) {}
    	}
    	
		// A null response here means an exception was caught above.
		if( response == null || Thread.interrupted() || owner.finished )
			return;
		
		Log.v( "VERSIONMODULE", "start parsing" );
		
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// 외부 엔티티를 해석하지 않도록 한다 (지원하지 않는 파서는 무시)
		try {
			// A parser that rejects a feature throws ParserConfigurationException, which is
			// ignored so parsing still goes ahead.
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch( ParserConfigurationException e ) {
		}
		DocumentBuilder dBuilder = null;
		try {
			dBuilder = dbFactory.newDocumentBuilder();
		} catch( ParserConfigurationException e ) {
			e.printStackTrace();
			return;
		}
		
		InputStream is = null;
	    try {
			is = new ByteArrayInputStream(response.getBytes("UTF-8"));
		} catch( UnsupportedEncodingException e ) {
			e.printStackTrace();
			return;
		}
		
		if( Thread.interrupted() )
			return;
		
		if( owner.finished )
			return;
		    
	    Document doc = null;
	    
		try {
			doc = dBuilder.parse(is);
		} catch( SAXException e ) {
			e.printStackTrace();
			return;
		} catch( IOException e ) {
			e.printStackTrace();
			return;
		}
		
		try {
			is.close();     
		} catch( IOException e ) {
			e.printStackTrace();
		}
		is = null;
	
		NodeList nList = doc.getElementsByTagName("versionCode");
		
		if( nList == null )
			return;
		
		String versionStr = null;
		
		if( nList.item(0) == null )
			return;
		
		try {
			// A versionCode element with no child text gives a NullPointerException, and
			// non-numeric text gives a NumberFormatException; both are caught and leave
			// owner.result unchanged.
			versionStr = nList.item(0).getFirstChild().getNodeValue();
			owner.result = Integer.parseInt(versionStr);
		} catch( Exception e ) {
			return;
		}
		
		Log.v( "VERSIONMODULE", "done!" );
    }
}
