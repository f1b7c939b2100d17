/*
 * Sorts local songs by name for display in Chinese collation order, and works on a copy so the
 * caller's list is not changed.
 */
package com.dorronor.cn.util;

import com.dorronor.cn.localplay.LocalMusicMode;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 本地音乐排序
 */
public class SortListUtil {

    /**
     * A copy of the list sorted by song name, in Chinese collation order.
     */
    public static ArrayList<LocalMusicMode> sortArrayList(List<LocalMusicMode> list) {
        ArrayList<LocalMusicMode> sorted = new ArrayList<LocalMusicMode>(list);
        // A Collator for Locale.CHINA orders Chinese text by the platform's Chinese rules, not by
        // UTF-16 code values.
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(sorted, new Comparator<LocalMusicMode>() {
            @Override
            public int compare(LocalMusicMode a, LocalMusicMode b) {
                // String.valueOf turns a null name into "null", so such a song sorts as that text
                // instead of throwing.
                return collator.compare(String.valueOf(a.getSongName()), String.valueOf(b.getSongName()));
            }
        });
        return sorted;
    }
}
