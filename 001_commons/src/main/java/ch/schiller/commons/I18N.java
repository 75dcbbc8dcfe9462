package ch.schiller.commons;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * {@link I18N} - to be used instead of {@code resourceBundle.getString("key")}.
 * <p>
 * For simple usage:<br/>
 * {@code String text = I18N.translate(MyClass.class, "Text");}
 * </p>
 * <p/>
 * For usage with formatting of parameters:<br/>
 * {@code String description = I18N.translate(MyClass.class, "Description", tag.getDescription());} <br/>
 * or<br/>
 * {@code String message = I18N.translate(MyClass.class, "MessageWithParameters", 1234, "Hello");} <br/>
 * <p/>
 * The replacements are done in the format {@code {0}}, {@code {1}}, aso.
 * <p/>
 * Note: Single quotes {@code '} in the texts are escaped before formatting, so they are kept as they are.
 */
public final class I18N {

    private static ITextLookup textLookup = new DefaultTextLookupImpl();

    private I18N() {
    }

    /* Simple usage - without parameter replacements. */
    public static String translate(Class<?> clazz, String key) {
        return translate(clazz, key, Locale.getDefault());
    }

    public static String translate(Class<?> clazz, String key, Locale locale) {
        return textLookup.lookup(clazz, key, locale);
    }

    /* Usage with formatting of parameters. */
    public static String translate(Class<?> clazz, String key, Locale locale, Object... params) {
        String lookup = textLookup.lookup(clazz, key, locale);
        return MessageFormat.format(lookup.replaceAll("'", "''"), params);
    }

    public static String translate(Class<?> clazz, String key, Object... params) {
        return translate(clazz, key, Locale.getDefault(), params);
    }

    public static void setTextLookup(ITextLookup textLookup) {
        I18N.textLookup = textLookup;
    }

    @FunctionalInterface
    public interface ITextLookup {
        String lookup(Class<?> clazz, String key, Locale locale);
    }

    private static final class DefaultTextLookupImpl implements ITextLookup {
        private static final ResourceBundle.Control NO_FALLBACK_CONTROL =
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);

        @Override
        public String lookup(Class<?> clazz, String key, Locale locale) {
            ResourceBundle bundle = ResourceBundle.getBundle(
                    clazz.getPackage().getName() + "/Bundle",
                    locale,
                    Thread.currentThread().getContextClassLoader(),
                    NO_FALLBACK_CONTROL);

            return bundle.getString(key);
        }
    }
}
