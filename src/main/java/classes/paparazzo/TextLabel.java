package classes.paparazzo;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextLabel {
	private static final Font font = GameRenderer.smallFont;
	private static final int lineHeight = GameRenderer.smallFontHeight;

	public int textColor = 0xFF4400; // RGB
	public int textWidth = 0;
	public int x = 0;
	public int y = 0;
	public String text = "";
	public TextLabel secondLabel = null;
	/**
	 * Static, so the last label constructed sets it for all labels.
	 */
	private static GameScreen game;
	
	public TextLabel(GameScreen game)
	{
		TextLabel.game = game;
		
	}

	public void setText(String text)
	{
		this.text = text;

		textWidth = font.stringWidth(this.text);
	}

	public void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * Draws nothing when text is empty, even if there is a secondLabel. The box is centred on x,
	 * its bottom edge is at y, and its width is arcWidth plus the wider line.
	 */
	public void draw(Graphics g)
	{
		if (text.length() == 0)
		{
			return;
		}
		int lines = secondLabel == null ? 1 : 2;
		int padding = 4;
		int lineStep = lineHeight + padding;
		int maxWidth = textWidth;
		if(lines == 2)
		{
			maxWidth = Math.max(maxWidth, secondLabel.textWidth);
		}
		int boxWidth = DrawUtil.arcWidth + maxWidth;
		int boxHeight = lineStep * lines;
		int boxX = x - (boxWidth >> 1);
		int boxY = y - boxHeight;
		// keep the box inside the screen horizontally
		int shift = 0;
		// A box wider than the screen stays pinned to the left edge. Example: screen 176, x 170
		// and a 40-wide box give boxX 150 and shift -14.
		if (boxX < 0)
		{
			shift = -boxX;
		}
		else
		if (boxX + boxWidth > GameRenderer.screenWidth)
		{
			shift = -(boxX + boxWidth - GameRenderer.screenWidth);
		}
		g.setColor(0x00FFFFFF);
		DrawUtil.drawShape(g, shift + boxX, boxY, boxWidth, boxHeight, 4, true);
		g.setColor(0x00333333);
		DrawUtil.drawShape(g, shift + boxX, boxY, boxWidth, boxHeight, 5, true);
		g.setColor(textColor);
		// With two lines, the first sits one lineStep higher.
		DrawUtil.drawText(g, text, shift + x - (maxWidth >> 1), y -
				(lines - 1) * lineStep - 2, Graphics.BOTTOM | Graphics.LEFT, true, font);
		if (lines == 2)
		{
			DrawUtil.drawText(g, secondLabel.text, shift + x - (maxWidth >> 1), y
					- 2, Graphics.BOTTOM | Graphics.LEFT, true, font);
		}
	}
}
