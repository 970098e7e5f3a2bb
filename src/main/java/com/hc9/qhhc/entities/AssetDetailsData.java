/*
 * A serializable wrapper holding a single AssetDetails reference, built on BaseData typed to
 * itself. toString embeds the nested object's toString, which for AssetDetails is Object's default
 * form because that class overrides none.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 资产详情 类
 *
 */
public class AssetDetailsData extends BaseData<AssetDetailsData> implements Serializable {

	private static final long serialVersionUID = 3273070600244824947L;
	protected AssetDetails assetDetails;

	public AssetDetails getAssetDetails() {
		return assetDetails;
	}

	public void setAssetDetails(AssetDetails assetDetails) {
		this.assetDetails = assetDetails;
	}

	@Override
	public String toString() {
		return "AssetDetailsData [assetDetails=" + assetDetails + "]";
	}

}
