package com.dorronor.cn.mode;

/**
 * Element type of the 天天动听 page's result. The page reads only the result's own lists
 * (getMainAdList, getNewSongs, getSingleSongs), so an item has no members.
 */
public class JingCaiItem {
}
