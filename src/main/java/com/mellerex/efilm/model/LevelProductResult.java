/*
 * Response model wrapping a list of LevelProduct entries.
 */
package com.mellerex.efilm.model;

import java.util.List;

/**
 * <p/>
 * 量素会员产品列表结果
 * </p>
 */
public class LevelProductResult extends BaseResult {

    public List<LevelProduct> products;

}
