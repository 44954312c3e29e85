package com.fenbelio.dzh.wml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.Rectangle;

/**
 * A WML page parses into lines and links; key focus walks the links and getNextUrl hands out the
 * focused link, resolved against the page (native codes as getUrlBase()+N).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	private static final String PAGE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" \"http://www.wapforum.org/DTD/wml_1.1.xml\">\n"
			+ "<wml><card id=\"c\" title=\"行情\"><p>沪深 <a href=\"4\">最近浏览</a><br/>\n"
			+ "<b>新闻</b> <a href=\"news/1.wml?a=1&amp;b=2\">今日要闻</a><br/>\n"
			+ "<img src=\"logo.png\" alt=\"\"/></p></card></wml>";

	@Test
	public void pageParsesAndLinkFocusGivesTheNextUrl() throws Exception {
		Globe.gameFontHeight = 20;
		Browser b = new Browser(new Rectangle(0, 0, 320, 400));
		b.setCurUrl("http://127.0.0.1:8080/wap/1/market/index.wml");
		assertTrue(b.isEmpty());
		b.executeData(PAGE.getBytes("UTF-8"));
		assertFalse(b.isEmpty());
		assertEquals(2, b.getAllLine());
		assertEquals("http://127.0.0.1:8080/wap/1/market/", b.getUrlBase());

		// nothing focused yet: the page-top code, which BrowserCtrl ignores
		assertEquals(b.getUrlBase() + 3, b.getNextUrl());
		b.onPressedKeyDown();
		assertEquals(b.getUrlBase() + 4, b.getNextUrl());
		b.onPressedKeyDown();
		assertEquals("http://127.0.0.1:8080/wap/1/market/news/1.wml?a=1&b=2", b.getNextUrl());
		assertFalse(b.onPressedKeyUp());
		assertEquals(b.getUrlBase() + 4, b.getNextUrl());
		// up from the first link at the top hands focus back
		assertTrue(b.onPressedKeyUp());

		// a touch on the second line lands on its link (after the text "新闻 ")
		b.resetPos();
		int lineH = Globe.gameFontHeight + 24;
		boolean hit = false;
		for (int x = 4; x < 320 && !hit; x += 2)
			hit = b.touchDown(x, lineH + 10);
		assertTrue(hit);
		assertEquals("http://127.0.0.1:8080/wap/1/market/news/1.wml?a=1&b=2", b.getNextUrl());

		assertEquals("http://127.0.0.1:8080/wap/1/market/logo.png", b.getNextImgUrl());
		assertNull(b.getNextImgUrl());
	}
}
