/*
 * Serializable result adding a public tn string to the inherited BaseResult fields.
 */
package com.mellerex.efilm.payplugin.UPPay.model;

import com.mellerex.efilm.model.BaseResult;

import java.io.Serializable;

public class WapEncode extends BaseResult implements Serializable {

    /**
     * A fixed id keeps deserialization from failing when this class changes compatibly.
     */
    private static final long serialVersionUID = 1L;
    
    /**TN流水号*/
    public String tn;
}
