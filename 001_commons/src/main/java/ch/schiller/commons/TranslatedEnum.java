package ch.schiller.commons;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Can be used to mark a type that shall have translations for the given appendixes.
 * <p/>
 * The class {@link EnumTranslator} is a helper to get the translations of enums.
 * <p/>
 * Example: see {@link EnumTranslator}
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface TranslatedEnum {
    String[] value() default {};
}
