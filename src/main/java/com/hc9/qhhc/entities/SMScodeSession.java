/*
 * Carries one smsCodeSessionId string under a BaseData parent parameterised with itself, with a
 * plain getter, a setter and a toString.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class SMScodeSession extends  BaseData<SMScodeSession> implements
        Serializable {
	
	private static final long serialVersionUID = 4790216075159945520L;
	
	/**
	 * Null until set, so callers must check it before passing it on.
	 */
	protected String smsCodeSessionId;

    public String getSmsCodeSessionId() {
        return smsCodeSessionId;
    }

    public void setSmsCodeSessionId(String smsCodeSessionId) {
        this.smsCodeSessionId = smsCodeSessionId;
    }

    @Override
    public String toString() {
        return "SMScodeSession [smsCodeSessionId=" + smsCodeSessionId + "]";
    }

}
