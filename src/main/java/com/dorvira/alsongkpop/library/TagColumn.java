/*
 * Numbered identifiers for media tag fields, each constant carrying a code from 1 to 14.
 */
package com.dorvira.alsongkpop.library;

enum TagColumn
{
	PATH(1), ALBUMART(2), DURATION(3), ARTIST(4), ALBUM(5), TITLE(6), MIMETYPE(7), YEAR(8), TRACK(9), KEY(10), TIMESTAMP(
			11), memo(12), ALBUMID(13), ARTISTID(14);
	int code;

	TagColumn( int i )
	{
		code = i;
	}
}
