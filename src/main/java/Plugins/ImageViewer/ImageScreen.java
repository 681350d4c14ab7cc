/*
 * Shows one image full screen with two zoom steps, panning, quarter-turn rotation and an info
 * overlay. The constructor works out the two target sizes with createImageScales from the original
 * dimensions, then loads step 0 and centers it. Zoom keys move iCurrentScale between 0 and
 * iMaximumScale and reload the file at the matching size through reloadImage, which re-centers it.
 * Pan keys shift iCursorX and iCursorY with clamping, and rotation keys transform the loaded
 * bitmap in memory. paint only draws the image at the cursor and, on request, the overlay.
 */
package Plugins.ImageViewer;

import UIBase.UIBase_2;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.UIGraphics;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageScreen extends UIBase_2{
    /**
     * Command id registered on the softkey and matched again in onCommand.
     */
    private final int iCommand_Back = 500;
    private String sMyImagePath = "";
    private Image imMyImage = null;
    /**
     * Original width and height as passed to the constructor, shown in the overlay.
     */
    private int[] iImageParams = null;
    /**
     * Target widths and heights for zoom steps 0 and 1, indexed by iCurrentScale.
     */
    private int[] iWidthArray = null;
    private int[] iHeightArray = null;
    //Координаты курса и величина его движения
    private int iCursorX, iCursorY, iScreenMover;
    //Текущий и максимальный масштаб
    private int iCurrentScale, iMaximumScale;
    //цвета
    private int iTextColor;
    //Цвета обводки текста
    private int[] argbColors = new int[]{0};
    //Проверка на оутлайн
    private boolean bIsOutline;
    private boolean bShowInfo;
    public ImageScreen(String imagePath, String imageName, int imWidth, int imHeight){ 
        super(Adjuster.getDecorator(1));
        setSoftkeyCommand("Назад", iCommand_Back, 0);
        setTitle(imageName, 2);
        initSkin();
        sMyImagePath = imagePath;
        iImageParams = new int[2];
        //Исходные параметры изображения
        iImageParams[0] = imWidth; iImageParams[1] = imHeight;
        // The pan step is 20 pixels, and a maximum scale of 1 matches the two entries that
        // createImageScales puts in each array.
        iScreenMover = 20; iCurrentScale = 0; iMaximumScale = 1;
        createImageScales(imWidth, imHeight);
        reloadImage(false);
    }

    /**
     * Reads the text color and outline setting from the skin; with outline on, the color array has
     * the length the skin gives, all primary except the last, so a count of 3 gives {primary,
     * primary, secondary}, and a count of one holds just the primary.
     */
    private void initSkin(){
        iTextColor = Skin.getColorProperty(68);
        bIsOutline = Skin.getBooleanProperty(48);
        if (bIsOutline){
            int intColors = Skin.getIntProperty(49);
            int clPrime = Skin.getColorProperty(53);
            int clSecond = Skin.getColorProperty(54);
            argbColors = new int[intColors];
            if (intColors > 1){
                for (int i=0; i<(intColors-1); i++)
                    argbColors[i]=clPrime;
                argbColors[argbColors.length-1]=clSecond;                  
            }else{
                argbColors[0]=clPrime;
            }
        } else {
            argbColors = null;
        }
    }

    /**
     * Draws the image at the cursor and, when toggled, four overlay lines one default-font height
     * apart from y = 2; free memory is read again at each paint. Without an image, only the error
     * text is drawn.
     */
    private void drawCurrentImageFrame(UIGraphics g){
        g.setColor(iTextColor);
        if (imMyImage!=null){
            g.drawImage(imMyImage, iCursorX, iCursorY, 0);
            if (bShowInfo){
                if (bIsOutline){
                    g.drawStringOutline("Исходный размер:", 2, 2, this.argbColors);
                    g.drawStringOutline(iImageParams[0]+"*"+iImageParams[1], 2, 2+Font.getDefaultFont().getHeight(), this.argbColors);
                    g.drawStringOutline("Свободная память:", 2, 2+Font.getDefaultFont().getHeight()*2, this.argbColors);
                    g.drawStringOutline(""+Runtime.getRuntime().freeMemory()+" байт", 2, 2+Font.getDefaultFont().getHeight()*3, this.argbColors);
                }else{
                    g.drawString("Исходный размер:", 2, 2, 0);
                    g.drawString(iImageParams[0]+"*"+iImageParams[1], 2, 2+Font.getDefaultFont().getHeight(), 0);
                    g.drawString("Свободная память:", 2, 2+Font.getDefaultFont().getHeight()*2, 0);
                    g.drawString(""+Runtime.getRuntime().freeMemory()+" байт", 2, 2+Font.getDefaultFont().getHeight()*3, 0);
                }
            }
        }else{
            if (bIsOutline){
                g.drawStringOutline("Произошла ошибка", 2, 2,this.argbColors);
            }else{
                g.drawString("Произошла ошибка", 2, 2,0);
            }
        }
    }

    private void loadModifedImage(){
        // Garbage is collected before decoding, so the new bitmap is allocated after unreachable
        // memory has been reclaimed.
        System.gc();
        
        ImageLoader imgLoader = new ImageLoader(sMyImagePath, iWidthArray[iCurrentScale], iHeightArray[iCurrentScale]);
        // A failed read is ignored, so imMyImage keeps the image it had, or stays null on the
        // first load, which paints the error text.
        try{
            imMyImage = imgLoader.readImage();
        }catch (Exception e){
        }
        imgLoader.clean();
        imgLoader = null;
    }

    /**
     * Loading and re-centering run under the screen's lock as one step; the constructor passes
     * false, so no repaint is requested during construction.
     */
    private void reloadImage(boolean repaintAvailable){
        synchronized(this){
            loadModifedImage();
            setScaleCursor();
            if (repaintAvailable) repaint();
        }
    }

    /**
     * Centers the image in the area below the title, so offsets go negative when the image is
     * larger. For example, a 240x320 screen with a 20-pixel title leaves 300 rows, and a 480x360
     * image gets x = 120 - 240 = -120 and y = 150 - 180 = -30.
     */
    private void setScaleCursor(){
        if (imMyImage == null) return;
        int posX, posY, imgW, imgH;
        imgW = Math.abs(imMyImage.getWidth()/2); imgH = Math.abs(imMyImage.getHeight()/2);
        posX = Math.abs(this.getWidth()/2); posY = Math.abs((this.getHeight()-this.getTitle().getHeight())/2);
        iCursorX = posX-imgW; iCursorY = posY-imgH;
    }

    /**
     * Index 0 is the size that fits the screen and index 1 is the larger step. Square images take
     * the portrait 240x320 box.
     */
    private void createImageScales(int bigImageWidth, int bigImageHeight){
        //Есть ли картинка подходящего размера?
        int availableScr[] = null;
        int coolAspect, coolWidth, coolHeight, imageAspect;
        coolWidth=320; coolHeight=240;
        if (bigImageWidth>bigImageHeight){
            // The ratios are compared cross-multiplied, so only an image of exactly the box's
            // ratio (e.g. 640x480 against 320x240) is treated as matching the box.
            coolAspect = Math.abs(coolWidth*bigImageHeight);
            imageAspect = Math.abs(bigImageWidth*coolHeight);
        }else{
            coolWidth=240; coolHeight=320;
            coolAspect = Math.abs(coolHeight*bigImageWidth);
            imageAspect = Math.abs(bigImageHeight*coolWidth);
        }
        // For images within the box: if they also fit the area below the title, step 0 is the
        // original and step 1 doubles it, so 100x80 gives 100x80 and 200x160; otherwise step 0
        // fits the area and step 1 is the original.
        if (bigImageWidth<=coolWidth && bigImageHeight<=coolHeight){
            //Size is ideal to display
            if (bigImageWidth<=this.getWidth()&&bigImageHeight<=this.getHeight()-this.getTitle().getHeight()){
                iWidthArray = new int[]{bigImageWidth, bigImageWidth*2};
                iHeightArray = new int[]{bigImageHeight, bigImageHeight*2};
            } else {
                availableScr = ImageLoader.fitScreen(bigImageWidth, bigImageHeight, this.getWidth(), this.getHeight()-this.getTitle().getHeight());
                iWidthArray = new int[]{availableScr[0], bigImageWidth};
                iHeightArray = new int[]{availableScr[1], bigImageHeight};
                availableScr=null;
            }
        }else {
            // Larger images first get a zoom size inside the box, used as step 1, and step 0 then
            // fits that zoom size into the area below the title.
            int approveImageW, approveImageH;
            if (imageAspect == coolAspect){
                // An image of the box's ratio gets exactly 320x240 (or 240x320) as the zoom size.
                approveImageW = coolWidth;
                approveImageH = coolHeight;
            }else{
                availableScr = ImageLoader.fitScreen(bigImageWidth, bigImageHeight, coolWidth, coolHeight);
                approveImageW = availableScr[0];
                approveImageH = availableScr[1];
                availableScr = null;
            }
            //Image is larger than ideal for display.
            availableScr = ImageLoader.fitScreen(approveImageW, approveImageH, 
                    this.getWidth(), this.getHeight()-this.getTitle().getHeight());
            iWidthArray = new int[]{availableScr[0], approveImageW};
            iHeightArray = new int[]{availableScr[1], approveImageH};
            availableScr = null;
        }
    }

    /**
     * Pans by moving the draw offset by iScreenMover with clamping; directions 1 and 2 add to y
     * and x, while 3 and 4 subtract. For each axis the two checks exclude each other by size: a
     * smaller image stays wholly inside the area, and a larger one may not leave a gap at either
     * edge.
     */
    private void moveCursor(int direction){
        //1 - up key, 2 - left key, 3 - down key, 4 - right key
        if (imMyImage == null) return;
        int currImgWidth, currImgHeight, currScrWidth, currScrHeight;
        currImgWidth = imMyImage.getWidth(); currImgHeight = imMyImage.getHeight();
        currScrWidth = this.getWidth(); currScrHeight = this.getHeight()-this.getTitle().getHeight();
        //Если изображение вмещается в экран..
        if (direction == 1){
            if (currImgHeight<currScrHeight){                   
                // For example, with area 300, image 100 and y = 190, the sum 190 + 100 + 20 = 310
                // exceeds 300, so y snaps to 200 and the bottom edge lands on the area's bottom.
                if (iCursorY+currImgHeight+iScreenMover>currScrHeight){
                    iCursorY = currScrHeight-currImgHeight;
                }else{
                    iCursorY+=iScreenMover;
                }                        
            }
            if (currImgHeight>=currScrHeight){
                // For an oversized image the top edge may not come below the area's top: y = -10
                // with step 20 gives 10 > 0, so y becomes 0.
                if (iCursorY+iScreenMover>0){
                    iCursorY=0;
                }else{
                    iCursorY+=iScreenMover;
                }
            }
        }
        if (direction == 2){
            if (currImgWidth<currScrWidth){                   
                if (iCursorX+currImgWidth+iScreenMover>currScrWidth){
                    iCursorX = currScrWidth-currImgWidth;
                }else{
                    iCursorX+=iScreenMover;
                }                        
            }
            if (currImgWidth>=currScrWidth){
                if (iCursorX+iScreenMover>0){
                    iCursorX=0;
                }else{
                    iCursorX+=iScreenMover;
                }
            }
        }
        if (direction == 3){
            if (currImgHeight<currScrHeight){                   
                if (iCursorY-iScreenMover>0){
                    iCursorY-=iScreenMover;
                }else{
                    iCursorY = 0;
                }                        
            }
            if (currImgHeight>=currScrHeight){
                // The bottom edge stays at or below the area's bottom: with image 500, area 300
                // and y = -190, the sum 500 - 190 - 20 = 290 is not above 300, so y becomes -200.
                if (currImgHeight + iCursorY - iScreenMover>currScrHeight){
                    iCursorY-=iScreenMover;
                }else{
                    iCursorY = -(currImgHeight-currScrHeight);
                }
            }
        }
        if (direction == 4){
            if (currImgWidth<currScrWidth){                   
                if (iCursorX-iScreenMover>0){
                    iCursorX-=iScreenMover;
                }else{
                    iCursorX = 0;
                }                        
            }
            if (currImgWidth>=currScrWidth){
                if (currImgWidth + iCursorX - iScreenMover > currScrWidth){
                    iCursorX-=iScreenMover;
                }else{
                    iCursorX = -(currImgWidth-currScrWidth);
                }
            }
        }
        repaint();
    }

    /**
     * Draws the bitmap onto a mutable copy, builds a transformed image from it with the given
     * Sprite transform, then re-centers because width and height swap. The rotation lives only in
     * the loaded bitmap; the next zoom reloads from the file and drops it.
     */
    private void rotareImage(int side){
        if (imMyImage == null) return;
        System.gc();
        int funcImgWidth, funcImgHeight;
        Image newImage;
        Image tmpImage;
        funcImgWidth = imMyImage.getWidth();
        funcImgHeight = imMyImage.getHeight();
        newImage = Image.createImage(funcImgWidth, funcImgHeight);
        UIGraphics g = UIGraphics.getImageGraphics(newImage, null);
        g.drawImage(imMyImage, 0, 0, 0);
        tmpImage = Image.createImage(newImage, 0, 0, funcImgWidth, funcImgHeight, side);
        newImage = null;
        imMyImage = tmpImage;
        tmpImage = null;
        setScaleCursor();
        repaint();
    }

    public void paint(UIGraphics g){
        drawCurrentImageFrame(g);
    }
    
    /**
     * Focus changes and teardown callbacks need no work on this screen.
     */
    public void gainFocus(PrimaryDisplay owner){
    }
    
    public void loseFocus(PrimaryDisplay owner){
    }
    
    public void destroyed(PrimaryDisplay owner){
    }
    
    public void onKeyDown(int keycode){
        switch(keycode){
            case -1:
            case 51:{
                // Zoom steps are clamped to 0..iMaximumScale, and a reload happens only when the
                // step actually changed, so pressing at a limit costs no decode.
                iCurrentScale++;
                if (iCurrentScale>iMaximumScale)
                    iCurrentScale = iMaximumScale;
                else
                    reloadImage(true);
                break;
            }
            case -6:
            case 57:{
                iCurrentScale--;
                if (iCurrentScale<0)
                    iCurrentScale = 0;
                else
                    reloadImage(true);
                break;
            }
            //вверх
            case 50:
            moveCursor(1);
            break;
            //вправо
            case 54:
            moveCursor(4);
            break;
            //вниз
            case 56:
            moveCursor(3);
            break;
            //влево
            case 52:
            moveCursor(2);
            break;
            //показать информацию
            case 53:
            // Only flips the overlay flag; the image is not reloaded.
            bShowInfo=!bShowInfo;
            repaint();
            break;
            case -2:
            case 49:
            rotareImage(Sprite.TRANS_ROT270);
            break;
            case -5:
            case 55:
            rotareImage(Sprite.TRANS_ROT90);
            break;
        } 
    }

    public void onKeyReleased(int keycode){
    }
    
    public void onKeyRepeated(int keycode){
    }
    
    public void onKeyLongPress(int keycode){
    }
    
    public void onKeyShortPress(int keycode){
    }
    
    public void onCommand(int iCommand){
        switch (iCommand){
            // The back softkey ends the screen.
            case(iCommand_Back):
            this.stopWithoutCatch();
        }
        
    }
    
    public void launch(){}
    
    public void hide(){}
    
    /**
     * Stops the screen and drops the references to the bitmap and arrays so they can be collected.
     */
    public void destroy(){
        stopWithoutCatch();
        sMyImagePath = null;
        imMyImage = null;
        iImageParams = null;
        iWidthArray = null;
        iHeightArray = null;
        argbColors = null;        
    }
}
