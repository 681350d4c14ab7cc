/*
 * Seeds the phone's picture folders once with generated PNGs, a broken JPEG and a text file.
 * ImageViewer is opened before each test and closed after it. The tests check the list, previews,
 * sizes, viewing keys, wallpaper, storage switching and the hidden-files setting. open() waits on
 * the viewer's preview thread, so rows carry icons and sizes when read. Tests that add files close
 * the viewer first and reopen it so the files are listed, then delete them in finally so other
 * tests still see three rows.
 */
package Plugins.ImageViewer;

import static org.junit.Assert.*;
import static phone.PhoneHarness.field;
import static phone.PhoneHarness.menu;

import DorlaTo.MainList.ListFormatter;
import Modules.Message.Message;
import com.motorola.synerj.ui.settings.Settings;
import com.motorola.synerj.ui.util.Collection;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import org.junit.*;
import phone.PhoneHarness;

public class ImageViewerTest {
    static final int UP = -1, DOWN = -2, SELECT = -5, LEFT_SOFT = -6, CLEAR = -8;
    static File pictures, corelet, card;

    @BeforeClass
    public static void pictures() throws Exception {
        PhoneHarness.start();
        pictures = new File(PhoneHarness.fsRoot(), "c/mobile/picture");
        corelet = new File(PhoneHarness.fsRoot(), "c/Corelet");
        card = new File(PhoneHarness.fsRoot(), "b/mobile/picture");
        card.mkdirs();
        new File(pictures, "sub").mkdirs();
        // Only red, green and broken are listed by default. The dot file is hidden, notes.txt is
        // left out, and green.PNG is found in a subfolder despite its upper-case extension.
        png("red.png", 640, 480, Color.RED);
        png("sub/green.PNG", 100, 80, Color.GREEN);
        png(".blue.png", 200, 400, Color.BLUE);
        Files.write(new File(pictures, "broken.jpg").toPath(), "not a picture".getBytes());
        Files.write(new File(pictures, "notes.txt").toPath(), "x".getBytes());
    }

    static void png(String name, int w, int h, Color c) throws Exception {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ImageIO.write(im, "png", new File(pictures, name));
    }

    ImageViewer viewer;

    /** Opens ImageViewer from the corelet's main list and waits for the previews. */
    @Before
    public void open() throws Exception {
        viewer = PhoneHarness.open("ImageViewer");
        waitPreviews();
    }

    @After
    public void exit() {
        while (PhoneHarness.topView() != viewer && PhoneHarness.topView() != null) PhoneHarness.key(LEFT_SOFT);
        PhoneHarness.key(LEFT_SOFT);
        assertTrue(PhoneHarness.topView() instanceof ListFormatter);
    }

    Collection rows() {
        return viewer.getList().getItemsData();
    }

    ImageElement row(String name) {
        for (int i = 0; i < rows().size(); i++)
            if (((ImageElement) rows().at(i)).getName().equals(name)) return (ImageElement) rows().at(i);
        return null;
    }

    void waitPreviews() throws Exception {
        // Reads the private preview thread and waits up to 15 s for it to end. The short sleep and
        // settle let the list take the results.
        Thread starter = (Thread) field(viewer, "thPreviewGenerator");
        starter.join(15000);
        Thread.sleep(300);
        PhoneHarness.settle();
    }

    void focus(String name) {
        // Gives up after ten presses without failing, so a name that is not listed leaves the
        // focus wherever it got to.
        for (int i = 0; i < 10 && !((ImageElement) rows().at(viewer.getCurrentItemIdx())).getName().equals(name); i++)
            PhoneHarness.key(DOWN);
    }

    int pixel(int x, int y) {
        // The screen is a row-major array 240 pixels wide, and the mask drops alpha.
        return PhoneHarness.screen()[y * 240 + x] & 0xFFFFFF;
    }

    @Test
    public void listsPicturesWithPreviewsAndSizes() throws Exception {
        assertEquals(3, rows().size());
        assertArrayEquals(new int[] {640, 480}, row("red").getParametrs());
        assertArrayEquals(new int[] {100, 80}, row("green").getParametrs());
        assertNotNull(row("red").getIcon());
        assertEquals("/c/mobile/picture/sub/green.PNG", row("green").getPath());
        // After a reopen the sizes are still there, and the icon's pixel at (26, 18) is red like
        // the picture.
        assertTrue(new File(corelet, "ImageCache").list().length >= 2);
        exit();
        open();
        assertArrayEquals(new int[] {640, 480}, row("red").getParametrs());
        int[] centre = new int[1];
        row("red").getIcon().getRGB(centre, 0, 1, 26, 18, 1, 1);
        assertEquals(0xFF0000, centre[0] & 0xFFFFFF);
    }

    @Test
    public void viewsZoomsPansAndRotates() throws Exception {
        focus("red");
        PhoneHarness.key(SELECT);
        ImageScreen screen = (ImageScreen) PhoneHarness.topView();
        // The 640 by 480 picture shrinks to 240 wide to fit the screen.
        assertEquals(240, ((Image) field(screen, "imMyImage")).getWidth());
        assertEquals(0xFF0000, pixel(120, 160));
        PhoneHarness.key('3');
        assertEquals(320, ((Image) field(screen, "imMyImage")).getWidth());
        // Zoomed to 320 wide, the picture is centred: (240 − 320) / 2 = −40.
        assertEquals(-40, field(screen, "iCursorX"));
        PhoneHarness.key('6');
        PhoneHarness.key('6');
        PhoneHarness.key('6');
        PhoneHarness.key('6');
        // After four presses of '6' the left edge is at −80, which is 240 − 320, where the
        // picture's right edge meets the screen's.
        assertEquals(-80, field(screen, "iCursorX"));
        PhoneHarness.key('9');
        PhoneHarness.key('1');
        Image rotated = (Image) field(screen, "imMyImage");
        // After '9' and '1' the image is 180 by 240, the fitted 240 by 180 with its sides swapped.
        assertEquals(180, rotated.getWidth());
        assertEquals(240, rotated.getHeight());
        PhoneHarness.key(LEFT_SOFT);
        assertSame(viewer, PhoneHarness.topView());
    }

    @Test
    public void setsTheWallpaper() {
        focus("green");
        menu(2);
        // menu(2) sets the focused picture's full path as the wallpaper and shows a notice.
        assertEquals("/c/mobile/picture/sub/green.PNG", Settings.getInstance().getWallpaper());
        assertTrue(PhoneHarness.topView() instanceof Message);
        PhoneHarness.key(CLEAR);
    }

    @Test
    public void brokenPictureIsRefusedWithANotice() {
        ImageElement broken = row("broken");
        // A file that cannot be decoded gets no icon and a 0 by 0 size, and opening it shows a
        // notice instead of the picture screen.
        assertNull(broken.getIcon());
        assertArrayEquals(new int[] {0, 0}, broken.getParametrs());
        focus("broken");
        PhoneHarness.key(SELECT);
        assertTrue(PhoneHarness.topView() instanceof Message);
        PhoneHarness.key(CLEAR);
        assertSame(viewer, PhoneHarness.topView());
    }

    @Test
    public void hiddenFilesSettingIsKeptAndApplied() throws Exception {
        assertNull(row(".blue"));
        menu(1);
        PhoneHarness.key(DOWN);
        PhoneHarness.key(DOWN);
        // After two DOWN presses the settings row is toggled and LEFT_SOFT saves it, and the file
        // then holds "001".
        PhoneHarness.key(SELECT);
        PhoneHarness.key(LEFT_SOFT);
        assertEquals("001", new String(Files.readAllBytes(new File(corelet, "ImageViewer.mvst").toPath())));
        exit();
        open();
        assertArrayEquals(new int[] {200, 400}, row(".blue").getParametrs());
        exit();
        // Writing the file directly shows the viewer reads it on open, not only after its own
        // menu.
        Files.write(new File(corelet, "ImageViewer.mvst").toPath(), "000".getBytes());
        open();
        assertNull(row(".blue"));
    }

    @Test
    public void previewsFollowTheVisibleWindowWhenTheListWraps() throws Exception {
        exit();
        for (int i = 0; i < 6; i++) png("t" + i + ".png", 8, 8, Color.GRAY);
        try {
            open();
            // Six more files make nine rows, and UP from the first row wraps to the last.
            assertEquals(9, rows().size());
            PhoneHarness.key(UP);
            assertEquals(8, viewer.getCurrentItemIdx());
            waitPreviews();
            for (int i = 0; i < 9; i++) {
                ImageElement e = (ImageElement) rows().at(i);
                // With the focus on the last row, only rows 3 to 8 get previews and sizes, and the
                // broken file never gets one.
                assertEquals(e.getName(), i >= 3 && !e.getName().equals("broken"), e.getIcon() != null);
                assertEquals(e.getName(), i >= 3 && !e.getName().equals("broken"), e.getParametrs()[0] != 0);
            }
        } finally {
            for (int i = 0; i < 6; i++) new File(pictures, "t" + i + ".png").delete();
        }
    }

    @Test
    public void changeStorageListsTheCardThenThePhone() throws Exception {
        Files.copy(new File(pictures, "red.png").toPath(), new File(card, "card.png").toPath());
        try {
            // menu(0) switches to the card, which holds only card.png, and a second menu(0) goes
            // back to the phone's three pictures.
            menu(0);
            waitPreviews();
            assertEquals(1, rows().size());
            assertEquals("/b/mobile/picture/card.png", row("card").getPath());
            menu(0);
            waitPreviews();
            assertEquals(3, rows().size());
        } finally {
            new File(card, "card.png").delete();
        }
    }

    @Test
    public void emptyCardRefusesTheWallpaper() throws Exception {
        menu(0);
        assertEquals(0, rows().size());
        // With no rows, SELECT opens nothing and setting a wallpaper shows an error notice.
        PhoneHarness.key(SELECT);
        assertSame(viewer, PhoneHarness.topView());
        menu(2);
        assertEquals("Ошибка в установке|фона рабочего стола", PhoneHarness.message());
        PhoneHarness.key(CLEAR);
        menu(0);
        assertEquals(3, rows().size());
    }

    @Test
    public void zoomKeepsTheSideRatioOfALargeSquarePicture() throws Exception {
        exit();
        png("square.png", 500, 500, Color.RED);
        try {
            open();
            focus("square");
            PhoneHarness.key(SELECT);
            // The 500 by 500 picture is larger than the screen, and after '3' it stays 240 by 240,
            // still square.
            PhoneHarness.key('3');
            Image zoomed = (Image) field(PhoneHarness.topView(), "imMyImage");
            assertEquals(240, zoomed.getWidth());
            assertEquals(240, zoomed.getHeight());
        } finally {
            new File(pictures, "square.png").delete();
        }
    }
}
