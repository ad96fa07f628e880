package obvatia.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A panel that lays its components out on a grid of rows and columns, both counted from 1.
 */
public class ABSGridBagPanel extends JPanel {
	public static final Dimension LONG_FIELD = new Dimension(250, 21);
	public static final Dimension MEDIUM_FIELD = new Dimension(120, 21);

	public ABSGridBagPanel() {
		super(new GridBagLayout());
	}

	public void addComponent(Component comp, int row, int column) {
		addComponent(comp, row, column, 1, 1);
	}

	public void addComponent(Component comp, int row, int column, int width, int height) {
		addFilledComponent(comp, row, column, width, height, GridBagConstraints.NONE);
	}

	/**
	 * Adds a component that fills its cells as the GridBagConstraints fill value says.
	 */
	public void addFilledComponent(Component comp, int row, int column, int width, int height, int fill) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = fill;
		gbc.gridx = column - 1;
		gbc.gridy = row - 1;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(2, 4, 2, 4);
		add(comp, gbc);
	}

	public void addFilledComponent(Component comp, int row, int column) {
		addFilledComponent(comp, row, column, 1);
	}

	/**
	 * Adds a component that fills its cells in both directions and takes the spare room.
	 */
	public void addFilledComponent(Component comp, int row, int column, int width) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = column - 1;
		gbc.gridy = row - 1;
		gbc.gridwidth = width;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = new Insets(2, 4, 2, 4);
		add(comp, gbc);
	}
}
