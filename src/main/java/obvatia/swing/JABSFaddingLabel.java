package obvatia.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * A section title: bold text on a background that fades out to the right.
 */
public class JABSFaddingLabel extends JLabel {

	public JABSFaddingLabel() {
		setFont(getFont().deriveFont(Font.BOLD));
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint(new GradientPaint(0, 0, new Color(180, 200, 230), getWidth(), 0, getBackground()));
		g2.fillRect(0, 0, getWidth(), getHeight());
		super.paintComponent(g);
	}
}
