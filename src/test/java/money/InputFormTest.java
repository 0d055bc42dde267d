/*
 * Calls the input form's number check, amount parser and e-mail check directly on the form that
 * the running MIDlet created. Each case pins one rule, such as where a minus or a point may stand,
 * how decimals become hundredths, and where @ and dots may fall in an address.
 */
package money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The form's checks and amount parsing, on the form the running MIDlet made. */
public class InputFormTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void numbersAmountsAndAddresses() throws Throwable {
        Phone.start(home.getRoot(), InputFormTest.class, "checks");
    }

    public static void checks() {
        InputForm form = MoneyCanvas.inputForm;
        assertTrue(form.isValidNumber("-12.5"));
        // A leading point, a second point, a minus after the first character and a letter all
        // fail.
        assertFalse(form.isValidNumber(".5"));
        assertFalse(form.isValidNumber("1.2.3"));
        assertFalse(form.isValidNumber("1-2"));
        assertFalse(form.isValidNumber("12a"));
        // Amounts become hundredths: 5 gives 500, and a third decimal is folded in, so 12.345
        // gives 1235.
        assertEquals(1250, form.parseAmount("12.5"));
        assertEquals(-125, form.parseAmount("-1.25"));
        assertEquals(500, form.parseAmount("5"));
        assertEquals(1235, form.parseAmount("12.345"));
        assertTrue(form.isValidEmail("a.b@c.org"));
        // Exactly one @ is allowed, with text before it and a dot after it, and the address must
        // not end in a dot.
        assertFalse(form.isValidEmail("a@b@c.org"));
        assertFalse(form.isValidEmail("@c.org"));
        assertFalse(form.isValidEmail("ab.org"));
        assertFalse(form.isValidEmail("a@org"));
        assertFalse(form.isValidEmail("a@c.org."));
    }
}
