/*
 * Exercises OptionsList and the telephone book through the SMS@Sender list view and direct
 * OptionsList calls. sender resets the corelet and starts SMS@Sender, so each test begins on its
 * list view; the telephone book tests first write a contacts file into the harness device
 * directory.
 */
package DorlaTo;

import static DorlaTo.Phone2.*;
import static phone.PhoneHarness.*;
import static org.junit.Assert.*;

import DorlaTo.List.OptionsList.OptionsList;
import UIBase.UIListBase;
import com.motorola.synerj.ui.PrimaryView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import phone.PhoneHarness;

/** Issue 2, job 9: the shared modules through their callers (SMS@Sender, PhoneBook). */
public class ModulesTest {
    static UIListBase sender() {
        reset();
        choose("SMS@Sender", RIGHT_SOFT);
        return (UIListBase) top();
    }

    @Test
    public void optionsRowOpensCheckboxListAndBackReportsTheChoice() {
        UIListBase s = sender();
        // Row 8 of SMS@Sender is the send options row, and Select opens its checkbox list.
        row(8);
        PhoneHarness.key(SELECT);
        OptionsList ol = (OptionsList) top();
        assertEquals("Опции отправки", title(ol));
        assertEquals(Arrays.asList("Транслит", "Разбивать"), rows(ol));
        PhoneHarness.key(SELECT);
        // After one Select the cursor is expected on the second option.
        assertEquals(1, ol.getCurrentItemIdx());
        PhoneHarness.key(SELECT);
        PhoneHarness.key(SELECT);
        PhoneHarness.key(LEFT_SOFT);
        assertSame(s, top());
        // After three Selects and Back the row shows its label and the chosen names, here only the
        // second option.
        assertEquals("Опции отправки: Разбивать", rows(s).get(8));
        assertFalse(s.getIsOptionSelected(8, 0));
        assertTrue(s.getIsOptionSelected(8, 1));
    }

    @Test
    public void radioOptionsBackReportsTheSelectedOption() {
        reset();
        int[] got = {-2};
        // The listener keeps the index it is given; -2 shows it was never called.
        OptionsList.getOptionsList((l, i) -> got[0] = i, "a|b|c", 0, "T").show();
        PhoneHarness.settle();
        PhoneHarness.key(DOWN);
        PhoneHarness.key(SELECT);
        PhoneHarness.key(LEFT_SOFT);
        assertEquals(1, got[0]);
    }

    @Test
    public void selectInAnEmptyCheckboxListDoesNothing() {
        reset();
        OptionsList ol = OptionsList.getOptionsList((l, i) -> { }, "", new boolean[0], "T");
        ol.show();
        PhoneHarness.settle();
        // Select on a checkbox list with no options must not fail, and Back returns to the corelet
        // list.
        ol.onCommand(-1);
        PhoneHarness.key(LEFT_SOFT);
        assertTrue(top() instanceof DorlaTo.MainList.ListFormatter);
    }

    @Test
    public void telephoneBookListsNamedNumbersAndSelectHandsTheNumberOn() throws Exception {
        PhoneHarness.start();
        // Records are separated by blank lines; only the first and last records have both a 105
        // and a 115 line, and just those two are listed.
        Files.write(new File(PhoneHarness.deviceDir(), "contacts.txt").toPath(),
            "105=Ivan Petrov\n115=+79161234567\n\n105=No Number\n\n115=555\n\n105=Anna\n115=+7000\n".getBytes(StandardCharsets.UTF_8));
        UIListBase s = sender();
        row(2);
        // 'm' on row 2 opens the telephone book.
        PhoneHarness.typeChar('m');
        PrimaryView book = top();
        assertEquals("Telephone book", title(book));
        assertEquals(Arrays.asList("Ivan Petrov", "Anna"), rows(book));
        // Moving to the second entry and pressing the right soft key puts its number into row 2.
        PhoneHarness.key(DOWN);
        PhoneHarness.key(RIGHT_SOFT);
        assertSame(s, top());
        assertEquals("+7000", s.getEditableString(2));
        PhoneHarness.typeChar('m');
        // Leaving the book by the left soft key keeps row 2 as it was.
        PhoneHarness.key(LEFT_SOFT);
        assertSame(s, top());
        assertEquals("+7000", s.getEditableString(2));
    }

    @Test
    public void selectInAnEmptyTelephoneBookHandsNothingOn() throws Exception {
        PhoneHarness.start();
        File contacts = new File(PhoneHarness.deviceDir(), "contacts.txt");
        // An empty contacts file gives a book with no entries.
        Files.write(contacts.toPath(), new byte[0]);
        UIListBase s = sender();
        row(2);
        PhoneHarness.typeChar('m');
        assertEquals("Telephone book", title(top()));
        ((UIListBase) top()).onCommand(-1);
        PhoneHarness.settle();
        assertSame(s, top());
        // Select on the empty book returns to the sender and leaves row 2 empty.
        assertEquals("", s.getEditableString(2));
        // The file is removed so later tests do not read it.
        contacts.delete();
    }
}
