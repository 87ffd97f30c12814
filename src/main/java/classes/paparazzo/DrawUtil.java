/*
 * Static drawing helpers for a fixed 176 by 220 screen, with every coordinate optionally shifted
 * by a camera offset held in shared static fields. setScreenSize must run before setCenter,
 * because the offset is worked out from the screen size. Each draw call sets its own clip
 * rectangle first, so earlier clips never carry over. Image helpers show a w by h window of a
 * larger image by clipping to that window and shifting the whole image by the source position.
 * drawImageClippedFlag first trims that window to a given rectangle and then hands off to
 * drawAlignedImageFlag.
 */
package classes.paparazzo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtil {
	public static int arcWidth = 10;
	public static int arcHeight = 10;
	public static int iconSize = 16;
	public static int screenWidth, screenHeight, viewX, viewY, offsetX, offsetY, centerX, centerY;

	public static void setCenter(int viewX, int viewY, int centerX, int centerY) {
		DrawUtil.viewX = viewX;
		DrawUtil.viewY = viewY;
		DrawUtil.centerX = centerX;
		DrawUtil.centerY = centerY;
		// With centerX 200 and screenWidth 176 the offset is 200 - 88 = 112, so world x 112 lands
		// at screen x 0 and the center lands mid-screen.
		offsetX = DrawUtil.centerX - (screenWidth >> 1);
		offsetY = DrawUtil.centerY - (screenHeight >> 1);
	}

	public static void setScreenSize(Canvas canvas) {
		// Fixed dimensions that clearScreen, setClipToScreen and setCenter all rely on.
		screenWidth = 176;
		screenHeight = 220;
	}

	public static void setClipToScreen(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	public static void clearScreen(Graphics g) {
		setClipToScreen(g);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	public static final void drawAlignedImageFlag(Graphics g, Image img, int sx, int sy, int w, int h, int dx, int dy, int anchor, boolean offset) {
		if (img == null) return;
		int ox = 0, oy = 0;
		if (offset) { ox = offsetX; oy = offsetY; }
		// The offset is subtracted before the anchor shift, so the anchor applies in screen space.
		int x = dx - ox;
		int y = dy - oy;

		// Any other anchor leaves x,y as the top-left corner.
		switch (anchor) {
			// With w 16, h 16 and x 50, centering gives x 42, so the 16-wide window spans 42 to 57
			// around the given point.
			case Graphics.HCENTER | Graphics.VCENTER: x -= (w >> 1); y -= (h >> 1);
				break;
			case Graphics.VCENTER | Graphics.RIGHT: x -= w;        y -= (h >> 1);
				break;
			case Graphics.VCENTER | Graphics.LEFT:  y -= (h >> 1); break;
			case Graphics.TOP | Graphics.HCENTER:   x -= (w >> 1); break;
			case Graphics.TOP | Graphics.RIGHT:     x -= w;        break;
			case Graphics.BOTTOM | Graphics.HCENTER: x -= (w >> 1); y -= h; break;
			case Graphics.BOTTOM | Graphics.LEFT:   y -= h;        break;
			case Graphics.BOTTOM | Graphics.RIGHT:  x -= w; y -= h; break;
		}
		// draw img clipped
		g.setClip(x, y, w, h);
		// The image is placed at (x - sx, y - sy), so source pixel (sx, sy) falls on the clip
		// corner. With sx 32, column 32 appears at x and only w columns show.
		g.drawImage(img, x - sx, y - sy, Graphics.TOP | Graphics.LEFT);
	}

	public static final void drawAlignedImage(Graphics g, Image img, int sx, int sy, int w, int h, int dx, int dy, int anchor) {
		drawAlignedImageFlag(g, img, sx, sy, w, h, dx, dy, anchor, true);
	}

	public static final void drawShape(Graphics g, int x, int y, int w, int h, int type, boolean offset) {
		if (offset) { x -= offsetX; y -= offsetY; }
		// Clip is one pixel larger because outlines from drawRect and drawArc span w + 1 by h + 1
		// pixels.
		g.setClip(x, y, w + 1, h + 1);
		switch (type) {
			case 0: g.fillRect(x, y, w, h); break;
			case 1: g.drawRect(x, y, w, h); break;
			case 2: g.drawLine(x, y, w, h); break;
			case 3: g.fillArc(x, y, w, h, 0, 360); break;
			case 4:
				// Rounded shapes get a clip one pixel wider on every side.
				g.setClip(x - 1, y - 1, w + 2, h + 2);
				g.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
				break;
			case 5:
				g.setClip(x - 1, y - 1, w + 2, h + 2);
				g.drawRoundRect(x, y, w, h, arcWidth, arcHeight);
				break;
			case 6: g.drawArc(x, y, w, h, 0, 360); break;
		}
	}

	public static final void drawText(Graphics g, String text, int x, int y, int anchor, boolean offset, Font font) {
		// Width and height come from the font, so the clip fits the string exactly.
		drawTextAligned(g, text, x, y, font.stringWidth(text), font.getHeight(), anchor, offset, font);
	}

	public static final void drawTextAligned(Graphics g, String text, int x, int y, int w, int h, int anchor, boolean offset, Font font) {
		g.setFont(font);
		if (offset) { x -= offsetX; y -= offsetY; }
		switch (anchor) {
			// Only top anchors get a clip sized to the text. Any other anchor clips to the whole
			// screen.
			case Graphics.TOP | Graphics.HCENTER: g.setClip(x - (w >> 1), y, w, h); break;
			case Graphics.TOP | Graphics.LEFT: g.setClip(x, y, w, h); break;
			case Graphics.TOP | Graphics.RIGHT: g.setClip(x - w, y, w, h); break;
			default: setClipToScreen(g); break;
		}
		g.drawString(text, x, y, anchor);
	}

	public static void drawChars(Graphics g, char[] chars, int offset, int len, int x, int y, int anchor, boolean offsetBool, Font font) {
		if (offsetBool) { x -= offsetX; y -= offsetY; }
		g.setFont(font);
		// skip leading line breaks
		while (offset < chars.length && chars[offset] == '\n') {
			// len drops with offset so the end of the range stays put. The draw below is skipped
			// if nothing remains or the range runs past the array.
			offset++; len--;
		}
		if (offset + len <= chars.length && len > 0) {
			g.drawChars(chars, offset, len, x, y, anchor);
		}
	}

	public static final boolean drawImageClippedFlag(Graphics g, int cx, int cy, int cw, int ch, Image img, int sx, int sy, int w, int h, int dx, int dy, int anchor, boolean offset) {
		// The overlap test and the trimming use dx, dy before any anchor or camera shift. If there
		// is no overlap, nothing is drawn and false is returned.
		if (dx + w >= cx && dx <= cx + cw && dy + h >= cy && dy <= cy + ch) {
			// clip x
			if (dx < cx) {
				// With cx 0, dx -5 and w 20, five columns are cut: w becomes 15, sx rises by 5 and
				// dx becomes 0.
				w -= cx - dx; sx += cx - dx; dx = cx;
			} else if (dx + w > cx + cw) {
				w = cx + cw - dx;
			}
			// clip y
			if (dy < cy) {
				h -= cy - dy; sy += cy - dy; dy = cy;
			} else if (dy + h > cy + ch) {
				h = cy + ch - dy;
			}
			// clip w
			if (dx + w > cx + cw) w = cx + cw - dx;
			// clip h
			if (dy + h > cy + ch) h = cy + ch - dy;

			drawAlignedImageFlag(g, img, sx, sy, w, h, dx, dy, anchor, offset);
			return true;
		}
		return false;
	}

	public static final boolean drawImageClipped(Graphics g, int cx, int cy, int cw, int ch, Image img, int sx, int sy, int w, int h, int dx, int dy, int anchor) {
		// Always applies the camera offset.
		return drawImageClippedFlag(g, cx, cy, cw, ch, img, sx, sy, w, h, dx, dy, anchor, true);
	}
}
