/*
 * Builds the playlist JSON sent to the device from a window of at most five songs taken from the
 * given list. getFiveSongJson picks the window and joins one object per song, made by genJsonStr.
 * The text is built by string concatenation, not by a JSON library.
 */
package com.dorronor.cn.util;

import com.dorronor.cn.mode.SingleSong;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 发送给设备的播放列表 json: {"con":[{"songId":..,"index":..,"songName":"..","playUrl":"..","picUrl":".."},...]}
 */
public class SongJsonUtil {

    /**
     * Up to five songs around the chosen one. index is the 1-based song index: the window is
     * list[index-3 .. index+1], clipped to the list. index 0 means "from the start" and sends the
     * first five songs.
     */
    public static String getFiveSongJson(List<SingleSong> list, int index) {
        int from;
        int to;
        if (index == 0) {
            from = 0;
            to = Math.min(5, list.size());
        } else {
            // Example with a list of 10: index 4 gives from 1 and to 6, which are 0-based songs 1
            // to 5, with the chosen song (0-based 3) in the middle. Index 1 gives 0 to 3, which is
            // only three songs.
            from = Math.max(index - 3, 0);
            to = Math.min(index + 2, list.size());
        }
        StringBuilder sb = new StringBuilder("{\"con\":[");
        for (int i = from; i < to; i++) {
            // A comma goes before every entry but the first. An empty window gives {"con":[]}.
            if (i > from) {
                sb.append(",");
            }
            sb.append(genJsonStr(list.get(i)));
        }
        sb.append("]}");
        return sb.toString();
    }

    private static String genJsonStr(SingleSong ss) {
        String encodedName = "";
        try {
            // The name is URL-encoded, so quotes or non-ASCII characters reach the device as %XX
            // escapes. If the charset is refused, the name goes out as "".
            encodedName = URLEncoder.encode(ss.getSongName(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "{\"songId\":" + ss.getSongId()
                + ",\"index\":" + ss.getIndex()
                + ",\"songName\":\"" + encodedName
                + "\",\"playUrl\":\"" + ss.getPlayUrl()
                + "\",\"picUrl\":\"" + ss.getPicUrl() + "\"}";
    }
}
