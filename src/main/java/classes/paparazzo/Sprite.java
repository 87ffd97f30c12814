package classes.paparazzo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {

	public int frameX = 0;
	public int frameY = 0;
	public int width = 0;
	public int height = 0;
	public int posX = 0;
	public int posY = 0;
	public int fillX = 0;
	public int color = 0;
	private String imageName = null;

	public boolean isRect;
	public boolean isPolygons;
	private int[][] polygons;
	public boolean isTriangle;

	/**
	 * Unloads the previous image only when cleared with null; a new name is just loaded.
	 */
	public void setImage(String newImageName)
	{
		if (newImageName != null)
		{
			GameResources.loadImage(newImageName);
		}
		else if (this.imageName != null)
		{
			GameResources.unloadImage(this.imageName);
		}

		this.imageName = newImageName;
	}

	public Image getImage()
	{
		return GameResources.loadImage(imageName);
	}

	public final void setFrame(int frameX, int frameY, int width, int height, int posX, int posY)
	{
		this.frameX = frameX;
		this.frameY = frameY;
		this.width = width;
		this.height = height;
		this.posX = posX;
		this.posY = posY;
		isRect = false;
	}

	public final void setSolidRect(int color, int width, int height, int posX, int posY)
	{
		this.frameX = -1;
		this.frameY = -1;
		this.width = width;
		this.height = height;
		this.posX = posX;
		this.posY = posY;
		this.color = color;
		isRect = true;
	}

	public final void setImageFrame(String imageName, int frameX, int frameY, int width, int height, int posX, int posY)
	{
		setImage(imageName);
		this.frameX = frameX;
		this.frameY = frameY;
		this.width = width;
		this.height = height;
		this.posX = posX;
		this.posY = posY;
		isRect = false;
	}

	public final void setPolygons(int[][] polygons)
	{
		this.polygons = polygons;
		isPolygons = true;
	}

	public final void setTriangle(int[][] polygons)
	{
		this.polygons = polygons;
		isTriangle = true;
	}

	/**
	 * Checks triangle, then polygons, then rect, then image. Only the frame setters clear isRect,
	 * and isTriangle and isPolygons are never cleared.
	 */
	public final void paint(Graphics g)
	{
		if (isTriangle)
		{
			int[] v0 = polygons[0];
			int[] v1 = polygons[1];
			int[] v2 = polygons[2];
			DrawUtil.setClipToScreen(g);
			g.setColor(color);
			g.fillTriangle(v0[0], v0[1], v1[0], v1[1], v2[0], v2[1]);
			g.setColor(0x000000);
			// Outlines two edges only; the second is drawn one pixel to the left.
			g.drawLine(v1[0], v1[1], v2[0], v2[1]);
			g.drawLine(v2[0] - 1, v2[1], v0[0] - 1, v0[1]);
		}
		else if (isPolygons)
		{
			// Each entry starts with the source region x, y, width, height. An unpaired trailing
			// value throws.
			int[] polygon;
			for (int i = 0, count = polygons.length; i < count; i++)
			{
				polygon = polygons[i];
				int partX = polygon[0];
				int partY = polygon[1];
				int partWidth = polygon[2];
				int partHeight = polygon[3];
				// remaining entries are x, y pairs where the part is drawn
				for (int k = 4, length = polygon.length; k < length;)
				{
					int x = polygon[k++];
					int y = polygon[k++];
					DrawUtil.drawAlignedImage(g, GameResources.loadImage(imageName), partX, partY, partWidth, partHeight, x, y, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		else if (isRect)
		{
			// Leaves the clip set to this rectangle for later drawing.
			g.setClip(posX, posY, width, height);
			g.setColor(color);
			g.fillRect(posX, posY, width, height);
		}
		else if (imageName != null)
		{
			DrawUtil.drawAlignedImage(g, GameResources.loadImage(imageName), frameX, frameY, width, height, posX, posY, Graphics.TOP | Graphics.LEFT);
		}
	}
}
