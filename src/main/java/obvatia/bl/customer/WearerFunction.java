package obvatia.bl.customer;

import obvatia.bl.POCodeDescription;

/**
 * The function of a wearer, for which garments are issued.
 */
public class WearerFunction extends POCodeDescription {
}
