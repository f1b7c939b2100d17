package com.dorronor.cn.common;

import android.support.v4.app.Fragment;

/**
 * @Title: CFragment.java
 * @Description: 抽取公共的属性和方法
 */
public class CFragment extends Fragment
{
}
