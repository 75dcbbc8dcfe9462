package ch.schiller.commons.fx;

import javax.annotation.Nullable;

/**
 * Function that maps from one type to another.
 * <p>
 *     Can be bijective or non-bijective depending on the implementation.
 * </p>
 *
 * @param <S> Source type
 * @param <T> Target type
 */
public interface IMapper<S, T> {
        /**
         * Parses a string and maps it to the target type.
         * <p>
         *     The exact semantics of the conversion is defined by the implementation.
         * </p>
         *
         * @param input string input that needs to be parsed, can be {@code null}
         * @return target output, null if input is {@code null} or the string can't be parsed
         */
        @Nullable
        T toTargetType(@Nullable S input);

        /**
         * Maps back to the source type, output should be a string that can be parsed by {@link #toTargetType(S)}
         *
         * @param object target type input
         * @return string representation of the object
         */
        @Nullable
        S toSourceType(@Nullable T object);
}
