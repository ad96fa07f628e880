/*
 * Shows a pool outscan batch as product, size and quantity. It also adds a packing-note text field
 * to the inherited north panel, and the caller reads the note back with getPackingNote.
 */
package obvatia.forms.scan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import obvatia.bl.PersistentObject;
import obvatia.models.scan.MultiReadBatchContentsLineTableModel;
import obvatia.swing.JABSStringTextField;
import obvatia.swing.table.IABSTableModel;

/**
 * Outscan of pool garments: the approved garments by product and size, and the packing note the
 * batch is stored with.
 */
public class MultiReadOutscanPoolBatchContentsTable extends MultiReadBatchContentsTable
{
	private JABSStringTextField txtPackingNote;
	
	public MultiReadOutscanPoolBatchContentsTable(PersistentObject parentObject, int accessLevel)
	{
		super(parentObject, accessLevel);
		// The field is built after the superclass constructor returns, because it goes into
		// northPanel and takes its label text from res, both inherited from the superclass.
		txtPackingNote = new JABSStringTextField(20);
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel(res.getString("lblPackingNote")));
		panel.add(txtPackingNote);
		// The panel takes the CENTER slot, so anything else later added to northPanel at CENTER
		// would take its place.
		northPanel.add(panel, BorderLayout.CENTER);
	}
	
	protected IABSTableModel initTableModel()
	{
		return new MultiReadBatchContentsLineTableModel("colProduct", "colSize", "colQuantity");
	}
	
	public String getPackingNote()
	{
		// The text is returned as typed, with no trimming and no check for an empty note.
		return txtPackingNote.getText();
	}
}
