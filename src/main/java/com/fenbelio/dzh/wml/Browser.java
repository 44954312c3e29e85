package com.fenbelio.dzh.wml;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fenbelio.dzh.GameConst;
import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.Rectangle;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.ctrl.AlertTextCtrl;
import com.fenbelio.dzh.util.BaseFuction;
import com.fenbelio.dzh.wml.element.MarElement;

import java.net.URL;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a WML 1.x / XHTML-MP page (text, p, div, br, b, a href, img src), lays it out in lines
 * inside its rectangle and paints it. It fetches nothing: the screen loads the page and each image
 * from getNextImgUrl() and hands the bytes to executeData/executeImg. A link to the number N
 * relative to the page (href="N") comes back from getNextUrl() as getUrlBase()+N, the native
 * screen codes of BrowserCtrl. executeData_2 reads the alert block, a list of
 * <marquee direction="left|up|down" scrollamount="0..2" color="#rrggbb">text</marquee>.
 */
public class Browser {
	private static final int TEXT = 0, BREAK = 1, BLOCK = 2, IMG = 3;
	private static final String GATE = "l=1024&";

	/**
	 * One parsed piece of the page.
	 */
	private static class Item {
		int kind;
		String text;//文字或图片的替代文字
		int link = -1;
		boolean bold;
		String src;
		Bitmap bitmap;
	}

	/**
	 * Part of an item placed on one line.
	 */
	private static class Piece {
		Item item;
		String text;
		int x, w, h;
	}

	private Rectangle rect;
	private WindowsManager wm;
	private String curUrl;
	private boolean isActive;
	private boolean empty = true;
	private Vector<Item> items = new Vector<Item>();
	private Vector<String> links = new Vector<String>();
	private Vector<Item> images = new Vector<Item>();
	private Vector<MarElement> mars = new Vector<MarElement>();
	private Vector<Vector<Piece>> lines = new Vector<Vector<Piece>>();
	private int[] linkLine = new int[0];//每个链接所在的行
	private int imgIndex;
	private Item imgPending;
	private int curLine = 1;//从1开始
	private int focus = -1;//当前链接
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// parser state
	private int curLink = -1;
	private int bold;
	private int skip;
	private MarElement mar;
	private StringBuffer marText;

	public Browser(Rectangle r) {
		rect = r;
	}

	public Browser(WindowsManager wm) {
		this.wm = wm;
	}

	public void setWindowsManager(WindowsManager wm) {
		this.wm = wm;
	}

	public void setCurUrl(String url) {
		curUrl = url;
	}

	public void setIsActive(boolean active) {
		isActive = active;
	}

	public boolean isEmpty() {
		return empty;
	}

	/**
	 * Replaces the page. The line and focused link are kept (clamped), so a refresh of the same
	 * page does not jump back to the top.
	 */
	public void executeData(byte[] data) {
		parse(data);
		imgIndex = 0;
		imgPending = null;
		layout();
		empty = false;
		if (curLine > getAllLine())
			curLine = getAllLine();
		if (focus >= links.size())
			focus = -1;
	}

	/**
	 * Reads the alert block and installs it as the marquee; an empty block leaves the old one.
	 */
	public void executeData_2(byte[] data) {
		parse(data);
		if (mars.size() > 0)
			Globe.m_AlertTextCtrl = new AlertTextCtrl(wm, mars);
	}

	/**
	 * Next image still to be fetched, or null when there is none.
	 */
	public String getNextImgUrl() {
		if (imgIndex < images.size()) {
			imgPending = images.elementAt(imgIndex++);
			return imgPending.src;
		}
		imgPending = null;
		return null;
	}

	/**
	 * Bytes of the image last returned by getNextImgUrl().
	 */
	public void executeImg(byte[] data) {
		if (imgPending == null || data == null)
			return;
		Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (b != null) {
			imgPending.bitmap = b;
			layout();
		}
	}

	/**
	 * Target of the focused link. With no link focused it is the page-top code, which BrowserCtrl
	 * leaves alone.
	 */
	public String getNextUrl() {
		if (focus >= 0 && focus < links.size())
			return links.elementAt(focus);
		return getUrlBase() + GameConst.WAP_TOP;
	}

	/**
	 * Folder of the current page: href="N" there resolves to this plus N.
	 */
	public String getUrlBase() {
		if (curUrl == null)
			return "";
		try {
			return new URL(new URL(curUrl), ".").toString();
		} catch (Exception e) {
			return curUrl.substring(0, curUrl.lastIndexOf('/') + 1);
		}
	}

	public int getCurLine() {
		return curLine;
	}

	public int getAllLine() {
		// Never 0: BrowserCtrl's ScrollBarCtrl divides by it.
		return lines.size() < 1 ? 1 : lines.size();
	}

	public void nextLine() {
		if (curLine < getAllLine())
			curLine++;
	}

	public void lastLine() {
		if (curLine > 1)
			curLine--;
	}

	public void resetPos() {
		curLine = 1;
		focus = links.size() > 0 ? 0 : -1;
	}

	/**
	 * Next link on the page, or one line down when it is not in view.
	 */
	public void onPressedKeyDown() {
		int top = curLine - 1;
		int bottom = top + getPage();
		int next = focus + 1;
		while (next < links.size() && linkLine[next] < top)
			next++;
		if (next < links.size() && linkLine[next] < bottom)
			focus = next;
		else if (bottom < getAllLine())
			curLine++;
	}

	/**
	 * Previous link, or one line up when it is not in view.
	 * @return true when already at the top, so focus leaves the browser
	 */
	public boolean onPressedKeyUp() {
		int top = curLine - 1;
		int bottom = top + getPage();
		int prev = focus - 1;
		while (prev >= 0 && (linkLine[prev] >= bottom || linkLine[prev] < 0))
			prev--;
		if (prev >= 0 && linkLine[prev] >= top) {
			focus = prev;
			return false;
		}
		if (curLine > 1) {
			curLine--;
			return false;
		}
		focus = -1;
		return true;
	}

	/**
	 * Focuses the link at (x, y), given in the space of the rectangle.
	 */
	public boolean touchDown(int x, int y) {
		if (rect == null)
			return false;
		int lineH = getLineHeight();
		int line = curLine - 1 + (y - rect.y) / lineH;
		if (y < rect.y || line >= lines.size())
			return false;
		for (int j = line; j >= 0; j--) {
			Vector<Piece> l = lines.elementAt(j);
			int ly = rect.y + (j - (curLine - 1)) * lineH;
			for (int i = 0; i < l.size(); i++) {
				Piece p = l.elementAt(i);
				if (p.item.link >= 0 && x >= rect.x + 4 + p.x && x < rect.x + 4 + p.x + p.w
						&& y < ly + Math.max(p.h, lineH)) {
					focus = p.item.link;
					return true;
				}
			}
		}
		return false;
	}

	public void paint(Canvas g) {
		if (rect == null)
			return;
		int lineH = getLineHeight();
		paint.setTextSize(Globe.gameFontHeight);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int textOff = (lineH - (fm.descent - fm.ascent)) / 2 - fm.ascent;
		g.save();
		g.clipRect(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
		// Lines above the view are walked too, so a tall image started there still shows.
		for (int i = 0; i < lines.size(); i++) {
			int ly = rect.y + (i - (curLine - 1)) * lineH;
			if (ly >= rect.y + rect.height)
				break;
			Vector<Piece> l = lines.elementAt(i);
			for (int j = 0; j < l.size(); j++) {
				Piece p = l.elementAt(j);
				if (ly + Math.max(p.h, lineH) <= rect.y)
					continue;
				int px = rect.x + 4 + p.x;
				boolean focused = isActive && p.item.link >= 0 && p.item.link == focus;
				if (focused)
					BaseFuction.fillRect(px - 1, ly + 2, p.w + 2, Math.max(p.h, lineH) - 4, 0xff1c3c78, g);
				if (p.text == null) {
					g.drawBitmap(p.item.bitmap, null, new Rect(px, ly, px + p.w, ly + p.h), paint);
				} else {
					paint.setFakeBoldText(p.item.bold);
					paint.setUnderlineText(p.item.link >= 0);
					paint.setColor(p.item.link >= 0 ? (focused ? 0xffffffff : 0xff66ccff) : 0xffffffff);
					g.drawText(p.text, px, ly + textOff, paint);
				}
			}
		}
		paint.setFakeBoldText(false);
		paint.setUnderlineText(false);
		g.restore();
	}

	private int getLineHeight() {
		// The same line height BrowserCtrl works out its page size from.
		return Globe.gameFontHeight + 24;
	}

	private int getPage() {
		if (rect == null)
			return 1;
		int page = rect.height / getLineHeight();
		return page < 1 ? 1 : page;
	}

	private void parse(byte[] data) {
		String s = decode(data);
		items = new Vector<Item>();
		links = new Vector<String>();
		images = new Vector<Item>();
		mars = new Vector<MarElement>();
		curLink = -1;
		bold = 0;
		skip = 0;
		mar = null;
		int i = 0;
		int len = s.length();
		while (i < len) {
			if (s.charAt(i) == '<') {
				int end;
				if (s.startsWith("<!--", i)) {
					end = s.indexOf("-->", i);
					i = end < 0 ? len : end + 3;
					continue;
				}
				end = s.indexOf('>', i);
				if (end < 0)
					break;
				if (s.charAt(i + 1) != '!' && s.charAt(i + 1) != '?')
					tag(s.substring(i + 1, end));
				i = end + 1;
			} else {
				int end = s.indexOf('<', i);
				if (end < 0)
					end = len;
				text(s.substring(i, end));
				i = end;
			}
		}
	}

	/**
	 * Charset from the XML prolog or a meta tag; UTF-8 otherwise, as the code uses for URLs.
	 */
	private String decode(byte[] data) {
		String head = new String(data, 0, Math.min(data.length, 512), java.nio.charset.StandardCharsets.ISO_8859_1);
		Matcher m = Pattern.compile("(?i)(?:encoding|charset)\\s*=\\s*[\"']?([A-Za-z0-9_\\-]+)").matcher(head);
		String cs = m.find() ? m.group(1) : "UTF-8";
		try {
			return new String(data, cs);
		} catch (Exception e) {
			return new String(data, java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	private void tag(String t) {
		boolean close = t.startsWith("/");
		String name = t.substring(close ? 1 : 0).trim();
		int sp = 0;
		while (sp < name.length() && !Character.isWhitespace(name.charAt(sp)) && name.charAt(sp) != '/')
			sp++;
		name = name.substring(0, sp).toLowerCase();
		if (name.equals("br")) {
			add(BREAK, null);
		} else if (name.equals("p") || name.equals("div") || name.equals("card") || name.equals("li") || name.equals("tr")) {
			add(BLOCK, null);
		} else if (name.equals("b") || name.equals("strong")) {
			bold += close ? -1 : 1;
		} else if (name.equals("head") || name.equals("title") || name.equals("style") || name.equals("script")) {
			if (!t.endsWith("/"))
				skip += close ? -1 : 1;
		} else if (name.equals("a")) {
			String href = attr(t, "href");
			if (close) {
				curLink = -1;
			} else if (href != null) {
				curLink = links.size();
				links.addElement(resolve(href));
			}
		} else if (name.equals("img") && !close) {
			String src = attr(t, "src");
			Item it = add(IMG, attr(t, "alt"));
			if (src != null) {
				it.src = resolve(src);
				images.addElement(it);
			}
		} else if (name.equals("marquee")) {
			if (!close) {
				mar = new MarElement(parseColor(attr(t, "color")), direction(attr(t, "direction")), speed(attr(t, "scrollamount")));
				marText = new StringBuffer();
			} else if (mar != null) {
				mar.setName(marText.toString().trim());
				mars.addElement(mar);
				mar = null;
			}
		}
	}

	private void text(String raw) {
		if (skip > 0)
			return;
		String s = entities(raw).replaceAll("[ \\t\\r\\n\\u00a0]+", " ");
		if (mar != null) {
			marText.append(s);
		} else if (s.length() > 0) {
			add(TEXT, s);
		}
	}

	private Item add(int kind, String text) {
		Item it = new Item();
		it.kind = kind;
		it.text = text;
		it.link = curLink;
		it.bold = bold > 0;
		items.addElement(it);
		return it;
	}

	/**
	 * Resolves href against the page; the l=1024& gate prefix stays in front.
	 */
	private String resolve(String href) {
		String gate = "";
		if (href.startsWith(GATE)) {
			gate = GATE;
			href = href.substring(GATE.length());
		}
		try {
			return gate + new URL(new URL(curUrl), href).toString();
		} catch (Exception e) {
			return gate + href;
		}
	}

	private static String attr(String tag, String name) {
		Matcher m = Pattern.compile("(?i)(?:^|\\s)" + name + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))").matcher(tag);
		if (!m.find())
			return null;
		String v = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
		return entities(v).trim();
	}

	private static String entities(String s) {
		if (s.indexOf('&') < 0)
			return s;
		StringBuffer b = new StringBuffer();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int semi = c == '&' ? s.indexOf(';', i) : -1;
			if (semi > i && semi - i <= 10) {
				String e = s.substring(i + 1, semi);
				int ch = -1;
				if (e.equals("amp")) ch = '&';
				else if (e.equals("lt")) ch = '<';
				else if (e.equals("gt")) ch = '>';
				else if (e.equals("quot")) ch = '"';
				else if (e.equals("apos")) ch = '\'';
				else if (e.equals("nbsp")) ch = 0xa0;
				else if (e.startsWith("#x") || e.startsWith("#X")) ch = parseInt(e.substring(2), 16);
				else if (e.startsWith("#")) ch = parseInt(e.substring(1), 10);
				if (ch >= 0 && ch <= Character.MAX_CODE_POINT) {
					b.appendCodePoint(ch);
					i = semi + 1;
					continue;
				}
			}
			b.append(c);
			i++;
		}
		return b.toString();
	}

	private static int parseInt(String s, int radix) {
		try {
			return Integer.parseInt(s, radix);
		} catch (Exception e) {
			return -1;
		}
	}

	private static int parseColor(String s) {
		try {
			return Color.parseColor(s) | 0xff000000;
		} catch (Exception e) {
			return Color.RED;
		}
	}

	/**
	 * AlertTextCtrl type: 0 in from the right, 1 from the bottom, 2 from the top.
	 */
	private static int direction(String s) {
		if ("up".equalsIgnoreCase(s))
			return 1;
		if ("down".equalsIgnoreCase(s))
			return 2;
		return 0;
	}

	/**
	 * AlertTextCtrl indexes its speed tables with this, so it stays 0..2.
	 */
	private static int speed(String s) {
		int v = s == null ? 1 : parseInt(s, 10);
		return v < 0 ? 1 : Math.min(v, 2);
	}

	/**
	 * Breaks the items into lines of the rectangle's width. An image taller than a line takes the
	 * lines below it as well.
	 */
	private void layout() {
		lines = new Vector<Vector<Piece>>();
		linkLine = new int[links.size()];
		for (int i = 0; i < linkLine.length; i++)
			linkLine[i] = -1;
		int maxW = rect == null ? 0 : rect.width - 12;
		int lineH = getLineHeight();
		paint.setTextSize(Globe.gameFontHeight);
		Vector<Piece> line = new Vector<Piece>();
		int curX = 0;
		for (int i = 0; i < items.size(); i++) {
			Item it = items.elementAt(i);
			if (it.kind == BREAK || (it.kind == BLOCK && line.size() > 0)) {
				lines.addElement(line);
				line = new Vector<Piece>();
				curX = 0;
			} else if (it.kind == IMG && it.bitmap != null) {
				int w = it.bitmap.getWidth();
				int h = it.bitmap.getHeight();
				if (w > maxW && maxW > 0) {
					h = h * maxW / w;
					w = maxW;
				}
				if (curX > 0 && curX + w > maxW) {
					lines.addElement(line);
					line = new Vector<Piece>();
					curX = 0;
				}
				Piece p = new Piece();
				p.item = it;
				p.x = curX;
				p.w = w;
				p.h = h;
				line.addElement(p);
				mark(it);
				curX += w + 2;
				if (h > lineH) {
					lines.addElement(line);
					line = new Vector<Piece>();
					curX = 0;
					for (int k = lineH; k < h; k += lineH)
						lines.addElement(new Vector<Piece>());
				}
			} else if ((it.kind == TEXT || it.kind == IMG) && it.text != null) {
				paint.setFakeBoldText(it.bold);
				String s = it.text;
				while (s.length() > 0) {
					if (curX == 0 && s.charAt(0) == ' ')
						s = s.substring(1);
					if (s.length() == 0)
						break;
					int n = paint.breakText(s, true, maxW - curX, null);
					if (n < s.length()) {
						int space = s.lastIndexOf(' ', n);
						if (space > 0)
							n = space;
						else if (curX > 0 && (n == 0 || (s.charAt(n) < 0x80 && s.charAt(n - 1) < 0x80))) {
							// A Latin word that does not fit starts the next line.
							lines.addElement(line);
							line = new Vector<Piece>();
							curX = 0;
							continue;
						}
					}
					if (n < 1)
						n = 1;
					Piece p = new Piece();
					p.item = it;
					p.text = s.substring(0, n);
					p.x = curX;
					p.w = (int) paint.measureText(p.text);
					line.addElement(p);
					mark(it);
					curX += p.w;
					s = s.substring(n);
					if (s.length() > 0) {
						lines.addElement(line);
						line = new Vector<Piece>();
						curX = 0;
					}
				}
				paint.setFakeBoldText(false);
			}
		}
		if (line.size() > 0)
			lines.addElement(line);
	}

	/**
	 * Records the first line of a link.
	 */
	private void mark(Item it) {
		if (it.link >= 0 && linkLine[it.link] < 0)
			linkLine[it.link] = lines.size();
	}
}
