package com.obtaren.xtable;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of the tree that XTreeBuilder builds: the level infos whose objects become the nodes
 * of that level, in the order they were added.
 */
public class XTreeLevel {

	private List<XTreeLevelInfo> levelInfoList = new ArrayList<XTreeLevelInfo>();

	public void addLevelInfo(XTreeLevelInfo levelInfo) {
		levelInfoList.add(levelInfo);
	}

	public List<XTreeLevelInfo> getLevelInfoList() {
		return levelInfoList;
	}
}
