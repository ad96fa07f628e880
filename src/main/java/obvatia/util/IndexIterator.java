package obvatia.util;

/**
 * Iterates over model row indexes.
 */
public interface IndexIterator {
	boolean hasNext();

	int next();
}
