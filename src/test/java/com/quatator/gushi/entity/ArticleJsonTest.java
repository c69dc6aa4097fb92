package com.quatator.gushi.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ArticleJsonTest {
	@Test
	public void toJsonIsReadBackWithEveryField() throws Exception {
		Article a = new Article();
		a.ArticleId = 42;
		a.CategoryId = -1;
		a.Title = "标题 \"引号\"";
		a.Subtitle = "副标题";
		a.SubjectPic = "http://127.0.0.1/p.jpg";
		a.Source = "来源";
		a.UserNick = "昵称";
		a.UserIcon = "/icon.png";
		a.Pubtime = new Date(1380000000123L);
		a.HasAudio = true;
		a.HasVideo = false;
		a.IsHot = true;
		a.Goods = 1;
		a.Shares = 2;
		a.Comments = 3;
		a.Hits = 123456;
		a.Pay = 5;

		Article b = Article.parseJson(a.toJson());
		assertEquals(a.toJson(), b.toJson());
		assertEquals(a.ArticleId, b.ArticleId);
		assertEquals(a.Title, b.Title);
		assertEquals(a.Pubtime, b.Pubtime);
		assertEquals(a.HasVideo, b.HasVideo);
		assertEquals(a.Pay, b.Pay);
		assertEquals(17, new org.json.JSONObject(b.toJson()).length());

		Article empty = Article.parseJson(new Article().toJson());
		assertNull(empty.ArticleId);
		assertNull(empty.Pubtime);
		assertNull(empty.IsHot);
	}

	@Test
	public void parseJsonArraySkipsNonObjects() throws Exception {
		String text = "[{\"ArticleId\":7,\"Title\":\"a\",\"Pubtime\":86400000,\"IsHot\":false},"
				+ "1,{\"ArticleId\":\"6\",\"Hits\":10}]";
		List<Article> list = Article.parseJsonArray(text);
		assertEquals(2, list.size());
		assertEquals(Integer.valueOf(7), list.get(0).ArticleId);
		assertEquals(86400000L, list.get(0).Pubtime.getTime());
		assertEquals(Boolean.FALSE, list.get(0).IsHot);
		assertEquals(Integer.valueOf(6), list.get(1).ArticleId);
		assertEquals(2, Article.parseJsonArray(new org.json.JSONArray(text)).size());
	}

	@Test
	public void favoriteToJsonIsReadBack() {
		Favorite f = new Favorite();
		f.FavoriteId = 3;
		f.ArticleId = 101;
		f.Title = "收藏的文章";
		f.UserId = 1;
		f.CreateTime = new Date(1380000000123L);

		Favorite b = Favorite.parseJson(f.toJson());
		assertEquals(f.ArticleId, b.ArticleId);
		assertEquals(f.Title, b.Title);
		assertEquals(f.CreateTime, b.CreateTime);
	}
}
