/*
 * Shows the same channel page as ClassifyContentFragment; its constructor only switches channelId
 * to "tb2" before any fetch reads it.
 */
package com.dorronor.cn.tingbao;

/**
 * 阅读天地: the second "tb" channel tab, the same page as ClassifyContentFragment for its own
 * channel.
 */
public class ClassifyContent2Fragment extends ClassifyContentFragment {

	public ClassifyContent2Fragment() {
		channelId = "tb2";
	}
}
