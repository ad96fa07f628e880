package obvatia.swing;

/**
 * A data entry field that holds resources to free when its table is destroyed.
 */
public interface ABSDataEntryField {
	void actionDestroy();
}
