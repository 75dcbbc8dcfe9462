package ch.schiller.commons;

import java.util.NoSuchElementException;
import java.util.Objects;

import javafx.util.StringConverter;

/**
 * Converter that converts an {@link Enum} to/from a {@link String} using the method
 * {@link EnumTranslator#translate(Enum, String)}.
 * <p/>
 * The class is e.g. needed if a ComboBox shall display Enum values.
 *
 * @param <T>
 *     Type of the Enum
 */
public final class EnumStringConverter<T extends Enum<T>> extends StringConverter<T> {

    private final Class<T> enumClass;

    private final String appendix;

    public EnumStringConverter(Class<T> enumClass) {
        this(enumClass, EnumTranslator.DEFAULT_APPENDIX);
    }

    public EnumStringConverter(Class<T> enumClass, String appendix) {
        this.enumClass = enumClass;
        this.appendix = appendix;
    }

    /**
     * Translates the given option.
     *
     * @param option
     *     Enum option to translate
     * @return Translation of the given option
     */
    @Override
    public String toString(T option) {
        return EnumTranslator.translate(option, appendix);
    }

    /**
     * Searches through all options of the given Enums and compares the translations with the given string.
     *
     * @param string
     *     String to search
     * @return the matching Enum
     * @throws NoSuchElementException
     *     if no option has a matching translation
     */
    @Override
    public T fromString(String string) {
        for (T constant : enumClass.getEnumConstants()) {
            if (Objects.equals(string, EnumTranslator.translate(constant, appendix))) {
                return constant;
            }
        }
        throw new NoSuchElementException(String.format("No enum element %s found for enum %s", string, enumClass));
    }
}
