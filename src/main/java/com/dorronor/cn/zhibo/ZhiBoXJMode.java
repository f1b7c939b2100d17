package com.dorronor.cn.zhibo;

import java.util.ArrayList;
import java.util.List;

import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.mode.ZhiBo;

/**
 * The fixed list of local live stations (ids 1-11, one icon each), shown without a server request.
 */
public class ZhiBoXJMode {
	private static final int COUNT = 11;

	public static List<ZhiBo> getZhiBoXjList() {
		List<ZhiBo> list = new ArrayList<ZhiBo>();
		for (int i = 1; i <= COUNT; i++) {
			ZhiBo zb = new ZhiBo();
			zb.setId(String.valueOf(i));
			zb.setName("本地电台" + i);
			zb.setType("Channel");
			zb.setProviderName("本地电台");
			zb.setIsSubscribe("0");
			zb.setPlayUrl(HttpClentLinkNet.BaseAddr + "/live/xj/" + i);
			list.add(zb);
		}
		return list;
	}

	/** The built-in station that plays playUrl, or null. */
	public static ZhiBo getXjZhiBo(String playUrl) {
		for (ZhiBo zb : getZhiBoXjList()) {
			if (zb.getPlayUrl().equals(playUrl)) {
				return zb;
			}
		}
		return null;
	}
}
