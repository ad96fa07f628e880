package obvatia.util;

/**
 * Tells which model rows a table sorter's iterator and searches visit.
 */
public interface IndexValidator {
	boolean isValid(int modelIndex);
}
