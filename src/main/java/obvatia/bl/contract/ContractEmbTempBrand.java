package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.EmblemTemplate;

/**
 * An emblem template of a contract brand. Stored with the brand.
 */
public class ContractEmbTempBrand extends PersistentObject {
	private EmblemTemplate emblemTemplate;

	public EmblemTemplate getEmblemTemplate() {
		return emblemTemplate;
	}

	public void setEmblemTemplate(EmblemTemplate emblemTemplate) {
		this.emblemTemplate = emblemTemplate;
	}
}
