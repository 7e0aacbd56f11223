/*
 * Cache key that holds a song id and an album id. Equality and hashing use the album id alone, so
 * keys for different songs of one album are equal and share a single cache entry. songId is still
 * carried for toString and for the owning request.
 */
package com.dorvira.alsongkpop.image;

public final class AlbumArtKey {
	public AlbumArtKey(int songId, int albumId) {
		this.songId = songId;
		this.albumId = albumId;
	}
	
	// cache key
	int songId;
	int albumId;
	
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		if (getClass() != obj.getClass()) { return false; }
		
		final AlbumArtKey other = (AlbumArtKey) obj;
		if (this.albumId != other.albumId) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + albumId; /* only albumId is used */
		return result;
	}

	@Override
	public final String toString() {
		return "Key [songId=" + songId + ", albumId=" + albumId + "]";
	}
}
