package obvatia.bl.customer;

import obvatia.bl.POCodeDescription;

/**
 * How a customer passes its orders, e.g. ORDER.
 */
public class CommunicationMethod extends POCodeDescription {
}
