/*
 * Holds the parsed category-page response, which ClassifyContentActivity reads after loading: a
 * status code, the banner list and the column list.
 */
package com.dorronor.cn.classifycontent;

import java.util.List;

/**
 * 分类首页对象
 */
public class ClassifyContentData {
    private int ret;
	/**广告数据**/
	private List<BannerMode> bannerList;
	/**分类数据**/
	private List<ColumnMode> columns;
	public List<BannerMode> getBannerList() {
		return bannerList;
	}
	public void setBannerList(List<BannerMode> bannerList) {
		this.bannerList = bannerList;
	}
	public List<ColumnMode> getColumns() {
		return columns;
	}
	public void setColumns(List<ColumnMode> columns) {
		this.columns = columns;
	}
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}

	
}
