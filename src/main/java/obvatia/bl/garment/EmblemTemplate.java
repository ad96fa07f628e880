package obvatia.bl.garment;

import obvatia.bl.POCodeDescription;

/**
 * A template of the emblem put on garments.
 */
public class EmblemTemplate extends POCodeDescription {
}
