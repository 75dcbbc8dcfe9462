package ch.schiller.commons;

import java.util.Locale;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Translation helper for {@link Enum}s.
 * <p/>
 * This class can translate an enum option into translated text.
 * <br/>
 * The key of the text is built from the enum's simple class name, the option's name and a given appendix
 * (e.g. "Text"), separated by dots.
 * <p/>
 * Example:<br/>
 * {@code enum Color {Red, Blue, Green};}
 * <br/>
 * will need a valid bundle in the enum's package with:
 * <br/>
 * {@code Color.Red.Text}<br/>
 * {@code Color.Blue.Text}<br/>
 * {@code Color.Green.Text}<br/>
 * <p/>
 * If the code asks to translate {@code Color.Red}, it will get the whole text for the appendix {@code Text}
 * <p/>
 * Another appendix could be {@code Description}, and the translation would result into the
 * {@code Color.Green.Description}
 * <p/>
 * If no translation can be found, the text {@code -?-<name>-?-} is returned.
 */
@ParametersAreNonnullByDefault
public final class EnumTranslator {

    public static final String DEFAULT_APPENDIX = "Text";

    private EnumTranslator() {
    }

    /**
     * Translates the given Enum options.
     *
     * @param option
     *     Enum option to be translated
     * @param <T>
     *     Type of the enum
     * @return Translation of the enum
     */
    public static <T extends Enum<T>> String translate(@Nullable T option) {
        return translate(option, DEFAULT_APPENDIX, Locale.getDefault());
    }

    /**
     * Translates the given Enum options with a different appendix.
     *
     * @param option
     *     Enum option to be translated
     * @param appendixName
     *     Appendix name to be used for translation
     * @param <T>
     *     Type of the enum
     * @return Translation of the enum
     */
    public static <T extends Enum<T>> String translate(@Nullable T option, String appendixName) {
        return translate(option, appendixName, Locale.getDefault());
    }

    /**
     * Translates the given Enum options with a different {@link Locale}.
     *
     * @param option
     *     Enum option to be translated
     * @param locale
     *     Locale that shall be used for translation
     * @param <T>
     *     Type of the enum
     * @return Translation of the enum
     */
    public static <T extends Enum<T>> String translate(@Nullable T option, Locale locale) {
        return translate(option, DEFAULT_APPENDIX, locale);
    }

    /**
     * Translates a given Enum option with a given appendix for a specific {@link Locale}.
     *
     * @param option
     *     Enum option to be translated
     * @param appendixName
     *     Appendix name to be used for translation
     * @param locale
     *     Locale that shall be used for translation
     * @param <T>
     *     Type of the enum
     * @return Translation of the enum, or {@code null} if the option is {@code null}
     */
    public static <T extends Enum<T>> String translate(@Nullable T option, String appendixName, Locale locale) {
        Objects.requireNonNull(appendixName, "Appendix cannot be null");
        Objects.requireNonNull(locale, "Locale cannot be null");

        if (option == null) {
            return null;
        }

        try {
            String keyName = generateKeyName(option.getDeclaringClass().getSimpleName(), option.name(), appendixName);
            return I18N.translate(option.getClass(), keyName, locale);
        } catch (Exception ex) {
            return String.format("-?-%s-?-", option.name());
        }
    }

    private static String generateKeyName(String className, String valueName, String appendix) {
        StringBuilder keyBuilder = new StringBuilder(className.length() + valueName.length() + appendix.length() + 2);
        keyBuilder.append(className);
        keyBuilder.append('.');
        keyBuilder.append(valueName);
        keyBuilder.append('.');
        keyBuilder.append(appendix);
        return keyBuilder.toString();
    }
}
