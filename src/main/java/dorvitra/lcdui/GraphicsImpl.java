package dorvitra.lcdui;

import com.motorola.synerj.ui.UIGraphics;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A thin wrapper that forwards every call unchanged to uiGraphics. Any range checks, clamping or anchor
 * validation happen in UIGraphics, not here.
 */
public class GraphicsImpl {
	
	UIGraphics uiGraphics = null;
	
	/**
	 * uiGraphics is not checked. If it is null, every method throws NullPointerException when called.
	 */
	GraphicsImpl(UIGraphics uiGraphics){
		this.uiGraphics = uiGraphics;
	}
	
	/**
	 * Returns the lcdui Graphics that uiGraphics exposes, for code that needs the standard type rather
	 * than this wrapper.
	 */
	Graphics getGraphicsImpl(){
		return this.uiGraphics.getGraphics();
	}

	/**
	 * Translates the origin of the graphics context to the point
	 * (x, y) in the current coordinate system. Modifies this graphics
	 * context so its new origin corresponds to the previous
	 * origin offset by the given amounts.
	 * @param x the horizontal translation, in pixels
	 * @param y the vertical translation, in pixels
	 */
	public void translate(int x, int y) {
		// There is no local state in this wrapper; translation, color, font, clip and stroke all
		// live in uiGraphics, so the getters below report whatever uiGraphics holds.
		uiGraphics.translate(x, y);
	}

	/**
	 * Gets the X coordinate of the translated origin of
	 * this graphics context.
	 * @return  the X coordinate of the translated origin
	 * of this graphics context.
	 */
	public int getTranslateX() {
		return uiGraphics.getTranslateX();
	}

	/**
	 * Gets the current Y coordinate of the translated origin of
	 * this graphics context.
	 * @return  the Y coordinate of the translated origin
	 * of this graphics context.
	 */
	public int getTranslateY() {
		return uiGraphics.getTranslateY();
	}

	/**
	 * Gets the current color.
	 * @return  the current color in the format 0x00RRGGBB
	 * @see     #setColor(int)
	 */
	public int getColor() {
		return uiGraphics.getColor();
	}

	/**
	 * Gets the red component of the current color.
	 * @return  the red component of the current color in the default sRGB
	 * colorspace.
	 * @see     #getColor()
	 */
	public int getRedComponent() {
		return uiGraphics.getRedComponent();
	}

	/**
	 * Gets the green component of the current color.
	 * @return  the green component of the current color in the default sRGB
	 * colorspace.
	 * @see     #getColor()
	 */
	public int getGreenComponent() {
		return uiGraphics.getGreenComponent();
	}

	/**
	 * Gets the blue component of the current color.
	 * @return  the blue component of the current color in the default sRGB
	 * colorspace.
	 * @see     #getColor()
	 */
	public int getBlueComponent() {
		return uiGraphics.getBlueComponent();
	}

	/**
	 * Gets the gray scale component of the current color.
	 * @return  the gray scale component of the current color.
	 * @see     #setGrayScale(int)
	 */
	public int getGrayScale() {
		return uiGraphics.getGrayScale();
	}

	/**
	 * Sets the current color to the specified RGB values. All subsequent
	 * rendering operations will use this specified color.
	 * @param red the red component of the color being set in range 0-255
	 * @param green the green component of the color being set in range 0-255
	 * @param blue the blue component of the color being set in range 0-255
	 */
	public void setColor(int red, int green, int blue) {
		// The 0-255 ranges are not enforced here.
		uiGraphics.setColor(red, green, blue);
	}

	/**
	 * Sets the current color to the specified RGB values. All subsequent
	 * rendering operations will use this specified color.
	 * @param RGB the new color for the Graphics context in <code>0x00RRGGBB
	 * </code> format
	 */
	public void setColor(int RGB) {
		// The top byte of RGB is documented as 00; this wrapper passes the value as given.
		uiGraphics.setColor(RGB);
	}

	/**
	 * Sets the current grayscale value of the color to be used for rendering
	 * operations. The value must be in the range of 0-255.
	 * @param value of the gray scale for the <code>Graphics</code> context
	 * @see     #getGrayScale
	 */
	public void setGrayScale(int value) {
		uiGraphics.setGrayScale(value);
	}

	/**
	 * Gets the current font.
	 * @return  the current Font used for rendering text.
	 * @see     #setFont
	 */
	public Font getFont() {
		return uiGraphics.getFont();
	}

	/**
	 * Sets the stroke style used for drawing lines, arcs, rectangles,
	 * and rounded rectangles. This does not affect fill, text, image,
	 * and region copy	operations.
	 * @param style the desired stroke style, either <code>SOLID</code> or <code>DOTTED</code>
	 * @see #getStrokeStyle()
	 */
	public void setStrokeStyle(int style) {
		uiGraphics.setStrokeStyle(style);
	}

	/**
	 * Gets the current stroke style being used for drawing lines, arcs,
	 * rectangles and rounded rectangles.
	 * @return <code>SOLID</code> or <code>DOTTED</code>
	 * @see #setStrokeStyle(int)
	 */
	public int getStrokeStyle() {
		return uiGraphics.getStrokeStyle();
	}

	/**
	 * Sets the font for all subsequent text rendering operations.
	 * @param font the specified font
	 */
	public void setFont(Font font) {
		uiGraphics.setFont(font);
	}

	/**
	 * Gets the left boundary of the current clipping area.
	 * @return  the left boundary of the current clipping area.
	 * @see     #clipRect
	 */
	public int getClipX() {
		return uiGraphics.getClipX();
	}

	/**
	 * Gets the upper boundary of the current clipping area.
	 * @return  the upper boundary of the current clipping area.
	 * @see     #clipRect
	 */
	public int getClipY() {
		return uiGraphics.getClipY();
	}

	/**
	 * Gets the width of the current clipping area.
	 * @return  the width of the current clipping area.
	 * @see     #clipRect
	 */
	public int getClipWidth() {
		return uiGraphics.getClipWidth();
	}

	/**
	 * Gets the height of the current clipping area.
	 * @return  the height of the current clipping area.
	 * @see     #clipRect
	 */
	public int getClipHeight() {
		return uiGraphics.getClipHeight();
	}

	/**
	 * Intersects the current clip with the specified rectangle.
	 * The resulting clipping area is the intersection of the current
	 * clipping area and the specified rectangle.
	 * @param x the x coordinate of the rectangle to intersect
	 * the clip with
	 * @param y the y coordinate of the rectangle to intersect
	 * the clip with
	 * @param width the width of the rectangle to intersect the clip with
	 * @param height the height of the rectangle to intersect
	 * the clip with
	 * @see     #getClipX
	 * @see     #getClipY
	 * @see     #getClipWidth
	 * @see     #getClipHeight
	 * @see     #setClip
	 */
	public void clipRect(int x, int y, int width, int height) {
		// A clip can only shrink through clipRect; use setClip to enlarge it again.
		uiGraphics.clipRect(x, y, width, height);
	}

	/**
	 * Sets the current clip to the rectangle specified by the
	 * given coordinates.
	 * @param x the x coordinate of the new clip rectangle
	 * @param y the y coordinate of the new clip rectangle
	 * @param width the width of the new clip rectangle
	 * @param height the height of the new clip rectangle
	 * @see     #getClipX
	 * @see     #getClipY
	 * @see     #getClipWidth
	 * @see     #getClipHeight
	 * @see     #clipRect
	 */
	public void setClip(int x, int y, int width, int height) {
		uiGraphics.setClip(x, y, width, height);
	}

	/**
	 * Draws a line between the coordinates <code>(x1,y1)</code> and
	 * <code>(x2,y2)</code> using the current color and stroke style.
	 * @param x1 the x coordinate of the start of the line
	 * @param y1 the y coordinate of the start of the line
	 * @param x2 the x coordinate of the end of the line
	 * @param y2 the y coordinate of the end of the line
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		uiGraphics.drawLine(x1, y1, x2, y2);
	}

	/**
	 * Fills the specified rectangle with the current color.
	 *
	 * @param x			the <i>x</i> coordinate of the
	 * rectangle to be filled.
	 * @param y			the <i>y</i> coordinate of the
	 * rectangle to be filled.
	 * @param width		the width of the rectangle to be filled.
	 * @param height	the height of the rectangle to be filled.
	 */
	public void fillRect(int x, int y, int width, int height) {
		uiGraphics.fillRect(x, y, width, height);
	}

	/**
	 * Draws the outline of the specified rectangle using the
	 * current color and stroke style.
	 *
	 * @param x			the <i>x</i> coordinate of the
	 * rectangle to be drawn.
	 * @param y			the <i>y</i> coordinate of the
	 * rectangle to be drawn.
	 * @param width		the width of the rectangle to be drawn.
	 * @param height	the height of the rectangle to be drawn.
	 * @see #drawRoundRect(int, int, int, int, int, int)
	 */
	public void drawRect(int x, int y, int width, int height) {
		uiGraphics.drawRect(x, y, width, height);
	}

	/**
	 * Draws an outlined round-cornered rectangle using the current color and
	 * stroke style.
	 *
	 * @param x			the <i>x</i> coordinate of the rectangle to be drawn.
	 * @param y			the <i>y</i> coordinate of the rectangle to be drawn.
	 * @param width		the width of the rectangle to be drawn.
	 * @param height	the height of the rectangle to be drawn.
	 * @param arcWidth	the horizontal diameter of the arc
	 * at the four corners.
	 * @param arcHeight	the vertical diameter of the arc
	 * at the four corners.
	 * @see #drawRect(int, int, int, int)
	 */
	public void drawRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		uiGraphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	/**
	 * Fills the specified rounded corner rectangle with the current color.
	 *
	 * @param x			the <i>x</i> coordinate of the rectangle to be filled.
	 * @param y			the <i>y</i> coordinate of the rectangle to be filled.
	 * @param width		the width of the rectangle to be filled.
	 * @param height	the height of the rectangle to be filled.
	 * @param arcWidth	the horizontal diameter
	 * of the arc at the four corners.
	 * @param arcHeight	the vertical diameter of the arc at the four corners.
	 * @see #drawRoundRect(int, int, int, int, int, int)
	 */
	public void fillRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		uiGraphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	/**
	 * Fills a circular or elliptical arc covering the specified rectangle.
	 *
	 * @param x			the <i>x</i> coordinate of the
	 * upper-left corner of the arc to be filled.
	 * @param y			the <i>y</i> coordinate of the
	 * upper-left corner of the arc to be filled.
	 * @param width		the width of the arc to be filled.
	 * @param height	the height of the arc to be filled.
	 * @param startAngle the beginning angle.
	 * @param arcAngle the angular extent of the arc,
	 * relative to the start angle.
	 * @see #drawArc
	 */
	public void fillArc(int x, int y, int width, int height,
			int startAngle, int arcAngle) {
		uiGraphics.fillArc(x, y, width, height, startAngle, arcAngle);
	}

	/**
	 * Draws the outline of a circular or elliptical arc
	 * covering the specified rectangle.
	 *
	 * @param x			the <i>x</i> coordinate of the
	 * upper-left corner of the arc to be drawn.
	 * @param y			the <i>y</i> coordinate of the
	 * upper-left corner of the arc to be drawn.
	 * @param width		the width of the arc to be drawn.
	 * @param height	the height of the arc to be drawn.
	 * @param startAngle the beginning angle.
	 * @param arcAngle the angular extent of the arc, relative to
	 * the start angle.
	 * @see #fillArc
	 */
	public void drawArc(int x, int y, int width, int height,
			int startAngle, int arcAngle) {
		uiGraphics.drawArc(x, y, width, height, startAngle, arcAngle);
	}

	/**
	 * Draws the specified String using the current font and color.
	 * @param str the String to be drawn
	 * @param x		the x coordinate of the anchor point
	 * @param y		the y coordinate of the anchor point
	 * @param anchor the anchor point for positioning text
	 * @see Font#getStyle
	 * @see Font#STYLE_PLAIN
	 * @see Font#STYLE_BOLD
	 * @see Font#STYLE_ITALIC
	 * @see Font#STYLE_UNDERLINED
	 */
	public void drawString(String str, int x, int y, int anchor) {
		// anchor is passed through unchanged and must use the values UIGraphics accepts.
		uiGraphics.drawString(str, x, y, anchor);
	}

	/**
	 * Draws the specified substring using the current font and color.
	 * @param str the String from which the text is drawn
	 * @param offset the start position of the text in the buffer
	 * @param len the number of characters to be drawn
	 * @param x		the x coordinate of the anchor point
	 * @param y		the y coordinate of the anchor point
	 * @param anchor	the anchor point for positioning the text
	 * @see #drawString
	 */
	public void drawSubstring(String str, int offset, int len,
			int x, int y, int anchor) {
		uiGraphics.drawSubstring(str, offset, len, x, y, anchor);
	}

	/**
	 * Draws the specified character using the current font and color.
	 * @param character the character to be drawn
	 * @param x		the x coordinate of the character's anchor point
	 * @param y		the y coordinate of the character's anchor point
	 * @param anchor the anchor point for positioning the text
	 * @see #drawString(String,int,int,int)
	 */
	public void drawChar(char character, int x, int y, int anchor) {
		uiGraphics.drawChar(character, x, y, anchor);
	}

	/**
	 * Draws the specified characters using the current font and color.
	 * @param data the array of characters to be drawn
	 * @param offset the start offset in the data
	 * @param length the number of characters to be drawn
	 * @param x	the x coordinate of the anchor point
	 * @param y	the y coordinate of the anchor point
	 * @param anchor	the anchor point for positioning the text
	 * @see #drawString(String,int,int,int)
	 */
	public void drawChars(char[] data, int offset, int length,
			int x, int y, int anchor) {
		uiGraphics.drawChars(data, offset, length, x, y, anchor);
	}

	/**
	 * Draws the specified image by using the anchor point.
	 * @param img the specified image to be drawn
	 * @param x		the x coordinate of the anchor point
	 * @param y		the y coordinate of the anchor point
	 * @param anchor	the anchor point for positioning the image
	 * @see javax.microedition.lcdui.Image
	 */
	public void drawImage(Image img, int x, int y, int anchor) {
		uiGraphics.drawImage(img, x, y, anchor);
	}

	/**
	 * Draws a specified region of the source image into the specified
	 * destination in the destination coordinates.
	 * 
	 * @param src the source image to be copied
	 * @param x_src the x coordinate of the upper-left corner
	 * of the source region to be copied
	 * @param y_src the y coordinate of the upper-left corner
	 * of the source region to be copied
	 * @param width the width of the source region to be copied
	 * @param height the height of the source region to be copied
	 * @param transform the desired transformation of the source region
	 * @param x_dest the x coordinate of the anchor point in the destination
	 * drawing area
	 * @param y_dest the y coordinate of the anchor point in the destination
	 * drawing area
	 * @param anchor the anchor point for positioning the region
	 * within the image
	 * @see #drawImage
	 * @see #copyArea
	 * @see Image
	 * @see javax.microedition.lcdui.game.Sprite
	 */
	public void drawRegion(Image src, 
			int x_src, int y_src, 
			int width, int height,
			int transform,
			int x_dest, int y_dest,
			int anchor) {
		// The arguments are forwarded in the same order as declared.
		uiGraphics.drawRegion(src, x_src, y_src, width, height, transform, x_dest, 
				y_dest, anchor);		
	}

	/**
	 * Copies a region of the specified source area and renders it
	 * to the destination coordinates.
	 * @param x_src the x coordinate of the upper-left corner
	 * of the source region to be copied
	 * @param y_src the y coordinate of the upper-left corner
	 * of the source region to be copied
	 * @param width the width of the source region to be copied
	 * @param height the height of the source region to be copied
	 * @param x_dest the x coordinate of the anchor point in the destination
	 * @param y_dest the y coordinate of the anchor point in the destination
	 * @param anchor the anchor point for positioning the rendered region
	 * @see #drawImage
	 */
	public void copyArea(int x_src, int y_src,
			int width, int height,
			int x_dest, int y_dest,
			int anchor) {
		uiGraphics.copyArea(x_src, y_src, width, height, x_dest, y_dest, anchor);
	}

	/**
	 * Fills the triangle bounded by the given set of points using the current
	 * color.
	 *
	 * @param x1 the x coordinate of the first point.
	 * @param y1 the y coordinate of the first point.
	 * @param x2 the x coordinate of the second point.
	 * @param y2 the y coordinate of the second point.
	 * @param x3 the x coordinate of the third point.
	 * @param y3 the y coordinate of the third point.
	 */
	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		uiGraphics.fillTriangle(x1, y1, x2, y2, x3, y3);
	}

	/**
	 * Renders a series of device-independent RGB pixels into this
	 * graphics destination. Each pixel is represented by
	 * an element in the <code>rgbData</code> array at the specified
	 * <code>offset</code>, containing 8 bits each of alpha, red, green, and
	 * blue ordered from most significant byte to least.
	 * <p>
	 * @param rgbData an array of packed <code>int</code> color data.
	 * @param offset the index of the first pixel in the array.
	 * @param scanlength the relative offset in the array between
	 * corresponding pixels in consecutive rows.
	 * @param x the x coordinate in the destination region.
	 * @param y the y coordinate in the destination region.
	 * @param width the width of the region to be rendered.
	 * @param height the height of the region to be rendered.
	 * @param processAlpha <code>true</code> if <code>rgbData</code> has an
	 * alpha channel, <code>false</code> if all pixels are fully opaque.
	 */
	public void drawRGB (int[] rgbData,
			int offset,
			int scanlength,
			int x, int y,
			int width, int height,
			boolean processAlpha) {
		// rgbData, offset and scanlength are not checked against width and height here.
		uiGraphics.drawRGB(rgbData, offset, scanlength, x, y, width, height, processAlpha);
	}
	
	/**
	 * Gets the display color that will be rendered for the specified RGB
	 * components.
	 *
	 * @param RGB
	 *            the color components of the input color in 0x00RRGGBB
	 *            format.
	 * @return the color value in 0x00RRGGBB format.
	 */
	public int getDisplayColor(int RGB) {
		// Useful when drawing on a display with fewer colors, to learn which color will actually
		// appear.
		return uiGraphics.getDisplayColor(RGB);
	}
 

}
