package obvatia.scan;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.applicationaccess.WorkstationDevice;
import obvatia.bl.configuration.UniqueIdConfiguration;
import obvatia.bl.uhf.UhfReaderConfiguration;
import obvatia.bl.uhf.WorkstationUHFReader;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSStringTextField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.fazecast.jSerialComm.SerialPort;

/**
 * The text field every scan screen reads ID codes through. A code is typed (or wedge-scanned) and
 * ended with Enter, comes a line at a time from the workstation's serial scanners of the field's
 * device types, or comes from a reader over TCP/IP: the workstation's TCP/IP reader, or its UHF
 * RFID readers for an RFID field. Readers speak a line protocol: they send "TAG code [CONTAINER]",
 * "GPI port 0|1" and "STATUS type message [side]", and are sent "START", "STOP" and
 * "GPO port 0|1". Each code is checked against the unique-ID configurations and handed to the
 * scan listeners (RFID listeners for an RFID field's reads) as a ScanEvent.
 */
public class JIDCodeField extends JABSStringTextField implements ActionListener
{
	protected ABSResourceBundle res = ABSResourceBundle.getBundle("IDCodeField_Res");

	private final boolean communicationTCPIP;
	private final String[] serialDeviceTypes;
	private final boolean rfid;
	private final boolean assignChipScan;

	private final Vector<IScanListener> scanListeners = new Vector<IScanListener>();
	private final Vector<IScanRFIDListener> scanRFIDListeners = new Vector<IScanRFIDListener>();
	private ArrayList uniqueIdConfigurations;
	private boolean shouldValidateContainer;
	private boolean shouldValidateOnlyContainers;
	private boolean enableLowDutyCycle;
	private volatile boolean reading;
	private volatile boolean gpiPolling;
	// With low duty cycle, the tags already reported by the readers; each is reported once.
	private final Set<String> idsScanned = Collections.synchronizedSet(new HashSet<String>());
	private final List<Device> devices = new CopyOnWriteArrayList<Device>();

	/**
	 * @param communicationTCPIP the field's scanner is the workstation's TCP/IP reader
	 * @param rfid the field reads UHF RFID readers and tells its RFID listeners
	 */
	public JIDCodeField(boolean communicationTCPIP, boolean rfid)
	{
		this(communicationTCPIP, new String[] {"BAR", "CHP", "MAT", "SRT", "PRN"}, rfid, false);
	}

	/**
	 * @param serialDeviceTypes the workstation's serial scanners of these types are opened
	 * @param assignChipScan only chip codes are valid
	 */
	public JIDCodeField(boolean communicationTCPIP, String[] serialDeviceTypes, boolean rfid, boolean assignChipScan)
	{
		this.communicationTCPIP = communicationTCPIP;
		this.serialDeviceTypes = serialDeviceTypes;
		this.rfid = rfid;
		this.assignChipScan = assignChipScan;
	}

	public synchronized void addScanListener(IScanListener l)
	{
		scanListeners.add(l);
	}

	public synchronized void removeScanListener(IScanListener l)
	{
		scanListeners.remove(l);
	}

	public synchronized void addScanRFIDListener(IScanRFIDListener l)
	{
		scanRFIDListeners.add(l);
	}

	public void setUniqueIdConfigurations(ArrayList uidConfs)
	{
		this.uniqueIdConfigurations = uidConfs;
	}

	public void setShouldValidateContainer(boolean shouldValidateContainer)
	{
		this.shouldValidateContainer = shouldValidateContainer;
	}

	public boolean isShouldValidateContainer()
	{
		return shouldValidateContainer;
	}

	public void setShouldValidateOnlyContainers(boolean shouldValidateOnlyContainers)
	{
		this.shouldValidateOnlyContainers = shouldValidateOnlyContainers;
	}

	public boolean isShouldValidateOnlyContainers()
	{
		return shouldValidateOnlyContainers;
	}

	public void setEnableLowDutyCycle(boolean enableLowDutyCycle)
	{
		this.enableLowDutyCycle = enableLowDutyCycle;
	}

	public boolean isEnableLowDutyCycle()
	{
		return enableLowDutyCycle;
	}

	/**
	 * Whether the readers start reading as soon as they are opened; screens override it.
	 */
	protected boolean autoStartReadingAfterOpen()
	{
		return false;
	}

	/**
	 * A sensor input of a reader changed; screens override it.
	 */
	public void callbackStateGPIChanged(int port, boolean state)
	{
	}

	/**
	 * Enter (or a serial scan) ends a code: it is checked and handed to the scan listeners, then
	 * the action listeners are told.
	 */
	@Override
	protected void fireActionPerformed()
	{
		actionPerformed(null);
	}

	public void actionPerformed(ActionEvent e)
	{
		String idCode = getText().trim();
		if (idCode.length() > 0)
		{
			ScanEvent se = new ScanEvent(this, idCode);
			validate(se);
			fireScanListeners(se);
		}
		super.fireActionPerformed();
	}

	/**
	 * With unique-ID configurations set, a code none of them accepts fails; in a chip assign scan,
	 * so does a code that is no chip code.
	 */
	private void validate(ScanEvent se)
	{
		if (uniqueIdConfigurations == null)
		{
			return;
		}
		UniqueIdConfiguration conf = findConfiguration(se.getIDCode());
		if (conf == null || (assignChipScan && !conf.isChip()))
		{
			se.setScanOk(false);
			se.setErrorMessage(res.getString("ID_Code") + " " + se.getIDCode() + " "
					+ res.getString(conf == null ? "msgNoUniqueIdConfiguration" : "msgNoChipCode"));
		}
	}

	private UniqueIdConfiguration findConfiguration(String idCode)
	{
		if (uniqueIdConfigurations != null)
		{
			for (Object conf : uniqueIdConfigurations)
			{
				if (((UniqueIdConfiguration) conf).accepts(idCode))
				{
					return (UniqueIdConfiguration) conf;
				}
			}
		}
		return null;
	}

	/**
	 * True when the configuration that accepts the code is a chip configuration.
	 */
	protected boolean isChipCode(String idCode)
	{
		UniqueIdConfiguration conf = findConfiguration(idCode);
		return conf != null && conf.isChip();
	}

	protected void fireScanListeners(ScanEvent se)
	{
		for (IScanListener l : new ArrayList<IScanListener>(scanListeners))
		{
			l.scanPerformed(se);
		}
	}

	protected void fireScanRFIDListeners(ScanEvent se)
	{
		for (IScanRFIDListener l : new ArrayList<IScanRFIDListener>(scanRFIDListeners))
		{
			l.scanRFIDPerformed(se);
		}
	}

	// Serial scanners, or the TCP/IP reader of a TCP/IP field

	public void openComPorts() throws Exception
	{
		openComPorts(false);
	}

	/**
	 * Opens the workstation's TCP/IP reader (reading at once) for a TCP/IP field, else its serial
	 * scanners of the field's device types.
	 *
	 * @param multiscanner the scanners are multi-read scanners: a line may hold several codes
	 */
	public void openComPorts(boolean multiscanner) throws Exception
	{
		Workstation ws = ABSSettings.getWorkstationSettings();
		if (communicationTCPIP)
		{
			openTCPPort(ws.getIPAddress(), ws.getPortNumber(), true);
			return;
		}
		for (Object o : ProxyAppServer.getInstance().getConfigurationMgr().getWorkstationDevices(ws.getID()))
		{
			WorkstationDevice device = (WorkstationDevice) o;
			if (Arrays.asList(serialDeviceTypes).contains(device.getDeviceType()))
			{
				openSerialPort(device, multiscanner);
			}
		}
	}

	private void openSerialPort(WorkstationDevice device, final boolean multiscanner) throws IOException
	{
		final SerialPort port = SerialPort.getCommPort(device.getPortName());
		port.setComPortParameters(device.getBaudRate() > 0 ? device.getBaudRate() : 9600, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 0, 0);
		if (!port.openPort())
		{
			throw new IOException(res.getString("msgCannotOpenPort") + " " + device.getPortName());
		}
		Device d = new Device(device.getDeviceType() + " " + device.getPortName(), port::closePort, null);
		d.listen(port.getInputStream(), line -> {
			for (String idCode : multiscanner ? line.trim().split("[\\s,;]+") : new String[] {line.trim()})
			{
				if (idCode.length() > 0)
				{
					SwingUtilities.invokeLater(() -> {
						setText(idCode);
						actionPerformed(null);
					});
				}
			}
		});
	}

	public void closeComPorts()
	{
		for (Device d : devices)
		{
			if (d.out == null || communicationTCPIP)
			{
				d.close();
			}
		}
	}

	// TCP/IP reader

	/**
	 * Connects to the reader at ip and port.
	 *
	 * @param startReading start reading at once
	 */
	public void openTCPPort(String ip, int port, boolean startReading) throws IOException
	{
		connect(ip, port);
		if (startReading)
		{
			startReadingTCPIP();
		}
	}

	/**
	 * Starts or stops reading as the screen wants it after opening.
	 */
	public void initReader()
	{
		if (autoStartReadingAfterOpen())
		{
			startReading();
		}
		else
		{
			stopReading();
		}
	}

	public void startReadingTCPIP()
	{
		startReading();
	}

	public void stopReadingTCPIP()
	{
		stopReading();
	}

	public void closeTCPPort() throws IOException
	{
		closeReaders();
	}

	public void clearTCPIP_IDsBarcodeScanned(ArrayList ids)
	{
		forgetIDs(ids);
	}

	// UHF RFID readers

	public void openRFID(WorkstationUHFReader reader) throws Exception
	{
		openRFID(reader, null);
	}

	/**
	 * Connects to each given reader; fails only when none could be opened. Reading starts at once
	 * when the screen wants it.
	 */
	public void openRFID(WorkstationUHFReader reader1, WorkstationUHFReader reader2) throws Exception
	{
		idsScanned.clear();
		IOException failure = null;
		for (WorkstationUHFReader reader : new WorkstationUHFReader[] {reader1, reader2})
		{
			if (reader != null)
			{
				UhfReaderConfiguration conf = reader.getUhfReaderConfiguration();
				try
				{
					connect(conf.getIpAddress(), conf.getPort());
				}
				catch (IOException e)
				{
					ExceptionHandler.handleWithLogOnly(e, conf.getIpAddress() + ":" + conf.getPort());
					failure = e;
				}
			}
		}
		if (!isAtLeastOneOpennedCorrectly() && failure != null)
		{
			throw failure;
		}
		if (autoStartReadingAfterOpen())
		{
			enableAndStartROSpec();
		}
	}

	public boolean isAtLeastOneOpennedCorrectly()
	{
		for (Device d : devices)
		{
			if (d.out != null)
			{
				return true;
			}
		}
		return false;
	}

	public void enableAndStartROSpec()
	{
		startReading();
	}

	public void disableAndStopROSpec()
	{
		stopReading();
	}

	/**
	 * From now on the readers' sensor inputs are passed to callbackStateGPIChanged.
	 */
	public void startGPIPoller()
	{
		gpiPolling = true;
	}

	public void closeRFID()
	{
		closeReaders();
	}

	/**
	 * Forgets every tag reported, so each is reported again.
	 */
	public void resetRFIDBarcodeScanned()
	{
		idsScanned.clear();
	}

	/**
	 * Forgets the given tags, so they are reported again.
	 */
	public void clearRFID_IDsBarcodeScanned(ArrayList ids)
	{
		forgetIDs(ids);
	}

	// Both kinds of reader

	/**
	 * Sets the outputs (lights, buzzer) of the readers, from a thread of its own that it returns.
	 */
	public Thread setGPOState(final ArrayList<Integer> ports, final boolean state)
	{
		Thread thread = new Thread(() -> {
			for (Integer port : ports)
			{
				send("GPO " + port + " " + (state ? 1 : 0));
			}
		}, "GPO");
		thread.start();
		return thread;
	}

	public JPanel getCOMDevicesPanel()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
		for (Device d : devices)
		{
			JLabel label = new JLabel(d.name);
			label.setName(d.name);
			label.setBorder(BorderFactory.createEtchedBorder());
			panel.add(label);
		}
		return panel;
	}

	private void connect(String host, int port) throws IOException
	{
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(host, port), 5000);
		Device d = new Device(host + ":" + port, socket, new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true));
		d.listen(socket.getInputStream(), this::readerMessage);
	}

	private void startReading()
	{
		reading = true;
		send("START");
	}

	private void stopReading()
	{
		reading = false;
		send("STOP");
	}

	private void closeReaders()
	{
		stopReading();
		gpiPolling = false;
		idsScanned.clear();
		for (Device d : devices)
		{
			if (d.out != null)
			{
				d.close();
			}
		}
	}

	private void send(String message)
	{
		for (Device d : devices)
		{
			if (d.out != null)
			{
				synchronized (d.out)
				{
					d.out.print(message + "\n");
					d.out.flush();
				}
			}
		}
	}

	private void forgetIDs(ArrayList ids)
	{
		for (Object id : ids)
		{
			idsScanned.remove(String.valueOf(id).toUpperCase());
		}
	}

	/**
	 * A line from a reader. Tags count only while reading; a container tag only when containers
	 * are validated, an item tag only when not only containers are.
	 */
	private void readerMessage(String line)
	{
		String[] part = line.trim().split("\\s+");
		if (part[0].equalsIgnoreCase("TAG") && part.length > 1 && reading)
		{
			boolean container = part.length > 2 && part[2].equalsIgnoreCase("CONTAINER");
			if ((container ? !shouldValidateContainer : shouldValidateOnlyContainers)
					|| (enableLowDutyCycle && !idsScanned.add(part[1].toUpperCase())))
			{
				return;
			}
			ScanEvent se = new ScanEvent(this, part[1]);
			se.setContainerTag(container);
			validate(se);
			fireReaderEvent(se);
		}
		else if (part[0].equalsIgnoreCase("GPI") && part.length > 2 && (!rfid || gpiPolling))
		{
			callbackStateGPIChanged(Integer.parseInt(part[1]), part[2].equals("1"));
		}
		else if (part[0].equalsIgnoreCase("STATUS") && part.length > 2)
		{
			ScanEvent se = new ScanEvent(this, null);
			se.setStatus(part[1], part[2], part.length > 3 ? part[3] : null);
			fireReaderEvent(se);
		}
	}

	private void fireReaderEvent(ScanEvent se)
	{
		if (rfid)
		{
			fireScanRFIDListeners(se);
		}
		else
		{
			fireScanListeners(se);
		}
	}

	/**
	 * An open serial scanner or reader connection; out is null for a serial scanner.
	 */
	private class Device
	{
		final String name;
		final Closeable connection;
		final PrintWriter out;

		Device(String name, Closeable connection, PrintWriter out)
		{
			this.name = name;
			this.connection = connection;
			this.out = out;
		}

		/**
		 * Adds the device and hands each line it sends to the handler, until it is closed.
		 */
		void listen(InputStream in, java.util.function.Consumer<String> handler)
		{
			devices.add(this);
			Thread thread = new Thread(() -> {
				try
				{
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
					for (String line = reader.readLine(); line != null; line = reader.readLine())
					{
						if (line.trim().length() > 0)
						{
							handler.accept(line);
						}
					}
				}
				catch (Exception e)
				{
					if (devices.contains(this))
					{
						ExceptionHandler.handleWithLogOnly(e, name);
					}
				}
				close();
			}, name);
			thread.setDaemon(true);
			thread.start();
		}

		void close()
		{
			devices.remove(this);
			try
			{
				connection.close();
			}
			catch (IOException e)
			{
				ExceptionHandler.handleWithLogOnly(e, name);
			}
		}
	}
}
