/*
 * Security settings for no security: reports SecurityType.NONE and holds no fields.
 */
package com.assaabloy.lct.device.model;

import com.assaabloy.lct.model.generated.SecurityType;

public final class NoneSecuritySettings extends SecuritySettings {

	@Override
	public SecurityType getSecurityType() {
		return SecurityType.NONE;
	}

}
