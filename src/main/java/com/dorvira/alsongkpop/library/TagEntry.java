/*
 * Plain holder for a named entry with its hash, timestamp and optional order. toString returns the
 * name.
 */
package com.dorvira.alsongkpop.library;

public final class TagEntry
{
	public int order;
	public long timestamp;
	public String name;
	public String hash;

	public TagEntry( int rOrder, long rTimestamp, String rName, String rHash )
	{
		order = rOrder;
		timestamp = rTimestamp;
		name = rName;
		hash = rHash;
	}

	/**
	 * With this constructor, order keeps its default value of 0.
	 */
	public TagEntry( long rTimeStamp, String rName, String rHash )
	{
		timestamp = rTimeStamp;
		name = rName;
		hash = rHash;
	}

	@Override
	public final String toString()
	{
		return name;
	}
}
