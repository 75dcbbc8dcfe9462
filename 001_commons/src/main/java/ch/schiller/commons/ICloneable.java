package ch.schiller.commons;

/**
 * Improved cloneable that returns a typed instance.
 * <p/>
 * Implementations are expected to give more visibility to the {@link #clone()} method
 * which is still based on {@link Cloneable}.
 *
 * @param <T>
 *     Type to be created
 */
public interface ICloneable<T> extends Cloneable {

    /**
     * Creates a clone of the object.
     *
     * @return The created clone
     * @see Object#clone()
     */
    T clone();

}
