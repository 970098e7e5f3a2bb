/*
 * Invest-page banner response that adds no fields to those inherited from BaseData.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 投资页横幅
 */
public class InvestBanner extends BaseData<InvestBanner> implements Serializable {

	private static final long serialVersionUID = 7366555484929820187L;
}
