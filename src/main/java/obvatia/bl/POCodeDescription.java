package obvatia.bl;

/**
 * A business object known by a unique code and a description.
 */
public abstract class POCodeDescription extends PersistentObject {
	private String code;
	private String description;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String toString() {
		return code;
	}
}
