/*
 * Response model wrapping the available PayType list.
 */
package com.mellerex.efilm.model;

import java.util.List;

public class QryPayTypesResult extends BaseResult {

    public List<PayType> payTypes;
}
