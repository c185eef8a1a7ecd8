package com.obnetra.marathisuperhits;

/**
 * The entries of the category named by the categoryId extra (a tile or a "commonlist"
 * notification), in StreamingCategory's grid; a cell plays in the audio or the video player.
 */
public class AudioVideoList extends StreamingCategory {
}
