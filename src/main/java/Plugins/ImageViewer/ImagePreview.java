/*
 * Produces a fixed-size preview bitmap for one image file, optionally backed by a disk cache under
 * sPreviewPath. getPreviewImage either decodes the file straight to the requested size or, when
 * caching is on, loads a raw ARGB dump named by getPWImageName, building and writing that dump
 * first if it is missing. The imageParams array is shared state: each path fills it with two
 * sizes, and the cache stores them after the pixels so a later hit restores them. deletePW removes
 * the cache entry for the same path and name.
 */
package Plugins.ImageViewer;

import Modules.ColeletFileSystem;

import com.motorola.synerj.ui.UIGraphics;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImagePreview{
    
    //Postfix for PreviewImage, that stored on disk; 
    public static final String sPreview_Postfix = ".mvpw";
    //Dir to store cache info 
    public static final String sPreviewPath_Prefix = "/c/Corelet/";
    //Folder with image preview 
    public static final String sPreviewPath = sPreviewPath_Prefix + "ImageCache/";
    //Whether previews are stored in the preview folder
    private boolean bPWFolderExists;
    //Path and name for original file.
    private String sImagePath, sImageName;
    
    //Original image size for future use
    private int[] imageParams;
    //*** PREVIEW ***
    private Image previewImage;
    
    /**
     * Used only while a preview is built; it is set back to null once its sizes have been read.
     */
    private ImageLoader imageLoader;
    public ImagePreview(String imagePassed, String imageNamePassed, boolean folderExists){
        sImagePath = imagePassed;
        sImageName = imageNamePassed;
        bPWFolderExists = folderExists;
        imageParams = new int[2];
    }
    
    /**
     * Returns the live array, not a copy; a cache miss that needs fitting replaces it with the
     * array fitScreen returns, so read it after getPreviewImage.
     */
    public int[] getParams(){return imageParams;}
    
    
    /**
     * Builds a short cache name: after '/' and '.' become spaces, each non-space character at an
     * odd index of the path is kept, then the file name is cut to its first and last three
     * characters when longer than six and its spaces become underscores. For example, path
     * "/a/b.jpg" with name "picture.jpg" gives "abjg" + "picjpg" = "abjgpicjpg".
     */
    public String getPWImageName(){
        String imageNameFin = null;
        String tmpName = "";
        imageNameFin = sImagePath.replace('/', ' ');
        imageNameFin = imageNameFin.replace('.', ' ');
        for (int i = 1 ; i < imageNameFin.length(); i  = i+2 )
            if ( !imageNameFin.substring(i, i+1).equals(" ")){
                tmpName+= imageNameFin.substring(i, i+1);
            }
           
            
            
        imageNameFin = sImageName;
        //if the file name is so long...
        if (imageNameFin.length() > 6)
            imageNameFin = imageNameFin.substring(0,3) + imageNameFin.substring
                (imageNameFin.length()-3);
        imageNameFin = imageNameFin.replace(' ', '_');
        return tmpName + imageNameFin;
    }
    
    /**
     * Builds the same path as getPreviewImage, so it removes exactly the entry that a cache hit
     * would read.
     */
    public void deletePW(){       
       ColeletFileSystem coreletfile = new ColeletFileSystem(sPreviewPath + 
               getPWImageName() + sPreview_Postfix);
       coreletfile.delete();
       coreletfile = null;
    }
    
    // **** Get the preview image, from the cache file if possible ***********
    public Image getPreviewImage(int width, int height){
        
        //  --- Create a preview image
        if (!bPWFolderExists){
            // Without a cache the loader decodes at the requested size, and imageParams takes
            // whatever size the loader reports; any failure yields null.
            try{
                imageLoader = new ImageLoader(sImagePath, width, height);
                imageParams[0] = imageLoader.getWidth();
                imageParams[1] = imageLoader.getHeight();
                previewImage = imageLoader.readImage();
                imageLoader = null;
                return previewImage;
            }catch (Exception e){
                return null;
            }
        } else{
            byte[] imageThumbnail;
            int[] imageThumbnailColor = null;
            ColeletFileSystem coreletfile =  
                new ColeletFileSystem(sPreviewPath + getPWImageName() + sPreview_Postfix);
            // Sized for the requested preview in both branches: the hit branch fills it from the
            // file, and the miss branch fills it from the rendered preview.
            imageThumbnailColor = new int[width*height];
            if (coreletfile.exists()){
                // The file holds width*height pixels of four big-endian ARGB bytes each, then the
                // two params in the same form; it must have been written for the same width and
                // height as requested here.
                imageThumbnail = coreletfile.read();
                byte byte1, byte2, byte3, byte4;
                int shift = 0;
                byte1 = 0; byte2 = 0; byte3 = 0;
                for (int i = 0; i < imageThumbnailColor.length; i++){
                    byte1 = imageThumbnail[shift];
                    shift++;
                    byte2 = imageThumbnail[shift];
                    shift++;
                    byte3 = imageThumbnail[shift];
                    shift++;
                    byte4 = imageThumbnail[shift];
                    shift++;
                    // Masking each byte with 0xFF stops sign extension, so a byte of -1
                    // contributes 0xFF rather than all ones.
                    imageThumbnailColor[i] = 
                        ((byte1 & 0xFF) << 24 ) | ((byte2 & 0xFF) << 16 ) | ((byte3 & 0xFF) << 8 ) | ( byte4 & 0xFF );
                }
                //Reading Image parameters
                for (int i = 0; i < imageParams.length; i++){
                    byte1 = imageThumbnail[shift];
                    shift++;
                    byte2 = imageThumbnail[shift];
                    shift++;
                    byte3 = imageThumbnail[shift];
                    shift++;
                    byte4 = imageThumbnail[shift];
                    shift++;
                    imageParams[i] = 
                        ((byte1 & 0xFF) << 24 ) | ((byte2 & 0xFF) << 16 ) | ((byte3 & 0xFF) << 8 ) | ( byte4 & 0xFF );
                }
                //Return pw Image
                imageThumbnail = null;
                // The final true keeps the alpha byte stored in each pixel.
                return Image.createRGBImage(imageThumbnailColor, width, height, true);
            } else {
                //Trying to investigate image and create pw
                imageLoader = new ImageLoader(sImagePath, 1, 1);
                try{
                    imageLoader.readImage();
                }catch (Exception e){
                    previewImage = null;
                    imageLoader = null;
                    imageThumbnail = null;
                    return null;
                }
                // Only a source larger than the preview in either dimension is shrunk; a smaller
                // one keeps its size and is centered below.
                imageParams[0] = imageLoader.getWidth(); imageParams[1] = imageLoader.getHeight();
                //Check if this image fits into screensize
                if (imageParams[0] > width || imageParams[1] > height)
                    imageParams = ImageLoader.fitScreen(imageParams[0], imageParams[1], width, height);
                //**************************************************************************
                try{
                    // getImage decodes at the fitted size; afterwards the params are read again,
                    // so the cache stores the size the loader reports after scaling.
                    previewImage = imageLoader.getImage(imageParams[0], imageParams[1]);
                }catch (Exception e){
                    previewImage = null;
                    imageLoader = null;
                    imageThumbnail = null;
                    return null;
                }             
                //Size of the scaled image
                imageParams[0] = imageLoader.getWidth(); imageParams[1] = imageLoader.getHeight();
                imageLoader = null;
                if (previewImage==null){return null;}
                //**************************************************************
                //Creating mutable Image for BG and center image
                Image originalPW = Image.createImage(width, height);
                UIGraphics bgGraphics = UIGraphics.getImageGraphics(originalPW, null);
                bgGraphics.setDrawMode(false);
                bgGraphics.fillRect(0, 0, width, height);
                bgGraphics.drawImage(previewImage, (width-previewImage.getWidth())/2,
                        (height-previewImage.getHeight())/2, 0);
                //Make preview image
                previewImage = Image.createImage(originalPW, 0, 0, width, height, Sprite.TRANS_NONE);
                originalPW = null;
                bgGraphics = null;
                // getRGB with scan length width fills the pixel array row by row, which is the
                // order the cache read expects.
                previewImage.getRGB(imageThumbnailColor, 0, width, 0, 0, width, height);
                
                //Creating preview
                int shift = 0;
                // Room is reserved for six ints after the pixels; the two params fill the first
                // eight of those bytes and the remaining sixteen stay zero.
                imageThumbnail = new byte[4*(imageThumbnailColor.length+6)];
                for (int i = 0; i < imageThumbnailColor.length; i++){
                    imageThumbnail[shift] = (byte)(0xff & (imageThumbnailColor[i] >> 24));
                    shift++;
                    imageThumbnail[shift] = (byte)(0xff & (imageThumbnailColor[i] >> 16));
                    shift++;
                    imageThumbnail[shift] = (byte)(0xff & (imageThumbnailColor[i] >> 8));
                    shift++;
                    imageThumbnail[shift] = (byte)(0xff & (imageThumbnailColor[i]));
                    shift++;
                }
                //Writing image params to the array
                for (int i = 0; i < imageParams.length; i++){
                    imageThumbnail[shift] = (byte)(0xff & (imageParams[i] >> 24));
                    shift++;
                    imageThumbnail[shift] = (byte)(0xff & (imageParams[i] >> 16));
                    shift++;
                    imageThumbnail[shift] = (byte)(0xff & (imageParams[i] >> 8));
                    shift++;
                    imageThumbnail[shift] = (byte)(0xff & imageParams[i]);
                    shift++;
                }
                // Written once per miss; later calls with the caching flag set take the hit
                // branch.
                coreletfile.write(imageThumbnail);
                imageThumbnailColor = null;
                imageThumbnail = null;
                coreletfile = null;
                //Return pw Image
                return previewImage;
            }
        }
    }
}
