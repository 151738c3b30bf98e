package com.quavorio.jblmusicflow.common.music.data;

/**
 * One genre of the media store: its id and name.
 */
public class GenreData {
    public long genre_id;
    public String genre;

    public GenreData() {
    }
}
