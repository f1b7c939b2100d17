package com.dorronor.cn.classifycontent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Parses the channel index reply {rt, bannerList:[BannerMode], con:[{atypeId, atypeName,
 * albumDetailList:[AlbumMode]}]}. The result and both its lists are never null: they stay empty
 * when rt is not 1 or the text is not of that shape.
 */
public class ClassifyContentUtil {

	public static ClassifyContentData getClassifyData(String js) {
		ClassifyContentData classifyData = new ClassifyContentData();
		classifyData.setBannerList(new ArrayList<BannerMode>());
		classifyData.setColumns(new ArrayList<ColumnMode>());
		try {
			JSONObject cp = new JSONObject(js);
			classifyData.setRet(cp.optInt("rt"));
			if (classifyData.getRet() == 1) {
				if (cp.has("bannerList")) {
					List<BannerMode> bannerList = new Gson().fromJson(cp.getString("bannerList"),
							new TypeToken<List<BannerMode>>() {}.getType());
					classifyData.getBannerList().addAll(bannerList);
				}
				if (cp.has("con")) {
					List<ColumnMode> columns = new Gson().fromJson(cp.getString("con"),
							new TypeToken<List<ColumnMode>>() {}.getType());
					classifyData.getColumns().addAll(columns);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return classifyData;
	}
}
