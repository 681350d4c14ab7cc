package DorlaTo;

import static DorlaTo.Phone2.*;
import static phone.PhoneHarness.*;
import static org.junit.Assert.*;

import DorlaTo.List.OptionsList.OptionsList;
import Modules.Message.Message;
import UIBase.UIListBase;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.dialog.CharEditorDialog;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Assume;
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
    public void editableRowOpensEditorOkReturnsTextCancelNothing() {
        UIListBase s = sender();
        row(2);
        PhoneHarness.key(SELECT);
        CharEditorDialog ed = (CharEditorDialog) top();
        assertEquals("Номер телефона", title(ed));
        assertTrue(CoreletState.getAttentionRedButton());
        for (int i = s.getEditableString(2).length(); i > 0; i--) PhoneHarness.key(CLEAR);
        type("123");
        PhoneHarness.key(RIGHT_SOFT);
        assertSame(s, top());
        assertFalse(CoreletState.getAttentionRedButton());
        assertEquals("Номер телефона: 123", rows(s).get(2));
        assertEquals("123", s.getEditableString(2));

        PhoneHarness.key(SELECT);
        assertEquals("123", ((CharEditorDialog) top()).getText());
        type("4");
        PhoneHarness.key(LEFT_SOFT);
        assertSame(s, top());
        assertEquals("123", s.getEditableString(2));

        row(6);
        PhoneHarness.key(SELECT);
        assertSame(s, top());
    }

    @Test
    public void optionsRowOpensCheckboxListAndBackReportsTheChoice() {
        UIListBase s = sender();
        row(8);
        PhoneHarness.key(SELECT);
        OptionsList ol = (OptionsList) top();
        assertEquals("Опции отправки", title(ol));
        assertEquals(Arrays.asList("Транслит", "Разбивать"), rows(ol));
        PhoneHarness.key(SELECT);
        assertEquals(1, ol.getCurrentItemIdx());
        PhoneHarness.key(SELECT);
        PhoneHarness.key(SELECT);
        PhoneHarness.key(LEFT_SOFT);
        assertSame(s, top());
        assertEquals("Опции отправки: Разбивать", rows(s).get(8));
        assertFalse(s.getIsOptionSelected(8, 0));
        assertTrue(s.getIsOptionSelected(8, 1));
    }

    @Test
    public void telephoneBookListsNamedNumbersAndSelectHandsTheNumberOn() throws Exception {
        PhoneHarness.start();
        Files.write(new File(PhoneHarness.deviceDir(), "contacts.txt").toPath(),
            "105=Ivan Petrov\n115=+79161234567\n\n105=No Number\n\n115=555\n\n105=Anna\n115=+7000\n".getBytes(StandardCharsets.UTF_8));
        UIListBase s = sender();
        row(2);
        PhoneHarness.typeChar('m');
        PrimaryView book = top();
        assertEquals("Telephone book", title(book));
        assertEquals(Arrays.asList("Ivan Petrov", "Anna"), rows(book));
        PhoneHarness.key(DOWN);
        PhoneHarness.key(RIGHT_SOFT);
        assertSame(s, top());
        assertEquals("+7000", s.getEditableString(2));
        PhoneHarness.typeChar('m');
        PhoneHarness.key(LEFT_SOFT);
        assertSame(s, top());
        assertEquals("+7000", s.getEditableString(2));
    }

    @Test
    public void questionSoftKeysReachTheListener() {
        Assume.assumeNotNull(ModulesTest.class.getResource("/Plugins/GrafmotosPB/GrafmotosPB.txt"));
        reset();
        choose("PhoneBook", RIGHT_SOFT);
        PrimaryView pb = top();
        PhoneHarness.key(RIGHT_SOFT);
        assertTrue(top() instanceof Message);
        assertNotNull(softKeys(top()).get(0));
        assertNotNull(softKeys(top()).get(1));
        PhoneHarness.key(RIGHT_SOFT);
        assertSame(pb, top());
    }
}
