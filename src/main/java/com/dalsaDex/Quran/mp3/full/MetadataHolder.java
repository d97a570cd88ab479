/*
 * Mutable record of parsed tag values, tied to the MetadataParser that created it. Its strings
 * start empty and its list starts as an empty ArrayList, so none is null at construction.
 */
package com.dalsaDex.Quran.mp3.full;

import java.util.ArrayList;
import java.util.List;

final class MetadataHolder
{

	final MetadataParser owner;
    String title;
    String artist;
    String album;
    String genre;
    List entries;

    private MetadataHolder(MetadataParser parser) {
        owner = parser;
        title = "";
        artist = "";
        album = "";
        genre = "";
        entries = new ArrayList();
    }

    /**
     * The byte argument is ignored; construction is delegated to the private constructor.
     */
    MetadataHolder(MetadataParser parser, byte unused) {
        this(parser);
    }
}
