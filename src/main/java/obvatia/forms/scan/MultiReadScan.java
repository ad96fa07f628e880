package obvatia.forms.scan;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import obvatia.proxy.ProxyAppServer;

/**
 * The multi-read scan screen of the program: registers the tags of each bulk with the server's
 * procedure for the screen type.
 */
public class MultiReadScan extends MultiRead
{
	public MultiReadScan(Window parent, int screenType)
	{
		super(parent, screenType);
	}
	
	/**
	 * Returns the procedure's result: 0 done, 1 batch not found, 2 batch empty, 3 database error.
	 */
	public int registerScannedTags(int screenType, List<String> IDCodes, long multiReadScanBatchID, int subBatchNumber, int operationOnIDCodes, boolean isContainer) throws Exception
	{
		return ProxyAppServer.getInstance().getScanMgr().registerMultiReadScannedTags(screenType, new ArrayList<String>(IDCodes), multiReadScanBatchID, subBatchNumber, operationOnIDCodes, isContainer);
	}
}
