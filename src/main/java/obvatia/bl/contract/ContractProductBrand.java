package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;

/**
 * A product of a contract brand. Stored with the brand.
 */
public class ContractProductBrand extends PersistentObject {
	private Product product;

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}
}
