package obvatia.bl.product;

import obvatia.bl.POCodeDescription;

/**
 * A product the laundry rents out or sells.
 */
public class Product extends POCodeDescription {
}
