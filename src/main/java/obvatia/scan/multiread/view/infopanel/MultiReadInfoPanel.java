/*
 * Shows three stacked rows on multi-read screens: reader on/off, tags scanned with an optional
 * virtual-bundle count, and the reading-process status. The panel background and label colours
 * change with the antenna status. Each scan bumps an internal counter through doForEachScan. The
 * number on screen is set separately through setNewValueToTheScannedTagsValueLabel, so the two can
 * differ. The counter only controls whether DONE and OUT_TOO_FAST take effect. Antenna status
 * changes and custom messages are run on the event dispatch thread, and an IDLE status resets
 * everything through clearPanel.
 */
package obvatia.scan.multiread.view.infopanel;

import obvatia.scan.multiread.adapters.UDoorStatusToAntennaStatusMessageAdapter;
import obvatia.scan.multiread.devices.AntennaStatus;
import obvatia.scan.multiread.devices.MultiReadDevice;
import obvatia.scan.multiread.events.AntennaStateEvent;
import obvatia.scan.multiread.exceptions.ExceptionHandlerFactory;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStyleProperties;
import obvatia.util.ABSUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Displays a panel on multireader screens with status, tags scanned.
 *
 */
public class MultiReadInfoPanel extends GenericMultiReadInfoPanel {

    private ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadScan_Res");

    private JPanel localReaderScanInfoPanel1;

    private JPanel localReaderScanInfoPanel2;

    private JPanel localReaderScanInfoPanelTagsVirtual;

    private JPanel localReaderScanInfoPanel3;

    private JLabel lblReadingProcessStatus;

    private JLabel lblReadingProcessStatusValue;

    private JLabel lblVirtualScanned;

    // =========================================================
    // Label definitions
    // =========================================================
    protected JLabel lblReaderStatus;

    protected JLabel lblReaderStatusValue;

    protected JLabel lblTagsScanned;

    protected JLabel lblTagsScannedValue;

    /**
     * Counts every scan reported through doForEachScan. getTotalScanned returns it, and
     * setPanelBackGroundColor ignores DONE and OUT_TOO_FAST while it is zero.
     */
    private AtomicInteger counterForReadItemsValue = new AtomicInteger(0);
    
    // This variable is not the same as counterForReadItemsValue, because valued from counter is not displayed, this value is displayed
    // Counter value holds the actual number regardless of live count, known products, unknown products, etc...
    private AtomicInteger currentlyScannedDisplayedValue = new AtomicInteger(0);

    public MultiReadInfoPanel() {
        setLayout(new BorderLayout());
        initialize();
    }

    /**
     * Row one holds the reader status and row two the tag count. In row two the heading has the
     * virtual-bundle label under it and the value sits on the right. Row three holds the process
     * status. All rows are transparent, so the outer panel's background colour shows through.
     */
    protected void initialize() {

        MultiReadLabelsFont multiReadLabelsFont = new MultiReadLabelsFont();

        localReaderScanInfoPanel1 = new JPanel(new BorderLayout());
        localReaderScanInfoPanel1.setOpaque(false);

        localReaderScanInfoPanel2 = new JPanel(new BorderLayout());
        localReaderScanInfoPanel2.setOpaque(false);

        localReaderScanInfoPanelTagsVirtual = new JPanel(new BorderLayout());
        localReaderScanInfoPanelTagsVirtual.setOpaque(false);

        localReaderScanInfoPanel3 = new JPanel(new BorderLayout());
        localReaderScanInfoPanel3.setOpaque(false);

        lblReaderStatus = new JLabel(res.getString("lblReaderStatus"));
        lblReaderStatus.setFont(multiReadLabelsFont.getTagsScannedLabelFont());

        lblTagsScanned = new JLabel(res.getString("lblTagsScanned"));
        lblTagsScanned.setFont(multiReadLabelsFont.getTagsScannedLabelFont());

        lblTagsScannedValue = new JLabel("0");
        lblTagsScannedValue.setFont(multiReadLabelsFont.getTagsScannedValueLabelFont());

        // Starts with the same "label   value" format that showVirtualBundlesValue writes. It
        // stays hidden until a non-zero value arrives.
        lblVirtualScanned = new JLabel(res.getString("lblVirtualScanned") + "   " + 0);
        lblVirtualScanned.setVisible(false);
        lblVirtualScanned.setFont(multiReadLabelsFont.getVitualTagsScannedLabelFont());

        lblReadingProcessStatus = new JLabel(res.getString("lblReadingProcessStatus"));
        lblReadingProcessStatus.setFont(multiReadLabelsFont.getTagsScannedLabelFont());

        lblReadingProcessStatusValue = new JLabel(res.getString("IDLE"));
        lblReadingProcessStatusValue.setFont(multiReadLabelsFont.getreaderStatusFont());

        setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        lblReaderStatusValue = new JLabel(res.getString("OFF"));
        lblReaderStatusValue.setFont(multiReadLabelsFont.getreaderStatusFont());

        localReaderScanInfoPanel1.add(lblReaderStatus, BorderLayout.WEST);
        localReaderScanInfoPanel1.add(lblReaderStatusValue, BorderLayout.EAST);

        localReaderScanInfoPanelTagsVirtual.add(lblTagsScanned, BorderLayout.CENTER);
        localReaderScanInfoPanelTagsVirtual.add(lblVirtualScanned, BorderLayout.SOUTH);
        lblVirtualScanned.setVisible(false);

        localReaderScanInfoPanel2.add(localReaderScanInfoPanelTagsVirtual, BorderLayout.WEST);
        localReaderScanInfoPanel2.add(lblTagsScannedValue, BorderLayout.EAST);

        localReaderScanInfoPanel3.add(lblReadingProcessStatus, BorderLayout.WEST);
        localReaderScanInfoPanel3.add(lblReadingProcessStatusValue, BorderLayout.EAST);
        localReaderScanInfoPanel3.add(new JLabel(), BorderLayout.SOUTH);

        add(localReaderScanInfoPanel1, BorderLayout.NORTH);
        add(localReaderScanInfoPanel2, BorderLayout.CENTER);
        add(localReaderScanInfoPanel3, BorderLayout.SOUTH);

        // The panel size comes from MultiReadLabelsFont, not from its contents.
        setPreferredSize(multiReadLabelsFont.getReaderScanInfoPanelDimension());
    }

    /**
     * Any status other than ON, null included, shows OFF.
     */
    public void deviceStatusChanged(MultiReadDevice.ReadingStatus status) {
        if (status == MultiReadDevice.ReadingStatus.ON) {
            lblReaderStatusValue.setText(res.getString("ON"));
        } else {
            lblReaderStatusValue.setText(res.getString("OFF"));
        }
    }

    @Override
    public  void doForEachScan() {
        // Only the internal counter moves here. The on-screen tag count stays unchanged until
        // setNewValueToTheScannedTagsValueLabel is called.
        counterForReadItemsValue.incrementAndGet();
    }

    @Override
    public void antennaStatusChanged(AntennaStatus status) {
        try {
            // Errors from the dispatch-thread call go to the exception handler and are not thrown
            // to the caller.
            ABSUtil.executeOnEventDispatchThread(() -> setPanelBackGroundColor(status));
        } catch (InvocationTargetException | InterruptedException e) {
            ExceptionHandlerFactory.getFactory().handle(e, "Problem in setting background to green after stable time");
        }
    }

    /**
     * Each status matches at most one of these independent checks. A status not listed, or DONE or
     * OUT_TOO_FAST while the counter is 0, leaves the colours and text as they were. For example,
     * DONE after no scans keeps the READING look.
     */
    public void setPanelBackGroundColor(AntennaStatus status) {

        if (status == AntennaStatus.READING) {
            setBackground(ABSStyleProperties.NEW_YELLOW_COLOR);
            setLabelsForeground(Color.BLACK);
            lblReadingProcessStatusValue.setText(res.getString("READING"));
        }
        if (status == AntennaStatus.DONE && counterForReadItemsValue.get() != 0) {
            setBackground(ABSStyleProperties.NEW_GREEN_COLOR);
            setLabelsForeground(Color.WHITE);
            lblReadingProcessStatusValue.setText(res.getString("DONE"));
        }
        if (status == AntennaStatus.OUT_TOO_FAST && counterForReadItemsValue.get() != 0) {
            setBackground(ABSStyleProperties.NEW_RED_COLOR);
            setLabelsForeground(Color.WHITE);
            lblReadingProcessStatusValue.setText(res.getString("OUT_TOO_FAST"));
        }
        if (status == AntennaStatus.APPROACHING) {
            setBackground(ABSStyleProperties.NEW_YELLOW_COLOR);
            setLabelsForeground(Color.BLACK);
            lblReadingProcessStatusValue.setText(res.getString("APPROACHING"));
        }
        if (status == AntennaStatus.IDLE) {
            // IDLE resets the counter, the displayed count, the virtual label, the text and the
            // colours.
            clearPanel();
        }

    }

    @Override
    public void displayCustomStatusMessage(AntennaStateEvent antennaStatus) {

        try {
            // Errors here are handled the same way as in antennaStatusChanged, with the same
            // handler message.
            ABSUtil.executeOnEventDispatchThread(() -> displayCustomStatusMessageOnPanels(antennaStatus));
        } catch (InvocationTargetException | InterruptedException e) {
            ExceptionHandlerFactory.getFactory().handle(e, "Problem in setting background to green after stable time");
        }
    }

    /**
     * The adapter turns the event's scan event into a message and two colours. Each null part
     * leaves the current text or colour in place, so an event can change the text alone.
     */
    private void displayCustomStatusMessageOnPanels(AntennaStateEvent antennaStatus) {
        UDoorStatusToAntennaStatusMessageAdapter adapter = new UDoorStatusToAntennaStatusMessageAdapter(
                antennaStatus.getScanEvent());
        String message = adapter.getAntennaStatus();
        Color backgroundColor = adapter.getBackgroundColor();
        Color foregroundColor = adapter.getForegroundColor();

        if (message != null)
            lblReadingProcessStatusValue.setText(message);
        if (backgroundColor != null)
            setBackground(backgroundColor);
        if (foregroundColor != null)
            setLabelsForeground(foregroundColor);
    }

    @Override
    public void setNewValueToTheScannedTagsValueLabel(int no) {
        lblTagsScannedValue.setText(String.valueOf(no));
        // Remembers what is shown so getCurrentlyDisplayedScannedQuantity returns the displayed
        // figure rather than the scan counter.
        currentlyScannedDisplayedValue.set(no);
    }
    
    public int getCurrentlyDisplayedScannedQuantity() {
        return currentlyScannedDisplayedValue.get();
    }

    @Override
    public void clearPanel() {
        // Zeroes the counter first so later DONE or OUT_TOO_FAST statuses have no effect until new
        // scans arrive. A null background makes the panel fall back to its parent's background
        // under Swing's rules.
        counterForReadItemsValue.set(0);
        setNewValueToTheScannedTagsValueLabel(0);
        showVirtualBundlesValue(0);
        lblReadingProcessStatusValue.setText(res.getString("IDLE"));
        setBackground(null);
        setLabelsForeground(Color.BLACK);
    }

    @Override
    public int getTotalScanned() {
        return counterForReadItemsValue.get();
    }

    /**
     * All seven labels take the same colour, including the hidden virtual-bundle label, so it
     * matches when it appears.
     */
    public void setLabelsForeground(Color color) {
        lblReadingProcessStatus.setForeground(color);
        lblReadingProcessStatusValue.setForeground(color);
        lblVirtualScanned.setForeground(color);
        lblReaderStatus.setForeground(color);
        lblReaderStatusValue.setForeground(color);
        lblTagsScanned.setForeground(color);
        lblTagsScannedValue.setForeground(color);
    }

    @Override
    public void showVirtualBundlesValue(int value) {
        // Zero hides the virtual line. Any other value, negative included, shows it as
        // "<lblVirtualScanned>   value".
        if (value == 0) {
            lblVirtualScanned.setVisible(false);
        } else {
            lblVirtualScanned.setVisible(true);
            lblVirtualScanned.setText(res.getString("lblVirtualScanned") + "   " + value);
        }
    }

    @Override
    public void resetCounterForReadItems() {
        // A new counter at zero replaces the old one. The labels and the displayed value keep
        // their current contents.
        counterForReadItemsValue = new AtomicInteger(0);
        
    }
}
