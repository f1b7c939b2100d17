/*
 * Holds one parsed response of the choiceness channel: the result code from "rt", the banner list
 * and the category list, each category carrying its own albums. ChoisenessDataUtil fills the lists
 * only when the code is 1.
 */
package com.dorronor.cn.choiceness;

import com.dorronor.cn.classifycontent.BannerMode;

import java.util.List;

/**
 * 精选频道 数据集
 */
public class ChoicenessData {
	private int ret;
	private List<BannerMode> bannerList;
	private List<ChoicenessTypeMode> choicenessList;

	public List<BannerMode> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<BannerMode> bannerList) {
		this.bannerList = bannerList;
	}

	public List<ChoicenessTypeMode> getChoicenessList() {
		return choicenessList;
	}

	public void setChoicenessList(List<ChoicenessTypeMode> choicenessList) {
		this.choicenessList = choicenessList;
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

}
