/*
 * Stand-in server records that only the server keeps: settings, licensed modules and users.
 */
package obvatia.stub.server;

import obvatia.bl.PersistentObject;

class Setting extends PersistentObject {
	String name;
	String value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

class Module extends PersistentObject {
	String plantCode;
	String name;

	public void setPlantCode(String plantCode) {
		this.plantCode = plantCode;
	}

	public void setName(String name) {
		this.name = name;
	}
}

class SysUser extends PersistentObject {
	String code;

	public void setCode(String code) {
		this.code = code;
	}
}
