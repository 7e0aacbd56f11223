/*
 * Fetches lyric data over HTTP and turns the XML reply into Java values. fetch builds a request
 * path for one of four modes, runs a new LyricFetcher on its own thread and waits up to the
 * timeout. It then parses the Document the worker left behind. run does the network read and the
 * XML parse on the worker thread and stores either document or error. The parse helpers yield an
 * Integer count, a list of LyricEntry objects or one time-stamped lyric string.
 */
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
	/**
	 * The buffer and its formatter are static and shared. Every format call is preceded by
	 * setLength(0) so toString returns only the new text. Both are used only inside the static
	 * synchronized fetch and the parseLyricText it calls, so one request runs at a time.
	 */
	private static StringBuffer sharedBuffer = new StringBuffer();
	private static Formatter formatter = new Formatter(sharedBuffer, Locale.getDefault());
	/**
	 * Written by run on the worker thread and read by fetch after the join; volatile makes that
	 * write visible across the two threads.
	 */
	private volatile IOException error;
	private String requestPath = null;
	private int timeoutMillis = 0;
	private Document document = null;
	private String userAgent = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/535.1 (KHTML, like Gecko) Chrome/13.0.782.112 Safari/535.1\r\n";
	private int searchType = 1;
	private Context context;

	private LyricFetcher(Context context, int searchType, String requestPath, int timeoutMillis, String userAgent)
	{
		this.searchType = searchType;
		this.requestPath = requestPath;
		this.timeoutMillis = timeoutMillis;
		this.document = null;
		this.userAgent = userAgent;
		this.context = context;
	}

	/**
	 * Reads the integer in the first lyricCount element, so <lyricCount>12</lyricCount> gives 12.
	 * It returns -1 when that element is missing, has no text child or holds non-numeric text.
	 */
	private static int parseLyricCount(Document document)
	{
		int count = -1;
		NodeList nodes = document.getElementsByTagName("lyricCount");
		if ((nodes != null) && (nodes.item(0) != null))
		{
			try
			{
				count = Integer.parseInt(nodes.item(0).getFirstChild().getNodeValue());
			}
			catch (Exception e)
			{
				return count;
			}
			Log.v("SEARCHMODULE", "done!");
		}
		return count;
	}

	// Runs the request on a worker thread, waits up to the timeout and parses the result.
	public static synchronized Object fetch(Context context, int type, String titleOrId, String artist, int page, int timeoutMillis)
	{
		String path;
		// Every mode embeds the key from JniWrapper. An unknown type leaves path null, and fetch
		// returns null without starting a thread.
		switch (type)
		{
		case SEARCH_COUNT:
			sharedBuffer.setLength(0);
			path = formatter.format("/ALSongMobile/MobileSearchLyric.aspx?mode=count&title=%s&artist=%s&key=%s", new Object[] { titleOrId, artist, JniWrapper.getInstance().getCipherKey() }).toString();
			break;
		case SEARCH:
			sharedBuffer.setLength(0);
			path = formatter.format("/ALSongMobile/MobileSearchLyric.aspx?mode=search&title=%s&artist=%s&page=%d&key=%s", new Object[] { titleOrId, artist, Integer.valueOf(page), JniWrapper.getInstance().getCipherKey() }).toString();
			break;
		case GET_LYRIC:
			sharedBuffer.setLength(0);
			path = formatter.format("/ALSongMobile/MobileGetLyric.aspx?lyricID=%s&key=%s", new Object[] { titleOrId, JniWrapper.getInstance().getCipherKey() }).toString();
			break;
		case SYNC_LYRIC:
			sharedBuffer.setLength(0);
			// Only this mode URL-encodes title and artist here; the two search modes insert them
			// as passed in.
			path = formatter.format("/ALSongMobile/MobileSyncLyric.aspx?key=%s&title=%s&artist=%s", new Object[] { JniWrapper.getInstance().getCipherKey(), URLEncoder.encode(titleOrId), URLEncoder.encode(artist) }).toString();
			break;
		default:
			path = null;
			break;
		}
		if (path == null)
			return null;
		LyricFetcher fetcher = new LyricFetcher(context, type, path, timeoutMillis, "ALSong_Android_" + AlsongUtils.getVersionName() + "\r\n");
		Thread thread = new Thread(fetcher);
		thread.start();
		try
		{
			// A timeoutMillis of 0 makes join wait until the worker ends. Otherwise, a worker that
			// is still running is interrupted and fetch goes on with whatever the worker has
			// stored so far.
			thread.join(timeoutMillis);
			if (thread.isAlive())
			{
				thread.interrupt();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The result is the IOException the worker recorded if there is one, else the parsed value
		// for the mode. It is null when the worker timed out, failed another way or produced no
		// document.
		if (fetcher.error != null)
			return fetcher.error;
		if (fetcher.document != null)
		{
			switch (fetcher.searchType)
			{
			default:
				break;
			case SEARCH_COUNT:
				return parseLyricCount(fetcher.document);
			case SEARCH:
				return parseLyricList(fetcher.context, fetcher.document);
			case GET_LYRIC:
			case SYNC_LYRIC:
				return parseLyricText(fetcher.document);
			}
		}
		return null;
	}

	/**
	 * Returns an attribute's value directly. For an element it returns the lone text child's value
	 * or recurses into a lone non-text child. With several children it joins all descendant text,
	 * so <title>A<b>B</b>C</title> gives "ABC". With no children it gives an empty string.
	 */
	private static String getNodeText(Node node)
	{
		String text = "";
		if (node.getNodeType() == Node.ATTRIBUTE_NODE)
		{
			text = node.getNodeValue();
		}
		else
		{
			Node child = node.getFirstChild();
			if (child != null)
			{
				if (child.getNextSibling() != null)
				{
					StringBuffer buffer = new StringBuffer();
					appendNodeText(node, buffer);
					text = buffer.toString();
				}
				else if (child.getNodeType() == Node.TEXT_NODE)
				{
					text = child.getNodeValue();
				}
				else
				{
					text = getNodeText(child);
				}
			}
		}
		return text;
	}

	/**
	 * Builds one LyricEntry per lyric element from its ID attribute and its title, artist, album,
	 * playtime and regDate children. The result is null when there are no lyric elements or when
	 * any entry throws, for instance on a missing ID attribute.
	 */
	private static ArrayList parseLyricList(Context context, Document document)
	{
		Locale locale = LocaleHelper.getStoredLocale(context);
		Calendar calendar = Calendar.getInstance(LocaleHelper.getStoredLocale(context));
		NodeList lyricNodes = document.getElementsByTagName("lyric");
		ArrayList entries;
		if (lyricNodes == null)
		{
			entries = null;
		}
		else if (lyricNodes.item(0) != null)
		{
			int i = lyricNodes.getLength();
			entries = new ArrayList();
			for (int k = 0; k < i; k++)
			{
				try
				{
					Node lyricNode = lyricNodes.item(k);
					LyricEntry entry = new LyricEntry();
					entry.id = lyricNode.getAttributes().getNamedItem("ID").getNodeValue();
					NodeList children = lyricNode.getChildNodes();
					int m = children.getLength();
					for (int n = 0; n < m; n++)
					{
						Node child = children.item(n);
						String name = child.getNodeName();
						if (name.equals("title"))
						{
							entry.title = getNodeText(child);
						}
						else if (name.equals("artist"))
						{
							entry.artist = getNodeText(child);
						}
						else if (name.equals("album"))
						{
							entry.album = getNodeText(child);
						}
						else if (name.equals("playtime"))
						{
							entry.playtime = getNodeText(child);
						}
						else if (name.equals("regDate"))
						{
							// A value that splits into exactly three parts on '-' is read as year,
							// month and day and reformatted with the pattern MMMM dd, yyyy, so the
							// month is spelled out in the stored locale. Other shapes keep the raw
							// text, and a non-numeric part throws and nulls the whole list.
							String[] dateParts = getNodeText(child).split("-");
							if (dateParts.length == 3)
							{
								// Calendar months are zero-based.
								calendar.set(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]) - 1, Integer.parseInt(dateParts[2]));
								entry.regDate = new SimpleDateFormat("MMMM dd, yyyy", locale).format(calendar.getTime());
							}
							else
							{
								entry.regDate = getNodeText(child);
							}
						}
					}
					entries.add(entry);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return null;
				}
			}
			Log.v("SEARCHMODULE", "done!");
			if (i == 0)
				entries = null;
		}
		else
		{
			entries = null;
		}
		return entries;
	}

	/**
	 * Appends every descendant text node in document order and descends into non-text children, so
	 * nested markup contributes its text but none of its tags.
	 */
	private static void appendNodeText(Node node, StringBuffer buffer)
	{
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.TEXT_NODE)
				buffer.append(child.getNodeValue());
			else
				appendNodeText(child, buffer);
		}
	}

	// Builds the lyric text with a "[mm:ss.xx]" time stamp before every line.
	private static String parseLyricText(Document document)
	{
		// Each lyric element's time attribute, in seconds, becomes the stamp. The text starts with
		// three newlines and each line ends with <br>. A missing or non-numeric time makes the
		// whole result null, as does the absence of any lyric element.
		NodeList lyricNodes = document.getElementsByTagName("lyric");
		String text = null;
		if ((lyricNodes != null) && (lyricNodes.item(0) != null))
		{
			int i = lyricNodes.getLength();
			StringBuffer buffer = new StringBuffer("\n\n\n");
			for (int j = 0; j < i; j++)
			{
				try
				{
					Node lyricNode = lyricNodes.item(j);
					buffer.append("[");
					float time = Float.parseFloat(lyricNode.getAttributes().getNamedItem("time").getNodeValue());
					// Example: time 65.25 gives minutes (int)(65.25 / 60) = 1 and seconds 5.25,
					// which is below 10, so a "0" is prefixed and the stamp becomes [01:05.25].
					// Locale.US keeps the decimal separator a period.
					float seconds = time % 60.0F;
					sharedBuffer.setLength(0);
					buffer.append(formatter.format(Locale.US, "%02d:%s%.02f", new Object[] { Integer.valueOf((int)(time / 60.0F)), seconds >= 10.0F ? "" : "0", Float.valueOf(seconds) }).toString());
					buffer.append("]");
					buffer.append(getNodeText(lyricNode));
					buffer.append("<br>");
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return null;
				}
			}
			Log.v("SEARCHMODULE", "done!");
			if (i != 0)
				text = buffer.toString();
		}
		return text;
	}

	/**
	 * Fetches the reply body on the worker thread and parses it into document. An IOException goes
	 * to error; any other failure, interruption or parse error leaves document null, which fetch
	 * reads as no result.
	 */
	public final void run()
	{
		String body = null;
		this.document = null;
		Socket socket = null;
		BufferedReader reader = null;
		try
		{
			// Interruption is checked before connecting, after the response arrives, after reading
			// the body and before parsing, since interrupt alone does not stop a blocking socket
			// read.
			if (Thread.interrupted())
				return;
			InetAddress[] addresses = InetAddress.getAllByName("lyrics.example");
			socket = new Socket(addresses[0].getHostAddress(), 80);
			if (this.timeoutMillis > 0)
				socket.setSoTimeout(this.timeoutMillis);
			BasicHttpParams params = new BasicHttpParams();
			params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
			HttpConnectionParams.setConnectionTimeout(params, this.timeoutMillis);
			HttpConnectionParams.setSoTimeout(params, this.timeoutMillis);
			params.setParameter("http.socket.timeout", Integer.valueOf(this.timeoutMillis));
			HttpGet request = new HttpGet("http://lyrics.example" + this.requestPath);
			HttpResponse response = new DefaultHttpClient(params).execute(request);
			HttpEntity entity = response.getEntity();
			if (Thread.interrupted())
				return;
			reader = new BufferedReader(new InputStreamReader(entity.getContent()));
			StringBuffer buffer = new StringBuffer();
			String line;
			// readLine drops line breaks, so the body is the lines joined without separators. The
			// reader decodes with the platform default charset.
			while ((line = reader.readLine()) != null)
				buffer.append(line);
			body = buffer.toString();
		}
		catch (IOException e)
		{
			this.error = e;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (reader != null)
				try
				{
					reader.close();
				}
				catch (IOException ignored)
				{
				}
			if (socket != null)
				try
				{
					socket.close();
				}
				catch (IOException ignored)
				{
				}
		}
		if ((body == null) || (Thread.interrupted()))
			return;
		Log.v("SEARCHMODULE", "start parsing");
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try
		{
			// With this feature on, a reply containing a DOCTYPE declaration throws SAXException
			// during parse and leaves document null.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch (ParserConfigurationException e)
		{
			// Not every parser supports this feature.
		}
		DocumentBuilder builder;
		try
		{
			builder = factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
			return;
		}
		ByteArrayInputStream input;
		try
		{
			input = new ByteArrayInputStream(body.getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return;
		}
		if (Thread.interrupted())
			return;
		try
		{
			this.document = builder.parse(input);
		}
		catch (SAXException e)
		{
			e.printStackTrace();
			return;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}
		try
		{
			input.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
