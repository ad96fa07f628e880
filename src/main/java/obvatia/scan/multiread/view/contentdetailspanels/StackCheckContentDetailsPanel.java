/*
 * Shows one large text line describing a pack or stack result: setPackStackLabel builds the text
 * from resource strings and the caller's product description, count and identified flag, and
 * clearScreen blanks it again. The listener methods have empty bodies, so this panel keeps no
 * listeners and sends no events.
 */
package obvatia.scan.multiread.view.contentdetailspanels;

import obvatia.scan.multiread.view.events.ContentDetailsPanelEvent;
import obvatia.scan.multiread.view.listeners.ContentDetailsPanelListener;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class StackCheckContentDetailsPanel extends JPanel implements ContentDetailsPanel {

    /**
     * Resource keys lblPack, lblStack, lblPcs and txtPackNotDetermined are read from this bundle
     * each time the label text is built.
     */
    private ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadStackCheck_Res");

    private JLabel packStackLabel;

    @Override
    public void addContentDetailPanelListener(ContentDetailsPanelListener detailListener) {
    }

    @Override
    public void removeContentDetailPanelListener(ContentDetailsPanelListener contentDetailListener) {
    }

    public void notifyContentDetailPanelListeners(final ContentDetailsPanelEvent contentDetailsPanelEvent) {
    }

    public StackCheckContentDetailsPanel() {

        setLayout(new BorderLayout());

        // create and initialize text panel components
        initializeComponents();
    }

    private void initializeComponents() {

		    // A single space rather than an empty string keeps the label one text line tall while
		    // nothing is shown; clearScreen restores the same value.
		    packStackLabel = new JLabel(" ");
            Font packStackLabelFont = new Font("Arial", Font.PLAIN, 33);
            packStackLabel.setFont(packStackLabelFont);
        
            packStackLabel.setBorder(new EmptyBorder(10, 10, 10, 10));

            add(packStackLabel, BorderLayout.NORTH);
    }

    /**
     * In stack mode with size 5, description X and identified false, the text becomes "<lblStack>:
     * 5 <lblPcs> X ?".
     */
    public void setPackStackLabel(boolean displayPackOrStack, String productDescription, boolean identified,
            int stackCheckSize) {
        StringBuilder sb = new StringBuilder();
        if (displayPackOrStack) {
            sb.append(res.getString("lblPack") + ": ");
            // When identified, the description gets its own leading space, so two spaces follow
            // the colon.
            if (identified) {
                sb.append(" " + productDescription);
            } else {
                // Replacing the builder drops the "<lblPack>: " prefix, so the label shows only
                // the not-determined text, and productDescription is ignored.
                sb = new StringBuilder(res.getString("txtPackNotDetermined"));
            }

        } else {
            sb.append(res.getString("lblStack") + ": ");
            // stackCheckSize is appended whether or not the stack was identified; the description
            // is also always appended, even when identified is false.
            sb.append(stackCheckSize + " ");
            sb.append(res.getString("lblPcs"));
            sb.append(" " + productDescription);
            if (!identified) {
                sb.append(" ?");
            }
        }
        packStackLabel.setText(sb.toString());
    }

    public void clearScreen() {
        packStackLabel.setText(" ");
    }

}
