package ch.schiller.commons;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;

/**
 * Comparator for {@link Enum}s with taking the translation from {@link EnumTranslator}.
 * <p/>
 * If used e.g. for a {@code ComboBox}, this will usually work good together with the
 * {@link EnumStringConverter}.
 *
 * @param <T>
 *     Type of the Enum
 * @see EnumStringConverter
 */
public final class TranslatedEnumComparator<T extends Enum<T>> implements Comparator<T>, Serializable {

    private final Locale locale;

    private final String appendix;

    public TranslatedEnumComparator() {
        this(Locale.getDefault(), EnumTranslator.DEFAULT_APPENDIX);
    }

    public TranslatedEnumComparator(Locale locale) {
        this(locale, EnumTranslator.DEFAULT_APPENDIX);
    }

    public TranslatedEnumComparator(Locale locale, String appendix) {
        this.locale = locale;
        this.appendix = appendix;
    }

    /**
     * Compares the two enum values based on retrieved translations.
     *
     * @param value1
     *     Value to be compared against
     * @param value2
     *     Value to be compared with
     * @return Result of the comparison of both translations
     */
    @Override
    public int compare(T value1, T value2) {
        Objects.requireNonNull(value1, "Left value of comparison cannot be null");
        Objects.requireNonNull(value2, "Right value of comparison cannot be null");

        String translation1 = EnumTranslator.translate(value1, appendix, locale);
        String translation2 = EnumTranslator.translate(value2, appendix, locale);
        return translation1.compareTo(translation2);
    }
}
