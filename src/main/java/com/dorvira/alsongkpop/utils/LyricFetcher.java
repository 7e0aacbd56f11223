package com.dorvira.alsongkpop.utils;

import android.content.Context;
import android.util.Log;

import com.dorvira.alsongkpop.wrapper.LyricEntry;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class LyricFetcher
implements Runnable
{
	public static final int GET_LYRIC = 3;
	public static final int SEARCH = 2;
	public static final int SEARCH_COUNT = 1;
	public static final int SYNC_LYRIC = 4;
	private static StringBuffer sharedBuffer = new StringBuffer();
	private static Formatter formatter = new Formatter(sharedBuffer, Locale.getDefault());
	private volatile IOException error;
	private String requestPath = null;
	private int timeoutMillis = 0;
	private Document document = null;
	private String userAgent = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/535.1 (KHTML, like Gecko) Chrome/13.0.782.112 Safari/535.1\r\n";
	private int searchType = 1;
	private Context context;

	private LyricFetcher(Context paramContext, int paramInt1, String paramString1, int paramInt2, String paramString2)
	{
		this.searchType = paramInt1;
		this.requestPath = paramString1;
		this.timeoutMillis = paramInt2;
		this.document = null;
		this.userAgent = paramString2;
		this.context = paramContext;
	}

	private static int parseLyricCount(Document paramDocument)
	{
		int i = -1;
		NodeList localNodeList = paramDocument.getElementsByTagName("lyricCount");
		if ((localNodeList != null) && (localNodeList.item(0) != null))
		{
			try
			{
				i = Integer.parseInt(localNodeList.item(0).getFirstChild().getNodeValue());
			}
			catch (Exception localException)
			{
				return i;
			}
			Log.v("SEARCHMODULE", "done!");
		}
		return i;
	}

	// Runs the request on a worker thread, waits up to the timeout and parses the result.
	public static synchronized Object fetch(Context paramContext, int paramInt1, String paramString1, String paramString2, int paramInt2, int paramInt3)
	{
		String str;
		switch (paramInt1)
		{
		case SEARCH_COUNT:
			sharedBuffer.setLength(0);
			str = formatter.format("/ALSongMobile/MobileSearchLyric.aspx?mode=count&title=%s&artist=%s&key=%s", new Object[] { paramString1, paramString2, JniWrapper.getInstance().getCipherKey() }).toString();
			break;
		case SEARCH:
			sharedBuffer.setLength(0);
			str = formatter.format("/ALSongMobile/MobileSearchLyric.aspx?mode=search&title=%s&artist=%s&page=%d&key=%s", new Object[] { paramString1, paramString2, Integer.valueOf(paramInt2), JniWrapper.getInstance().getCipherKey() }).toString();
			break;
		case GET_LYRIC:
			sharedBuffer.setLength(0);
			str = formatter.format("/ALSongMobile/MobileGetLyric.aspx?lyricID=%s&key=%s", new Object[] { paramString1, JniWrapper.getInstance().getCipherKey() }).toString();
			break;
		case SYNC_LYRIC:
			sharedBuffer.setLength(0);
			str = formatter.format("/ALSongMobile/MobileSyncLyric.aspx?key=%s&title=%s&artist=%s", new Object[] { JniWrapper.getInstance().getCipherKey(), URLEncoder.encode(paramString1), URLEncoder.encode(paramString2) }).toString();
			break;
		default:
			str = null;
			break;
		}
		if (str == null)
			return null;
		LyricFetcher localLyricFetcher = new LyricFetcher(paramContext, paramInt1, str, paramInt3, "ALSong_Android_" + AlsongUtils.getVersionName() + "\r\n");
		Thread localThread = new Thread(localLyricFetcher);
		localThread.start();
		try
		{
			localThread.join(paramInt3);
			if (localThread.isAlive())
			{
				localThread.interrupt();
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		if (localLyricFetcher.error != null)
			return localLyricFetcher.error;
		if (localLyricFetcher.document != null)
		{
			switch (localLyricFetcher.searchType)
			{
			default:
				break;
			case SEARCH_COUNT:
				return parseLyricCount(localLyricFetcher.document);
			case SEARCH:
				return parseLyricList(localLyricFetcher.context, localLyricFetcher.document);
			case GET_LYRIC:
			case SYNC_LYRIC:
				return parseLyricText(localLyricFetcher.document);
			}
		}
		return null;
	}

	private static String getNodeText(Node paramNode)
	{
		String str = "";
		if (paramNode.getNodeType() == Node.ATTRIBUTE_NODE)
		{
			str = paramNode.getNodeValue();
		}
		else
		{
			Node localNode = paramNode.getFirstChild();
			if (localNode != null)
			{
				if (localNode.getNextSibling() != null)
				{
					StringBuffer localStringBuffer = new StringBuffer();
					appendNodeText(paramNode, localStringBuffer);
					str = localStringBuffer.toString();
				}
				else if (localNode.getNodeType() == Node.TEXT_NODE)
				{
					str = localNode.getNodeValue();
				}
				else
				{
					str = getNodeText(localNode);
				}
			}
		}
		return str;
	}

	private static ArrayList parseLyricList(Context paramContext, Document paramDocument)
	{
		Locale localLocale = LocaleHelper.getStoredLocale(paramContext);
		Calendar localCalendar = Calendar.getInstance(LocaleHelper.getStoredLocale(paramContext));
		NodeList localNodeList1 = paramDocument.getElementsByTagName("lyric");
		ArrayList localArrayList;
		if (localNodeList1 == null)
		{
			localArrayList = null;
		}
		else if (localNodeList1.item(0) != null)
		{
			int i = localNodeList1.getLength();
			localArrayList = new ArrayList();
			for (int k = 0; k < i; k++)
			{
				try
				{
					Node localNode = localNodeList1.item(k);
					LyricEntry localLyricEntry = new LyricEntry();
					localLyricEntry.id = localNode.getAttributes().getNamedItem("ID").getNodeValue();
					NodeList localNodeList2 = localNode.getChildNodes();
					int m = localNodeList2.getLength();
					for (int n = 0; n < m; n++)
					{
						Node localNode2 = localNodeList2.item(n);
						String str = localNode2.getNodeName();
						if (str.equals("title"))
						{
							localLyricEntry.title = getNodeText(localNode2);
						}
						else if (str.equals("artist"))
						{
							localLyricEntry.artist = getNodeText(localNode2);
						}
						else if (str.equals("album"))
						{
							localLyricEntry.album = getNodeText(localNode2);
						}
						else if (str.equals("playtime"))
						{
							localLyricEntry.playtime = getNodeText(localNode2);
						}
						else if (str.equals("regDate"))
						{
							String[] arrayOfString = getNodeText(localNode2).split("-");
							if (arrayOfString.length == 3)
							{
								// Calendar months are zero-based.
								localCalendar.set(Integer.parseInt(arrayOfString[0]), Integer.parseInt(arrayOfString[1]) - 1, Integer.parseInt(arrayOfString[2]));
								localLyricEntry.regDate = new SimpleDateFormat("MMMM dd, yyyy", localLocale).format(localCalendar.getTime());
							}
							else
							{
								localLyricEntry.regDate = getNodeText(localNode2);
							}
						}
					}
					localArrayList.add(localLyricEntry);
				}
				catch (Exception localException)
				{
					localException.printStackTrace();
					return null;
				}
			}
			Log.v("SEARCHMODULE", "done!");
			if (i == 0)
				localArrayList = null;
		}
		else
		{
			localArrayList = null;
		}
		return localArrayList;
	}

	private static void appendNodeText(Node paramNode, StringBuffer paramStringBuffer)
	{
		for (Node localNode = paramNode.getFirstChild(); localNode != null; localNode = localNode.getNextSibling())
		{
			if (localNode.getNodeType() == Node.TEXT_NODE)
				paramStringBuffer.append(localNode.getNodeValue());
			else
				appendNodeText(localNode, paramStringBuffer);
		}
	}

	// Builds the lyric text with a "[mm:ss.xx]" time stamp before every line.
	private static String parseLyricText(Document paramDocument)
	{
		NodeList localNodeList = paramDocument.getElementsByTagName("lyric");
		String str = null;
		if ((localNodeList != null) && (localNodeList.item(0) != null))
		{
			int i = localNodeList.getLength();
			StringBuffer localStringBuffer = new StringBuffer("\n\n\n");
			for (int j = 0; j < i; j++)
			{
				try
				{
					Node localNode = localNodeList.item(j);
					localStringBuffer.append("[");
					float f1 = Float.parseFloat(localNode.getAttributes().getNamedItem("time").getNodeValue());
					float f2 = f1 % 60.0F;
					sharedBuffer.setLength(0);
					localStringBuffer.append(formatter.format(Locale.US, "%02d:%s%.02f", new Object[] { Integer.valueOf((int)(f1 / 60.0F)), f2 >= 10.0F ? "" : "0", Float.valueOf(f2) }).toString());
					localStringBuffer.append("]");
					localStringBuffer.append(getNodeText(localNode));
					localStringBuffer.append("<br>");
				}
				catch (Exception localException)
				{
					localException.printStackTrace();
					return null;
				}
			}
			Log.v("SEARCHMODULE", "done!");
			if (i != 0)
				str = localStringBuffer.toString();
		}
		return str;
	}

	public final void run()
	{
		String str = null;
		this.document = null;
		Socket localSocket = null;
		BufferedReader localBufferedReader = null;
		try
		{
			if (Thread.interrupted())
				return;
			InetAddress[] arrayOfInetAddress = InetAddress.getAllByName("lyrics.example");
			localSocket = new Socket(arrayOfInetAddress[0].getHostAddress(), 80);
			if (this.timeoutMillis > 0)
				localSocket.setSoTimeout(this.timeoutMillis);
			BasicHttpParams localBasicHttpParams = new BasicHttpParams();
			localBasicHttpParams.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
			HttpConnectionParams.setConnectionTimeout(localBasicHttpParams, this.timeoutMillis);
			HttpConnectionParams.setSoTimeout(localBasicHttpParams, this.timeoutMillis);
			localBasicHttpParams.setParameter("http.socket.timeout", Integer.valueOf(this.timeoutMillis));
			HttpGet localHttpGet = new HttpGet("http://lyrics.example" + this.requestPath);
			HttpResponse localHttpResponse = new DefaultHttpClient(localBasicHttpParams).execute(localHttpGet);
			HttpEntity localHttpEntity = localHttpResponse.getEntity();
			if (Thread.interrupted())
				return;
			localBufferedReader = new BufferedReader(new InputStreamReader(localHttpEntity.getContent()));
			StringBuffer localStringBuffer = new StringBuffer();
			String str2;
			while ((str2 = localBufferedReader.readLine()) != null)
				localStringBuffer.append(str2);
			str = localStringBuffer.toString();
		}
		catch (IOException localIOException)
		{
			this.error = localIOException;
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		finally
		{
			if (localBufferedReader != null)
				try
				{
					localBufferedReader.close();
				}
				catch (IOException localIOException1)
				{
				}
			if (localSocket != null)
				try
				{
					localSocket.close();
				}
				catch (IOException localIOException2)
				{
				}
		}
		if ((str == null) || (Thread.interrupted()))
			return;
		Log.v("SEARCHMODULE", "start parsing");
		DocumentBuilderFactory localDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
		try
		{
			localDocumentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch (ParserConfigurationException localParserConfigurationException)
		{
			// Not every parser supports this feature.
		}
		DocumentBuilder localDocumentBuilder;
		try
		{
			localDocumentBuilder = localDocumentBuilderFactory.newDocumentBuilder();
		}
		catch (ParserConfigurationException localParserConfigurationException)
		{
			localParserConfigurationException.printStackTrace();
			return;
		}
		ByteArrayInputStream localByteArrayInputStream;
		try
		{
			localByteArrayInputStream = new ByteArrayInputStream(str.getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException localUnsupportedEncodingException)
		{
			localUnsupportedEncodingException.printStackTrace();
			return;
		}
		if (Thread.interrupted())
			return;
		try
		{
			this.document = localDocumentBuilder.parse(localByteArrayInputStream);
		}
		catch (SAXException localSAXException)
		{
			localSAXException.printStackTrace();
			return;
		}
		catch (IOException localIOException3)
		{
			localIOException3.printStackTrace();
			return;
		}
		try
		{
			localByteArrayInputStream.close();
		}
		catch (IOException localIOException4)
		{
			localIOException4.printStackTrace();
		}
	}
}
