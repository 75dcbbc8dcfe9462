/*
 * Exercises the translation helpers against the test class's own texts: EnumTranslator for enum
 * keys, I18N for formatted messages and its replaceable text lookup, and the enum converter,
 * comparator and parameter check built beside them. The I18N lookup is global static state, so the
 * test that replaces it puts the earlier value back in a finally block.
 */
package ch.schiller.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class TranslationTest {

    enum EColor { Red, Blue, Green, Yellow }

    @Test
    void enumTranslatorBuildsKeyFromEnumNameAndAppendix() {
        assertEquals("Blue", EnumTranslator.translate(EColor.Blue));
        // Enum name plus appendix form the key. Red with "Description" resolves under Locale.ROOT.
        // Blue with the same appendix falls back to the marker form, which shows only the enum
        // name and not the appendix.
        assertEquals("Colour of fire", EnumTranslator.translate(EColor.Red, "Description", Locale.ROOT));
        // A missing key comes back wrapped as -?-name-?- rather than throwing.
        assertEquals("-?-Yellow-?-", EnumTranslator.translate(EColor.Yellow));
        assertEquals("-?-Blue-?-", EnumTranslator.translate(EColor.Blue, "Description"));
        assertNull(EnumTranslator.translate((EColor) null));
    }

    @Test
    void i18nFormatsParametersAndKeepsSingleQuotes() {
        // Without parameters the text is returned as stored; with a parameter, {0} is filled in.
        // Plain MessageFormat treats a single quote as a quoting character, so keeping "It's" and
        // "o'clock" intact shows the quotes survive formatting.
        assertEquals("It's {0} o'clock", I18N.translate(TranslationTest.class, "Message"));
        assertEquals("It's 5 o'clock", I18N.translate(TranslationTest.class, "Message", 5));
    }

    @Test
    void i18nUsesReplacedTextLookup() throws Exception {
        // Reads the private static field so the lookup in use before the test can be put back
        // afterwards; without that, later tests would see the replaced lookup.
        Field field = I18N.class.getDeclaredField("textLookup");
        field.setAccessible(true);
        I18N.ITextLookup original = (I18N.ITextLookup) field.get(null);
        try {
            I18N.setTextLookup((clazz, key, locale) -> key + "@" + clazz.getSimpleName() + " {0}");
            // The lookup yields "Key@String {0}" and 7 is then filled in, so formatting is applied
            // to whatever text the lookup returns.
            assertEquals("Key@String 7", I18N.translate(String.class, "Key", 7));
        } finally {
            I18N.setTextLookup(original);
        }
    }

    @Test
    void enumStringConverterConvertsBothWays() {
        EnumStringConverter<EColor> converter = new EnumStringConverter<>(EColor.class);
        assertEquals("Green", converter.toString(EColor.Green));
        assertEquals(EColor.Green, converter.fromString("Green"));
        assertThrows(NoSuchElementException.class, () -> converter.fromString("Purple"));
    }

    @Test
    void translatedEnumComparatorOrdersByTranslation() {
        List<EColor> colors = Arrays.asList(EColor.Yellow, EColor.Red, EColor.Green, EColor.Blue);
        colors.sort(new TranslatedEnumComparator<>());
        // Yellow has no translation, so its -?-Yellow-?- marker starts with '-' and sorts before
        // the letters of the other names.
        assertEquals(Arrays.asList(EColor.Yellow, EColor.Blue, EColor.Green, EColor.Red), colors);
    }

    @Test
    void parameterHelperRefusesNegativeValues() {
        // Zero passes; only values below zero are refused.
        ParameterHelper.checkPositiveOrZero(0, "count");
        IllegalArgumentException ex = assertThrows(IllegalArgumentException.class,
                () -> ParameterHelper.checkPositiveOrZero(-1, "count"));
        assertEquals("Parameter 'count' cannot be negative", ex.getMessage());
    }
}
