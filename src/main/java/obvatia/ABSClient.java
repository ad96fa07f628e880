package obvatia;

import java.awt.BorderLayout;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.forms.contract.ContractBrandTable;
import obvatia.forms.delivery.ReportConsignmentNoteForm;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * The start: reads client.properties, signs in at the application server, and opens the main
 * window, whose menu opens each screen in a frame of its own.
 */
public class ABSClient {
	private final ABSResourceBundle res = ABSResourceBundle.getBundle("Main_Res");

	public static void main(String[] args) throws Exception {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "client.properties")) {
			props.load(in);
		}
		connect(props);
		SwingUtilities.invokeLater(() -> new ABSClient().createMainWindow().setVisible(true));
	}

	/**
	 * Signs the configured user in at the configured workstation and fills ABSSettings.
	 */
	public static void connect(Properties props) throws Exception {
		String workstation = props.getProperty("workstation");
		ProxyAppServer.getInstance().connect(props.getProperty("appserver.host"), Integer.parseInt(props.getProperty("appserver.port").trim()), props.getProperty("user"), workstation);
		Workstation ws = ProxyAppServer.getInstance().getApplicationAccessMgr().getWorkstation(workstation);
		ABSSettings.setWorkstationSettings(ws);
		ABSSettings.setCurrentBusinessUnit(ws.getBusinessUnit());
		PrintingEngineManager.getInstance().configure(props.getProperty("print.renderer"), props.getProperty("print.folder"));
		ABSSettings.setUhfReaderConfigurations(ProxyAppServer.getInstance().getConfigurationMgr().getWorkstationUHFReaders(ws.getID()));
	}

	public JFrame createMainWindow() {
		JFrame frame = new JFrame(res.getString("titleMain"));
		JMenuBar menuBar = new JMenuBar();
		JMenu menuContracts = new JMenu(res.getString("menuContracts"));
		menuContracts.add(menuItem("menuContractBrands", ContractBrandTable::new));
		menuBar.add(menuContracts);
		JMenu menuDelivery = new JMenu(res.getString("menuDelivery"));
		JMenuItem itemConsignmentNotes = new JMenuItem(res.getString("menuConsignmentNotes"));
		itemConsignmentNotes.setName("menuConsignmentNotes");
		// a report dialog of its own, not a screen in a frame
		itemConsignmentNotes.addActionListener(e -> {
			try {
				new ReportConsignmentNoteForm(frame).setVisible(true);
			} catch (Exception ex) {
				ExceptionHandler.handleWithDialog(ex, "");
			}
		});
		menuDelivery.add(itemConsignmentNotes);
		menuBar.add(menuDelivery);
		frame.setJMenuBar(menuBar);
		frame.getContentPane().add(new JLabel(ABSSettings.getCurrentBusinessUnit().getDescription() + " - " + ABSSettings.getWorkstationSettings().getCode()), BorderLayout.SOUTH);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setSize(800, 500);
		return frame;
	}

	private JMenuItem menuItem(String key, Supplier<JComponent> screen) {
		JMenuItem item = new JMenuItem(res.getString(key));
		item.setName(key);
		item.addActionListener(e -> {
			try {
				JFrame frame = new JFrame(res.getString(key));
				frame.getContentPane().add(screen.get());
				frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				frame.setSize(700, 400);
				frame.setVisible(true);
			} catch (Exception ex) {
				ExceptionHandler.handleWithDialog(ex, "");
			}
		});
		return item;
	}
}
