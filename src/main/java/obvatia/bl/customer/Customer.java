package obvatia.bl.customer;

import obvatia.bl.POCodeDescription;

/**
 * A customer of the laundry.
 */
public class Customer extends POCodeDescription {
}
