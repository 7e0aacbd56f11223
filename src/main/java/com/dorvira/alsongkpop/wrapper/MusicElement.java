/*
 * Holds one track's metadata, mostly as strings, fills it from a Bugs track entry, and carries it
 * across Android parcels. Reading and writing a parcel share one fixed layout: the int trackId
 * first, then fourteen strings in index order 1 to 14. The parcel constructor maps those indexes
 * to fields through setFieldAt, and writeToParcel's switch maps them back. Static helpers parse
 * integers leniently and format millisecond durations as minutes and seconds.
 */
package com.dorvira.alsongkpop.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvira.alsongkpop.image.AlbumArtManager;
import com.dorvira.alsongkpop.utils.bugs.json.BugsTrackInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.PriorityQueue;
import java.util.Set;

public class MusicElement implements Parcelable, Serializable {
	/**
	 * Android looks up this field to rebuild instances from a Parcel; it delegates to the
	 * package-private two-argument constructor.
	 */
	public static final Parcelable.Creator CREATOR = new MusicElementCreator();

	public int		playOrder;
	public long		lastPlayed;
	public boolean	selected = false;
	public int		trackId = 0;

	public String	songId = null;
	public String	imageUrl = null;
	public String	duration = null;
	public String	artist = null;
	public String	album = null;
	public String	title = null;
	public String	sourceType = null;
	public String	year = null;
	public String	trackNo = null;
	public String	trackIdText = null;
	private String	reserved = null;
	public String	lyricsTime = null;
	public String	albumId = null;
	public String	artistId = null;

	public MusicElement() { }

	/**
	 * Parcelable, Serializable
	 */
	private MusicElement(Parcel parcel) {
		// A null parcel leaves every field at its default. Otherwise trackId and strings 1 to 14
		// are read in exactly the order writeToParcel wrote them, so changing the order on either
		// side shifts every field.
		if (null != parcel) {
			int startIdx = 1;
			this.trackId = parcel.readInt();
			for (int i = startIdx; i <= 14; i++) {
				setFieldAt(i, parcel.readString());
			}
		}
	}

	/**
	 * The byte argument only gives MusicElementCreator a non-private constructor to call; its
	 * value is ignored.
	 */
	MusicElement(Parcel parcel, byte unused) {
		this(parcel);
	}

	/**
     * Integer 로 파싱을 시도하고 에러 발생하면 -1을 반환.
     * @param strValue 숫자를 나타내는 String
     * @return : 정상이면 Integer 값을 반환하고 에러면 -1
	 */
	public static final int parseSafeInt(String strValue) {
		int retValue = -1;
		
		if (null == strValue || strValue.length() == 0) {
			return -1;
		}

		// 정상적이면 Integer값 리턴. 아니면 -1. 걍 심플..
		try {
			// A valid "-1" also yields -1, so callers can't tell it apart from a failed parse.
			retValue = Integer.parseInt(strValue);
		} catch (NumberFormatException nfe) {
			retValue = -1;
		}
		return retValue;
	}

	/**
	 * Truncates to whole seconds, then prints minutes and zero-padded seconds; e.g. 185500 ms
	 * gives 185 s, which prints "3:05". Minutes are not folded into hours, so 3723000 ms gives
	 * "62:03".
	 */
	public static final String formatDuration(int durationInMs) {
		if (durationInMs == 0) {
			return "0:00";
		}
		
		int totalSecond = durationInMs / 1000; 
		return String.format("%d:%02d", totalSecond / 60, totalSecond % 60);
	}

	/**
	 * Null, empty, "unknown" and "<unknown>" all give "unknown". Any other value must be an
	 * integer millisecond count, or Integer.parseInt throws NumberFormatException to the caller.
	 */
	public static final String formatDurationOrUnknown(String duration) {
		String durationResult;

		if (duration != null && duration.length() != 0 && duration.compareTo("unknown") != 0 && duration.compareTo("<unknown>") != 0) {
			durationResult = MusicElement.formatDuration(Integer.parseInt(duration));
		} else {
			durationResult = "unknown";
		}
		
		return durationResult;
	}

	/**
	 * Keys are image sizes as decimal strings, mapped to URLs. Only numeric keys strictly below
	 * the larger of maxWidth and maxHeight are kept, and the descending queue puts the largest
	 * first. E.g. keys 100, 300 and 600 with a 480 limit return the URL for 300. Non-numeric keys
	 * are skipped, and null is returned when no key qualifies.
	 */
	private String pickClosestValue(HashMap<String, String> sortedMap) {
		// 현재 스크린 사이즈보다 작으면 우선 리스트에 추가하였다가, 
		// 리스트에 넣은 값 중 가장 큰 값을 이미지 URL로 지정
		Set<String> keySet = sortedMap.keySet();
		PriorityQueue<Integer> closestCandidateQueue = new PriorityQueue<Integer> (10, new DescendingIntegerComparator(this));

		AlbumArtManager imageManager = AlbumArtManager.instance;
		int maxFromImageSize = imageManager.maxWidth > imageManager.maxHeight ? imageManager.maxWidth : imageManager.maxHeight;
		for (String key : keySet)
		{
			try {
				int keyValue = Integer.parseInt(key);
				if (keyValue < maxFromImageSize) {
					closestCandidateQueue.offer(keyValue);
				}
			} catch (NumberFormatException e) {}
		}

		if (closestCandidateQueue.isEmpty()) {
			return null;
		} else {
			int keyValue = closestCandidateQueue.poll();
			return sortedMap.get(String.valueOf(keyValue));
		}
	}

	public final String getYear() {
		return this.year;
	}

	/**
	 * Shared index map for parcel reading: 1 songId through 14 artistId; 0 and any other index are
	 * ignored.
	 */
	public final void setFieldAt(int index, String value) {
		switch (index) {
		case 1 :
			this.songId = value;
			break;
		case 2 :
			this.imageUrl = value;
			break;
		case 3 :
			this.duration = value;
			break;
		case 4 :
			this.artist = value;
			break;
		case 5 :
			this.album = value;
			break;
		case 6 :
			this.title = value;
			break;
		case 7 :
			this.sourceType = value;
			break;
		case 8 :
			this.year = value;
			break;
		case 9 :
			// Numbers below 1000, negatives included, get 1000 added, e.g. "7" becomes "1007".
			// Null or non-numeric text falls back to 1000, skips the offset and is stored
			// unchanged. A value that is already offset, such as "1007" read back from a parcel,
			// stays as it is, so a round trip never adds 1000 twice.
			int intValue = 1000;
			try {
				intValue = Integer.parseInt(value); // 1000미만은 모두 1000을 더함
			} catch (NumberFormatException e) {
				intValue = 1000;
			}
			if (intValue < 1000) {
				intValue += 1000;
				this.trackNo = Integer.toString(intValue);
			} else {
				this.trackNo = value;
			}
			break;
		case 10 :
			this.trackIdText = value;
			break;
		case 11 :
			this.reserved = value;
			break;
		case 12 :
			this.lyricsTime = value;
			break;
		case 13 :
			this.albumId = value;
			break;
		case 14 :
			this.artistId = value;
			break;
		case 0:
		default :
			break;
		}
	}

	/**
	 * Returns false only when an exception escapes the per-field handling below; fields assigned
	 * before that point keep their new values. title is never assigned here.
	 */
	public final boolean	fillFrom(BugsTrackInfo.Result entry) {
		boolean bRet = true;

		try {
			this.imageUrl = pickClosestValue(entry.getImg_urls());

			if (entry.getLen() != null) {
				try {
					// A length of "m:ss" becomes milliseconds: "3:25" gives (3*60+25)*1000 =
					// 205000. A missing length, or one that doesn't split into two integers, gives
					// "0".
					String[] splitTime = entry.getLen().split(":");
					// 곡 길이를 ms 단위로 저장
					this.duration = Integer.toString((Integer.parseInt(splitTime[0]) * 60 + 
							Integer.parseInt(splitTime[1])) * 1000);
				} catch (Exception e) {
					e.printStackTrace();
					this.duration = "0";
				}
			} else {
				this.duration = "0";
			}

			int intTrackId = 0;
			try {
				// A non-integer track id leaves trackId at 0, while the text fields below still
				// hold the raw id.
				intTrackId = Integer.parseInt(entry.getTrack_id());
			} catch (Exception e) {
				e.printStackTrace();
				intTrackId = 0;
			}
			this.artist = entry.getArtist_nm();
			this.trackId = intTrackId;
			this.album = entry.getAlbum_title();
			this.trackIdText = entry.getTrack_id();
			this.lyricsTime = entry.getTime_lyrics();

			try {
				// The year is the first four characters of the release date; a null or shorter
				// date gives an empty string.
				this.year = entry.getRelease_ymd().substring(0, 4);
			} catch (Exception e) {
				e.printStackTrace();
				this.year = "";
			}

			// trackNo is assigned directly here, so it skips the 1000 offset that setFieldAt
			// applies.
			this.trackNo = entry.getTrack_no();
			this.songId = entry.getTrack_id();
			this.albumId = entry.getAlbum_id();
			this.artistId = entry.getArtist_id();
			
			this.trackIdText = entry.getTrack_id();
			
			this.sourceType = "streaming";
		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		}

		return bRet;
	}

	public final String getTrackNo() {
		return this.trackNo;
	}

	public final String getAlbum() {
		return this.album;
	}

	/**
	 * Parcelable, Serializable Implementation
	 */
	public int describeContents() {
		return 0;
	}

	public String toString() {
		return this.artist + "," + this.album + "," + this.title + "," + this.imageUrl + "," + this.duration + "," + this.songId;
	}

	/**
	 * Writes trackId, then fields 1 to 14 in setFieldAt's index order. Null fields go through
	 * Parcel.writeString and come back as null on reading.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		int startIdx = 1;
		parcel.writeInt(this.trackId);
		for (int i = startIdx; i <= 14; i++) {
			String value = "";
			switch (i) {
			case 0: // 유효하지않은 필드.
				value = "";
				break;
			case 1:
				value = this.songId;
				break;
			case 2:
				value = this.imageUrl;
				break;
			case 3:
				value = this.duration;
				break;
			case 4:
				value = this.artist;
				break;
			case 5:
				value = this.album;
				break;
			case 6:
				value = this.title;
				break;
			case 7:
				value = this.sourceType;
				break;
			case 8:
				value = this.year;
				break;
			case 9:
				value = this.trackNo;
				break;
			case 10:
				value = this.trackIdText;
				break;
			case 11:
				value = this.reserved;
				break;
			case 12:
				value = this.lyricsTime;
				break;
			case 13:
				value = this.albumId;
				break;
			case 14:
				value = this.artistId;
				break;
			default:
				value = "";
				break;
			}
			parcel.writeString(value);
		}
	}
}
