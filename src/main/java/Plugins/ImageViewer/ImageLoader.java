package Plugins.ImageViewer;

import Modules.ColeletFileSystem;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Reads one picture file through ColeletFileSystem and decodes it with Image.createImage. The
 * source size is known as soon as the loader is made; readImage gives a copy scaled to the
 * target size, getImage one scaled to any size (nearest pixel, since MIDP has no scaling).
 */
public final class ImageLoader {
	private int iTargetWidth;
	private int iTargetHeight;
	
	private Image imSource = null;
	
	public ImageLoader(String sImagePath, int iTargetWidth, int iTargetHeight) {
		this.iTargetWidth = iTargetWidth;
		this.iTargetHeight = iTargetHeight;
		
		// An unreadable file leaves the size at 0*0; readImage then throws.
		try {
			byte[] baData = new ColeletFileSystem(sImagePath).read();
			imSource = Image.createImage(baData, 0, baData.length);
		} catch (Exception e) {
		}
	}
	
	public Image readImage() throws IOException {
		return getImage(iTargetWidth, iTargetHeight);
	}
	
	public Image getImage(int iWidth, int iHeight) throws IOException {
		if (imSource == null)
			throw new IOException("Cannot read the picture");
		
		int iSrcWidth = imSource.getWidth();
		int iSrcHeight = imSource.getHeight();
		if (iWidth == iSrcWidth && iHeight == iSrcHeight)
			return imSource;
		
		int[] iaRow = new int[iSrcWidth];
		int[] iaPixels = new int[iWidth * iHeight];
		int iRowY = -1;
		for (int y = 0; y < iHeight; y++) {
			int iSrcY = y * iSrcHeight / iHeight;
			if (iSrcY != iRowY) {
				imSource.getRGB(iaRow, 0, iSrcWidth, 0, iSrcY, iSrcWidth, 1);
				iRowY = iSrcY;
			}
			for (int x = 0; x < iWidth; x++)
				iaPixels[y * iWidth + x] = iaRow[x * iSrcWidth / iWidth];
		}
		
		return Image.createRGBImage(iaPixels, iWidth, iHeight, true);
	}
	
	/** Source width, 0 when the file could not be decoded. */
	public int getWidth() {
		return (imSource == null) ? 0 : imSource.getWidth();
	}
	
	/** Source height, 0 when the file could not be decoded. */
	public int getHeight() {
		return (imSource == null) ? 0 : imSource.getHeight();
	}
	
	public void clean() {
		imSource = null;
	}
	
	/**
	 * Largest size with the aspect of w*h that fits in boxW*boxH, e.g. 640*480 in 240*300 gives
	 * 240*180.
	 */
	public static int[] fitScreen(int iWidth, int iHeight, int iBoxWidth, int iBoxHeight) {
		int[] iaSize = new int[2];
		if (iWidth * iBoxHeight > iHeight * iBoxWidth) {
			iaSize[0] = iBoxWidth;
			iaSize[1] = iHeight * iBoxWidth / iWidth;
		} else {
			iaSize[0] = iWidth * iBoxHeight / iHeight;
			iaSize[1] = iBoxHeight;
		}
		if (iaSize[0] < 1) iaSize[0] = 1;
		if (iaSize[1] < 1) iaSize[1] = 1;
		return iaSize;
	}
}
