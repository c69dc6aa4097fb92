/*
 * Pairs an Article with an int index; both fields are public.
 */
package com.quatator.gushi.entity;

public class PageArticle {
	public int index = 0;
	public Article article = null;

	public PageArticle(int index, Article article) {
		this.index = index;
		this.article = article;
	}
}
