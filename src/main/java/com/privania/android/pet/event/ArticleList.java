/*
 * Mutable holder for a list of MaintainArticle items, stored and returned by reference without
 * copying.
 */
package com.privania.android.pet.event;

import com.privania.android.pet.entities.MaintainArticle;

import java.util.List;

public class ArticleList {
	private List<MaintainArticle> list;

	public List<MaintainArticle> getList() {
		return list;
	}

	public void setList(List<MaintainArticle> list) {
		this.list = list;
	}
}
