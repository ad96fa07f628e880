package obvatia.bl.scan;

import java.io.Serializable;

/**
 * One ID code validated (and processed) by a direct issue, issue from stock or purchase-order receive
 * scan: passed, or failed with the key of its error message.
 */
public class MultiReadDirectIssuePoolBatchContents implements Serializable {
	private String idCode;
	private boolean validatedOK;
	private String errorMessage;
	private String productDescription;
	private String sizeDescription;

	public String getIDCode() {
		return idCode;
	}

	public void setIDCode(String idCode) {
		this.idCode = idCode;
	}

	public boolean isValidatedOK() {
		return validatedOK;
	}

	public void setValidatedOK(boolean validatedOK) {
		this.validatedOK = validatedOK;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getSizeDescription() {
		return sizeDescription;
	}

	public void setSizeDescription(String sizeDescription) {
		this.sizeDescription = sizeDescription;
	}
}
