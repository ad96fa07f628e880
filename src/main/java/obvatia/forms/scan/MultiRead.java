/*
 * Drives a multi-read scan screen. It builds the Swing panels, opens the RFID, TCP/IP and serial
 * readers through JIDCodeField, and turns each new tag event into an entry of a server-side scan
 * batch. Tag events reach scanPerformed or scanRFIDPerformed, are de-duplicated against
 * alreadyScannedID and queued in allScannedIDs. ValidateThread drains that queue in bulks,
 * registers or validates the codes on the server, and repaints the tables and counters on the
 * event thread. A state kept in currentTransition (idle, approaching, reading, done, out too fast)
 * is moved by toTransition from door-sensor GPI callbacks, from incoming tags and from
 * StableReadThread, and each state also drives the reader's light and buzzer outputs. In confirm
 * mode the operator starts, assigns or rejects the batch with buttons; with sensor control the
 * batch is closed when the outgoing sensor drops.
 */
package obvatia.forms.scan;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.delivery.Route;
import obvatia.bl.scan.MultiReadDirectIssuePoolBatchContents;
import obvatia.bl.scan.MultiReadOutscanBatchContentsLine;
import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.uhf.WorkstationUHFReader;
import obvatia.exceptions.IntegrityConstraintException;
import obvatia.models.scan.MultiReadInscanContinuousBatchContentsTableModel;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.ABSScanSettings;
import obvatia.scan.IScanListener;
import obvatia.scan.IScanRFIDListener;
import obvatia.scan.JIDCodeField;
import obvatia.scan.JScanButton;
import obvatia.scan.ScanEvent;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.table.ABSTableSorter;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSProcessListener;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStyleProperties;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Receives tag and status events from all three reader fields through the scan listener
 * interfaces. processStarted from ABSProcessListener disables the delivery-note and print buttons
 * while an external process runs.
 */
public abstract class MultiRead implements ABSProcessListener, IScanListener, IScanRFIDListener
{
	private Logger log = Logger.getLogger(MultiRead.class);

	/**
	 * Set once in the constructor and used only to pick one of four size brackets; 0 or a failing
	 * toolkit falls back to 1024.
	 */
	private double currentScreenResolutionWidth = 0;
	private Font labelFont;
	private Font readerStatusFont;
	private Font noItemsFont;
	private Font notAppRejFont;
	private Font processedFont;
	
	private Dimension readerScanInfoPanelSize;
	private Dimension processScanInfoPanelSize;
	
	private Font scanButtonsFont;
	private Dimension scanButtonsDimension;
	
	private Font headerFont = new Font("Arial", Font.PLAIN, 15);
	private Font defaultFont = new Font("Arial", Font.PLAIN, 15);
	private Font titleFont = new Font("Arial", Font.PLAIN, 20);
	private int rowHeight = 22;
	
	/**
	 * Column widths returned by the rejection-reasons table's getColumnSizes override; the
	 * constructor appends two entries.
	 */
	private ArrayList<Integer> sizes = new ArrayList<Integer>();
	/**
	 * Column widths for the batch-contents tables of non-outscan screen types; the constructor
	 * appends six entries.
	 */
	private ArrayList<Integer> scanTableSizes = new ArrayList<Integer>();
	/**
	 * Column widths for the outscan tables built for screen types 1 and 13; the constructor
	 * appends six entries.
	 */
	private ArrayList<Integer> scanTableSizesOutscan = new ArrayList<Integer>();
	
	/**
	 * Values held in currentTransition and passed to toTransition, which sets labels, panel colour
	 * and reader lights for each one.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_APPROACHING = 1;
	public static final int STATE_READING = 2;
	public static final int STATE_DONE = 3;
	public static final int STATE_OUT_TOO_FAST = 4;
	
	/**
	 * Output port numbers handed to JIDCodeField.setGPOState; clearGPOStates switches all four off
	 * before a state lights its own.
	 */
	public static final int GPO_RED_LIGHT = 1;
	public static final int GPO_YELLOW_LIGHT = 2;
	public static final int GPO_GREEN_LIGHT = 3;
	public static final int GPO_BUZZER = 4;
	
	/**
	 * Written only at the end of toTransition, so inside that method's switch it still holds the
	 * previous state. GPI callbacks, scan handling and StableReadThread read it while holding the
	 * MultiRead monitor.
	 */
	protected AtomicInteger currentTransition = new AtomicInteger(STATE_IDLE);
	/**
	 * Keeps a sensor-controlled reader from being started twice during one pass; cleared whenever
	 * the reader is stopped by a sensor edge.
	 */
	private AtomicBoolean antennaStarted = new AtomicBoolean(false);
	
	/**
	 * Reassigned inside handleScanEvent from the same bundle name before each status lookup.
	 */
	private ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadScan_Res");
	
	private JABSFaddingLabel titleLbl;
	
	/**
	 * Main table of validated rows; its concrete class depends on parentScreenType and the
	 * operation mode, and validation, assign and reset all read from or clear it.
	 */
	protected MultiReadBatchContentsTable batchContentsTable;
	
	/**
	 * Only created for screen type 2 in operation mode 1; when present it sits above
	 * batchContentsTable in a split pane and is cleared, populated and given the batch ID together
	 * with it.
	 */
	protected MultiReadBatchContentsTable batchContentsProductTable;
	
	private JPanel readerScanInfoPanel;
	private Color readerScanInfoPanelSavColor;
	private JLabel lblReaderStatus;
	private JLabel lblReaderStatusValue;
	private JLabel lblTagsScanned;
	private JLabel lblTagsScannedValue;
	/**
	 * Counts new tag events since the last reset and is the denominator of every progress
	 * percentage.
	 */
	private AtomicInteger tagsScannedCounter = new AtomicInteger(0);
	private JLabel lblReadingProcessStatus;
	private JLabel lblReadingProcessStatusValue;
	
	private JPanel processScanInfoPanel;
	private JLabel lblValidationProgress;
	private JLabel lblValidationProgressValue;
	private JLabel lblApproved;
	private JLabel lblApprovedValue;
	private JLabel lblRejected;
	private JLabel lblRejectedValue;
	
	/**
	 * Holds rejection counts per reason. Failed scans are added by error message in
	 * validateMultipleItems, and its total counts as rejected for every screen type except 6, 7, 8
	 * and 14.
	 */
	private MultiReadExceptionReasonInfoTable rejectionReasonsTable;
	
	private JScanButton btnStart;
	private JScanButton btnAssign;
	private JScanButton btnReject;
	private JScanButton btnResetTotals;
	private JScanButton btnDeliveryNote;
	private JScanButton btnCompletenessCheck;
	
	private JScanButton btnPrint;
	
	private JIDCodeField idCodeFieldRFID;
	private JIDCodeField idCodeFieldTCPIP;
	private JIDCodeField idCodeFieldOther;
	
	/** Manages a list of already scanned items, to avoid double scans. */
	private Vector<ScanEvent> alreadyScannedID = new Vector<ScanEvent>(100, 1);
	
	/**
	 * Queue shared by the scan callbacks and ValidateThread. Its monitor is the one ValidateThread
	 * waits on, so every notifyAll on it wakes that thread to move or validate pending events.
	 */
	private Vector<ScanEvent> allScannedIDs = new Vector<ScanEvent>(100, 1);
	
	/**
	 * Replaced by a fresh thread after cancel or reset in operation mode 1, and set to null once
	 * stopped.
	 */
	private ValidateThread validateThread;
	
	/**
	 * Created lazily by createMultiReadScanBatch on the first bulk; its ID keys every registration
	 * and server procedure. deleteCurrentBatch deletes it on the server and sets it back to null.
	 */
	private MultiReadScanBatch currentMultiReadScanBatch;
	/**
	 * Starts at 1 for the first bulk of a batch and is incremented for each later bulk of the same
	 * batch; reset to 1 whenever the batch is dropped.
	 */
	private int currentSubBatchNumber = 1;
	
	/**
	 * Reader configurations from workstation slots 1 and 2; either one, together with the
	 * UHFREADER module, makes hasRfidConnection true.
	 */
	private WorkstationUHFReader readerUHF1;
	private WorkstationUHFReader readerUHF2;
	
	/**
	 * When true the operator controls each batch with start, assign and reject buttons, and GPI
	 * sensor callbacks are ignored. Screen type 10 always sets it.
	 */
	protected boolean confirmMultiReadScans;
	
	/**
	 * The first* fields describe the first outscan row; disableDeliveryButton resets each to null
	 * or -1 once a later row differs, and the delivery-note and completeness-check actions read
	 * them.
	 */
	private Date firstDeliveryDate;
	private long firstRouteID = -1;
	private long firstRouteNumber;
	private String firstRouteDesc;
	private long firstCustomerID = -1;
	private long firstCustomerNumber;
	private String firstCustomerName;
	private long firstDeptID = -1;
	private long firstDeptNumber;
	private String firstDeptDescription;
	
	/**
	 * hasUHFREADER and the three has*Connection flags are computed in initializeFields before
	 * jbInit, which creates a reader field only for a connection that is present.
	 */
	private boolean hasUHFREADER;
	private boolean hasRfidConnection;
	private boolean hasTCPConnection;
	private boolean hasCOMConnection;
	/**
	 * Module and setting flags read in initializeFields; they gate the server calls in
	 * doCompleteBundleAndUpPhaseProcessing and the department check in disableDeliveryButton.
	 */
	private boolean hasUHFCOMPLETEBUNDLEOUTSCAN;
	private int ssUHFOUTSCANBUNDLEPERC;
	private int ssRECEIVESCANUSEVIRTBUNDLE;
	private boolean isOutscanConfirmCustChange;
	private boolean isOutscanConfirmDeptChange;
	private boolean isOutscanConfirmRouteChange;
	private boolean isUhfPoolItemStartUpPhase;
	
	/**
	 * Selects the table class, the title and the server procedures; set to screenType in
	 * initializeFields and changeable through setParentScreenType.
	 */
	private int parentScreenType;
	
	
	
	private Workstation workStation;

	private JPanel eastPanel;
	private JPanel southPanel;
	
	private String title;
	
	private Window parent;
	
	private int screenType;
	
	/**
	 * Created by startStableReadThread only when none is alive; stopped by cancel, reset,
	 * closeReaders and actionDestroy.
	 */
	private StableReadThread stableReadThread;
	
	/** True while tags are being received through the door. */
	private AtomicBoolean tagDoorOpen = new AtomicBoolean(false);
	
	/** True when all scanned items have been processed. */
	private AtomicBoolean everythingProcessed = new AtomicBoolean(true);
	/**
	 * Refreshed on every new tag, on entering OUT_TOO_FAST and when reading resumes;
	 * StableReadThread measures the quiet time from this value.
	 */
	private long lastTagReceivedTimestamp;
	/**
	 * Set by StableReadThread when the quiet time has elapsed and cleared when reading resumes
	 * after OUT_TOO_FAST; enableButtonsAfterProcessing requires it.
	 */
	private AtomicBoolean isStableRead = new AtomicBoolean(false);
	
	/**
	 * These three defaults are overwritten from the workstation settings in initializeFields.
	 */
	private long minimumTimeStableTagCount = 1500;
	private long tagValidationInterval = 200;
	private long tagValidationMaxBatchSize = 100;
	
	/**
	 * Value 1 selects the continuous tables, the low-duty-cycle reader setting, the reset-totals
	 * button and thread restarts on cancel; screen type 10 forces 0.
	 */
	private int multiReadOperationMode = 0;
	
	/** The "Start/Stop reader" control of the first UHF reader configuration. */
	private int readerStartStopControl = 0;
	
	/** The "Sensor configuration" of the first UHF reader configuration. */
	private int sensorConfiguration = 0;
	
	private int debugLevel;
	
	/**
	 * Used only for debug log lines.
	 */
	private SimpleDateFormat dateTimeFormatDebug = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss.SSS");
	/**
	 * Set by the clear-screen timer task; the wait loop at the end of a sensor pass needs it true
	 * before the screen is cleared.
	 */
	private AtomicBoolean clearScreenDelayElapsed = new AtomicBoolean(false);
	/**
	 * Single timer for the clear-screen delay; created in the constructor because the GPI
	 * callbacks started while opening readers schedule on it, and cancelled in actionDestroy.
	 */
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * False while a finished pass waits to clear the screen and true again after the clear.
	 */
	private boolean didRefresh = true;
	/**
	 * Starts true so the first in-sensor edge is accepted; false from an in-sensor edge until the
	 * outgoing sensor drops in the done state.
	 */
	private boolean outSensorTriggerd = true;
	private boolean inSensorTriggered = false;
	/**
	 * Tracks the outgoing sensor level; a tag arriving in the done state while it is high sends
	 * the screen to OUT_TOO_FAST instead of reading.
	 */
	private AtomicBoolean outSensorHigh = new AtomicBoolean(false);
	/**
	 * Set by every new tag and cleared on each accepted in-sensor edge; a new in-sensor edge is
	 * refused while the previous pass still has read items pending.
	 */
	private AtomicBoolean itemsWereRead = new AtomicBoolean(false);
	
	private JPanel centerContentPanel;


	/**
	 * Server setting CONFIRMASSIGNMULTIREAD; with screen types 6 or 8 it turns on confirm mode and
	 * stops the reader fields from starting on their own.
	 */
	private boolean settingConfirmAssignMultiread;


	/**
	 * Sent as the INSCANDATE parameter when an assign runs for screen type 2.
	 */
	private Date inscanDate;
	
	/**
	 * Lets the wait loop at the end of a sensor pass give up before processing or the clear delay
	 * completes.
	 */
	private boolean closedByDialogButton;


	/**
	 * True when the server's company short name matches one fixed value; together with screen type
	 * 12 it adds the print button.
	 */
	private boolean isBUB;
	
	/**
	 * Opens the serial ports as well as the other readers.
	 */
	public MultiRead(Window parent, int screenType)
	{
		this(parent, screenType, true);
	}
	
	/**
	 * Each server setting is read in its own try block, so a failure leaves only that value at its
	 * default. The screen width then picks one size bracket: below 1024, 1024 to 1279, 1280 to
	 * 1919, or wider. For a 1366-wide screen the third bracket applies, giving 40-point labels, a
	 * 630 by 190 reader panel and the wider table columns.
	 */
	public MultiRead(Window parent, int screenType, boolean openComPorts)
	{
		this.parent = parent;
		this.screenType = screenType;
		this.debugLevel = 0;
		try
		{
			this.debugLevel = ProxyAppServer.getInstance().getIntegerSettingValue("DEBUG_LEVEL");
		}
		catch(Exception e)
		{
			debugLevel = 0;
		}
		
		this.settingConfirmAssignMultiread = false;
		try
		{
			this.settingConfirmAssignMultiread = ProxyAppServer.getInstance().getBooleanSettingValue("CONFIRMASSIGNMULTIREAD");
		}
		catch(Exception e)
		{
			this.settingConfirmAssignMultiread = false;
		}
		
		this.isBUB = false;
		try
		{
			this.isBUB = ProxyAppServer.getInstance().getCompanyShortName().equalsIgnoreCase("BUB");
		}
		catch(Exception e)
		{
			this.isBUB = false;
		}
		
		try
		{
			// A width of 0 or an exception both fall back to 1024, which lands in the second
			// bracket.
			currentScreenResolutionWidth = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
			if (currentScreenResolutionWidth == 0)
			{
				currentScreenResolutionWidth = 1024;
			}
		}
		catch (Exception e)
		{
			ExceptionHandler.addToLog("Exception getting screen size "+e.getMessage());
			currentScreenResolutionWidth = 1024;
		}

		if (currentScreenResolutionWidth < 1024)
		{
			labelFont = new Font("Arial", Font.PLAIN, 22);
			readerStatusFont = new Font("Arial", Font.BOLD, 22);
			noItemsFont = new Font("Arial", Font.BOLD, 90);
			notAppRejFont = new Font("Arial", Font.BOLD, 55);
			processedFont = new Font("Arial", Font.BOLD, 33);
			readerScanInfoPanelSize = new Dimension(200, 150);
			processScanInfoPanelSize = new Dimension(200, 150);
			scanButtonsFont = ABSScanSettings.BUTTON_FONT;
			scanButtonsDimension = new Dimension(150, 50);
			
			headerFont = new Font("Arial", Font.PLAIN, 15);
			defaultFont = new Font("Arial", Font.PLAIN, 15);
			titleFont = new Font("Arial", Font.PLAIN, 15);
			rowHeight = 22;
			sizes.add(150);
			sizes.add(100);
			
			scanTableSizes.add(100);
			scanTableSizes.add(100);
			scanTableSizes.add(100);
			scanTableSizes.add(100);
			scanTableSizes.add(100);
			scanTableSizes.add(100);
			
			scanTableSizesOutscan.add(100);
			scanTableSizesOutscan.add(100);
			scanTableSizesOutscan.add(100);
			scanTableSizesOutscan.add(100);
			scanTableSizesOutscan.add(100);
			scanTableSizesOutscan.add(100);
		}
		else if ((currentScreenResolutionWidth >= 1024) && (currentScreenResolutionWidth < 1280))
		{
			labelFont = new Font("Arial", Font.PLAIN, 30);
			readerStatusFont = new Font("Arial", Font.BOLD, 30);
			noItemsFont = new Font("Arial", Font.BOLD, 130);
			notAppRejFont = new Font("Arial", Font.BOLD, 77);
			processedFont = new Font("Arial", Font.BOLD, 45);
			readerScanInfoPanelSize = new Dimension(530, 190);
			processScanInfoPanelSize = new Dimension(530, 200);
			scanButtonsFont = ABSScanSettings.BUTTON_FONT;
			scanButtonsDimension = new Dimension(150, 60);
			
			headerFont = new Font("Arial", Font.PLAIN, 15);
			defaultFont = new Font("Arial", Font.PLAIN, 15);
			titleFont = new Font("Arial", Font.PLAIN, 10);
			rowHeight = 22;
			sizes.add(300);
			sizes.add(150);
			
			scanTableSizes.add(100);
			scanTableSizes.add(100);
			scanTableSizes.add(100);
			scanTableSizes.add(100);
			scanTableSizes.add(100);
			scanTableSizes.add(100);
			
			scanTableSizesOutscan.add(100);
			scanTableSizesOutscan.add(100);
			scanTableSizesOutscan.add(100);
			scanTableSizesOutscan.add(100);
			scanTableSizesOutscan.add(100);
			scanTableSizesOutscan.add(100);
		}
		else if ((currentScreenResolutionWidth >= 1280) && (currentScreenResolutionWidth < 1920))
		{
			labelFont = new Font("Arial", Font.PLAIN, 40);
			readerStatusFont = new Font("Arial", Font.BOLD, 40);
			noItemsFont = new Font("Arial", Font.BOLD, 130);
			notAppRejFont = new Font("Arial", Font.BOLD, 77);
			processedFont = new Font("Arial", Font.BOLD, 45);
			readerScanInfoPanelSize = new Dimension(630, 190);
			processScanInfoPanelSize = new Dimension(630, 200);
			scanButtonsFont = ABSScanSettings.BUTTON_FONT;
			scanButtonsDimension = new Dimension(150, 60);
			
			headerFont = new Font("Arial", Font.PLAIN, 20);
			defaultFont = new Font("Arial", Font.PLAIN, 20);
			titleFont = new Font("Arial", Font.PLAIN, 15);
			rowHeight = 22;
			sizes.add(300);
			sizes.add(150);
			
			scanTableSizes.add(300);
			scanTableSizes.add(170);
			scanTableSizes.add(150);
			scanTableSizes.add(300);
			scanTableSizes.add(300);
			scanTableSizes.add(300);
			
			scanTableSizesOutscan.add(120);
			scanTableSizesOutscan.add(150);
			scanTableSizesOutscan.add(150);
			scanTableSizesOutscan.add(250);
			scanTableSizesOutscan.add(100);
			scanTableSizesOutscan.add(100);
		}
		else
		{
			//large resolution
			labelFont = new Font("Arial", Font.PLAIN, 65);
			readerStatusFont = new Font("Arial", Font.BOLD, 65);
			noItemsFont = new Font("Arial", Font.BOLD, 203);
			notAppRejFont = new Font("Arial", Font.BOLD, 120);
			processedFont = new Font("Arial", Font.BOLD, 75);
			readerScanInfoPanelSize = new Dimension(850, 321);
			processScanInfoPanelSize = new Dimension(850, 321);
			scanButtonsFont = new Font(ABSSettings.getABSFontName(), Font.BOLD, 25);
			scanButtonsDimension = new Dimension(150, 100);
			
			headerFont = new Font("Arial", Font.PLAIN, 30);
			defaultFont = new Font("Arial", Font.PLAIN, 30);
			titleFont = new Font("Arial", Font.PLAIN, 20);
			rowHeight = 42;
			sizes.add(550);
			sizes.add(300);
			
			scanTableSizes.add(300);
			scanTableSizes.add(170);
			scanTableSizes.add(150);
			scanTableSizes.add(300);
			scanTableSizes.add(300);
			scanTableSizes.add(300);
			
			scanTableSizesOutscan.add(120);
			scanTableSizesOutscan.add(150);
			scanTableSizesOutscan.add(150);
			scanTableSizesOutscan.add(250);
			scanTableSizesOutscan.add(100);
			scanTableSizesOutscan.add(100);
		}
		
		timer = new Timer();
		
		// Runs after every size field is set, because jbInit inside it builds the panels and
		// tables with these fonts and dimensions.
		initializeFields(screenType, openComPorts);
	}
	
	/**
	 * Read by the wait loop in the GPI callbacks, which stops waiting as soon as this becomes
	 * true.
	 */
	public void setClosedByDialogButton(boolean closedByDialogButton)
	{
		this.closedByDialogButton = closedByDialogButton;
	}
	
	/**
	 * The order matters: settings and connection flags first, then jbInit to create the reader
	 * fields, then unique-ID configurations on those fields, removal of old batches, reader
	 * opening and finally the idle green light. If no reader opens, the threads are not started.
	 */
	private void initializeFields(int screenType, boolean openComPorts)
	{
		this.workStation = ABSSettings.getWorkstationSettings();
		if(screenType == 10)
		{
			this.confirmMultiReadScans = true;
		}
		else
		{
			// Example: confirm mode is on when the workstation asks for it, or when
			// CONFIRMASSIGNMULTIREAD is set and the screen is type 6 or 8.
			this.confirmMultiReadScans = workStation.isConfirmMultiReadScans() || (this.settingConfirmAssignMultiread && isAssignScreen(screenType));
		}
		this.minimumTimeStableTagCount = workStation.getMinimumTimeStableTagCount();
		this.tagValidationInterval = workStation.getTagValidationInterval();
		this.tagValidationMaxBatchSize = workStation.getTagValidationMaxBatchSize();
		if(screenType == 10)
		{
			multiReadOperationMode = 0;
		}
		else
		{
			multiReadOperationMode = workStation.getMultiReadOperationMode();
		}
		this.hasCOMConnection = false;
		this.hasUHFCOMPLETEBUNDLEOUTSCAN = false;
		this.hasTCPConnection = false;
		this.hasUHFREADER = false;
		this.hasRfidConnection = false;
		this.isOutscanConfirmDeptChange = false;
		this.isOutscanConfirmCustChange = false;
		this.isOutscanConfirmRouteChange = false;
		this.isUhfPoolItemStartUpPhase = false;
		this.ssUHFOUTSCANBUNDLEPERC = 0;
		this.ssRECEIVESCANUSEVIRTBUNDLE = 0;
		// A failure in this block leaves every later setting in it at false or 0, while the later
		// try blocks still run.
		try
		{
			hasUHFREADER = ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(), "UHFREADER");
		
			isOutscanConfirmDeptChange = ProxyAppServer.getInstance().getBooleanSettingValue("OUTSCANCONFIRMDEPTCHANGE");
		    isOutscanConfirmCustChange = ProxyAppServer.getInstance().getBooleanSettingValue("OUTSCANCONFIRMCUSTCHANGE");
		    isOutscanConfirmRouteChange = ProxyAppServer.getInstance().getBooleanSettingValue("OUTSCANCONFIRMROUTECHANGE");
		    ssUHFOUTSCANBUNDLEPERC = ProxyAppServer.getInstance().getIntegerSettingValue("UHFOUTSCANBUNDLEPERC");
			ssRECEIVESCANUSEVIRTBUNDLE = ProxyAppServer.getInstance().getIntegerSettingValue("RECEIVESCANUSEVIRTBUNDLE");
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
		try
		{
			isUhfPoolItemStartUpPhase = ProxyAppServer.getInstance().getBooleanSettingValue("UHFPOOLITEMSTARTUPPHASE");
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
		try
		{
			this.hasUHFCOMPLETEBUNDLEOUTSCAN = ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(), "UHFCOMPLETEBUNDLEOUTSCAN");
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
		readerUHF1 = ABSSettings.getUhfReaderConfiguration(1);
		if (readerUHF1 != null)
		{
			this.readerStartStopControl = readerUHF1.getUhfReaderConfiguration().getReaderStartStopControl();
			this.sensorConfiguration = readerUHF1.getUhfReaderConfiguration().getSensorConfiguration();
		}
		readerUHF2 = ABSSettings.getUhfReaderConfiguration(2);
		// The module alone is not enough; at least one of the two reader slots must be configured.
		hasRfidConnection = hasUHFREADER && (readerUHF1 != null || readerUHF2 != null);
		// Serial reading is used only when a multi-read scanner is attached and the socket
		// protocol is not 1, 3 or 7.
		if ((workStation.isMultiReadScannerAttached()) &&
				(workStation.getSocketProtocol() != 1) &&
				(workStation.getSocketProtocol() != 7) &&
				(workStation.getSocketProtocol() != 3))
			hasCOMConnection = true;
		// TCP/IP needs both a positive port and a non-blank IP address.
		if ((workStation.getPortNumber() > 0) && (workStation.getIPAddress() != null) && (workStation.getIPAddress().trim().length() > 0))
			hasTCPConnection = true;
		
		parentScreenType = screenType;
		
		// Runs before the setUniqueIdConfigurations calls below, since it creates the fields they
		// configure.
		jbInit();
		
		if (hasCOMConnection)
		{
			try
			{
				if (parentScreenType == 4)
				{
					// For screen type 4 the serial field gets configuration types 1 and 6
					// combined; the TCP and RFID fields below get only type 6 for that screen.
					ArrayList config = new ArrayList();
					config = ProxyAppServer.getInstance().getConfigurationMgrHelper().getAllUniqueIdConfigurations(ABSSettings.getCurrentBusinessUnit().getID(), 1);
					config.addAll(ProxyAppServer.getInstance().getConfigurationMgrHelper().getAllUniqueIdConfigurations(ABSSettings.getCurrentBusinessUnit().getID(), 6));
					idCodeFieldOther.setUniqueIdConfigurations(config);
				}
				else
				{
					idCodeFieldOther.setUniqueIdConfigurations(ProxyAppServer.getInstance().getConfigurationMgr().getAllUniqueIdConfigurations(null));
				}
			}
			catch (Exception e)
			{
				ExceptionHandler.handle(e);
			}
		}
		
		if (hasTCPConnection)
		{
			try
			{
				if (parentScreenType == 4)
				{
					idCodeFieldTCPIP.setUniqueIdConfigurations(ProxyAppServer.getInstance().getConfigurationMgrHelper().getAllUniqueIdConfigurations(ABSSettings.getCurrentBusinessUnit().getID(), 6));
				}
				else
				{
					idCodeFieldTCPIP.setUniqueIdConfigurations(ProxyAppServer.getInstance().getConfigurationMgr().getAllUniqueIdConfigurations(null));
				}
			}
			catch (Exception e)
			{
				ExceptionHandler.handle(e);
			}
		}
		
		if (hasRfidConnection)
		{
			try
			{
				if (parentScreenType == 4)
				{
					idCodeFieldRFID.setUniqueIdConfigurations(ProxyAppServer.getInstance().getConfigurationMgrHelper().getAllUniqueIdConfigurations(ABSSettings.getCurrentBusinessUnit().getID(), 6));
				}
				else
				{
					idCodeFieldRFID.setUniqueIdConfigurations(ProxyAppServer.getInstance().getConfigurationMgrHelper().getAllUniqueIdConfigurations(ABSSettings.getCurrentBusinessUnit().getID(), 1));
				}
			}
			catch (Exception e)
			{
				ExceptionHandler.handle(e);
			}
		}
		
		if (log.isDebugEnabled())
			log.debug("Deleting old batched connected to current workstation...");
		int noOfDeletedBatched = 0;
		try
		{
			// Removes batches still connected to this workstation from an earlier session, so
			// registrations start in a batch this screen creates itself.
			noOfDeletedBatched = ProxyAppServer.getInstance().getScanMgr().deleteMultiReadBatchesConnectedTo(ABSSettings.getWorkstationSettings().getID());
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
		if (log.isDebugEnabled())
			log.debug(noOfDeletedBatched+" batch(es) deleted.");
		
		//thread to validate the scanned ids
		validateThread = new ValidateThread(allScannedIDs);
		
		//start the reader
		if (openReaders(openComPorts))
		{
			//start communication over tcp/ip only if it's not a sensor and not confirm multiread mode
			if (idCodeFieldTCPIP != null && ABSSettings.getWorkstationSettings().getHfReaderConfiguration() != null && !ABSSettings.getWorkstationSettings().getHfReaderConfiguration().isSensor() && !ABSSettings.getWorkstationSettings().isConfirmMultiReadScans())
				idCodeFieldTCPIP.startReadingTCPIP();
			// Clears the counter and both lists before the validation and stable-read threads
			// start, so they begin from an empty queue.
			resetCountersAndLists();
			validateThread.start();
			startStableReadThread();
		}
		else 
		{
			// Clicking reject runs actionPerformedCancel to reset the screen; the button exists
			// only in confirm mode.
			if (btnReject != null)
				btnReject.doClick();
		}
		
		// Each field is first switched fully dark and then green, which is also the light shown in
		// the idle state.
		if (hasRfidConnection)
		{
			clearGPOStates();
			if (idCodeFieldRFID != null)
			{
				ArrayList<Integer> GPOPorts = new ArrayList<Integer>();
				GPOPorts.add(GPO_GREEN_LIGHT);
				idCodeFieldRFID.setGPOState(GPOPorts, true);
			}
		}
		
		if (hasTCPConnection)
		{
			clearGPOStates();
			if (idCodeFieldTCPIP != null)
			{
				ArrayList<Integer> GPOPorts = new ArrayList<Integer>();
				GPOPorts.add(GPO_GREEN_LIGHT);
				idCodeFieldTCPIP.setGPOState(GPOPorts, true);
			}
		}
	}
	
	/**
	 * Only screen types 6 and 8 count here.
	 */
	private boolean isAssignScreen(int screenType)
	{
		if(screenType == 6)
		{
			return true;
		}
		else if(screenType == 8)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns null when no reader field exists; otherwise one panel holding each field's device
	 * panel in the order RFID, TCP/IP, serial.
	 */
	public JPanel getCOMDevicesPanel()
	{
		if (idCodeFieldRFID == null && idCodeFieldOther == null && idCodeFieldTCPIP == null)
			return null;
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 1, 0));
		panel.setOpaque(false);
		panel.setBorder(null);
		if (idCodeFieldRFID != null)
			panel.add(idCodeFieldRFID.getCOMDevicesPanel());
		if (idCodeFieldTCPIP != null)
			panel.add(idCodeFieldTCPIP.getCOMDevicesPanel());
		if (idCodeFieldOther != null)
			panel.add(idCodeFieldOther.getCOMDevicesPanel());
		
		return panel;
	}
	
	/**
	 * The reader status starts as ON only outside confirm mode when an RFID field exists with low
	 * duty cycle on or sensor configuration 0, the cases in which the reader is not waiting for an
	 * in-sensor edge.
	 */
	private JPanel jbInitReaderInfoPanel()
	{
		JPanel readerStatusRow = new JPanel(new BorderLayout());
		readerStatusRow.setOpaque(false);
		
		JPanel readerTagsRow = new JPanel(new BorderLayout());
		readerTagsRow.setOpaque(false);
		
		JPanel readerProcessRow = new JPanel(new BorderLayout());
		readerProcessRow.setOpaque(false);
		
		readerScanInfoPanel = new JPanel(new BorderLayout());
		// Captured before any state colour is applied so idle and clearValidationPanel can restore
		// the default background.
		readerScanInfoPanelSavColor = readerScanInfoPanel.getBackground();
		lblReaderStatus = new JLabel(res.getString("lblReaderStatus"));
		lblReaderStatus.setFont(labelFont);
		if ((idCodeFieldRFID != null && (idCodeFieldRFID.isEnableLowDutyCycle() || sensorConfiguration == 0)) && !confirmMultiReadScans)
		{
			lblReaderStatusValue = new JLabel(res.getString("ON"));
		}
		else
		{
			lblReaderStatusValue = new JLabel(res.getString("OFF"));
		}
		lblReaderStatusValue.setFont(readerStatusFont);
		lblTagsScanned = new JLabel(res.getString("lblTagsScanned"));
		lblTagsScanned.setFont(labelFont);
		lblTagsScannedValue = new JLabel("0");
		lblTagsScannedValue.setFont(noItemsFont);
		lblReadingProcessStatus = new JLabel(res.getString("lblReadingProcessStatus"));
		lblReadingProcessStatus.setFont(labelFont);
		lblReadingProcessStatusValue = new JLabel("IDLE");
		lblReadingProcessStatusValue.setFont(readerStatusFont);
		
		readerScanInfoPanel.setPreferredSize(readerScanInfoPanelSize);
		readerScanInfoPanel.setBorder(BorderFactory.createEmptyBorder(0,10,0,10));

		readerStatusRow.add(lblReaderStatus, BorderLayout.WEST);
		readerStatusRow.add(lblReaderStatusValue, BorderLayout.EAST);
		
		readerTagsRow.add(lblTagsScanned, BorderLayout.WEST);
		readerTagsRow.add(lblTagsScannedValue, BorderLayout.EAST);
		
		readerProcessRow.add(lblReadingProcessStatus, BorderLayout.WEST);
		readerProcessRow.add(lblReadingProcessStatusValue, BorderLayout.EAST);
		//label for align 
		readerProcessRow.add(new JLabel(), BorderLayout.SOUTH);
		
		readerScanInfoPanel.add(readerStatusRow, BorderLayout.NORTH);
		readerScanInfoPanel.add(readerTagsRow, BorderLayout.CENTER);
		readerScanInfoPanel.add(readerProcessRow, BorderLayout.SOUTH);
		return readerScanInfoPanel;
	}
	
	/**
	 * Builds the right-hand progress, approved and rejected rows; refreshViewReaderControls later
	 * rewrites their text and colours after each bulk.
	 */
	private JPanel jbInitProcessScanInfoPanel()
	{
		JPanel validationProgressRow = new JPanel(new BorderLayout());
		validationProgressRow.setOpaque(false);
		JPanel approvedRow = new JPanel(new BorderLayout());
		approvedRow.setOpaque(false);
		JPanel rejectedRow = new JPanel(new BorderLayout());
		rejectedRow.setOpaque(false);
		
		processScanInfoPanel = new JPanel(new BorderLayout());
		// Confirm mode labels the progress row as validation, otherwise as processing.
		lblValidationProgress = new JLabel(res.getString(confirmMultiReadScans ? "lblValidation" : "lblProcessing"));
		lblValidationProgress.setFont(labelFont);
		lblValidationProgressValue = new JLabel("0%");
		lblValidationProgressValue.setFont(processedFont);
		
		lblApproved = new JLabel(res.getString("lblApproved"));
		lblApproved.setFont(labelFont);
		lblApprovedValue = new JLabel("0");
		lblApprovedValue.setFont(notAppRejFont);
		lblRejected = new JLabel(res.getString("lblRejected"));
		lblRejected.setFont(labelFont);
		lblRejectedValue = new JLabel("0");
		lblRejectedValue.setFont(notAppRejFont);
		
		processScanInfoPanel.setPreferredSize(processScanInfoPanelSize);
		processScanInfoPanel.setBorder(BorderFactory.createEmptyBorder(0,10,0,10));
		validationProgressRow.add(lblValidationProgress, BorderLayout.WEST);
		validationProgressRow.add(lblValidationProgressValue, BorderLayout.EAST);
		approvedRow.add(lblApproved, BorderLayout.WEST);
		approvedRow.add(lblApprovedValue, BorderLayout.EAST);
		rejectedRow.add(lblRejected, BorderLayout.WEST);
		rejectedRow.add(lblRejectedValue, BorderLayout.EAST);
		
		processScanInfoPanel.add(validationProgressRow, BorderLayout.NORTH);
		processScanInfoPanel.add(approvedRow, BorderLayout.CENTER);
		processScanInfoPanel.add(rejectedRow, BorderLayout.SOUTH);
		return processScanInfoPanel;
	}
	
	/**
	 * Use this to transition between states (defined as constants in this class).
	 *
	 * @param transition
	 *            Value representing the desired transition
	 */
	private synchronized void toTransition(int transition)
	{
		//setting default text color
		this.setReaderInfoLabelsColor(Color.WHITE);
		System.err.println("TO TRANSITION " + transition);
	    switch (transition)
	    {
			// Idle turns the reader lights dark, waits up to 100 ms for the last clear request and
			// then switches green on, so the clear is given time to finish before green is
			// requested.
			case STATE_IDLE:
				lblReaderStatusValue.setText(res.getString("OFF"));
				readerScanInfoPanel.setBackground(readerScanInfoPanelSavColor);
				lblReadingProcessStatusValue.setText(res.getString("IDLE"));
				//reset fields
				lblTagsScannedValue.setText("0");
				setReaderInfoLabelsColor(Color.BLACK);
				
				if(btnResetTotals != null)
				{
					btnResetTotals.setEnabled(true);
				}
				
				clearGPOStates(true);
				if (idCodeFieldRFID != null)
				{
					ArrayList<Integer> GPOPorts = new ArrayList<Integer>();
					GPOPorts.add(GPO_GREEN_LIGHT);
					idCodeFieldRFID.setGPOState(GPOPorts, true);
				}
				
				if (idCodeFieldTCPIP != null)
				{
					ArrayList<Integer> GPOPorts = new ArrayList<Integer>();
					GPOPorts.add(GPO_GREEN_LIGHT);
					idCodeFieldTCPIP.setGPOState(GPOPorts, true);
				}
				break;
			// Socket protocol 4 leaves the panel text and colour untouched here and in the other
			// states. The notifyAll wakes ValidateThread if it is waiting.
			case STATE_APPROACHING:
				if (ABSSettings.getWorkstationSettings().getSocketProtocol() != 4)
				{
					lblReaderStatusValue.setText(res.getString("ON"));
					readerScanInfoPanel.setBackground(ABSStyleProperties.NEW_YELLOW_COLOR);
					lblReadingProcessStatusValue.setText(res.getString("APPROACHING"));
				}
				
				if (idCodeFieldRFID != null && this.currentTransition.get()!= STATE_READING)
				{
					ArrayList<Integer> GPOPorts = new ArrayList<Integer>();
					GPOPorts.add(GPO_YELLOW_LIGHT);
					idCodeFieldRFID.setGPOState(GPOPorts, true);
				}
				
				if (idCodeFieldTCPIP != null && this.currentTransition.get()!= STATE_READING)
				{
					ArrayList<Integer> GPOPorts = new ArrayList<Integer>();
					GPOPorts.add(GPO_YELLOW_LIGHT);
					idCodeFieldTCPIP.setGPOState(GPOPorts, true);
				}
				synchronized (allScannedIDs) 
				{
					allScannedIDs.notifyAll();	
				}
				break;
			// The label and button changes run through onEDT because this state is entered from
			// reader and sensor threads as well as from the event thread.
			case STATE_READING:
				Runnable doRun = new Runnable()	{
					public void run() {
						if (ABSSettings.getWorkstationSettings().getSocketProtocol() != 4)
						{
							lblReaderStatusValue.setText(res.getString("ON"));
							readerScanInfoPanel.setBackground(ABSStyleProperties.NEW_YELLOW_COLOR);
							lblReadingProcessStatusValue.setText(res.getString("READING"));
						}
						
						if (confirmMultiReadScans)
						{
							btnAssign.setEnabled(false);
							if (ABSSettings.getWorkstationSettings().getSocketProtocol() != 4)
								btnReject.setEnabled(false);
						}
						
						disableButtonsWhenReading();
					}
				};
				onEDT(doRun);
				
				if (idCodeFieldRFID != null)
				{
					ArrayList<Integer> GPOPorts = new ArrayList<Integer>();
					GPOPorts.add(GPO_YELLOW_LIGHT);
					idCodeFieldRFID.setGPOState(GPOPorts, true);
				}
				
				if (idCodeFieldTCPIP != null)
				{
					ArrayList<Integer> GPOPorts = new ArrayList<Integer>();
					GPOPorts.add(GPO_YELLOW_LIGHT);
					idCodeFieldTCPIP.setGPOState(GPOPorts, true);
				}
				break;
			// Done stops TCP reading except for protocols 4 and 7, re-enables the buttons when
			// everything is processed, and shows yellow plus green. Protocols 1, 3 and 5 are
			// restarted at the end of this branch, so those readers keep reading after the done
			// state is entered.
			case STATE_DONE:
				if (ABSSettings.getWorkstationSettings().getSocketProtocol() != 4)
				{
					lblReaderStatusValue.setText(res.getString("ON"));
					readerScanInfoPanel.setBackground(ABSStyleProperties.NEW_GREEN_COLOR);
					lblReadingProcessStatusValue.setText(res.getString("DONE"));
				}
				
				if ((idCodeFieldTCPIP != null)) 
				{
					if (ABSSettings.getWorkstationSettings().getSocketProtocol() != 4 && ABSSettings.getWorkstationSettings().getSocketProtocol() != 7)
					{
						idCodeFieldTCPIP.stopReadingTCPIP();
					}
				}
				if (ABSSettings.getWorkstationSettings().getSocketProtocol() != 4)
					enableButtonsWhenDone();
				
				if(btnResetTotals != null)
				{
					btnResetTotals.setEnabled(true);
				}
				
				if (idCodeFieldRFID != null)
				{
					ArrayList<Integer> GPOPorts = new ArrayList<Integer>();
					GPOPorts.add(GPO_YELLOW_LIGHT);
					GPOPorts.add(GPO_GREEN_LIGHT);
					idCodeFieldRFID.setGPOState(GPOPorts, true);
				}
				
				if (idCodeFieldTCPIP != null)
				{
					ArrayList<Integer> GPOPorts = new ArrayList<Integer>();
					GPOPorts.add(GPO_YELLOW_LIGHT);
					GPOPorts.add(GPO_GREEN_LIGHT);
					idCodeFieldTCPIP.setGPOState(GPOPorts, true);
				}
				
				synchronized (allScannedIDs) 
				{
					allScannedIDs.notifyAll();	
				}
				
				if (idCodeFieldTCPIP != null) 
				{
					if (ABSSettings.getWorkstationSettings().getSocketProtocol() == 3 ||
						ABSSettings.getWorkstationSettings().getSocketProtocol() == 5 ||
						ABSSettings.getWorkstationSettings().getSocketProtocol() == 1)
					{
						idCodeFieldTCPIP.startReadingTCPIP();
					}
				}
				break;
			// Resetting the timestamp makes StableReadThread measure the quiet period from this
			// moment; the panel turns red and the red and yellow lights and buzzer are switched
			// on.
			case STATE_OUT_TOO_FAST:
			{
				lastTagReceivedTimestamp = System.currentTimeMillis();
				if (ABSSettings.getWorkstationSettings().getSocketProtocol() != 4)
				{
					//changing all labels text to white because otherwise it's hard to see
					setReaderInfoLabelsColor(Color.WHITE);
					lblReaderStatusValue.setText(res.getString("ON"));
					readerScanInfoPanel.setBackground(ABSStyleProperties.NEW_RED_COLOR);
					lblReadingProcessStatusValue.setText(res.getString("OUT_TOO_FAST"));
				}
				if (idCodeFieldRFID != null)
				{
					ArrayList<Integer> GPOPorts = new ArrayList<Integer>();
					GPOPorts.add(GPO_RED_LIGHT);
					GPOPorts.add(GPO_YELLOW_LIGHT);
					GPOPorts.add(GPO_BUZZER);
					idCodeFieldRFID.setGPOState(GPOPorts, true);
				}
				
				if (idCodeFieldTCPIP != null)
				{
					ArrayList<Integer> GPOPorts = new ArrayList<Integer>();
					GPOPorts.add(GPO_RED_LIGHT);
					GPOPorts.add(GPO_YELLOW_LIGHT);
					GPOPorts.add(GPO_BUZZER);
					idCodeFieldTCPIP.setGPOState(GPOPorts, true);
				}
			}
			break;
		}
	    currentTransition.set(transition);
	    // For screen type 3 the assign and reject buttons are re-evaluated after every state
	    // change, not only after processing.
	    if (ABSSettings.getWorkstationSettings().getSocketProtocol() != 4 && screenType == 3)
	    	this.enableButtonsAfterProcessing();
	}
	
	/**
	 * Blocks the caller until the runnable has run on the event thread; failures in invokeAndWait
	 * are logged only.
	 */
	private void onEDT(Runnable doRun)
	{
		if (SwingUtilities.isEventDispatchThread()) 
		{
			doRun.run();
		}
		else
		{
			try 
			{
				SwingUtilities.invokeAndWait(doRun);
			} 
			catch (Exception ex) 
			{
				ExceptionHandler.handleWithLogOnly(ex, ex.getMessage());
			}
		}
	}
	
	/**
	 * Same as onEDT but without waiting; used where the caller must not block on the event thread.
	 */
	private void onEDTInvokeLater(Runnable doRun)
	{
		if (SwingUtilities.isEventDispatchThread()) 
		{
			doRun.run();
		}
		else
		{
			try 
			{
				SwingUtilities.invokeLater(doRun);
			} 
			catch (Exception ex) 
			{
				ExceptionHandler.handleWithLogOnly(ex, ex.getMessage());
			}
		}
	}
	
	/**
	 * Returns the progress panel to 0%, zero counts, default background and black text on both
	 * panels.
	 */
	private void clearValidationPanel()
	{
		processScanInfoPanel.setBackground(readerScanInfoPanelSavColor);
		lblValidationProgress.setForeground(Color.BLACK);
		lblValidationProgressValue.setForeground(Color.BLACK);
		lblValidationProgressValue.setText("0%");
		
		lblApproved.setForeground(Color.BLACK);
		lblApprovedValue.setText("0");
		lblApprovedValue.setForeground(Color.BLACK);
		
		lblRejected.setForeground(Color.BLACK);
		lblRejectedValue.setForeground(Color.BLACK);
		lblRejectedValue.setText("0");
		
		lblReaderStatus.setForeground(Color.BLACK);
		lblReaderStatusValue.setForeground(Color.BLACK);
		
		lblTagsScanned.setForeground(Color.BLACK);
		lblTagsScannedValue.setForeground(Color.BLACK);
		
		lblReadingProcessStatus.setForeground(Color.BLACK);
		lblReadingProcessStatusValue.setForeground(Color.BLACK);
	}
	
	private void clearGPOStates()
	{
		clearGPOStates(false);
	}
	
	/**
	 * Switches all four outputs off on each field. When both fields exist only the TCP/IP field's
	 * request thread is joined, for at most 100 ms, and an interrupt during that wait is ignored.
	 */
	private void clearGPOStates(boolean waitForThread)
	{
		ArrayList<Integer> GPOPorts = new ArrayList<Integer>();
		GPOPorts.add(GPO_RED_LIGHT);
		GPOPorts.add(GPO_YELLOW_LIGHT);
		GPOPorts.add(GPO_GREEN_LIGHT);
		GPOPorts.add(GPO_BUZZER);
		Thread lastThread = null;
		if (idCodeFieldRFID != null)
			lastThread = idCodeFieldRFID.setGPOState(GPOPorts, false);
		if (idCodeFieldTCPIP != null)
			lastThread = idCodeFieldTCPIP.setGPOState(GPOPorts, false);
		
		if (waitForThread && lastThread != null)
		{
			try
			{
				lastThread.join(100);
			}
			catch (InterruptedException e)
			{
			}
		}
	}
	
	private void setReaderInfoLabelsColor(Color color)
	{
		lblReaderStatus.setForeground(color);
		lblReaderStatusValue.setForeground(color);
		lblTagsScanned.setForeground(color);
		lblTagsScannedValue.setForeground(color);
		lblReadingProcessStatus.setForeground(color);
		lblReadingProcessStatusValue.setForeground(color);
	}
	
    /**
     * Called on the event thread when the reading state is entered.
     */
    protected void disableButtonsWhenReading()
    {
    	//NOTE: Implemented in subclasses 
    }
    
	/**
	 * Assign and reject are enabled only in confirm mode and only after the last bulk has reached
	 * 100%.
	 */
	protected void enableButtonsWhenDone()
    {
		if (everythingProcessed.get() && confirmMultiReadScans)
		{
			btnAssign.setEnabled(Boolean.TRUE);
			btnReject.setEnabled(Boolean.TRUE);
		}
    }
	
	/**
	 * Assign needs a stable read, no tag arrival pending and full processing; with socket protocol
	 * 4 the reject button is left as it is.
	 */
	protected void enableButtonsAfterProcessing()
    {
		if (this.confirmMultiReadScans)
		{
			btnAssign.setEnabled(isStableRead.get() && !tagDoorOpen.get() && everythingProcessed.get());
			if (ABSSettings.getWorkstationSettings().getSocketProtocol() != 4)
				btnReject.setEnabled(isStableRead.get() && !tagDoorOpen.get() && everythingProcessed.get());
		}
    }
	
	/** Initialization of the screen components. */
	private void jbInit()
	{
		// Screen types 1 and 3 get the outscan title.
		boolean outscanTitle = parentScreenType == 1 || parentScreenType == 3;
		title = outscanTitle ? res.getString("Outscan_Multi_Read") : res.getString("Inscan_Multi_Read");

		ArrayList uniqueConf = null;
		try
		{
			uniqueConf = ProxyAppServer.getInstance().getConfigurationMgrHelper().getAllUniqueIdConfigurations(ABSSettings.getCurrentBusinessUnit().getID(), 1);
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
		
		if (hasRfidConnection)
		{
			// Overrides route GPI edges to callbackStateGPIChangedRFID. The reader field does not
			// start reading after opening in confirm mode, with start/stop control 2, on screen
			// type 10 or on an assign screen when CONFIRMASSIGNMULTIREAD is set.
			idCodeFieldRFID = new JIDCodeField(false, true)//autodetect
			{
				@Override
				public void callbackStateGPIChanged(int port, boolean state)
				{
					MultiRead.this.callbackStateGPIChangedRFID(port, state);
				}
				
				@Override
				protected boolean autoStartReadingAfterOpen() {
					//don't autostart in confirm multiread mode
					return !MultiRead.this.workStation.isConfirmMultiReadScans() && MultiRead.this.readerStartStopControl != 2 && MultiRead.this.screenType != 10 && 
						!(MultiRead.this.settingConfirmAssignMultiread && MultiRead.this.isAssignScreen(MultiRead.this.screenType));
				}
			};
			// Low duty cycle is enabled only in operation mode 1.
			idCodeFieldRFID.setEnableLowDutyCycle(multiReadOperationMode == 1);
			idCodeFieldRFID.addScanRFIDListener(this);
			// Container tags are checked only when the workstation allows containers and the
			// screen is type 2, 3, 11 or 12; the same rule is applied to each reader field.
			idCodeFieldRFID.setShouldValidateContainer(ABSSettings.getWorkstationSettings().isAllowScanContainers() &&
					(screenType == 2 || screenType == 3 || screenType == 11 || screenType == 12));
		}
		
		if (hasTCPConnection)
		{
			// Besides the RFID conditions, the TCP/IP field also stays stopped after opening when
			// the HF reader is configured as a sensor, so sensor edges decide when it reads.
			idCodeFieldTCPIP = new JIDCodeField(true, false)//TCP/IP not autodetect
			{
				@Override
				public void callbackStateGPIChanged(int port, boolean state)
				{
					MultiRead.this.callbackStateGPIChangedTCP(port, state);
				}
				@Override
				protected boolean autoStartReadingAfterOpen()
				{
					//if it's sensor than don't start it automatically
					boolean sensorHF = (MultiRead.this.workStation.getHfReaderConfiguration() != null && MultiRead.this.workStation.getHfReaderConfiguration().isSensor());
					return !MultiRead.this.workStation.isConfirmMultiReadScans() && !sensorHF && MultiRead.this.screenType != 10 && 
							!(MultiRead.this.settingConfirmAssignMultiread && MultiRead.this.isAssignScreen(MultiRead.this.screenType));
				}
			};
			idCodeFieldTCPIP.addScanListener(this);
			idCodeFieldTCPIP.setShouldValidateContainer(ABSSettings.getWorkstationSettings().isAllowScanContainers() &&
					(screenType == 2 || screenType == 3 || screenType == 11 || screenType == 12));
		}

		if (hasCOMConnection)
		{
			idCodeFieldOther = new JIDCodeField(false, false);//other not autodetect
			idCodeFieldOther.addScanListener(this);
			idCodeFieldOther.setShouldValidateContainer(ABSSettings.getWorkstationSettings().isAllowScanContainers() &&
					(screenType == 2 || screenType == 3 || screenType == 11 || screenType == 12));
		}
		
		// Must precede the east panel and buttons, because screen type 10 below asks the created
		// table whether Start may be enabled.
		initializeBatchContentsTable();

		eastPanel = new ABSGridBagPanel();
		((ABSGridBagPanel) eastPanel).addFilledComponent(jbInitReaderInfoPanel(),1,1,2);
		((ABSGridBagPanel) eastPanel).addFilledComponent(jbInitProcessScanInfoPanel(),2,1,2);

		// Fonts, row height and column widths come from the size bracket chosen in the
		// constructor.
		rejectionReasonsTable = new MultiReadExceptionReasonInfoTable(null)
		{
			public Font getHeaderFont()
			{
				return MultiRead.this.headerFont;
			}
			public Font getDefaultFont()
			{
				return MultiRead.this.defaultFont;
			}
			public int getRowHeight()
			{
				return MultiRead.this.rowHeight;
			}
			public Font getTableTitleFont()
			{
				return titleFont;
			}
			public ArrayList<Integer> getColumnSizes() {
				return MultiRead.this.sizes;
			}
		};
		rejectionReasonsTable.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		
		// Screen types 6, 7, 8 and 14 leave this table off the screen; their rejected counts come
		// from the batch table in refreshViewReaderControls.
		if(screenType != 6 && screenType != 7 && screenType != 8 && screenType != 14)
		{
			((ABSGridBagPanel) eastPanel).addFilledComponent(rejectionReasonsTable, 3, 1);
		}
		
		//btns
		if (confirmMultiReadScans)
		{
			// The start, assign and reject buttons exist only in confirm mode; elsewhere btnAssign
			// and btnReject remain null.
			btnStart = new JScanButton(KeyEvent.VK_F5, res.getString("btnStartScan"), new AbstractAction() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					actionPerformedStart();
				}
			});
			btnStart.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/MoveRight.gif"));
			enlargeButton(btnStart);
			
			// parentScreenType = 1 outscan
			// parentScreenType = 2 inscan
			String txtBtnLabel = outscanTitle ? res.getString("btnStopOutscanF10") : res.getString("btnStopReceiveF10");
			switch(parentScreenType)
			{
				case 1:
					txtBtnLabel = res.getString("btnStopOutscanF10");
					break;
				case 2:
					txtBtnLabel = res.getString("btnStopReceiveF10");
					break;
				case 6:
				case 7:
				case 8:
				case 14:
					txtBtnLabel = res.getString("btnStopAssignF10");
					break;
				case 9:
					txtBtnLabel = res.getString("btnStopRewashF7");
					break;
				// For screen type 10 the rag pool table decides whether Start is enabled when the
				// screen opens.
				case 10:
					txtBtnLabel = res.getString("btnStopRagF7");
					if(batchContentsTable != null)
					{
						if(batchContentsTable instanceof MultiReadRagPoolBatchContentsTable)
						{
							if(((MultiReadRagPoolBatchContentsTable)batchContentsTable).shouldEnableStartButton())
							{
								btnStart.setEnabled(true);
							}
							else
							{
								btnStart.setEnabled(false);
							}
						}
					}
					break;
				case 11:
					txtBtnLabel  = res.getString("btnStopReceiveF10");
					break;
				case 12:
					txtBtnLabel  = res.getString("btnStopReceiveF10");
					break;
				case 13:
					txtBtnLabel = res.getString("btnStopOutscanF10");
					break;
				default:
					break;
			}
			// Assign stays disabled until processing completes, when enableButtonsWhenDone or
			// enableButtonsAfterProcessing turn it on.
			btnAssign = new JScanButton(KeyEvent.VK_F7, txtBtnLabel, new AbstractAction() 
			{
				public void actionPerformed(ActionEvent e)
				{
					actionPerformedAssign();
				}
			});
			btnAssign.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Ok.gif"));
			btnAssign.setEnabled(false);
			enlargeButton(btnAssign);
			
			// In operation mode 1 reject uses F9 and the reset label; otherwise it uses Escape.
			btnReject = new JScanButton(multiReadOperationMode == 1 ? KeyEvent.VK_F9 : KeyEvent.VK_ESCAPE,
					multiReadOperationMode == 1 ? res.getString("btnRejectESC_Reset") : res.getString("btnRejectESC"),
					new AbstractAction() 
					{
						public void actionPerformed(ActionEvent e) 
						{
							actionPerformedCancel();
						}
					});
			btnReject.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Cancel.gif"));
			btnReject.setEnabled(false);
			enlargeButton(btnReject);
		}
		
		//reset totals
		else if((multiReadOperationMode == 1) 
				&& (screenType == 2))
		{
			// Only outside confirm mode, in operation mode 1 and on screen type 2. The button
			// disables itself after use, and the idle and done states turn it back on.
			btnResetTotals = new JScanButton(KeyEvent.VK_F9, res.getString("btnResetTotals"), new AbstractAction() 
			{
				public void actionPerformed(ActionEvent e)
				{
					actionPerformedResetTotals();
					btnResetTotals.setEnabled(false);
				}
			});
			btnResetTotals.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/newbatch.gif"));
			btnResetTotals.setEnabled(false);
			enlargeButton(btnResetTotals);
		}
		
		if(screenType == 1)
		{
			// Delivery note and completeness check appear only on screen type 1 and are enabled
			// after a bulk reaches 100% with registration result 0.
			btnDeliveryNote = new JScanButton(KeyEvent.VK_F8, res.getString("btnDeliveryNote"), new AbstractAction() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					actionDeliveryNote();
				}
			});
			btnDeliveryNote.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/deliverynote.gif"));
			btnDeliveryNote.setEnabled(false);
			enlargeButton(btnDeliveryNote);
			
			btnCompletenessCheck = new JScanButton(KeyEvent.VK_F9, res.getString("btnCompletenessCheck"), new AbstractAction() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					actionCompletenessCheck();
				}
			});
			btnCompletenessCheck.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/completeness.gif"));
			btnCompletenessCheck.setEnabled(false);
			enlargeButton(btnCompletenessCheck);
		}
		
		if(screenType == 12 && isBUB)
		{
			// The report is printed on a single-thread executor so the event thread does not wait
			// for printing; shutdown lets the submitted task finish and then ends the thread.
			btnPrint = new JScanButton(KeyEvent.VK_F8, res.getString("lblPrint"), new AbstractAction() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					ExecutorService service = null;
					try
					{
				        service = Executors.newSingleThreadExecutor();
				        service.submit(() -> 
				        {
							ReportEngineNew ren = new ReportEngineNew("SendToLaundry.rpt");
				        	ren.setParameter("{?PARAM_BUSINESSUNIT_ID}", String.valueOf(ABSSettings.getCurrentBusinessUnit().getID()));
							try 
							{
								PrintingEngineManager.getInstance().print(ren);
							} 
							catch (Exception printException) 
							{
								ExceptionHandler.handle(printException);
							}
				       });
					}
					finally
					{
						if(service != null)
						{
							service.shutdown();
						}
					}
				}
			});
			btnPrint.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/printdetailreport.gif"));
			btnPrint.setEnabled(true);
			enlargeButton(btnPrint);
		}
		
		southPanel = new JPanel(new BorderLayout());
		
		// One row with 20-pixel gaps; buttons are added in the order start, assign, reject, reset,
		// delivery note, completeness, print, then the additional ones.
		JPanel buttonsPanel = new JPanel(new GridLayout(1,10,20,0));
		if (confirmMultiReadScans)
		{
			buttonsPanel.add(btnStart);
			buttonsPanel.add(btnAssign);
			buttonsPanel.add(btnReject);
		}
		else if (multiReadOperationMode == 1 && screenType == 2)
		{
			buttonsPanel.add(btnResetTotals);
		}
		
		if(screenType == 1)
		{
			buttonsPanel.add(btnDeliveryNote);
			buttonsPanel.add(btnCompletenessCheck);
		}
		
		if(screenType == 12 && isBUB)
		{
			buttonsPanel.add(btnPrint);
		}
		
		// Buttons supplied by getAddtitionalButtons are appended after the built-in ones; null or
		// empty adds nothing.
		ArrayList<JScanButton> addButtons = this.getAddtitionalButtons();
		if(addButtons != null && addButtons.size() > 0)
		{
			for(JScanButton btn : addButtons)
			{
				buttonsPanel.add(btn);
			}
		}
		
		southPanel.add(buttonsPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Handles door sensors only when start/stop control is 2 and confirm mode is off. Sensor
	 * configuration 1 treats port 1 as the in sensor and port 2 as the out sensor, and
	 * configuration 2 swaps them. A pass runs idle to approaching on the in edge, reading on tags,
	 * done after a quiet period, then a clear when the out sensor drops.
	 */
	public void callbackStateGPIChangedRFID(int port, boolean state) 
	{
		if (this.confirmMultiReadScans)
			return;
		
		if ((readerStartStopControl == 2) && 
				((sensorConfiguration == 1 && port == 1) || (sensorConfiguration == 2 && port == 2)) && state) 
		{
			// A new in edge is ignored while the previous pass is unfinished (items not all
			// processed or the out sensor not yet released) and items were read. A pass that read
			// nothing can be restarted.
			if (!everythingProcessed.get() || !outSensorTriggerd)
			{
				if (itemsWereRead.get())
				{
					return;
				}
			}
			inSensorTriggered  = true;
			outSensorTriggerd = false;
			itemsWereRead.set(false);
			// Setting clearScreenDelayElapsed here and cancelling the pending clear-screen task
			// keeps a delay left over from the previous pass from firing into this one.
			// timer.purge drops the cancelled task from the queue.
			clearScreenDelayElapsed.set(true);
			if (timerTask != null)
			{
				timerTask.cancel();
				timer.purge();
			}
			synchronized (this)
			{
				// The reader is started and approaching entered only from idle; in any other state
				// the in edge only updates the flags above.
				if (currentTransition.get() == STATE_IDLE)
				{
					//enable reader
					if (idCodeFieldRFID != null)
					{
						if (!antennaStarted.get())
						{
							idCodeFieldRFID.enableAndStartROSpec();
							if (lblReaderStatusValue != null)
								lblReaderStatusValue.setText(res.getString("ON"));
							antennaStarted.set(true);
						}
					}
					clearScreenDelayElapsed.set(false);
					toTransition(STATE_APPROACHING);
				}
			}
		}
		// An out edge while still reading means items left before the read settled, so the state
		// becomes OUT_TOO_FAST and the validation thread is woken.
		synchronized (this)
		{
			if ((readerStartStopControl == 2) && 
					((sensorConfiguration == 1 && port == 2) || (sensorConfiguration == 2 && port == 1)) && state) 
			{
				if (inSensorTriggered && currentTransition.get() == STATE_READING) 
				{
					synchronized (allScannedIDs)
					{
						allScannedIDs.notifyAll();
					}
					toTransition(STATE_OUT_TOO_FAST);
				}
				outSensorHigh.set(true);
			}
			// The in sensor dropped while still approaching and before any out edge, so nothing
			// passed through; the reader is stopped and the state returns to idle.
			if ((readerStartStopControl == 2) && 
					((sensorConfiguration == 1 && port == 1) || (sensorConfiguration == 2 && port == 2)) && !state && currentTransition.get() == STATE_APPROACHING && !outSensorTriggerd) 
			{
				antennaStarted.set(false);
				if (idCodeFieldRFID != null)
				{
					antennaStarted.set(false);
					idCodeFieldRFID.disableAndStopROSpec();
				}
				
				toTransition(STATE_IDLE);
			}
			// The out sensor dropping finishes a pass in the done state; in OUT_TOO_FAST it
			// restarts reading so the remaining tags can be read.
			if ((readerStartStopControl == 2) && 
					((sensorConfiguration == 1 && port == 2) || (sensorConfiguration == 2 && port == 1)) && !state) 
			{
				outSensorHigh.set(false) ;
				if (currentTransition.get() == STATE_DONE)
				{
					//disable antena and remove other entries
					if (idCodeFieldRFID != null)
					{
						antennaStarted.set(false);
						idCodeFieldRFID.disableAndStopROSpec();
						outSensorTriggerd = true;
						onEDT(new Runnable() {
							@Override
							public void run() {
								ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadScan_Res");
								lblReaderStatusValue.setText(res.getString("OFF"));
							}
						});
					}
					
					// Once the clear-screen delay has elapsed, clearScreenDelayElapsed becomes true.
					// The delay is in seconds, so a setting of 3 schedules the task at 3000 ms. The
					// loop below needs both this flag and everythingProcessed before it resets the
					// screen.
					timerTask = new TimerTask() 
					{
						
						@Override
						public void run()
						{
							clearScreenDelayElapsed.set(true);
						}
					};
					// The workstation value is in seconds; a value of 3 schedules the task at 3000
					// ms.
					this.timer.schedule(timerTask, (ABSSettings.getWorkstationSettings().getUhfClearScreenDelayTime())*1000);
					
					try
					{
						// deleteCurrentBatch without reject first runs the complete-bundle and
						// start-up-phase server processing on the batch, then deletes it.
						deleteCurrentBatch();
					}
					catch (Exception e)
					{
						ExceptionHandler.handle(e);
					}
					currentSubBatchNumber = 1;
					onEDT(new Runnable() {
						
						@Override
						public void run() {
							ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadScan_Res");
							lblReaderStatusValue.setText(res.getString("OFF"));
						}
					});
					if (idCodeFieldRFID != null)
					{
						ArrayList<Integer> GPOPorts = new ArrayList<Integer>();
						GPOPorts.add(GPO_GREEN_LIGHT);
						idCodeFieldRFID.setGPOState(GPOPorts, true);
					}
					didRefresh =false;
					// Polls every 100 ms on the GPI thread while holding the MultiRead monitor, so
					// the scan handlers and StableReadThread are held back until the screen has
					// been cleared.
					while (everythingProcessed.get() != true || clearScreenDelayElapsed.get() != true) {
						if (closedByDialogButton) {
							break;
						}
						try {
							Thread.sleep(100);
						} catch (Exception e) {
							ExceptionHandler.addToLog("InterruptedException " + e.getMessage());
						}
					}
					// The reset order is: idle state, then empty counters and queues, then panel,
					// then tables.
					toTransition(MultiRead.STATE_IDLE);
					resetCountersAndLists();
					clearValidationPanel();
					clearScreenDelayElapsed.set(false);
					if (batchContentsProductTable != null)
						batchContentsProductTable.clearTable();
					batchContentsTable.clearTable();
					rejectionReasonsTable.clearTable();
					didRefresh=true;
				}
				else if (currentTransition.get() == STATE_OUT_TOO_FAST)
				{
					//enable reader
					if (idCodeFieldRFID != null)
					{
						if (!antennaStarted.get())
						{
							idCodeFieldRFID.enableAndStartROSpec();
							if (lblReaderStatusValue != null)
								lblReaderStatusValue.setText(res.getString("ON"));
							antennaStarted.set(true);
						}
					}
					// Restarting the quiet-time clock and clearing isStableRead makes
					// StableReadThread wait a full period again before declaring the pass done.
					lastTagReceivedTimestamp = System.currentTimeMillis();
					isStableRead.set(false);
					toTransition(STATE_READING);
				}
			}
		}	
	}
	
	/**
	 * Same pass logic as the RFID callback, but port 1 is always the in sensor, port 2 the out
	 * sensor, no start/stop control setting is checked, and TCP/IP reading is started and stopped
	 * instead of the RFID ROSpec.
	 */
	public void callbackStateGPIChangedTCP(int port, boolean state) 
	{
		if (this.confirmMultiReadScans)
		{
			return;
		}
		
		if (port == 1 && state) 
		{
			if (!everythingProcessed.get() || !outSensorTriggerd) {
				if (itemsWereRead.get()) {
					return;
				}
			}
			inSensorTriggered = true;
			outSensorTriggerd = false;
			itemsWereRead.set(false);
			clearScreenDelayElapsed.set(true);
			if (timerTask != null) {
				timerTask.cancel();
				timer.purge();
			}
			synchronized (this) {
				if (currentTransition.get() == STATE_IDLE) {
					// enable reader
					if (idCodeFieldTCPIP != null) {
						if (!antennaStarted.get()) {
							idCodeFieldTCPIP.startReadingTCPIP();
							if (lblReaderStatusValue != null)
								lblReaderStatusValue.setText(res.getString("ON"));
							antennaStarted.set(true);
						}
					}
					clearScreenDelayElapsed.set(false);
					toTransition(STATE_APPROACHING);
				}
			}
		}
		synchronized (this) {
			if (port == 2 && state) {
				if (inSensorTriggered && currentTransition.get() == STATE_READING) {
					synchronized (allScannedIDs) {
						allScannedIDs.notifyAll();
					}
					toTransition(STATE_OUT_TOO_FAST);
				}
				outSensorHigh.set(true);
			}
			// Leaving without reaching the out sensor returns to idle and stops TCP/IP reading.
			if (port == 1 && !state && currentTransition.get() == STATE_APPROACHING && !outSensorTriggerd) {
				antennaStarted.set(false);
				if (idCodeFieldTCPIP != null) {
					antennaStarted.set(false);
					idCodeFieldTCPIP.stopReadingTCPIP();
				}

				toTransition(STATE_IDLE);
			}
			if (port == 2 && !state) {
				outSensorHigh.set(false);
				if (currentTransition.get() == STATE_DONE) {
					// disable antena and remove other entries
					if (idCodeFieldTCPIP != null) {
						antennaStarted.set(false);
						idCodeFieldTCPIP.stopReadingTCPIP();
						outSensorTriggerd = true;
						onEDT(new Runnable() {
							@Override
							public void run() {
								ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadScan_Res");
								lblReaderStatusValue.setText(res.getString("OFF"));
							}
						});
					}

					timerTask = new TimerTask() {
						@Override
						public void run() {
							clearScreenDelayElapsed.set(true);
						}
					};
					this.timer.schedule(timerTask, (ABSSettings.getWorkstationSettings().getUhfClearScreenDelayTime())
							* 1000);

					try {
						deleteCurrentBatch();
					} catch (Exception e) {
						ExceptionHandler.handle(e);
					}
					currentSubBatchNumber = 1;
					onEDT(new Runnable() {

						@Override
						public void run() {
							ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadScan_Res");
							lblReaderStatusValue.setText(res.getString("OFF"));
						}
					});
					if (idCodeFieldTCPIP != null) {
						ArrayList<Integer> GPOPorts = new ArrayList<Integer>();
						GPOPorts.add(GPO_GREEN_LIGHT);
						idCodeFieldTCPIP.setGPOState(GPOPorts, true);
					}
					didRefresh = false;
					// As in the RFID path, this wait keeps the MultiRead monitor until processing
					// and the clear delay both finish or the screen is closed by a dialog button.
					while (everythingProcessed.get() != true || clearScreenDelayElapsed.get() != true) {
						if (closedByDialogButton) {
							break;
						}
						try {
							Thread.sleep(100);
						} catch (Exception e) {
							ExceptionHandler.addToLog("InterruptedException " + e.getMessage());
						}
					}
					toTransition(MultiRead.STATE_IDLE);
					resetCountersAndLists();
					clearValidationPanel();
					clearScreenDelayElapsed.set(false);
					if (batchContentsProductTable != null)
						batchContentsProductTable.clearTable();
					batchContentsTable.clearTable();
					rejectionReasonsTable.clearTable();
					didRefresh = true;
				} else if (currentTransition.get() == STATE_OUT_TOO_FAST) {
					// enable reader
					if (idCodeFieldTCPIP != null) {
						if (!antennaStarted.get()) {
							idCodeFieldTCPIP.startReadingTCPIP();
							if (lblReaderStatusValue != null)
								lblReaderStatusValue.setText(res.getString("ON"));
							antennaStarted.set(true);
						}
					}
					lastTagReceivedTimestamp = System.currentTimeMillis();
					isStableRead.set(false);
					toTransition(STATE_READING);
				}
			}
		}
	}
	
	/**
	 * Picks the table class from parentScreenType and the operation mode. Each instance is an
	 * anonymous subclass so it uses this screen's fonts, row height and column widths; the outscan
	 * types 1 and 13 use the outscan widths.
	 */
	protected void initializeBatchContentsTable()
	{
		switch (parentScreenType)
		{
			case 1:
				batchContentsTable = new MultiReadOutscanBatchContentsTable(null)
				{
					public Font getHeaderFont()
					{
						return MultiRead.this.headerFont;
					}
					public Font getDefaultFont()
					{
						return MultiRead.this.defaultFont;
					}
					public int getRowHeight()
					{
						return MultiRead.this.rowHeight;
					}
					public ArrayList<Integer> getColumnSizes() {
						return MultiRead.this.scanTableSizesOutscan;
					}
				};
				break;
			case 2:
				// In operation mode 1, screen type 2 gets a scan-history table plus a
				// product-totals table, and the totals table hides column 1.
				if(multiReadOperationMode == 1)
				{
					batchContentsTable = new MultiReadInscanContinuousBatchContentsTable(512)
					{
						public Font getHeaderFont()
						{
							return MultiRead.this.headerFont;
						}
						public Font getDefaultFont()
						{
							return MultiRead.this.defaultFont;
						}
						public int getRowHeight()
						{
							return MultiRead.this.rowHeight;
						}
						public ArrayList<Integer> getColumnSizes() {
							return MultiRead.this.scanTableSizes;
						}
						
						@Override
						protected void createAddToolPanel()
						{
							//not used in dense reader mode
						}
					};
					batchContentsTable.setTitle(res.getString("titleScanHistory"));
					batchContentsTable.setTitleFont(new Font("Arial", Font.BOLD, 17));
					
					batchContentsProductTable = new MultiReadInscanBatchContentsTable(null, 512)
					{
						public Font getHeaderFont()
						{
							return MultiRead.this.headerFont;
						}
						public Font getDefaultFont()
						{
							return MultiRead.this.defaultFont;
						}
						public int getRowHeight()
						{
							return MultiRead.this.rowHeight;
						}
						public ArrayList<Integer> getColumnSizes() {
							return MultiRead.this.scanTableSizes;
						}
						
						@Override
						protected void createAddToolPanel()
						{
							//not used in dense reader mode
						}
						
						@Override
						public boolean isColumnSuposeToShow(int column) 
						{
							if (column == 1)
								return false;
							return super.isColumnSuposeToShow(column);
						}
					};
					batchContentsProductTable.setTitle(res.getString("titleProductTotals"));
					batchContentsProductTable.setTitleFont(new Font("Arial", Font.BOLD, 17));
				}
				else
				{
					batchContentsTable = new MultiReadInscanBatchContentsTable(null) 
					{
						public Font getHeaderFont()
						{
							return MultiRead.this.headerFont;
						}
						public Font getDefaultFont()
						{
							return MultiRead.this.defaultFont;
						}
						public int getRowHeight()
						{
							return MultiRead.this.rowHeight;
						}
						public ArrayList<Integer> getColumnSizes() {
							return MultiRead.this.scanTableSizes;
						}
					}; 
				}
				break;
			case 3:
				batchContentsTable = new MultiReadOutscanPoolBatchContentsTable(null, 512)
				{
					public Font getHeaderFont()
					{
						return MultiRead.this.headerFont;
					}
					public Font getDefaultFont()
					{
						return MultiRead.this.defaultFont;
					}
					public int getRowHeight()
					{
						return MultiRead.this.rowHeight;
					}
					public ArrayList<Integer> getColumnSizes() {
						return MultiRead.this.scanTableSizes;
					}
				};
				break;
			case 6:
				batchContentsTable = new MultiReadDirectIssuePoolBatchContentsTable(null)
				{
					public Font getHeaderFont()
					{
						return MultiRead.this.headerFont;
					}
					public Font getDefaultFont()
					{
						return MultiRead.this.defaultFont;
					}
					public int getRowHeight()
					{
						return MultiRead.this.rowHeight;
					}
					public ArrayList<Integer> getColumnSizes() {
						return MultiRead.this.scanTableSizes;
					}
				};
				break;
			case 7:
				batchContentsTable = new MultiReadReceiveItemsPOBatchContentsTable(null)
				{
					public Font getHeaderFont()
					{
						return MultiRead.this.headerFont;
					}
					public Font getDefaultFont()
					{
						return MultiRead.this.defaultFont;
					}
					public int getRowHeight()
					{
						return MultiRead.this.rowHeight;
					}
					public ArrayList<Integer> getColumnSizes() {
						return MultiRead.this.scanTableSizes;
					}
				};
				break;
			case 8:
				batchContentsTable = new MultiReadDirectIssuePoolBatchContentsTable(null)
				{
					public Font getHeaderFont()
					{
						return MultiRead.this.headerFont;
					}
					public Font getDefaultFont()
					{
						return MultiRead.this.defaultFont;
					}
					public int getRowHeight()
					{
						return MultiRead.this.rowHeight;
					}
					public ArrayList<Integer> getColumnSizes() {
						return MultiRead.this.scanTableSizes;
					}
				};
				break;
			case 9:
				if(multiReadOperationMode == 1)
				{
					batchContentsTable = new MultiReadRewashContinuousBatchContentsTable()
					{
						public Font getHeaderFont() {
							return MultiRead.this.headerFont;
						}
						public Font getDefaultFont()
						{
							return MultiRead.this.defaultFont;
						}
						public int getRowHeight()
						{
							return MultiRead.this.rowHeight;
						}
						public ArrayList<Integer> getColumnSizes() {
							return MultiRead.this.scanTableSizes;
						}
					};
				}
				else
				{
					batchContentsTable = new MultiReadInscanBatchContentsTable(null) 
					{
						public Font getHeaderFont()
						{
							return MultiRead.this.headerFont;
						}
						public Font getDefaultFont()
						{
							return MultiRead.this.defaultFont;
						}
						public int getRowHeight()
						{
							return MultiRead.this.rowHeight;
						}
						public ArrayList<Integer> getColumnSizes() {
							return MultiRead.this.scanTableSizes;
						}
					}; 
				}
				break;
			case 10:
				// The rag pool table receives this screen as its second argument.
				batchContentsTable = new MultiReadRagPoolBatchContentsTable(null, this) 
				{
					public Font getHeaderFont()
					{
						return MultiRead.this.headerFont;
					}
					public Font getDefaultFont()
					{
						return MultiRead.this.defaultFont;
					}
					public int getRowHeight()
					{
						return MultiRead.this.rowHeight;
					}
					@Override
					public ArrayList<Integer> getColumnSizes() {
						return MultiRead.this.scanTableSizes;
					}
				};
				break;
			case 11:
				if(multiReadOperationMode == 1)
				{
					batchContentsTable = new MultiReadRFLContinuousBatchContentsTable()
					{
						public Font getHeaderFont() {
							return MultiRead.this.headerFont;
						}
						public Font getDefaultFont()
						{
							return MultiRead.this.defaultFont;
						}
						public int getRowHeight()
						{
							return MultiRead.this.rowHeight;
						}
						public ArrayList<Integer> getColumnSizes() {
							return MultiRead.this.scanTableSizes;
						}
					};
				}
				else
				{
					batchContentsTable = new MultiReadRFLBatchContentsTable(null) 
					{
						public Font getHeaderFont()
						{
							return MultiRead.this.headerFont;
						}
						public Font getDefaultFont()
						{
							return MultiRead.this.defaultFont;
						}
						public int getRowHeight()
						{
							return MultiRead.this.rowHeight;
						}
						public ArrayList<Integer> getColumnSizes()
						{
							return MultiRead.this.scanTableSizes;
						}
					}; 
				}
				break;
			case 12:
				if(multiReadOperationMode == 1)
				{
					batchContentsTable = new MultiReadOACContinuousBatchContentsTable()
					{
						public Font getHeaderFont() {
							return MultiRead.this.headerFont;
						}
						public Font getDefaultFont()
						{
							return MultiRead.this.defaultFont;
						}
						public int getRowHeight()
						{
							return MultiRead.this.rowHeight;
						}
						public ArrayList<Integer> getColumnSizes() {
							return MultiRead.this.scanTableSizes;
						}
					};
				}
				else
				{
					batchContentsTable = new MultiReadOACBatchContentsTable(null) 
					{
						public Font getHeaderFont()
						{
							return MultiRead.this.headerFont;
						}
						public Font getDefaultFont()
						{
							return MultiRead.this.defaultFont;
						}
						public int getRowHeight()
						{
							return MultiRead.this.rowHeight;
						}
						public ArrayList<Integer> getColumnSizes() {
							return MultiRead.this.scanTableSizes;
						}
					}; 
				}
				break;
			case 13:
				batchContentsTable = new MultiReadOutscanBatchContentsTable(null)
				{
					public Font getHeaderFont()
					{
						return MultiRead.this.headerFont;
					}
					public Font getDefaultFont()
					{
						return MultiRead.this.defaultFont;
					}
					public int getRowHeight()
					{
						return MultiRead.this.rowHeight;
					}
					public ArrayList<Integer> getColumnSizes() {
						return MultiRead.this.scanTableSizesOutscan;
					}
				};
				break;
			case 14:
				batchContentsTable = new MultiReadDirectIssuePoolBatchContentsTable(null)
				{
					public Font getHeaderFont()
					{
						return MultiRead.this.headerFont;
					}
					public Font getDefaultFont()
					{
						return MultiRead.this.defaultFont;
					}
					public int getRowHeight()
					{
						return MultiRead.this.rowHeight;
					}
					public ArrayList<Integer> getColumnSizes() {
						return MultiRead.this.scanTableSizes;
					}
				};
				break;
			default:
				break;
		}
		
		// The last column takes any extra width on resize.
		if (batchContentsProductTable != null)
			batchContentsProductTable.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		batchContentsTable.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
	}
	
	/**
	 * Applies the size-bracket dimension and font to each button built here and is public so other
	 * buttons can match.
	 */
	public void enlargeButton(JButton button)
	{
		button.setMaximumSize(scanButtonsDimension);
		button.setPreferredSize(scanButtonsDimension);
		button.setFont(scanButtonsFont);
	}
	
	/**
	 * Sets the screen's title. This is a faded label
	 * 
	 * @param titleLbl a JABSFaddingLabel to be used as title for this screen
	 */
	public void setTitleFaddingLabel(JABSFaddingLabel titleLbl)
	{
		this.titleLbl = titleLbl;
		titleLbl.add(this.getCOMDevicesPanel(), BorderLayout.EAST);
	}
	
	/**
	 * Returns null here, so no extra buttons are added unless a subclass overrides it.
	 */
	protected ArrayList<JScanButton> getAddtitionalButtons()
	{
		return null;
	}
	
	/**
	 * Sets the parent screen type. As the super class for a multi read screen logic, it has to know
	 * exactly what kind of sub-screen is used.
	 * 
	 * @param parentScreenType the type of screen
	 */
	public void setParentScreenType(int parentScreenType)
	{
		this.parentScreenType = parentScreenType;
	}
	
	/**
	 * Gets the parent screen type. As the super class for a multi read screen logic, it has to know
	 * exactly what kind of sub-screen is used.
	 * 
	 * @return the type of screen
	 */
	public int getParentScreenType()
	{
		return this.parentScreenType;
	}

	/**
	 * Clearing alreadyScannedID lets the same tags be accepted again in the next pass; both lists
	 * are cleared under the queue lock that ValidateThread uses.
	 */
	private void resetCountersAndLists()
	{
		tagsScannedCounter.set(0);
		synchronized (allScannedIDs)
		{
			allScannedIDs.clear();
			alreadyScannedID.clear();
		}
	}
	
	/**
	 * Tries to close the screen.
	 * @return true if it can be closed, returns false otherwise.
	 */
	public boolean actionBeforeClosing()
	{
		boolean result = true;
		if (btnAssign != null && btnAssign.isEnabled() && lblApprovedValue != null && !lblApprovedValue.getText().equals("0"))
		{
			int answer = JOptionPane.showConfirmDialog(parent, res.getString("msgThereAreItems"), res.getString("msgWarning"), JOptionPane.YES_NO_OPTION);
			result = (answer == JOptionPane.YES_OPTION);
		}
		
		if (result)
		{
			try
			{
				deleteCurrentBatch(true);
			}
			catch (Exception e)
			{
				ExceptionHandler.handle(e);
			}
		}
		
		return result;
	}
	
	/**
	 * Deletes the batch with reject set, skipping the bundle processing, and always allows
	 * closing.
	 */
	public boolean actionBeforeClosingWithAssign()
	{
		try
		{
			deleteCurrentBatch(true);
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
		return true;
	}
	
	/**
	 * Synchronized on the MultiRead monitor, so scan handling never overlaps a state change from a
	 * sensor callback or from StableReadThread.
	 */
	public synchronized void scanPerformed(ScanEvent se)
	{
		handleScanEvent(se);
	}

	public synchronized void scanRFIDPerformed(ScanEvent se)
	{
		handleScanEvent(se);
	}
	
	/**
	 * An event with an empty ID code and a status message is a reader status; its type (ERROR,
	 * WARNING, INFO) selects the panel colour and its additional message is used as a key into the
	 * resource bundle. Any other event is treated as a tag read.
	 */
	protected void handleScanEvent(ScanEvent se)
	{	
		if ((se.getIDCode() == null || se.getIDCode().equals("")) && se.getStatusMessage() != null)
		{
			switch (se.getUDMessageType().toUpperCase()) {
			case "ERROR":
			{
				// Door alarm and door timeout errors also name the side, looked up from the bundle
				// as well.
				if (se.getSide() != null
						&& (se.getUDAdditionalMessage().equalsIgnoreCase("DOOR_ALARM")
								|| se.getUDAdditionalMessage().equalsIgnoreCase("DOOR_OPERATION_TIMEOUT")))
				{
					res = ABSResourceBundle.getBundle("MultiReadScan_Res");
					lblReadingProcessStatusValue.setText(res.getString(se.getUDAdditionalMessage()) + " " + res.getString(se.getSide()));
				}
				else
				{
					res = ABSResourceBundle.getBundle("MultiReadScan_Res");
					lblReadingProcessStatusValue.setText(res.getString(se.getUDAdditionalMessage()));
				}
				lblReadingProcessStatusValue.setForeground(Color.WHITE);
				readerScanInfoPanel.setBackground(ABSStyleProperties.NEW_RED_COLOR);
				break;
			}
			case "WARNING":
			{
				if (se.getSide() != null && (se.getUDAdditionalMessage().equalsIgnoreCase("OBSTACLE_DETECTED")	|| se.getUDAdditionalMessage().equalsIgnoreCase("OBSTACLE_REMOVED")))
				{
					onEDT(new Runnable() 
					{
						public void run()
						{
							res = ABSResourceBundle.getBundle("MultiReadScan_Res");
							lblReadingProcessStatusValue.setText(res.getString(se.getUDAdditionalMessage()) + " " + res.getString(se.getSide()));
						}
					});
				}
				else
				{
					onEDT(new Runnable() 
					{
						public void run()
						{
							res = ABSResourceBundle.getBundle("MultiReadScan_Res");
							lblReadingProcessStatusValue.setText(res.getString(se.getUDAdditionalMessage()));
						}
					});
				}
				lblReadingProcessStatusValue.setForeground(Color.WHITE);
				readerScanInfoPanel.setBackground(ABSStyleProperties.NEW_YELLOW_COLOR);
				break;
			}
			case "INFO":
			{
				// Connection status messages are not shown.
				if (se.getUDAdditionalMessage().equalsIgnoreCase("CONNECTING") || 
				    se.getUDAdditionalMessage().equalsIgnoreCase("DISCONNECTING") || 
				    se.getUDAdditionalMessage().equalsIgnoreCase("DISCONNECTED") || 
				    se.getUDAdditionalMessage().equalsIgnoreCase("CONNECTED"))
				{
					//do nothing - connection status messages not to be displayed to user
				}
				else
				{
					// Messages with a side are shown synchronously; the others are posted later,
					// and READING_COMPLETED then also tries to enable the buttons.
					if (se.getSide() != null && (!se.getSide().trim().equals("")) && (
							se.getUDAdditionalMessage().equalsIgnoreCase("READING_COMPLETED") ||
							se.getUDAdditionalMessage().equalsIgnoreCase("READING_STARTED")))
					{
						onEDT(new Runnable() 
						{
							public void run()
							{
								res = ABSResourceBundle.getBundle("MultiReadScan_Res");
								lblReadingProcessStatusValue.setText(res.getString(se.getUDAdditionalMessage()) + " " + res.getString(se.getSide()));
							}
						});
					}
					else
					{
						onEDTInvokeLater(new Runnable() 
						{
							public void run()
							{
								res = ABSResourceBundle.getBundle("MultiReadScan_Res");
								lblReadingProcessStatusValue.setText(res.getString(se.getUDAdditionalMessage()));
								if (se.getUDAdditionalMessage().equalsIgnoreCase("READING_COMPLETED"))
								{
									enableButtonsWhenDone();
								}
							}
						});
					}
					lblReadingProcessStatusValue.setForeground(Color.WHITE);
					// The listed working states colour the panel green; any other info message
					// restores the default background.
					if (se.getUDAdditionalMessage().equalsIgnoreCase("ACTIVATING") ||
						se.getUDAdditionalMessage().equalsIgnoreCase("READY") ||
						se.getUDAdditionalMessage().equalsIgnoreCase("READING_STARTED") ||
						se.getUDAdditionalMessage().equalsIgnoreCase("READING_COMPLETED") ||
						se.getUDAdditionalMessage().equalsIgnoreCase("PROCESSING") ||
						se.getUDAdditionalMessage().equalsIgnoreCase("WAITING_CONTAINER_EXIT") ||
						se.getUDAdditionalMessage().equalsIgnoreCase("CONTAINER_EXITED"))
						readerScanInfoPanel.setBackground(ABSStyleProperties.NEW_GREEN_COLOR);
					else
						readerScanInfoPanel.setBackground(readerScanInfoPanelSavColor);
					
					if (se.getUDAdditionalMessage().equalsIgnoreCase("READING_STARTED") && lblReaderStatusValue != null)
						lblReaderStatusValue.setText(res.getString("ON"));
					
					if (se.getUDAdditionalMessage().equalsIgnoreCase("READING_COMPLETED") && lblReaderStatusValue != null)
						lblReaderStatusValue.setText(res.getString("OFF"));
				}
				break;
			}
			}
		}
		else
		{
			// Only a tag event not already in alreadyScannedID goes on; a repeat read in the same
			// pass is dropped.
			if (!alreadyScannedID.contains(se))
			{
				if (log.isDebugEnabled())
					log.debug(dateTimeFormatDebug.format(new java.util.Date(System.currentTimeMillis()))+" "+"Received message from scanner: "+se.getIDCode());
				synchronized (this)
				{
					// A tag in the done state while the out sensor is still high switches to
					// OUT_TOO_FAST and returns before the event is recorded, so the same tag can
					// be accepted again once reading resumes.
					if (currentTransition.get() == STATE_DONE)
					{
						if (outSensorHigh.get())
						{
							toTransition(STATE_OUT_TOO_FAST);
							tagDoorOpen.set(true);
							return;
						}
						toTransition(STATE_READING);
					}
					else if (currentTransition.get() != STATE_OUT_TOO_FAST)
					{
						toTransition(STATE_READING);
					}
				}
				
				// The event is recorded for de-duplication and queued under one lock, and the
				// waiting validation thread is woken.
				synchronized (allScannedIDs)
				{
					alreadyScannedID.add(se);
					allScannedIDs.add(se);
					everythingProcessed.set(false);
					//increase the scanned items
					tagsScannedCounter.incrementAndGet();
					allScannedIDs.notifyAll();
				}
				// Example: 3 approved plus 1 rejected with 8 scanned gives floor(4 / 8 × 100) =
				// 50, which is shown because it lies strictly between 0 and 100. Values of 0 and
				// 100 are left for refreshViewReaderControls.
				int percent = (int)Math.floor(((float)batchContentsTable.getNoOfApprovedItems() + rejectionReasonsTable.getNoOfRejectedItems()) / tagsScannedCounter.get() * 100);
				
				Runnable swingWork = new Runnable() {
					public void run()
					{
						lblTagsScannedValue.setText(String.valueOf(tagsScannedCounter.get()));
						if (percent < 100 && percent > 0)
						{
							lblValidationProgressValue.setText(percent + "%");
							processScanInfoPanel.setBackground(ABSStyleProperties.NEW_YELLOW_COLOR);
							colorValidationLabels(Color.WHITE);
						}
					}
				};
				onEDT(swingWork);

				// Marks the pass as having read items and restarts the quiet-time clock that
				// StableReadThread checks.
				itemsWereRead.set(true);
				lastTagReceivedTimestamp = System.currentTimeMillis();
				tagDoorOpen.set(true);
			}
		}
	}

	public MultiReadBatchContentsTable getBatchContentsTable() {
		return batchContentsTable;
	}

	public AtomicInteger getTagsScannedCounter() {
		return tagsScannedCounter;
	}

	/**
	 * Collects queued scan events into a pending list and validates them in bulk. A bulk runs once
	 * tagValidationInterval ms have passed since the last event was moved, or once
	 * tagValidationMaxBatchSize events are pending. Callers always pass allScannedIDs, so the
	 * scanQueue field is that same queue.
	 */
	private final class ValidateThread extends Thread
	{
		/**
		 * Checked by the loop condition in run together with threadShouldStop.
		 */
		private Vector<ScanEvent> scanQueue;
		private boolean threadShouldStop;
		/**
		 * Events moved out of the queue and not yet validated; cleared at the end of each
		 * validateMultipleItems call.
		 */
		private Vector<ScanEvent> alreadyScannedIDWaitingForValidation;

		public ValidateThread(Vector<ScanEvent> scanQueue)
		{
			super("ABS-MultiRead-" + parentScreenType + "-ValidateThread");
			this.scanQueue = scanQueue;
			threadShouldStop = false;
			this.alreadyScannedIDWaitingForValidation = new Vector<ScanEvent>(100, 1);
			if (log.isDebugEnabled())
				log.debug(dateTimeFormatDebug.format(new java.util.Date(System.currentTimeMillis()))+" "+"ValidateThread created");
		}
		
		/**
		 * The loop still runs until the queue is empty, so callers also notify the queue to wake a
		 * waiting thread.
		 */
		public void stopThread()
		{
			threadShouldStop = true;
			if (log.isDebugEnabled())
				log.debug(dateTimeFormatDebug.format(new java.util.Date(System.currentTimeMillis()))+" "+"ValidateThread threadShouldStop="+threadShouldStop);
		}
		
		public void run()
		{
			if (log.isDebugEnabled())
				log.debug(dateTimeFormatDebug.format(new java.util.Date(System.currentTimeMillis()))+" "+"ValidateThread run START");
			ScanEvent evt = null;
			long lastItemCameInTime = 0;
			do
			{
				try
				{
					// One event, the newest, is moved per pass, and lastItemCameInTime is reset
					// on every move, so it holds the time of the most recent move. With interval
					// 200 and events arriving every 50 ms, validation waits until 200 ms after the
					// last one, unless 100 are pending first.
					if (allScannedIDs.size() > 0)
						evt = allScannedIDs.lastElement();
					if (evt != null)
					{
						alreadyScannedIDWaitingForValidation.add(evt);
						lastItemCameInTime = System.currentTimeMillis();
						allScannedIDs.remove(evt);
						evt = null;
					}
					// The thread waits only when nothing is pending; with events pending it loops
					// straight back to move the next one and re-check the bulk condition. Wake-ups
					// come from new tags, the approaching and done states, an out-sensor edge and
					// stop requests.
					synchronized (allScannedIDs)
					{
						try
						{
							if (alreadyScannedIDWaitingForValidation.size() == 0)
								allScannedIDs.wait();
						}
						catch (InterruptedException e)
						{
						}
					}
					long actualTime = System.currentTimeMillis();
					// Example with interval 200 and batch size 100: a bulk runs once more than 200
					// ms have passed since the last move, or at once when 100 events are pending.
					boolean isValidatingByBulk = ((actualTime - lastItemCameInTime) > tagValidationInterval);
					isValidatingByBulk = isValidatingByBulk || (alreadyScannedIDWaitingForValidation.size() >= tagValidationMaxBatchSize);
					
					if (isValidatingByBulk) 
					{
						System.out.println("IS VALIDATING " + isValidatingByBulk + new java.util.Date().toString());
						validateMultipleItems();
					}
				}
				catch (Exception e)
				{
					ExceptionHandler.handleWithLogOnly(e, "");
				}
			}
			while (!threadShouldStop || scanQueue.size() > 0);
			
			// Validates whatever is still pending after the loop ends.
			if (alreadyScannedIDWaitingForValidation.size() >= 0)
			{
				validateMultipleItems();
			}
			
			// In confirm mode the batch is kept for a later assign; otherwise it is forgotten here
			// and the next bulk starts a new one.
			if (!confirmMultiReadScans) 
			{
				currentMultiReadScanBatch = null;
			}
			currentSubBatchNumber = 1;
			if (log.isDebugEnabled())
			{
				log.debug(dateTimeFormatDebug.format(new java.util.Date(System.currentTimeMillis()))+" "+"ValidateThread run END threadShouldStop="+threadShouldStop+", scanQueue.size()="+scanQueue.size());
			}
		}
		
		/**
		 * Runs one bulk: create or advance the batch, split the events into item codes, container
		 * codes and failed scans, then register them or validate them against the header data. It
		 * updates the tables and counters on the event thread and finally clears the pending list,
		 * even after an exception.
		 */
		@SuppressWarnings("unchecked")
		private void validateMultipleItems()
		{
			if (alreadyScannedIDWaitingForValidation == null || alreadyScannedIDWaitingForValidation.size() == 0)
				return;
			if (log.isDebugEnabled())
				log.debug(dateTimeFormatDebug.format(new java.util.Date(System.currentTimeMillis())) + " " + Thread.currentThread().getName() + " validateMultipleItems START " + alreadyScannedIDWaitingForValidation.size());
			// Screen types 6, 7, 8 and 14 work without a scan batch; the others need one before
			// registering.
			if(screenType != 6 && screenType != 7 && screenType != 8 && screenType != 14)
			{
				//if something scanned then create a multiread scan batch 
				createMultiReadScanBatch();
			}
			
			ArrayList<MultiReadDirectIssuePoolBatchContents> scanErrors = new ArrayList<MultiReadDirectIssuePoolBatchContents>();
			ArrayList<String> idCodes = new ArrayList<String>();
			ArrayList<String> idCodesContainer = new ArrayList<String>();
			for (int i = 0; i < alreadyScannedIDWaitingForValidation.size(); i++)
			{
				ScanEvent se = alreadyScannedIDWaitingForValidation.get(i);
				// Failed scans never reach the server; their error messages are counted as
				// rejections, and for screen types 6, 7, 8 and 14 they also appear as error rows.
				if (se.isScanOk())
				{
					if (!se.isContainerTag())
						idCodes.add(se.getIDCode());
					else
						idCodesContainer.add(se.getIDCode());
				}
				else
				{
					if (screenType == 6 || screenType == 7 || screenType == 8 || screenType == 14)
					{
						MultiReadDirectIssuePoolBatchContents error = new MultiReadDirectIssuePoolBatchContents();
						error.setIDCode(alreadyScannedIDWaitingForValidation.get(i).getIDCode());
						error.setErrorMessage(alreadyScannedIDWaitingForValidation.get(i).getErrorMessage());
						error.setValidatedOK(false);
						scanErrors.add(error);
						if (log.isDebugEnabled())
							log.debug("Add not scanned OK" + error);
					}
					rejectionReasonsTable.increaseQuantityRejectionsBecauseOfLength(alreadyScannedIDWaitingForValidation.get(i).getErrorMessage());
				}
			}
			// Stays -1 when no codes are registered, so the delivery-note buttons are not enabled
			// for that bulk.
			int doMultiReadProcedureResult = -1;
			try
			{
				if ((screenType == 6 || screenType == 7 || screenType == 8 || screenType == 14) && scanErrors.size() > 0)
				{
					addScanErrorsToTable(scanErrors);
				}
				if(screenType != 6 && screenType != 7 && screenType != 8 && screenType != 14)
				{
					if (idCodes.size() > 0)
					{
						try
						{
							// Operation code 1 is used in confirm mode outside operation mode 1,
							// and 3 in every other case.
							doMultiReadProcedureResult = registerScannedTags(parentScreenType,  idCodes, currentMultiReadScanBatch.getID(), currentSubBatchNumber, confirmMultiReadScans && multiReadOperationMode != 1 ? 1 : 3, false);
						}
						catch (IntegrityConstraintException integrityConstraintException)
						{
							// On an integrity constraint failure the screen and queues are reset,
							// a fresh batch is created and the same item codes are registered once
							// more; the counter is set to this bulk's size so the percentage
							// matches.
							ExceptionHandler.addToLog("registerScannedTags() failed with integrity constraint exception; recreating multiread scan batch...");
							lblTagsScannedValue.setText(String.valueOf(idCodes.size()));
							tagsScannedCounter.set(idCodes.size());
							
							clearValidationPanel();
							
							batchContentsTable.clearTable();
							rejectionReasonsTable.clearTable();
							
							synchronized (allScannedIDs)
							{
								allScannedIDs.clear();
								scanQueue.clear();
							}
							
							currentMultiReadScanBatch = null;
							createMultiReadScanBatch();
							
							doMultiReadProcedureResult = registerScannedTags(parentScreenType,  idCodes, currentMultiReadScanBatch.getID(), currentSubBatchNumber, confirmMultiReadScans && multiReadOperationMode != 1 ? 1 : 3, false);
						}
					}
					if (idCodesContainer.size() > 0)
					{
						// Container codes are registered with the container flag set, and their
						// result replaces the item result.
						doMultiReadProcedureResult = registerScannedTags(parentScreenType,	idCodesContainer, currentMultiReadScanBatch.getID(), currentSubBatchNumber, confirmMultiReadScans && multiReadOperationMode != 1 ? 1 : 3, true);
					}
					int finalResult = doMultiReadProcedureResult;
					// A positive result shows an error dialog on the validation thread; 1, 2 and 3
					// have their own messages naming the batch ID.
					if (doMultiReadProcedureResult > 0)
					{
						String msgRegisterMultiReadScannedTagsResult = null;
						switch (doMultiReadProcedureResult)
						{
							case 1:
								msgRegisterMultiReadScannedTagsResult = currentMultiReadScanBatch.getID() + " " + res.getString("msgBatchNotFound");
								break;
							case 2:
								msgRegisterMultiReadScannedTagsResult = currentMultiReadScanBatch.getID() + " " + res.getString("msgBatchEmpty");
								break;
							case 3:
								msgRegisterMultiReadScannedTagsResult = res.getString("msgORAError1") + " " + currentMultiReadScanBatch.getID() + " " + res.getString("msgORAError2");
								break;
						}
						JOptionPane.showMessageDialog(parent, msgRegisterMultiReadScannedTagsResult, res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
					}
					// Tables are reloaded from the server and the counters refreshed on the event
					// thread; at 100% the pass counts as processed and, for screen type 1, the
					// delivery buttons are checked.
					Runnable doWorkRunnable = new Runnable() 
					{
						public void run()
						{
							if(screenType != 6 && screenType != 7)
							{
								batchContentsTable.populate();
								rejectionReasonsTable.populate();
								if (batchContentsProductTable != null)
									batchContentsProductTable.populate();
							}
							
							int percent = refreshViewReaderControls();

							if(percent >= 100)
							{
								everythingProcessed.set(true);
								if(screenType == 1)
								{
									if(finalResult == 0)
									{
										btnDeliveryNote.setEnabled(Boolean.TRUE);
										btnCompletenessCheck.setEnabled(Boolean.TRUE);
									}
								}
								
								if(screenType == 1)
								{
									disableDeliveryButton();
								}
								enableButtonsAfterProcessing();
							}
						}
					};
					
					onEDT(doWorkRunnable);
				}
				else
				{
						// Screen types 6, 7, 8 and 14 validate the codes against the header data
						// and also process them outside confirm mode; in confirm mode processing
						// waits for assign.
						ArrayList<MultiReadDirectIssuePoolBatchContents> allValidated = doIssuePoolORReceiveItemsPO(idCodes, Boolean.TRUE, !confirmMultiReadScans);

						Runnable doWorkRunnable = new Runnable() 
						{
							public void run()
							{
								for(MultiReadDirectIssuePoolBatchContents line: allValidated)
								{
									if(!line.isValidatedOK())
									{
										if (log.isDebugEnabled())
											log.debug("Found id code "+line.getIDCode()+"not validated ok. Message:"+line.getErrorMessage()+". setting message on client");
										// A rejected row without a message is given the
										// IDCodeAlreadyExists key.
										if(line.getErrorMessage() == null || line.getErrorMessage().equalsIgnoreCase("")) {
											line.setErrorMessage("IDCodeAlreadyExists");
										}
									}
								}
								if (batchContentsProductTable != null) 
								{
									// New rows are appended to the existing data, the sorter
									// indexes rebuilt and the model repopulated, so earlier bulks
									// stay visible.
									batchContentsProductTable.getTableModel().getDataArray().addAll(allValidated);
									((ABSTableSorter) batchContentsProductTable.getTable().getModel()).reallocateIndexes(); 
									batchContentsProductTable.getTableModel().populate(batchContentsProductTable.getTableModel().getDataArray());
								}
								batchContentsTable.getTableModel().getDataArray().addAll(allValidated);
								((ABSTableSorter) batchContentsTable.getTable().getModel()).reallocateIndexes();
								batchContentsTable.getTableModel().populate(batchContentsTable.getTableModel().getDataArray());
								
								int percent = refreshViewReaderControls();

								if(percent >= 100)
								{
									everythingProcessed.set(true);
									enableButtonsAfterProcessing();
								}
								((MultiReadDirectIssuePoolBatchContentsTable)batchContentsTable).refreshQuantities(batchContentsTable.getNoOfApprovedItems());
							}
						};
						
						onEDT(doWorkRunnable);
				}
			}
			catch (Exception e)
			{
				ExceptionHandler.handleWithLogOnly(e, "Error processing items in multi read mode!");
			}
			alreadyScannedIDWaitingForValidation.clear();
		}

		/**
		 * Approved comes from the batch table; rejected comes from the rejection table, or from
		 * the batch table for screen types 6, 7, 8 and 14. Example: 10 scanned, 7 approved and 3
		 * rejected gives 100% on red; 10 approved with none rejected gives 100% on green; a value
		 * between 0 and 100 shows yellow.
		 */
		private int refreshViewReaderControls() 
		{
			long qtyApproved = batchContentsTable.getNoOfApprovedItems();
			long qtyRejected = 0; 
			if(screenType != 7 &&
					screenType != 8 &&
					screenType != 14 &&
					screenType != 6)
			{
				qtyRejected = rejectionReasonsTable.getNoOfRejectedItems();
			}
			else 
			{
				if(screenType == 7)
				{
					qtyRejected = ((MultiReadReceiveItemsPOBatchContentsTable) batchContentsTable).getNoOfRejectedItems();
				}
				else if(screenType == 8 || 
						screenType == 6 ||
						screenType == 14)
				{
					qtyRejected = ((MultiReadDirectIssuePoolBatchContentsTable) batchContentsTable).getNoOfRejectedItems();
				}
			}
			
			lblApprovedValue.setText(String.valueOf(qtyApproved));
			lblRejectedValue.setText(String.valueOf(qtyRejected));
			// With no tag counted the division is 0 / 0, whose NaN result casts to 0 and leaves
			// the default background.
			int percent = (int)Math.floor(((float)qtyApproved + qtyRejected) / tagsScannedCounter.get() * 100);
			lblValidationProgressValue.setText(percent + "%");

			if(percent == 0)
			{
				processScanInfoPanel.setBackground(readerScanInfoPanelSavColor);
			}
			else if(percent < 100)
			{
				processScanInfoPanel.setBackground(ABSStyleProperties.NEW_YELLOW_COLOR);
				colorValidationLabels(Color.WHITE);
			}
			else
			{
				if(qtyRejected == 0)
				{
					processScanInfoPanel.setBackground(ABSStyleProperties.NEW_GREEN_COLOR);
					colorValidationLabels(Color.WHITE);
				}
	    		else if(qtyRejected > 0)
	    		{
	    			processScanInfoPanel.setBackground(ABSStyleProperties.NEW_RED_COLOR);
	    			colorValidationLabels(Color.WHITE);
	    		}
			}
			return percent;
		}

		/**
		 * Appends failed-scan rows to the batch table on the event thread and rebuilds the sorter
		 * so the rows show up.
		 */
		private void addScanErrorsToTable(ArrayList<MultiReadDirectIssuePoolBatchContents> scanErrors) throws InvocationTargetException, InterruptedException {
			Runnable doWorkRunnable = new Runnable() 
			{
				public void run()
				{
					batchContentsTable.getTableModel().getDataArray().addAll(scanErrors);
					((ABSTableSorter) batchContentsTable.getTable().getModel()).reallocateIndexes();
					batchContentsTable.getTableModel().populate(batchContentsTable.getTableModel().getDataArray());
				}
			};
			
			onEDT(doWorkRunnable);
		}
		
		/**
		 * The first call creates and saves a batch for this business unit, workstation, user and
		 * time, and passes its ID to every table; a failure leaves it null. Each later call only
		 * advances the sub-batch number, so bulks of one pass give 1, 2, 3 and so on.
		 */
		public void createMultiReadScanBatch()
		{
			if (currentMultiReadScanBatch == null)
			{
				currentMultiReadScanBatch = new MultiReadScanBatch();
				currentMultiReadScanBatch.setBusinessUnit(ABSSettings.getCurrentBusinessUnit());
				currentMultiReadScanBatch.setWorkstation(ABSSettings.getWorkstationSettings());
				currentMultiReadScanBatch.setSystemUserID(ProxyAppServer.getInstance().getCurrentSysUserID());
				currentMultiReadScanBatch.setTimestamp(new Timestamp(System.currentTimeMillis()));
				// Screen type 3 copies the pool table's packing note onto the new batch.
				if (parentScreenType == 3 && batchContentsTable instanceof MultiReadOutscanPoolBatchContentsTable)
				{
					currentMultiReadScanBatch.setPackingNote(((MultiReadOutscanPoolBatchContentsTable)batchContentsTable).getPackingNote());
				}
				
				try
				{
					long createID = ProxyAppServer.getInstance().getScanMgr().genericCreate(currentMultiReadScanBatch);
					currentMultiReadScanBatch.setID(createID);
					batchContentsTable.setMultiReadScanBatchID(createID);
					if (batchContentsProductTable != null)
						batchContentsProductTable.setMultiReadScanBatchID(createID);
					rejectionReasonsTable.setMultiReadScanBatchID(createID);
				}
				catch (Exception ex)
				{
					ExceptionHandler.handleWithLogOnly(ex, "Error creating multi scan batch!");
					currentMultiReadScanBatch = null;
				}
				currentSubBatchNumber = 1;
			}
			else
			{
				currentSubBatchNumber++;
			}
		}
	}

	private void colorValidationLabels(Color color) 
	{
		lblValidationProgress.setForeground(color);
		lblValidationProgressValue.setForeground(color);
		lblApproved.setForeground(color);
		lblApprovedValue.setForeground(color);
		lblRejected.setForeground(color);
		lblRejectedValue.setForeground(color);
	}

	/**
	 * Reads the header selections from the direct-issue table and calls the server routine for the
	 * screen type: 6 and 8 process ID codes, 14 issues from stock, and 7 receives into stock
	 * against a purchase order with a single quantity of 1. Any other type returns null. validate
	 * and process choose checking only, processing only or both.
	 */
	private ArrayList<MultiReadDirectIssuePoolBatchContents> doIssuePoolORReceiveItemsPO(ArrayList<String> idCodes, Boolean validate, Boolean process) throws Exception
	{
		ArrayList<MultiReadDirectIssuePoolBatchContents> allValidated = null;
		HashMap<HeaderInfoKeys, Object> headerInfo = ((MultiReadDirectIssuePoolBatchContentsTable)batchContentsTable).getHeaderInfo();
		// A missing customer is sent as -1 to the calls that take an ID.
		Customer customer = headerInfo.get(HeaderInfoKeys.CUSTOMER)!= null ? (Customer)headerInfo.get(HeaderInfoKeys.CUSTOMER) : null;
		if(parentScreenType == 6)
		{
			allValidated = ProxyAppServer.getInstance().getScanMgr()
			.processIDCodes(
					customer != null ? customer.getID():-1,
							(Long)headerInfo.get(HeaderInfoKeys.WO_ID),
									(Long)headerInfo.get(HeaderInfoKeys.WOL_ID),
											(Long)headerInfo.get(HeaderInfoKeys.PRODUCT_ID),
													(Long)headerInfo.get(HeaderInfoKeys.SIZE_ID),
															(Long)headerInfo.get(HeaderInfoKeys.FIN_MET_ID),
																	(Long)headerInfo.get(HeaderInfoKeys.REASON_ID),
																			(Long)headerInfo.get(HeaderInfoKeys.GRADE_ID),
																					(Long)headerInfo.get(HeaderInfoKeys.ISSUED_GRADE_ID),
																							null,
																							headerInfo.get(HeaderInfoKeys.END_DATE_RENT) != null ? ABSUtil.fromDateToLong((Date)headerInfo.get(HeaderInfoKeys.END_DATE_RENT)):ABSUtil.fromDateToLong(ABSUtil.getABSMaxDate()),
																									(Boolean)headerInfo.get(HeaderInfoKeys.ITEM_WILL_BE_SOLD),
																											false,
																											(Boolean)headerInfo.get(HeaderInfoKeys.ITEM_WILL_BE_SOLD),
																													idCodes,
																													Boolean.TRUE,
																													false, // onlyOverallUnique
							validate, process);
		}
		if(parentScreenType == 8)
		{
			allValidated = ProxyAppServer.getInstance().getScanMgr()
			  .processIDCodes(
					customer != null ? customer.getID():-1,
							(Long)headerInfo.get(HeaderInfoKeys.WO_ID),
									(Long)headerInfo.get(HeaderInfoKeys.WOL_ID),
											(Long)headerInfo.get(HeaderInfoKeys.PRODUCT_ID),
													(Long)headerInfo.get(HeaderInfoKeys.SIZE_ID),
															(Long)headerInfo.get(HeaderInfoKeys.FIN_MET_ID),
																	(Long)headerInfo.get(HeaderInfoKeys.REASON_ID),
																			(Long)headerInfo.get(HeaderInfoKeys.GRADE_ID),
																					(Long)headerInfo.get(HeaderInfoKeys.ISSUED_GRADE_ID),
																							null,
																							headerInfo.get(HeaderInfoKeys.END_DATE_RENT) != null ? ABSUtil.fromDateToLong((Date)headerInfo.get(HeaderInfoKeys.END_DATE_RENT)):ABSUtil.fromDateToLong(ABSUtil.getABSMaxDate()),
																									(Boolean)headerInfo.get(HeaderInfoKeys.ITEM_WILL_BE_SOLD),
																											false,
																											(Boolean)headerInfo.get(HeaderInfoKeys.ITEM_WILL_BE_SOLD),
																													idCodes,
																													Boolean.FALSE,
																													(Boolean)headerInfo.get(HeaderInfoKeys.IS_UNIQUE_STOCK), // onlyOverallUnique
							validate, process);
		}
		if(parentScreenType == 14)
		{
			allValidated = ProxyAppServer.getInstance().getScanMgr()
			.processIDCodesIssueFromStock(
									idCodes, // all Id codes
									(Long)headerInfo.get(HeaderInfoKeys.WOL_ID), // workOrderLineID
									(Long)headerInfo.get(HeaderInfoKeys.WO_ID), // workOrderID
									ABSSettings.getCurrentBusinessUnit().getID(), // businessUnitID
									(Long)headerInfo.get(HeaderInfoKeys.REASON_ID), //  reasonID
									(Long)headerInfo.get(HeaderInfoKeys.ISSUED_GRADE_ID), // issued grade ID
									(Long)headerInfo.get(HeaderInfoKeys.GRADE_ID), // required grade ID
									Boolean.FALSE, // separateGarmentIDs
									1, // processingCodeID
									false, // isContainerID
									null, // masterID
									null, // parentID
									Boolean.FALSE, // forceReIssueItems
									-1L, // workAreaID
									-1L, // sectionID
									null, // ownerAlias
									-1, // countryID
									(Customer)headerInfo.get(HeaderInfoKeys.CUSTOMER), // customer
									(Integer)headerInfo.get(HeaderInfoKeys.WORK_ORDER_ORIGIN), // workOrderOrigin
									validate, // onlyValidateIDCodes
									process // processIDCodes
							);

		}
		if(parentScreenType == 7)
		{
			ArrayList quantities = new ArrayList();
			quantities.add(1);
			allValidated = ProxyAppServer.getInstance().getStockRoomMgr().receiveIdCodesIntoStockPO(
					true, // createTransaction
					false, // transferStock
					(Long)headerInfo.get(HeaderInfoKeys.STOCKROOM_ID),
					(Long)headerInfo.get(HeaderInfoKeys.PRODUCT_ID),
					(Long)headerInfo.get(HeaderInfoKeys.SIZE_ID),
					headerInfo.get(HeaderInfoKeys.GRADE_ID) != null ? ((Long)headerInfo.get(HeaderInfoKeys.GRADE_ID)).longValue(): -1L,
					headerInfo.get(HeaderInfoKeys.REASON_ID) != null ? ((Long)headerInfo.get(HeaderInfoKeys.REASON_ID)).longValue(): -1L,
					(Boolean)headerInfo.get(HeaderInfoKeys.CUSTOMER_OWNED),
					customer != null ? customer.getID():-1L,
					(ArrayList)headerInfo.get(HeaderInfoKeys.STOCKROOM_LOCATION_IDs),
					quantities,
					(Boolean)headerInfo.get(HeaderInfoKeys.IS_TEMPORARY_ID), // is temporary ID code
					null, // primaryID code array
					(Long)headerInfo.get(HeaderInfoKeys.SUPPLIER_ID), (Boolean)headerInfo.get(HeaderInfoKeys.IS_PASSIVE_STOCK_OWNED), // is passive
									// stock owned
					(Long)headerInfo.get(HeaderInfoKeys.PO_ID),
					(Long)headerInfo.get(HeaderInfoKeys.POL_ID),
					(Boolean)headerInfo.get(HeaderInfoKeys.UPDATING_TRANSFER_STOCK),
					null,
					idCodes,
					validate,
					process);
		}
		return allValidated;
	}

	/**
	 * Starts from the first row's delivery date, route, customer and department and blanks each
	 * field as soon as a later row differs. Example: customers 5, 5, 7 set firstCustomerID to -1
	 * and disable the delivery note. A department difference matters only with the
	 * department-change setting, and an empty table disables both buttons.
	 */
	private void disableDeliveryButton()
	{
		ArrayList<MultiReadOutscanBatchContentsLine> lines = this.batchContentsTable.getTableModel().getDataArray();
		if(lines != null && lines.size() > 0)
		{
			this.firstDeliveryDate = lines.get(0).getDeliveryDate();
			this.firstRouteID = lines.get(0).getRouteID();
			this.firstRouteNumber = lines.get(0).getRouteNumber();
			this.firstRouteDesc = lines.get(0).getRouteDescription();
			
			this.firstCustomerID = lines.get(0).getCustomerID();
			this.firstCustomerNumber = lines.get(0).getCustomerNumber();
			this.firstCustomerName = lines.get(0).getCustomerName();
			
			this.firstDeptID = lines.get(0).getDepartmentID();
			this.firstDeptNumber = lines.get(0).getDepartmentNumber();
			this.firstDeptDescription = lines.get(0).getDepartmentDescription();
			
			for (int i=1; i<lines.size(); i++)
			{
				if (this.firstDeliveryDate != null && !this.firstDeliveryDate.equals(lines.get(i).getDeliveryDate())) 
					this.firstDeliveryDate = null;
				if (this.firstRouteID != lines.get(i).getRouteID())
					this.firstRouteID = -1;
				if (this.firstCustomerID != lines.get(i).getCustomerID())
				{
					this.firstCustomerID = -1;
					this.btnDeliveryNote.setEnabled(Boolean.FALSE);
				}
				if (this.isOutscanConfirmDeptChange)
				{
					if (this.firstDeptID != lines.get(i).getDepartmentID())
					{
						this.firstDeptID = -1;
						this.btnDeliveryNote.setEnabled(Boolean.FALSE);
					}
				}
			}
		}
		else
		{
			this.btnDeliveryNote.setEnabled(Boolean.FALSE);
			this.btnCompletenessCheck.setEnabled(Boolean.FALSE);
		}
	}
	
	/** Stub method, meant to be overridden in subclasses. */
	public int registerScannedTags(int screenType, List<String> IDCodes, long multiReadScanBatchID, int subBatchNumber, int operationOnIDCodes, boolean isContainer) throws Exception
	{
		// validateMultipleItems treats 0 as success and any positive result as an error to report.
		return 0;
	}
	
	/**
	 * Must be set before assigning on screen type 2, where it is converted to a long for the
	 * server procedure.
	 */
	public void setInscanDate(Date inscanDate)
	{
		this.inscanDate = inscanDate;
	}

	public boolean isConfirmMultiReadScans() {
		return confirmMultiReadScans;
	}

	/**
	 * Starts the stable-read thread if it is missing, dead or stopping, then each reader field.
	 * The yellow light is set only when the status label exists.
	 */
	public void actionPerformedStart()
	{
		if(stableReadThread == null || !stableReadThread.isAlive() || stableReadThread.isThreadShouldStop())
		{
			startStableReadThread();
		}
		if (idCodeFieldRFID != null)
		{
			idCodeFieldRFID.enableAndStartROSpec();
			if (lblReaderStatusValue != null)
			{
				lblReaderStatusValue.setText(res.getString("ON"));
				ArrayList<Integer> GPOPorts = new ArrayList<Integer>();
				GPOPorts.add(GPO_YELLOW_LIGHT);
				idCodeFieldRFID.setGPOState(GPOPorts, true);
			}
		}
		if (idCodeFieldTCPIP != null)
		{
			idCodeFieldTCPIP.startReadingTCPIP();
			if (ABSSettings.getWorkstationSettings().getSocketProtocol() != 4 && lblReaderStatusValue != null)
				lblReaderStatusValue.setText(res.getString("ON"));
		}
		btnStart.setEnabled(false);
		btnReject.setEnabled(true);
		if (btnPrint != null)
			btnPrint.setEnabled(false);
	}

	/**
	 * Stops the readers and resets the buttons, commits the scanned items, deletes the batch,
	 * clears the screen and returns to idle. Screen types 6, 7, 8 and 14 process their rows marked
	 * OK; in confirm mode the batch screen types run the server batch procedure with operation 2.
	 * The cursor is restored in finally even on failure.
	 */
	public void actionPerformedAssign()
	{
		try
		{
			if (idCodeFieldRFID != null)
			{
				idCodeFieldRFID.disableAndStopROSpec();
				if (lblReaderStatusValue != null)
					lblReaderStatusValue.setText(res.getString("OFF"));
			}
			if (idCodeFieldTCPIP != null && ABSSettings.getWorkstationSettings().getSocketProtocol() != 4 )
			{
				idCodeFieldTCPIP.stopReadingTCPIP();
				if (lblReaderStatusValue != null)
					lblReaderStatusValue.setText(res.getString("OFF"));
			}
			if (confirmMultiReadScans)
			{
				btnAssign.setEnabled(false);
				btnReject.setEnabled(false);
				btnStart.setEnabled(true);
			}
			if (btnPrint != null)
				btnPrint.setEnabled(true);
			
			if (parent != null)
				parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			if(parentScreenType == 6 ||
					screenType == 7 ||
					screenType == 8 ||
					screenType == 14)
			{
				ArrayList<String> idCodes = new ArrayList<String>();
				if (batchContentsTable.getTableModel().getDataArray() != null)
				{
					for (Object line: batchContentsTable.getTableModel().getDataArray())
					{
						if(((MultiReadDirectIssuePoolBatchContents)line).isValidatedOK())
						{
							idCodes.add(((MultiReadDirectIssuePoolBatchContents)line).getIDCode());
						}
					}
					
					if(idCodes.size() > 0)
					{
						doIssuePoolORReceiveItemsPO(idCodes, Boolean.FALSE, Boolean.TRUE);
					}
				}
			}
			
			// A batch exists only after at least one bulk was validated; without one, nothing is
			// committed here.
			if (currentMultiReadScanBatch != null && confirmMultiReadScans)
			{
				if(screenType == 2 ||
						screenType == 1 ||
						screenType == 3 ||
						screenType == 9 ||
						screenType == 12 || 
						screenType == 11)
				{
					 HashMap<String, String> params = null;
					 if(screenType == 2)
					 {
						 params =  new  HashMap<String, String>();
						 params.put("INSCANDATE", String.valueOf(ABSUtil.fromDateToLong(inscanDate)));
					 }
					ProxyAppServer.getInstance().getScanMgr().doMultiReadProcedure(screenType, currentMultiReadScanBatch.getID(), 2, params);
				}
				if(screenType == 10)
				{
					HashMap<String, String> params =  new  HashMap<String, String>();
					// Screen type 10 sends the selected rag reason and reason code along with the
					// batch.
					long ragReasonID = ((MultiReadRagPoolBatchContentsTable)batchContentsTable).getSelectedRagReason().getID();
					long reasonCodeID = ((MultiReadRagPoolBatchContentsTable)batchContentsTable).getSelectedReasonCode().getID();
					params.put("REASON_ID", reasonCodeID + "");
					params.put("RAGREASON_ID", ragReasonID + "");
					ProxyAppServer.getInstance().getScanMgr().doMultiReadProcedure(screenType, currentMultiReadScanBatch.getID(), 2, params);
				}
			}
			// Called without reject, so bundle and start-up-phase processing runs before the batch
			// is deleted.
			deleteCurrentBatch();
			lblTagsScannedValue.setText("0");
			tagsScannedCounter.set(0);
			clearValidationPanel();
			if (batchContentsProductTable != null)
				batchContentsProductTable.clearTable();
			batchContentsTable.clearTable();
			rejectionReasonsTable.clearTable();
			
		    if (parent != null)
		    	parent.setCursor(Cursor.getDefaultCursor());
			
			resetCountersAndLists();
			toTransition(STATE_IDLE);
		}
		catch (Exception ex)
		{
			ExceptionHandler.handle(ex);
		}
		finally
		{
		    if (parent != null)
		    	parent.setCursor(Cursor.getDefaultCursor());
		}
	}
	
	/**
	 * Runs up to three independent server steps on the current batch: complete-bundle outscan on
	 * screen type 3 with that module, complete-bundle receive scan on screen type 11 in operation
	 * mode 0 with both settings above 0, and start-up-phase processing on screen type 3 when that
	 * setting is on. Each needs a batch.
	 */
	public synchronized void doCompleteBundleAndUpPhaseProcessing()
	{
		try
		{
			if (hasUHFCOMPLETEBUNDLEOUTSCAN && screenType == 3
					&& currentMultiReadScanBatch != null)
				ProxyAppServer.getInstance().getScanMgr().doCompleteBundleOutscan(currentMultiReadScanBatch.getID());
			if (multiReadOperationMode == 0 &&
					ssRECEIVESCANUSEVIRTBUNDLE == 1 &&
					ssUHFOUTSCANBUNDLEPERC > 0 && screenType == 11
					&& currentMultiReadScanBatch != null)
				ProxyAppServer.getInstance().getScanMgr().doCompleteBundleReceiveScan(currentMultiReadScanBatch.getID());
			if (isUhfPoolItemStartUpPhase && screenType == 3
					&& currentMultiReadScanBatch != null)
			{
				ProxyAppServer.getInstance().getScanMgr().doUpPhaseProcessing(currentMultiReadScanBatch.getID());
			}
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
	}
	
	/**
	 * Stops the readers, discards the scanned items and batch without bundle processing, and
	 * returns to idle. In operation mode 1 the validation thread is stopped and joined so its last
	 * bulk ends before the tables are cleared, then fresh threads are started.
	 */
	private void actionPerformedCancel()
	{
		if (confirmMultiReadScans)
		{
			btnReject.setEnabled(false);
		}
		
		try
		{
			//stop all readers
			if (idCodeFieldRFID != null)
			{
				idCodeFieldRFID.disableAndStopROSpec();
				if (lblReaderStatusValue != null)
					lblReaderStatusValue.setText(res.getString("OFF"));
			}
			if (idCodeFieldTCPIP != null )
			{
				if (ABSSettings.getWorkstationSettings().getSocketProtocol() != 4)
					idCodeFieldTCPIP.stopReadingTCPIP();
				else 
				{
					// With socket protocol 4 TCP/IP reading is stopped only while assign is
					// disabled.
					if(!btnAssign.isEnabled())
						idCodeFieldTCPIP.stopReadingTCPIP();					
				}
				if (lblReaderStatusValue != null)
					lblReaderStatusValue.setText(res.getString("OFF"));
			}
			if ((multiReadOperationMode == 1) && (validateThread != null))
			{
				synchronized (allScannedIDs)
				{
					validateThread.stopThread();
					allScannedIDs.notifyAll();
				}
				validateThread.join();
				validateThread = null;
			}
			stopStableReadThread(multiReadOperationMode == 1);
			clearValidationPanel();
			
			if (batchContentsProductTable != null)
				batchContentsProductTable.clearTable();
			batchContentsTable.clearTable();
			rejectionReasonsTable.clearTable();
			
			lblTagsScannedValue.setText("0");
			tagsScannedCounter.set(0);
			// reject is true, so no bundle or start-up-phase processing runs for a cancelled
			// batch.
			deleteCurrentBatch(true);
			if (multiReadOperationMode == 1)
			{
				validateThread = new ValidateThread(allScannedIDs);
				validateThread.start();
				startStableReadThread();
			}
			toTransition(STATE_IDLE);
			if (parentScreenType == 3)
			{
				// Screen type 3 shows its initial lines again, which creates a new batch through
				// the validation thread.
				displayInitialLines();
			}
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}	
		finally
		{
			if (confirmMultiReadScans)
			{
				Runnable r = new Runnable() 
				{
					@Override
					public void run()
					{
						btnAssign.setEnabled(false);
						btnStart.setEnabled(true);
						btnReject.setEnabled(false);
						if (btnPrint != null)
							btnPrint.setEnabled(true);
					}
				};
				onEDT(r);
			}
			resetCountersAndLists();
		}
	}
	
	/**
	 * Like cancel, but the batch is deleted with bundle processing, and afterwards the screen goes
	 * idle with the reader shown ON and TCP/IP reading restarted.
	 */
	private void actionPerformedResetTotals()
	{
		if (log.isDebugEnabled())
			log.debug(dateTimeFormatDebug.format(new java.util.Date(System.currentTimeMillis()))+" "+Thread.currentThread().getName()+" actionPerformedCancel START");
		
		if (confirmMultiReadScans)
		{
			btnReject.setEnabled(false);
		}
		
		try
		{
			if ((multiReadOperationMode == 1) && (validateThread != null))
			{
				synchronized (allScannedIDs)
				{
					validateThread.stopThread();
					allScannedIDs.notifyAll();
				}
				validateThread.join();
				validateThread = null;
			}
			stopStableReadThread(multiReadOperationMode == 1);
			
			if (multiReadOperationMode == 1)
			{
				if (idCodeFieldRFID != null)
				{
					// The reader fields get the IDs listed in the table, which must happen before
					// clearTable below empties it.
					idCodeFieldRFID.clearRFID_IDsBarcodeScanned( ((MultiReadInscanContinuousBatchContentsTableModel)batchContentsTable.getTableModel()).getIDsFromTable());
				}
				if (idCodeFieldTCPIP != null)
				{
					idCodeFieldTCPIP.clearTCPIP_IDsBarcodeScanned( ((MultiReadInscanContinuousBatchContentsTableModel)batchContentsTable.getTableModel()).getIDsFromTable());
				}
			}
			
			clearValidationPanel();
			
			if (batchContentsProductTable != null)
				batchContentsProductTable.clearTable();
			batchContentsTable.clearTable();
			rejectionReasonsTable.clearTable();
			
			lblTagsScannedValue.setText("0");
			tagsScannedCounter.set(0);
			deleteCurrentBatch();
			if (multiReadOperationMode == 1)
			{
				validateThread = new ValidateThread(allScannedIDs);
				validateThread.start();
				startStableReadThread();
			}
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}	
		finally
		{
			if (confirmMultiReadScans)
			{
				btnAssign.setEnabled(false);
				btnStart.setEnabled(true);
				btnReject.setEnabled(false);
			}
			resetCountersAndLists();
		}
		
		toTransition(STATE_IDLE);
		lblReaderStatusValue.setText(res.getString("ON"));
		if (idCodeFieldTCPIP != null)
			idCodeFieldTCPIP.startReadingTCPIP();
	}
	
	private void deleteCurrentBatch() throws Exception
	{
		deleteCurrentBatch(false);
	}
	
	/**
	 * Every deletion path except actionBeforeClosing, actionBeforeClosingWithAssign and cancel
	 * runs the bundle and start-up-phase processing first; deleting with no batch does nothing.
	 */
	private void deleteCurrentBatch(boolean reject) throws Exception
	{
		if (!reject)
			doCompleteBundleAndUpPhaseProcessing();
		if (currentMultiReadScanBatch != null)
		{
			ProxyAppServer.getInstance().getScanMgr().genericDelete(currentMultiReadScanBatch.getID(), MultiReadScanBatch.class);	
			currentMultiReadScanBatch = null;
		}
	}
	
	/**
	 * The assign runs first, so the batch is committed before the next delivery date is computed
	 * for the first customer, and for the first department only with the department-change
	 * setting.
	 */
	private void actionDeliveryNote()
	{
		//check/closing the batch first
		actionPerformedAssign();
		try
		{
			Date date = null;
			date = ABSUtil.fromLongToDate(ProxyAppServer.getInstance().getContractMgr().getNextDeliveryDate(ABSUtil.fromDateToLong(new Date(System.currentTimeMillis())),  this.firstCustomerID, this.isOutscanConfirmDeptChange ? this.firstDeptID:-1L, 2, true));
			Customer cust = null;
			// Customer and department are loaded only for IDs above 0, so values reset to -1 by
			// disableDeliveryButton pass null to the form.
			if (this.firstCustomerID > 0)
				cust = ProxyAppServer.getInstance().getCustomerMgr().getCustomerInfo(this.firstCustomerID);
			Department dept = null;
			if (this.firstDeptID > 0)
				dept = (Department)ProxyAppServer.getInstance().getCustomerMgr().genericLoad(this.firstDeptID, Department.class);
			OutscanMakeDeliveryNoteForm form = new OutscanMakeDeliveryNoteForm(null, this, cust, dept, this.isOutscanConfirmDeptChange, date, null);
			form.setProcessingBU(ABSSettings.getCurrentBusinessUnit().getID());
			form.setVisible(true);
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
	} 
	
	/**
	 * Keeps the delivery note and print buttons disabled while the process runs; processFinished
	 * re-enables nothing.
	 */
	public void processStarted()
	{
		btnDeliveryNote.setEnabled(false);
		if (btnPrint != null)
			btnPrint.setEnabled(false);
	}
	
	public void processFinished()
	{
	}

	/**
	 * True only when the plant has the INTERNALCALC module and the database uses overall-unique
	 * garment IDs; any failure gives false.
	 */
	protected boolean hasInternalcalcAndOverallUnique() 
	{
		boolean internalCalcAndOverallUnique = false; 
		try
		{
			internalCalcAndOverallUnique = ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(), "INTERNALCALC") &&
					ProxyAppServer.getInstance().getAppServerMgr().isDatabaseSettingsOverAllUniqueGarmentID();
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
		return internalCalcAndOverallUnique;
	}
	
	/**
	 * Builds customer, department and route objects from the first* fields for IDs above 0 only,
	 * and uses today when the rows had differing delivery dates.
	 */
	private void actionCompletenessCheck()
	{
		try
		{
			Customer cust = null;
			Department dept = null;
			Route route = null;
			if (this.firstCustomerID > 0)
			{
				cust = new Customer(this.firstCustomerID);
				cust.setNumber(this.firstCustomerNumber);
				cust.setName(this.firstCustomerName);
			}
			if (this.firstDeptID > 0)
			{
				dept = new Department(this.firstDeptID);
				dept.setNumber(this.firstDeptNumber);
				dept.setDescription(this.firstDeptDescription);
			}
			if (this.firstRouteID > 0)
			{
				route = new Route(this.firstRouteID);
				route.setDescription(this.firstRouteDesc);
				route.setRouteNumber((int)this.firstRouteNumber);
			}
			new CompletnessCheckDialog((JFrame)parent, "OutScan", cust, dept, route, this.isOutscanConfirmCustChange, this.isOutscanConfirmDeptChange, this.isOutscanConfirmRouteChange, this.firstDeliveryDate != null ? this.firstDeliveryDate : new Date(System.currentTimeMillis()), true)
			{
				public boolean enableCustomerCompletnessOption()
				{
					return true;
				}
			};
		}
		catch (Exception ex)
		{
			ExceptionHandler.handleWithDialog(ex, res.getString("msgError"));
		}
	}
	
	/**
	 * Opens each configured reader type in turn and reports whether one opened; a failure shows a
	 * dialog and moves on. The RFID result replaces the earlier value, so with an RFID connection
	 * the return value reflects only the RFID readers. The GPI poller runs only outside confirm
	 * mode.
	 */
	private boolean openReaders(boolean openComPorts)
	{
		try
		{
			if (parent != null)
				parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			boolean oneOpenned = false;
			if (openComPorts && hasCOMConnection) 
			{
				try
				{
					Workstation ws = ABSSettings.getWorkstationSettings();
					if (ws != null && ws.isMultiReadScannerAttached())//check if connected to antenna
						idCodeFieldOther.openComPorts(true);//antena
					else 
						idCodeFieldOther.openComPorts();//normal
					oneOpenned = true;
				}
				catch (Exception e)
				{
					ExceptionHandler.handleWithDialog(e, e.getMessage());
				}
			}
			if (hasTCPConnection)
			{
				try
				{
					Workstation ws = ABSSettings.getWorkstationSettings();
					idCodeFieldTCPIP.openTCPPort(ws.getIPAddress(), ws.getPortNumber(),false);
					idCodeFieldTCPIP.initReader();
					oneOpenned = true;
				}
				catch (Exception e)
				{
					ExceptionHandler.handleWithDialog(e, e.getMessage());
				}
			}
			if (hasRfidConnection)
			{
				try
				{
					if (idCodeFieldRFID != null)
						idCodeFieldRFID.openRFID(readerUHF1, readerUHF2);
					if(!confirmMultiReadScans) 
					{
						idCodeFieldRFID.startGPIPoller();
					}
					if (idCodeFieldRFID != null)
						oneOpenned = idCodeFieldRFID.isAtLeastOneOpennedCorrectly();
				}
				catch (Exception e)
				{
					ExceptionHandler.handleWithDialog(e, e.getMessage());
				}
			}
			
			return oneOpenned;
		}
		finally
		{
			if (parent != null)
				parent.setCursor(Cursor.getDefaultCursor());
		}
	}
	
	/**
	 * Stops only the RFID reading; the reader stays open.
	 */
	public void stopRFIDAntenna()
	{
		if (idCodeFieldRFID != null)
		{
			idCodeFieldRFID.disableAndStopROSpec();
		}
	}
	
	/**
	 * Closes every reader field, asks the validation thread to stop and joins the stable-read
	 * thread; the wait cursor is restored in finally.
	 */
	public void closeReaders()
	{
		try
		{
			if (parent != null)
				parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			if (idCodeFieldOther != null) 
				idCodeFieldOther.closeComPorts();
			
			if (idCodeFieldTCPIP != null)
			{
				try
				{
					idCodeFieldTCPIP.closeTCPPort();
				}
				catch (Exception e)
				{
					ExceptionHandler.handleWithLogOnly(e, e.getMessage());
				}
			}
			
			if (idCodeFieldRFID != null) 
				idCodeFieldRFID.closeRFID();
			
			if (validateThread != null)
				validateThread.stopThread();
			try
			{
				stopStableReadThread(true);
			}
			catch (Exception e)
			{
				ExceptionHandler.handleWithLogOnly(e, e.getMessage());
			}
		}
		finally
		{
			if (parent != null)
				parent.setCursor(Cursor.getDefaultCursor());
		}
	}
	
	/**
	 * Adds the child panels of this scan screen to the parent content panel. TOP / CENTER panels are
	 * created in this method. This method should be used by subclasses to somehow "copy" the layout
	 * used in this class.
	 * @param parentContentPanel the panel that displays this screen's panels.
	 */
	public void addPanelsToParentPanel(Container parentContentPanel)
	{
		addPanelsToParentPanel(parentContentPanel, true);
	}
	
	/**
	 * Adds the child panels of this scan screen to the parent content panel. TOP / CENTER panels are
	 * created in this method. This method should be used by subclasses to somehow "copy" the layout
	 * used in this class.
	 * @param parentContentPanel the panel that displays this screen's panels.
	 * @param addTitleLabel whether to display the title label (useful to skip the title label when this screen is part of a tabbed pane)
	 */
	public void addPanelsToParentPanel(Container parentContentPanel, boolean addTitleLabel)
	{
		parentContentPanel.setLayout(new BorderLayout());
		if (titleLbl != null && addTitleLabel)
			parentContentPanel.add(titleLbl, BorderLayout.NORTH);
		
		centerContentPanel = new JPanel(new BorderLayout());
		if (batchContentsProductTable != null)
		{
			JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, batchContentsProductTable, batchContentsTable);
			splitPane.setOneTouchExpandable(true);
			splitPane.setDividerLocation(396);
			splitPane.setBorder(BorderFactory.createMatteBorder(1,0,0,0, Color.DARK_GRAY));
			Dimension minimumSize = new Dimension(100, 150);
			batchContentsProductTable.setMinimumSize(minimumSize);
			batchContentsTable.setMinimumSize(minimumSize);
			centerContentPanel.add(splitPane, BorderLayout.CENTER);
		}
		else
		{
			centerContentPanel.add(batchContentsTable, BorderLayout.CENTER);
		}
		parentContentPanel.add(centerContentPanel, BorderLayout.CENTER);
		
		JPanel eastWrapper = new JPanel(new BorderLayout());
		eastWrapper.add(this.eastPanel, BorderLayout.NORTH);
		
		parentContentPanel.add(eastWrapper, BorderLayout.EAST);
		parentContentPanel.add(southPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * centerContentPanel is created by addPanelsToParentPanel, which must run first.
	 */
	public void addPanelToContentPanelNorth(ABSGridBagPanel northContentPanel)
	{
		this.centerContentPanel.add(northContentPanel, BorderLayout.NORTH);
	}
	
	public void setBtnAssignText(String newText)
	{
		if(btnAssign != null)
		{
			btnAssign.setText(newText);
		}
	}
	
	/**
	 * Synchronized, so two callers cannot both find no live thread and start two.
	 */
	private synchronized void startStableReadThread()
	{
		if(stableReadThread == null || !stableReadThread.isAlive())
		{
			stableReadThread = new StableReadThread(this.minimumTimeStableTagCount);
			stableReadThread.start();
		}
	}
	
	/**
	 * With join false the thread is only told to stop and the reference dropped, so it may still
	 * run one more pass.
	 */
	protected void stopStableReadThread(boolean join) throws Exception
	{
		if (stableReadThread != null)
		{
			stableReadThread.stopThread();
			if (join)
				stableReadThread.join();
			stableReadThread = null;
		}
	}
	
	/**
	 * Shutdown order: lights off and 500 ms for the outputs, readers closed, threads stopped with
	 * up to 1 second each, timer cancelled, then the batch deleted outside confirm mode and the
	 * tables destroyed.
	 */
	public void actionDestroy()
	{
		try
		{
			clearGPOStates(true);
			Thread.sleep(500);
			closeReaders();
		}
		catch (InterruptedException e1)
		{
			ExceptionHandler.addToLog("Interrupted exception when waiting for GPO states to be clared");
		}
		
		if (validateThread != null)
		{
			validateThread.stopThread();
			synchronized (allScannedIDs)
			{
				allScannedIDs.notifyAll();
			}
			try
			{
				validateThread.join(1000);
			}
			catch (InterruptedException e)
			{
			}
			validateThread = null;
		}
		
		if (stableReadThread != null)
		{
			stableReadThread.stopThread();
			try
			{
				stableReadThread.join(1000);
			}
			catch (InterruptedException e)
			{
			}
			stableReadThread = null;
		}
		timer.cancel();
		
		if (!confirmMultiReadScans)
		{
			try
			{
				deleteCurrentBatch();
			}
			catch (Exception e)
			{
				ExceptionHandler.handle(e);
			}
		}
		
		if (batchContentsProductTable != null)
			batchContentsProductTable.actionDestroy();
		batchContentsTable.actionDestroy();
	}
	
	/**
	 * Does nothing outside confirm mode, where no start button exists.
	 */
	public void enableStartButton(boolean b)
	{
		if (btnStart != null)
		{
			btnStart.setEnabled(b);
		}
	}
	
	public boolean getSizeAccordingToScreenResolution()
	{
		return true;
	}
	
	/**
	 * Polls every 10 ms. Once a tag has arrived and no new one comes within the timeout, it marks
	 * the read stable and moves to the done state, unless the state is OUT_TOO_FAST, idle or
	 * approaching. Example: with 1500 ms and a last tag at t = 0, done is entered at about t =
	 * 1500.
	 */
	private final class StableReadThread extends Thread
	{
		private boolean threadShouldStop;
		private long timeoutMilliSeconds;

		public StableReadThread(long timeoutMilliSeconds)
		{
			super("ABS-MultiRead-" + parentScreenType + "-TimeoutThread-" + timeoutMilliSeconds + "ms");
			this.timeoutMilliSeconds = timeoutMilliSeconds;
			threadShouldStop = false;
		}

		public void stopThread()
		{
			threadShouldStop = true;
		}
		
		public void run()
		{
			while (!threadShouldStop)
			{
				boolean goToDoneState = false;
				try
				{
					if(tagDoorOpen.get())
					{
						long actualTime = System.currentTimeMillis();
						if ((actualTime - lastTagReceivedTimestamp) >= timeoutMilliSeconds)
						{
							if (log.isDebugEnabled())
								log.debug("actualTime="+actualTime+", lastTimeScanned="+lastTagReceivedTimestamp+", timeoutMilliSeconds="+timeoutMilliSeconds);
							goToDoneState = true;
						}
					}

					if (goToDoneState)
					{
						isStableRead.set(true);
						synchronized (MultiRead.this)
						{
							// The door flag is cleared only when done is actually entered, so in a
							// blocked state the check repeats on the next pass.
							if(MultiRead.this.currentTransition.get()!=STATE_OUT_TOO_FAST && MultiRead.this.currentTransition.get() != STATE_IDLE && MultiRead.this.currentTransition.get() != STATE_APPROACHING)
							{
								tagDoorOpen.set(false);
								toTransition(STATE_DONE);
							}
						}
					}
					else
					{
						sleep(10);
					}
				}
				catch (Exception e)
				{
					ExceptionHandler.handleWithLogOnly(e, "");
				}
			}
		}
		
		public boolean isThreadShouldStop()
		{
			return threadShouldStop;
		}
	}

	/**
	 * Creates the validation thread object if needed without starting it, then creates a batch or
	 * advances the sub-batch and loads the tables; screen types 6, 7, 8 and 14 skip all of that.
	 */
	public void displayInitialLines()
	{
		if (validateThread == null)
			validateThread = new ValidateThread(allScannedIDs);
		if(screenType != 6 &&
				screenType != 7 &&
				screenType != 8 &&
				screenType != 14)
		{
			//if something scanned then create a multiread scan batch
			validateThread.createMultiReadScanBatch();
			if (batchContentsProductTable != null)
			{
				batchContentsProductTable.populate();
			}
			batchContentsTable.populate();
		}
	}

	public JScanButton getBtnAssign()
	{
		return btnAssign;
	}
}
