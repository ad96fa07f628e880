package obvatia.models.contract;

import java.util.function.Function;

import obvatia.bl.POCodeDescription;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * Rows of a contract brand's child table: code and description of the record each row points at.
 */
public class ContractBrandChildTableModel extends ABSPOTableModel {
	private static final ABSResourceBundle RES = ABSResourceBundle.getBundle("ContractBrand_Res");
	private final Function<Object, POCodeDescription> recordOf;

	public ContractBrandChildTableModel(Function<Object, POCodeDescription> recordOf) {
		super(new String[] { RES.getString("colCode"), RES.getString("colDescription") }, new Class[] { String.class, String.class });
		this.recordOf = recordOf;
	}

	protected Object getColumnValue(Object row, int column) {
		POCodeDescription po = recordOf.apply(row);
		return column == 0 ? po.getCode() : po.getDescription();
	}
}
