package obvatia.bl.scan;

import java.io.Serializable;

/**
 * A reason tags of a multi-read scan batch were rejected, and how many.
 */
public class MultiReadExceptionReasonInfo implements Serializable {
	private String reason;
	private int quantity;

	public MultiReadExceptionReasonInfo(String reason, int quantity) {
		this.reason = reason;
		this.quantity = quantity;
	}

	public String getReason() {
		return reason;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
