package ch.schiller.commons.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import javax.annotation.concurrent.Immutable;

/**
 * Comparison strategy for finding the age of a file.
 * <p>
 *     Comparison is done from {@link Files#getLastModifiedTime(Path, LinkOption...)}, so ctime isn't used.
 * </p>
 */
@Immutable
public final class FileAgeComparator implements Comparator<Path> {

    /** Newest file is {@link #compare(Path, Path)} 1. */
    public static final FileAgeComparator OLDEST_FIRST = new FileAgeComparator(true);

    /** Oldest file is {@link #compare(Path, Path)} 1. */
    public static final FileAgeComparator NEWEST_FIRST = new FileAgeComparator(false);

    private final boolean oldestFirst;

    private FileAgeComparator(boolean oldestFirst) {
        this.oldestFirst = oldestFirst;
    }

    @Override
    public int compare(Path o1, Path o2) {
        try {
            if (oldestFirst) {
                // Only the modification time is compared. Equal timestamps give 0, so the sort
                // decides the order of such files.
                return Files.getLastModifiedTime(o1).compareTo(Files.getLastModifiedTime(o2));
            } else {
                return Files.getLastModifiedTime(o2).compareTo(Files.getLastModifiedTime(o1));
            }
        } catch (IOException ex) {
            // The exception is unchecked so the comparator fits the sorting APIs. A file that
            // disappears during a sort aborts the whole sort.
            throw new IllegalArgumentException(String.format("Cannot compare %s with %s", o1, o2), ex);
        }
    }
}
