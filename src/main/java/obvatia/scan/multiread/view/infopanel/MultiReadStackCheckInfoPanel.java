/*
 * Shows a reduced info panel for stack check with two rows, reader on/off and tags scanned. It has
 * no process-status row and no colour changes. Scans raise an internal counter, while the
 * displayed number is set separately. Antenna status changes reach an empty
 * setPanelBackGroundColor, and custom messages and virtual bundles are ignored. The last status
 * given to deviceStatusChanged is kept for getReadingStatus.
 */
package obvatia.scan.multiread.view.infopanel;

import obvatia.scan.multiread.devices.AntennaStatus;
import obvatia.scan.multiread.devices.MultiReadDevice;
import obvatia.scan.multiread.events.AntennaStateEvent;
import obvatia.scan.multiread.exceptions.ExceptionHandlerFactory;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.awt.BorderLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Displays a panel on multireader screens with the reader status and the number of tags scanned for stack check.
 *
 */
public class MultiReadStackCheckInfoPanel extends GenericMultiReadInfoPanel {

    private ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadScan_Res");

    private JLabel lblReaderStatusValue;

    private JLabel lblTagsScannedValue;

    private AtomicInteger counterForReadItemsValue = new AtomicInteger(0);
    
    /**
     * Stays null until deviceStatusChanged is first called.
     */
    private MultiReadDevice.ReadingStatus readingStatus;

    public MultiReadStackCheckInfoPanel() {
        setLayout(new BorderLayout());
        initialize();
    }

    /**
     * The heading labels are local variables because only the two value labels change later.
     * Unlike MultiReadInfoPanel, the rows here keep their default opacity.
     */
    protected void initialize() {

        MultiReadLabelsFont multiReadLabelsFont = new MultiReadLabelsFont();

        JLabel lblReaderStatus = new JLabel(res.getString("lblReaderStatus"));
        lblReaderStatus.setFont(multiReadLabelsFont.getTagsScannedLabelFont());

        lblReaderStatusValue = new JLabel(res.getString("OFF"));
        lblReaderStatusValue.setFont(multiReadLabelsFont.getreaderStatusFont());

        JLabel lblTagsScanned = new JLabel(res.getString("lblTagsScanned"));
        lblTagsScanned.setFont(multiReadLabelsFont.getTagsScannedLabelFont());

        lblTagsScannedValue = new JLabel("0");
        lblTagsScannedValue.setFont(multiReadLabelsFont.getTagsScannedValueLabelFont());

        JPanel localReaderScanInfoPanel1 = new JPanel(new BorderLayout());
        localReaderScanInfoPanel1.add(lblReaderStatus, BorderLayout.WEST);
        localReaderScanInfoPanel1.add(lblReaderStatusValue, BorderLayout.EAST);

        JPanel localReaderScanInfoPanel2 = new JPanel(new BorderLayout());
        localReaderScanInfoPanel2.add(lblTagsScanned, BorderLayout.WEST);
        localReaderScanInfoPanel2.add(lblTagsScannedValue, BorderLayout.EAST);

        add(localReaderScanInfoPanel1, BorderLayout.NORTH);
        add(localReaderScanInfoPanel2, BorderLayout.CENTER);

        setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        setPreferredSize(multiReadLabelsFont.getReaderScanInfoPanelDimension());
    }

    @Override
    public void antennaStatusChanged(AntennaStatus status) {
        try {
            // The status still passes through the event dispatch thread, but the target method has
            // an empty body, so nothing on screen changes.
            ABSUtil.executeOnEventDispatchThread(() -> setPanelBackGroundColor(status));
        } catch (InvocationTargetException | InterruptedException e) {
            ExceptionHandlerFactory.getFactory().handle(e, "Problem in setting background to green after stable time");
        }

    }

    public void setPanelBackGroundColor(AntennaStatus status) {
    }

    public void deviceStatusChanged(MultiReadDevice.ReadingStatus status) {
        if (status == MultiReadDevice.ReadingStatus.ON) {
            lblReaderStatusValue.setText(res.getString("ON"));
        } else {
            lblReaderStatusValue.setText(res.getString("OFF"));
        }
        // The status is stored as given, after the label update. Any value other than ON, null
        // included, shows OFF.
        this.readingStatus = status;
    }

    @Override
    public void showVirtualBundlesValue(int value) {
        // there is no such a functionality when stack check is set
    }

    @Override
    public void doForEachScan() {
        counterForReadItemsValue.incrementAndGet();
    }

    @Override
    public int getTotalScanned() {
        return counterForReadItemsValue.get();
    }
    
    public int getCurrentlyDisplayedScannedQuantity() {
        // Always 0. It does not follow the number written by
        // setNewValueToTheScannedTagsValueLabel.
        return 0;
    }

    @Override
    public void setNewValueToTheScannedTagsValueLabel(int no) {
        // Only the label changes here. counterForReadItemsValue is untouched.
        lblTagsScannedValue.setText(String.valueOf(no));
    }

    @Override
    public void displayCustomStatusMessage(AntennaStateEvent antennaStatus) {

	// no need to display custom status messages on MultiReadStackCheckInfoPanel
    }

    @Override
    public void clearPanel() {
        // A new counter at zero replaces the old one, and the tag label shows 0. The reader status
        // and the stored reading status are kept.
        counterForReadItemsValue = new AtomicInteger(0);
        lblTagsScannedValue.setText(String.valueOf(0));
    }

    @Override
    public void resetCounterForReadItems() {
        // Delegates to clearPanel, so the displayed count also goes back to 0. In
        // MultiReadInfoPanel the same call resets only the counter.
        clearPanel();
    }
    
    /**
     * Returns current reading status of stack check multi-reader.
     * 
     * @return current reading status.
     */
    public MultiReadDevice.ReadingStatus getReadingStatus() {
      return readingStatus;  
    }
    
}
