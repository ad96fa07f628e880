package obvatia.bl.scan;

import obvatia.bl.POCodeDescription;

/**
 * A reason a garment is taken out of circulation as rag.
 */
public class RagReason extends POCodeDescription {
}
