package obvatia.bl.scan;

import obvatia.bl.POCodeDescription;

/**
 * A reason code the scans book a status change under.
 */
public class ReasonCode extends POCodeDescription {
}
