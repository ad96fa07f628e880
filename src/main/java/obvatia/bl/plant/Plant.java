package obvatia.bl.plant;

import obvatia.bl.POCodeDescription;

public class Plant extends POCodeDescription {
}
