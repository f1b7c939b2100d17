/*
 * Carousel adapter for the TT ads; it adds nothing to PartnertADAdapter, so ads draw and open
 * exactly as on the partner page.
 */
package com.dorronor.cn.tiantian;

import android.content.Context;

import com.dorronor.cn.mode.MainAD;
import com.dorronor.cn.partners.PartnertADAdapter;

import java.util.ArrayList;

/**
 * 天天动听轮播广告：与合作伙伴页的广告相同，点击按 linkType 打开网页或专辑。
 */
public class TTAdAdapter extends PartnertADAdapter {

	public TTAdAdapter(Context context, ArrayList<MainAD> mainAdList) {
		super(context, mainAdList);
	}
}
