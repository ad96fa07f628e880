package obvatia.swing.table;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small triangle showing the sort direction of a column: up for ascending, down for
 * descending.
 */
public class SortColumnIcon implements Icon {
	private static final int SIZE = 8;

	private final boolean ascending;

	public SortColumnIcon(boolean ascending) {
		this.ascending = ascending;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		int top = y + 1;
		int bottom = y + SIZE - 1;
		int[] xs = { x, x + SIZE / 2, x + SIZE };
		int[] ys = ascending ? new int[] { bottom, top, bottom } : new int[] { top, bottom, top };
		g.setColor(c.getForeground());
		g.fillPolygon(xs, ys, 3);
	}

	public int getIconWidth() {
		return SIZE + 1;
	}

	public int getIconHeight() {
		return SIZE;
	}
}
