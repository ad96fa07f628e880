/*
 * Extends the ID code input field with a second, internal JIDCodeField for UHF RFID reads, created
 * only when the plant has the "UHFREADER" module and UHF reader configuration 0 exists. Tags read
 * through that field skip the case-insensitive repeat of the last code, are written into this
 * field's text on the Swing event thread, and then trigger actionPerformed. openRFIDPort and
 * closeRFIDPort track rfidOpen so repeated calls do nothing. Delegating setters and getters
 * forward to the internal field when it exists and otherwise return defaults. When chip-code
 * uniqueness checking is on, fireScanListeners marks chip codes that the server links to a
 * business unit as failed before the listeners see them.
 */
package obvatia.scan;

import obvatia.bl.uhf.WorkstationUHFReader;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.util.ExceptionHandler;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JIDCodeFieldSingleRead extends JIDCodeField
{
	/**
	 * This is null when no RFID connection is available, so every method that delegates to it
	 * checks for null first.
	 */
	private JIDCodeField idCodeFieldRFID;
	private WorkstationUHFReader readerUHF;
	private MyScanRFIDListener myRfidScanListener;
	private boolean rfidOpen;
	private Semaphore previousTagAccessSemaphore = new Semaphore(1);
	/**
	 * Holds the last accepted RFID code; closeComPorts clears it, so the same tag is accepted
	 * again after the ports are reopened.
	 */
	private String lastRfidIDCode;
	private boolean checkChipCodeUnicity;
	private boolean hasRfidConnection = false;

	private static final String SPACE = " ";
	
	public JIDCodeFieldSingleRead(boolean communicationTCPIP)
	{
		// These are the default serial device types used when none are given.
		this(communicationTCPIP, new String[] {"BAR",
											   "CHP",
											   "MAT",
                                               "SRT",
                                               "PRN"});
	}

	public JIDCodeFieldSingleRead(boolean communicationTCPIP, boolean assigneChipScan)
	{
		this(communicationTCPIP, new String[] {"BAR",
				   							   "CHP",
				   							   "MAT",
	                                           "SRT",
	                                           "PRN"},
	                                           assigneChipScan);
	}

	public JIDCodeFieldSingleRead(boolean communicationTCPIP, String[] serialDeviceTypes)
	{
		this(communicationTCPIP, serialDeviceTypes, false);
	}
	
	public JIDCodeFieldSingleRead(boolean communicationTCPIP, String[] serialDeviceTypes, boolean assignChipScan)
	{		
		super(communicationTCPIP, serialDeviceTypes, false, assignChipScan);
		// Configuration 0 is kept for openRFIDPort even when no RFID connection turns out to be
		// available.
		readerUHF = ABSSettings.getUhfReaderConfiguration(0);
		this.hasRfidConnection = hasUHFReader();
		rfidOpen = false;
		if (hasRfidConnection) {
			// The override makes the internal field start reading as soon as its RFID port is
			// opened.
			idCodeFieldRFID = new JIDCodeField(false, true) {
				
				@Override
				protected boolean autoStartReadingAfterOpen()
				{
					return true;
				}			
			};
			myRfidScanListener = new MyScanRFIDListener();
			idCodeFieldRFID.addScanRFIDListener(myRfidScanListener);
			
		}
	}
	
	private boolean hasUHFReader()
	{
		try{
			boolean hasUHFREADER =  ProxyAppServer.getInstance().hasModule(
					ABSSettings.getCurrentBusinessUnit().getPlant().getCode(), "UHFREADER");
			
			// Both the module and a reader configuration are required. An exception is reported
			// through ExceptionHandler and counted as no reader.
			return hasUHFREADER && (ABSSettings.getUhfReaderConfiguration(0) != null);
		}
		catch(Exception e)
		{
			ExceptionHandler.handle(e);
			return false;
		}
		
	}
	
	@Override
	public void closeComPorts()
	{
		super.closeComPorts();
		lastRfidIDCode = null;
	}
	
	/**
	 * @return  true if UHF is set
	 */
	public boolean hasUHFDefined()
	{
		return this.hasRfidConnection;
	}
	
	public void closeRFIDPort()
	{
		// The rfidOpen guard makes a second close, or a close before any open, do nothing.
		if (idCodeFieldRFID != null && rfidOpen)
		{
			idCodeFieldRFID.closeRFID();
			rfidOpen = false;
		}
	}
	
	public void openRFIDPort() throws Exception
	{
		if (idCodeFieldRFID != null && !rfidOpen)
		{
			idCodeFieldRFID.openRFID(readerUHF);
			// The flag is set only after openRFID returns. If openRFID throws, rfidOpen stays
			// false and a later call tries again.
			rfidOpen = true;
		}
	}
	
	@Override
	public void openComPorts() throws Exception
	{
		// With socket protocol 4, no ports are opened.
		if (ABSSettings.getWorkstationSettings().getSocketProtocol() != 4)
		{
			openComPorts(false);
		}
	}
	@Override
	public void openComPorts(boolean multiscanner) throws Exception
	{
		super.openComPorts(multiscanner);
	}
	
	@Override
	public void setUniqueIdConfigurations(ArrayList uidConfs) 
	{
		super.setUniqueIdConfigurations(uidConfs);
		if (idCodeFieldRFID != null)
		{
			// The same unique ID configurations are also passed to the internal RFID field.
			idCodeFieldRFID.setUniqueIdConfigurations(uidConfs);
		}
	}

	@Override
	public JPanel getCOMDevicesPanel()
	{
		JPanel panel = super.getCOMDevicesPanel();
		
		if (panel == null)
		{
			// If the superclass supplies no panel, a centered flow panel is created so the RFID
			// devices panel can still be shown.
			panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
		}
		
		if (idCodeFieldRFID != null)
		{
			panel.add(idCodeFieldRFID.getCOMDevicesPanel());
		}
		
		return panel;
	}

	@Override
	public void resetRFIDBarcodeScanned()
	{
		if (idCodeFieldRFID != null)
		{
			idCodeFieldRFID.resetRFIDBarcodeScanned();
		}
	}
	
	public void setShouldValidateContainerRFID(boolean shouldValidateContainer)
	{
		if (idCodeFieldRFID != null)
		{
			idCodeFieldRFID.setShouldValidateContainer(shouldValidateContainer);
		}
	}
	
	public boolean isShouldValidateContainerRFID()
	{
		if (idCodeFieldRFID != null)
		{
			return idCodeFieldRFID.isShouldValidateContainer();
		}
		
		return false;
	}
	
	public boolean isShouldValidateOnlyContainersRFID()
	{
		if (idCodeFieldRFID != null)
		{
			return idCodeFieldRFID.isShouldValidateOnlyContainers();
		}
		
		return false;
	}
	
	public void setShouldValidateOnlyContainersRFID(boolean shouldValidateOnlyContainers)
	{
		if (idCodeFieldRFID != null)
		{
			idCodeFieldRFID.setShouldValidateOnlyContainers(shouldValidateOnlyContainers);
		}
	}
	
	//UHF
	private class MyScanRFIDListener implements IScanRFIDListener
	{
		@Override
		public void scanRFIDPerformed(ScanEvent event)
		{
			// ignore repeated reads of the same tag
			if (lastRfidIDCode != null && !lastRfidIDCode.equalsIgnoreCase("") && 
					lastRfidIDCode.equalsIgnoreCase(event.getIDCode()))
			{
				return;
			}
			
			lastRfidIDCode = event.getIDCode();
			actionScanPerformed(event);
		}
	}
	
	private void actionScanPerformed(final ScanEvent event) {
		
		// invokeAndWait sets the text before actionPerformed runs. If it is interrupted or the
		// task throws, the error is only logged and the action is skipped.
		if (!SwingUtilities.isEventDispatchThread())
		{
			Runnable task = new Runnable()
			{
				@Override
				public void run()
				{
					setText(event.getIDCode());
				}				
			};

			try
			{
				SwingUtilities.invokeAndWait(task);
			}
			catch (InterruptedException iex)
			{
				ExceptionHandler.handleWithLogOnly(iex, "Interrupted");
				return;
			}
			catch (InvocationTargetException itx)
			{
				ExceptionHandler.handleWithLogOnly(itx, "");
				return;
			}
		}
		else
		{
			setText(event.getIDCode());
		}

		// actionPerformed is called with no event.
		actionPerformed(null);
	}
	
	@Override
	public synchronized void removeScanListener(IScanListener l)
	{
		super.removeScanListener(l);
	}
	
	@Override
	public synchronized void addActionListener(ActionListener l)
	{
		super.addActionListener(l);
	}

    /**
     * @param checkChipCodeUnicity the checkChipCodeUnicity to set
     */
    public void setCheckChipCodeUnicity(boolean checkChipCodeUnicity)
    {
        this.checkChipCodeUnicity = checkChipCodeUnicity;
    }

    /**
     * @return the checkChipCodeUnicity
     */
    public boolean isCheckChipCodeUnicity()
    {
        return checkChipCodeUnicity;
    }

    /**
     * This method overrides the JIDCodeField's one.
     * The purpose of this method is to check if the scanned chip code belongs to another business unit.
     * If so, then when the event acknowledged by the listener, a message should be generated signaling
     * that the chip belongs to that business unit and cannot be scanned.
     * 
     * @see obvatia.scan.JIDCodeField#fireScanListeners(obvatia.scan.ScanEvent)
     */
    @Override
    protected void fireScanListeners(ScanEvent se)
    {
        try {
            // The check runs only when uniqueness checking is on and the code is recognized as a
            // chip code.
            if (isCheckChipCodeUnicity() && isChipCode(se.getIDCode())) {
                String businessUnitCodeAndDescription = null;
                
                // getting the business unit information that already scanned the chip
                try {
                    businessUnitCodeAndDescription = 
                        ProxyAppServer.getInstance().getScanMgr().getBusinessUnitInformationForUniqueItem(se.getIDCode());
                } catch (Exception exception) {
                    // A failed lookup is only logged and leaves the result null, so the scan
                    // passes unchanged.
                    ExceptionHandler.addToLog("An exception has occurred: "+exception.getMessage());
                }
                
                // generating the error message
                if (businessUnitCodeAndDescription != null) {
                    // A non-null result means the chip is tied to a business unit. The event is
                    // marked as failed, with a message naming that unit.
                    se.setScanOk(Boolean.FALSE);
                    se.setErrorMessage(res.getString("ID_Code")
                            +" "
                            +se.getIDCode()
                            +" "
                            +res.getString("msgBelongsToBusinessUnit")
                            +" "+businessUnitCodeAndDescription);
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        // Listeners are always notified, including for events marked as failed and after any
        // exception in the check.
        super.fireScanListeners(se);
    }
}
